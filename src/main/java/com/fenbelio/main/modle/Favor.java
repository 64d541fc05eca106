/*
 * Holds one record as eight strings with getters and setters and no logic, so values are stored
 * exactly as the reply gives them, and unset ones stay null.
 */
package com.fenbelio.main.modle;

/**
 * One like record (user/GetMyZanList).
 */
public class Favor {
	
	private String aid;
	private String auid;
	private String avatar;
	private String createtime;
	private String id;
	private String name;
	/**
	 * time and createtime are separate fields; neither is parsed or derived from the other, so a
	 * reader must pick the one the reply actually filled.
	 */
	private String time;
	private String uid;
	
	public String getAid() {
		return aid;
	}
	
	public void setAid(String aid) {
		this.aid = aid;
	}
	
	public String getAuid() {
		return auid;
	}
	
	public void setAuid(String auid) {
		this.auid = auid;
	}
	
	public String getAvatar() {
		return avatar;
	}
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public String getCreatetime() {
		return createtime;
	}
	
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public String getUid() {
		return uid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
}
