package com.zenlavan;

import java.io.IOException;

/**
 * Being an IOException, it reaches processIOException, which branches on its type.
 */
public class BHException extends IOException {
	private static final long serialVersionUID = 1L;
	private ExceptionType exceptionType;
	private String message;
	
	public BHException(ExceptionType exceptionType) {
		super();
		this.exceptionType = exceptionType;
	}
	
	public BHException(ExceptionType exceptionType, String message) {
		super();
		this.exceptionType = exceptionType;
		this.message = message;
	}

	public ExceptionType getType() {
		return exceptionType;
	}
	
	/**
	 * Null unless the two-argument constructor supplied a message.
	 */
	@Override
	public String getMessage() {
		return message;
	}

}
