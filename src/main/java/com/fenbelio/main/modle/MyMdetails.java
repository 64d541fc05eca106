/*
 * Holds a notice's top-level strings plus a nested MyMdetailsTwo, so one reply maps to two
 * objects, each with plain accessors and no checks.
 */
package com.fenbelio.main.modle;

/**
 * Notice details (message/getMdetails); view holds the nested "view" object.
 */
public class MyMdetails {
	
	private String aid;
	private String content;
	private String ifhandle;
	/**
	 * Null until set; read getView() with a null check before touching its fields.
	 */
	private MyMdetailsTwo view;
	
	public String getAid() {
		return aid;
	}
	
	public void setAid(String aid) {
		this.aid = aid;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getIfhandle() {
		return ifhandle;
	}
	
	public void setIfhandle(String ifhandle) {
		this.ifhandle = ifhandle;
	}
	
	public MyMdetailsTwo getView() {
		return view;
	}
	
	public void setView(MyMdetailsTwo view) {
		this.view = view;
	}
	
}
