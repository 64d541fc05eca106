/*
 * Holds seven string values, apply through upload, with a getter and setter for each. With only
 * the default constructor, every field starts null and is set one at a time.
 */
package com.fenbelio.main.modle;

/**
 * All values are kept as text, including total and begintime, so any numeric or time use needs
 * parsing where they are read.
 */
public class MyMdetailsTwo {
	
	private String apply;
	private String begintime;
	private String location;
	private String name;
	private String total;
	private String uid;
	private String upload;
	
	public String getApply() {
		return apply;
	}
	
	public String getBegintime() {
		return begintime;
	}
	
	public String getLocation() {
		return location;
	}
	
	public String getName() {
		return name;
	}
	
	public String getTotal() {
		return total;
	}
	
	public String getUid() {
		return uid;
	}
	
	public String getUpload() {
		return upload;
	}
	
	public void setApply(String apply) {
		this.apply = apply;
	}
	
	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setTotal(String total) {
		this.total = total;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public void setUpload(String upload) {
		this.upload = upload;
	}
	
}
