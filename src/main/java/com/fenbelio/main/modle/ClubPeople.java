/*
 * Holds one person's data as plain strings, each field with a getter and setter and no checks or
 * conversion, so whatever text a reply carries is stored as is. A field left unset stays null, and
 * numbers such as age or the coordinates must be parsed by the code that reads them.
 */
package com.fenbelio.main.modle;

/**
 * A club or circle member, or a club or circle head in the grids.
 */
public class ClubPeople {
	
	private String age;
	private String cid;
	private String code;
	private String createtime;
	private String id;
	/**
	 * Latitude as text; placing the person on a map needs a parse first, and an empty or
	 * non-numeric value fails at that parse rather than here.
	 */
	private String lat;
	private String lng;
	private String sex;
	private String sign;
	private String uavatar;
	private String uid;
	private String uname;
	
	public String getAge() {
		return age;
	}
	
	public void setAge(String age) {
		this.age = age;
	}
	
	public String getCid() {
		return cid;
	}
	
	public void setCid(String cid) {
		this.cid = cid;
	}
	
	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		this.code = code;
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
	
	public String getUavatar() {
		return uavatar;
	}
	
	public void setUavatar(String uavatar) {
		this.uavatar = uavatar;
	}
	
	public String getUid() {
		return uid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getUname() {
		return uname;
	}
	
	public void setUname(String uname) {
		this.uname = uname;
	}
	
}
