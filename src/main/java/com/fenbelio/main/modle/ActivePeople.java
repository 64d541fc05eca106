/*
 * Holds one sign-up record as String fields with plain accessors. GridActiveAdapter reads
 * getAvatar to draw the sign-up grid. No field is parsed or checked, so an unset field reads as
 * null.
 */
package com.fenbelio.main.modle;

/**
 * A person signed up for an activity. lableid is his label "0"-"4".
 */
public class ActivePeople {
	
	private String activityid;
	private String age;
	/**
	 * applytime and createtime are strings, so ordering by them needs parsing.
	 */
	private String applytime;
	private String avatar;
	private String createtime;
	private String id;
	/**
	 * Kept as text, so a caller matches the label by string comparison. A value outside the
	 * documented range is stored as is.
	 */
	private String lableid;
	private String name;
	private String oid;
	private String sex;
	private String sign;
	private String uid;
	
	public String getActivityid() {
		return activityid;
	}
	
	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}
	
	public String getAge() {
		return age;
	}
	
	public void setAge(String age) {
		this.age = age;
	}
	
	public void setApplytime(String applytime) {
		this.applytime = applytime;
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
	
	public String getLableid() {
		return lableid;
	}
	
	public void setLableid(String lableid) {
		this.lableid = lableid;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getOid() {
		return oid;
	}
	
	public void setOid(String oid) {
		this.oid = oid;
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
