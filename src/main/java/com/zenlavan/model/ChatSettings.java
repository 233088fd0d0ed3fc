/*
 * Serializable chat options: lists of font names and font sizes, plus two lists of smilies.
 */
package com.zenlavan.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatSettings implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> fonts;
	private List<String> fontSizes;
	
	private List<ChatSmilie> smilies;
	private List<ChatSmilie> exSmiles; //exclusive chat smiles

	public List<String> getFonts() {
		return fonts;
	}

	public void setFonts(List<String> fonts) {
		this.fonts = fonts;
	}

	public List<String> getFontSizes() {
		return fontSizes;
	}

	public void setFontSizes(List<String> fontSizes) {
		this.fontSizes = fontSizes;
	}

	/**
	 * Creates an empty list on the first read if none was set, so callers never get null and can
	 * add to the returned list directly. The font getters have no such guard and may return null.
	 */
	public List<ChatSmilie> getSmilies() {
		if(smilies == null) {
			smilies = new ArrayList<ChatSmilie>();
		}
		return smilies;
	}

	public void setSmilies(List<ChatSmilie> smilies) {
		this.smilies = smilies;
	}

	public List<ChatSmilie> getExSmiles() {
		if(exSmiles == null) {
			exSmiles = new ArrayList<ChatSmilie>();
		}
		return exSmiles;
	}

	public void setExSmiles(List<ChatSmilie> exSmiles) {
		this.exSmiles = exSmiles;
	}
	
}
