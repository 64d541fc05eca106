/*
 * Holds one conversation or message as fourteen string fields with plain accessors and no logic.
 * Because uid and oid are filled crosswise, code that reads them must follow the same crossing, or
 * it will treat the other party as the current user.
 */
package com.fenbelio.main.modle;

/**
 * One private message conversation or message. uid holds "oid" and oid holds "uid", as the callers fill them.
 */
public class LeaveMsg {
	
	private String age;
	private String avatar;
	private String content;
	private String createtime;
	private String hint;
	private String id;
	/**
	 * Read flag as text; compare it with equals, since == on strings checks identity, not content.
	 */
	private String ifread;
	/**
	 * Separate from ifread; each flag is set on its own, and neither changes the other.
	 */
	private String ifShield;
	private String name;
	/**
	 * Count held as text; a reader must parse it, and null or "" will not parse as a number.
	 */
	private String num;
	private String oid;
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
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getCreatetime() {
		return createtime;
	}
	
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	
	public String getHint() {
		return hint;
	}
	
	public void setHint(String hint) {
		this.hint = hint;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getIfread() {
		return ifread;
	}
	
	public void setIfread(String ifread) {
		this.ifread = ifread;
	}
	
	public String getIfShield() {
		return ifShield;
	}
	
	public void setIfShield(String ifShield) {
		this.ifShield = ifShield;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getNum() {
		return num;
	}
	
	public void setNum(String num) {
		this.num = num;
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
