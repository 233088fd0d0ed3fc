/*
 * Serializable set of one profile's photos: a small avatar, an avatar, extra photos, exclusive
 * previews, and a flag for whether more photos exist.
 */
package com.zenlavan.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LadyPhotos implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private BHFile smallAvatar;
	private BHFile avatar;
	private List<BHFile> extra;
	private List<BHFile> exclusivePreviews;
	/**
	 * Only stored here; nothing in this class derives it from the sizes of the lists.
	 */
	private boolean moreAvailable;
	
	public boolean isMoreAvailable() {
		return moreAvailable;
	}
	public void setMoreAvailable(boolean moreAvailable) {
		this.moreAvailable = moreAvailable;
	}
	public BHFile getSmallAvatar() {
		return smallAvatar;
	}
	public void setSmallAvatar(BHFile smallAvatar) {
		this.smallAvatar = smallAvatar;
	}
	public BHFile getAvatar() {
		return avatar;
	}
	public void setAvatar(BHFile avatar) {
		this.avatar = avatar;
	}
	/**
	 * Replaces a null list with an empty one on read, so callers can iterate or add without null
	 * checks. The two avatar getters have no such guard and may return null.
	 */
	public List<BHFile> getExtra() {
		if(extra == null) {
			extra = new ArrayList<BHFile>();
		}
		return extra;
	}
	public void setExtra(List<BHFile> extra) {
		this.extra = extra;
	}
	public List<BHFile> getExclusivePreviews() {
		if(exclusivePreviews == null) {
			exclusivePreviews = new ArrayList<BHFile>();
		}
		return exclusivePreviews;
	}
	public void setExclusivePreviews(List<BHFile> exclusivePreviews) {
		this.exclusivePreviews = exclusivePreviews;
	}
	
}
