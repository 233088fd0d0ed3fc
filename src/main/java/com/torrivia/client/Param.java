package com.torrivia.client;

import java.io.File;

/**
 * Пара имя:значение запроса. Значение File или byte[] отправляется файлом (multipart), null не
 * отправляется, остальное как String.valueOf(value).
 */
public class Param {
	private final String name;
	private final Object value;

	public Param(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public boolean isFile() {
		return value instanceof File || value instanceof byte[];
	}
}
