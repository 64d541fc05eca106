/*
 * Holds one club, or one membership row, as String fields with plain accessors. A single object
 * may have only some fields filled, depending on which row it came from. Every value stays text
 * exactly as set, and a field that was never set reads as null.
 */
package com.fenbelio.main.modle;

/**
 * One club, or a club membership row. allnum holds "zongren", notice the unread count "res".
 */
public class Club {
	
	private String address;
	/**
	 * Set only through its setter here. The count is kept as text.
	 */
	private String allnum;
	private String avatar;
	private String bgavatar;
	private String cid;
	private String code;
	private String createtime;
	/**
	 * fans, score and total are strings, so any numeric sort or sum must parse them first.
	 */
	private String fans;
	private String forbidden;
	private String id;
	/**
	 * A flag held as text, so a caller compares strings rather than booleans.
	 */
	private String ifnotice;
	private String name;
	/**
	 * The unread count as text. A caller must parse it before testing whether it is above zero.
	 */
	private String notice;
	private String position;
	/**
	 * Role and position are free text here. This class does not restrict their values.
	 */
	private String role;
	private String score;
	private String sign;
	/**
	 * Kept as a string, so sorting by it is lexical unless the caller parses it.
	 */
	private String sorts;
	private String total;
	private String uid;
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public void setAllnum(String allnum) {
		this.allnum = allnum;
	}
	
	public String getAvatar() {
		return avatar;
	}
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public void setBgavatar(String bgavatar) {
		this.bgavatar = bgavatar;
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
	
	public String getFans() {
		return fans;
	}
	
	public void setFans(String fans) {
		this.fans = fans;
	}
	
	public void setForbidden(String forbidden) {
		this.forbidden = forbidden;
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
	
	public String getPosition() {
		return position;
	}
	
	public void setPosition(String position) {
		this.position = position;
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
	
	public String getSign() {
		return sign;
	}
	
	public void setSign(String sign) {
		this.sign = sign;
	}
	
	public String getSorts() {
		return sorts;
	}
	
	public void setSorts(String sorts) {
		this.sorts = sorts;
	}
	
	public String getTotal() {
		return total;
	}
	
	public void setTotal(String total) {
		this.total = total;
	}
	
	public String getUid() {
		return uid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
}
