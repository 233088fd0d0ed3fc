/*
 * Serializable pair of a preview file and the full photo file; the no-argument constructor leaves
 * both null for the setters to fill.
 */
package com.zenlavan.model;

import java.io.Serializable;

public class PrivatePhoto implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private BHFile preview;
	private BHFile photo;
	
	public PrivatePhoto() {
	}
	
	public PrivatePhoto(BHFile preview, BHFile photo) {
		super();
		this.preview = preview;
		this.photo = photo;
	}
	public BHFile getPhoto() {
		return photo;
	}
	public void setPhoto(BHFile photi) {
		this.photo = photi;
	}
	public BHFile getPreview() {
		return preview;
	}
	public void setPreview(BHFile preview) {
		this.preview = preview;
	}
	
}
