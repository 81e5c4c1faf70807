/*
 * Plain holder for one memo's title and content, each stored and returned unchanged through its
 * getter and setter.
 */
package com.dalvevo.nfctaskediter.e.memorial;

public class MMInfo {
    private String mmContent;
    private String mmTitle;

    public String getMmTitle() {
	return mmTitle;
    }

    public void setMmTitle(String mmTitle) {
	this.mmTitle = mmTitle;
    }

    public String getMmContent() {
	return mmContent;
    }

    public void setMmContent(String mmContent) {
	this.mmContent = mmContent;
    }

}
