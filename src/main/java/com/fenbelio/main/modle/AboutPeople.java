/*
 * Holds one person's profile as String fields plus a list of strings. Every getter and setter is a
 * plain field access with no checks, so null stays null and values such as age stay text for the
 * caller to parse.
 */
package com.fenbelio.main.modle;

import java.util.List;

/**
 * A person in the friend, fan, follow and like lists. slist holds the avatars of his clubs.
 */
public class AboutPeople {
	
	/**
	 * Age and sex are strings, so comparisons are text comparisons and an unset value reads as
	 * null.
	 */
	private String age;
	private String avatar;
	private String fuid;
	private String id;
	private String name;
	private String nid;
	private String sex;
	private String sign;
	/**
	 * The setter stores the given list itself, and the getter returns that same list, so changes
	 * through either side are shared.
	 */
	private List<String> slist;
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
	
	public String getFuid() {
		return fuid;
	}
	
	public void setFuid(String fuid) {
		this.fuid = fuid;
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
	
	public String getNid() {
		return nid;
	}
	
	public void setNid(String nid) {
		this.nid = nid;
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
	
	public List<String> getSlist() {
		return slist;
	}
	
	public void setSlist(List<String> slist) {
		this.slist = slist;
	}
	
	public String getUid() {
		return uid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
}
