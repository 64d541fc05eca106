/*
 * Holds four strings of one post with getters and setters; nothing is validated, and any field not
 * set stays null.
 */
package com.fenbelio.main.modle;

/**
 * One post of a club (club/getMsg).
 */
public class ClubPost {
	
	private String id;
	/**
	 * Image reference, stored as the text it arrived as.
	 */
	private String img;
	private String name;
	private String uid;
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getImg() {
		return img;
	}
	
	public void setImg(String img) {
		this.img = img;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getUid() {
		return uid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
}
