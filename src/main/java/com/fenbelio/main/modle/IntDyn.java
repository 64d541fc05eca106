/*
 * Holds one record as thirteen string fields with getters and setters and no logic; values are
 * kept as received, and unset ones are null.
 */
package com.fenbelio.main.modle;

/**
 * One points record of a club; jia "1" adds.
 */
public class IntDyn {
	
	private String avatar;
	private String cid;
	private String code;
	private String createtime;
	private String desc;
	private String id;
	/**
	 * Only "1" is documented; null or any other value is not described here, so compare with
	 * "1".equals(jia) to avoid a null dereference.
	 */
	private String jia;
	private String name;
	private String oid;
	private String role;
	/**
	 * Kept as text, e.g. "5"; a reader doing sums must parse it, and the direction of the change
	 * is not part of this string but read from jia.
	 */
	private String score;
	private String type;
	private String uid;
	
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
	
	public String getDesc() {
		return desc;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getJia() {
		return jia;
	}
	
	public void setJia(String jia) {
		this.jia = jia;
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
	
	public String getRole() {
		return role;
	}
	
	public void setRole(String role) {
		this.role = role;
	}
	
	public String getScore() {
		return score;
	}
	
	public void setScore(String score) {
		this.score = score;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getUid() {
		return uid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
}
