/*
 * Records an upload's outcome: a flag set by setUploaded and the BHFile set by setAttachment.
 */
package com.zenlavan.model;

public class FileUploadResult {

	private boolean uploaded;
	private BHFile attachment;

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

	public void setAttachment(BHFile attachment) {
		this.attachment = attachment;
	}

}
