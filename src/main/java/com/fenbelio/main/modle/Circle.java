/*
 * Holds one circle's fields as strings with plain accessors. No value is parsed or checked, so
 * counts such as notice stay text and an unset field reads as null.
 */
package com.fenbelio.main.modle;

/**
 * One circle: active holds "num", join holds "cont", notice the unread count "res".
 */
public class Circle {
	
	private String active;
	private String id;
	private String join;
	/**
	 * The logo is text, expected to be a path like the other image fields.
	 */
	private String logo;
	private String name;
	/**
	 * The unread count is a string. A caller must parse it before comparing it with zero.
	 */
	private String notice;
	
	public String getActive() {
		return active;
	}
	
	public void setActive(String active) {
		this.active = active;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getJoin() {
		return join;
	}
	
	public void setJoin(String join) {
		this.join = join;
	}
	
	public String getLogo() {
		return logo;
	}
	
	public void setLogo(String logo) {
		this.logo = logo;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getNotice() {
		return notice;
	}
	
	public void setNotice(String notice) {
		this.notice = notice;
	}
	
}
