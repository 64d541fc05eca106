/*
 * Holds one person's profile and position as eleven strings with getters and setters; no field is
 * checked or converted, so anything unset stays null.
 */
package com.fenbelio.main.modle;

/**
 * A nearby user, or a club member on the map. lat and lng are kept as text.
 */
public class NearPeople {
	
	private String age;
	private String avatar;
	private String cid;
	private String id;
	/**
	 * Flag kept as text and compared by value; it is independent of every other field here.
	 */
	private String ifnotice;
	/**
	 * Text, not a number; a map caller must parse lat and lng itself, and an empty or non-numeric
	 * value fails at that parse.
	 */
	private String lat;
	private String lng;
	private String name;
	private String sex;
	private String sign;
	private String uid;
	
	public String getAge() {
		return age;
	}
	
	public void setAge(String age) {
		this.age = age;
	}
	
	public String getAvatar() {
		return avatar;
	}
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public String getCid() {
		return cid;
	}
	
	public void setCid(String cid) {
		this.cid = cid;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getIfnotice() {
		return ifnotice;
	}
	
	public void setIfnotice(String ifnotice) {
		this.ifnotice = ifnotice;
	}
	
	public String getLat() {
		return lat;
	}
	
	public void setLat(String lat) {
		this.lat = lat;
	}
	
	public String getLng() {
		return lng;
	}
	
	public void setLng(String lng) {
		this.lng = lng;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getSex() {
		return sex;
	}
	
	public void setSex(String sex) {
		this.sex = sex;
	}
	
	public String getSign() {
		return sign;
	}
	
	public void setSign(String sign) {
		this.sign = sign;
	}
	
	public String getUid() {
		return uid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
}
