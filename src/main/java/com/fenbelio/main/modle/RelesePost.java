package com.fenbelio.main.modle;

/**
 * One block (picture and text) of a club post being written.
 */
public class RelesePost {
	
	private String content;
	private String img;
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getImg() {
		return img;
	}
	
	public void setImg(String img) {
		this.img = img;
	}
	
}
