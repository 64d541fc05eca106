/*
 * Carries one feed item for display: every field is a string except isChecked, and each is set and
 * read through plain accessors with no validation. Many reply shapes fill it, so a given instance
 * often has only some fields set and the rest null, and readers should not assume a field is
 * present. Counts such as zanNum, talkNum and picNum are text and need parsing before any
 * arithmetic.
 */
package com.fenbelio.main.modle;

/**
 * One dynamic: a feed post, topic, comment or circle item, filled from several replies.
 */
public class Dyntic {
	
	private String avater;
	private String cid;
	private String content;
	private String createtime;
	private String did;
	private String dynamictype;
	private String id;
	/**
	 * Text flag stored as received; compare it with equals on the string, since == checks
	 * identity, not content.
	 */
	private String ifzan;
	private String img;
	private String imgTwo;
	/**
	 * Primitive, so it starts false on every new object; the setter is setIsChecked, following the
	 * field name rather than the getter isChecked().
	 */
	private boolean isChecked;
	private String name;
	private String num;
	private String othersId;
	private String picNum;
	/**
	 * readUrl and shareUrl are separate links; each is stored unchanged, and either may be null.
	 */
	private String readUrl;
	private String shape;
	private String shareUrl;
	private String talkNum;
	/**
	 * texts sits beside content as a second text field; setting one leaves the other untouched.
	 */
	private String texts;
	private String type;
	private String uid;
	/**
	 * Count kept as text, e.g. "12"; raising it to 13 means parsing, adding one and storing "13"
	 * back through setZanNum.
	 */
	private String zanNum;
	
	public String getAvater() {
		return avater;
	}
	
	public void setAvater(String avater) {
		this.avater = avater;
	}
	
	public String getCid() {
		return cid;
	}
	
	public void setCid(String cid) {
		this.cid = cid;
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
	
	public String getDid() {
		return did;
	}
	
	public void setDid(String did) {
		this.did = did;
	}
	
	public void setDynamictype(String dynamictype) {
		this.dynamictype = dynamictype;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getIfzan() {
		return ifzan;
	}
	
	public void setIfzan(String ifzan) {
		this.ifzan = ifzan;
	}
	
	public String getImg() {
		return img;
	}
	
	public void setImg(String img) {
		this.img = img;
	}
	
	public String getImgTwo() {
		return imgTwo;
	}
	
	public void setImgTwo(String imgTwo) {
		this.imgTwo = imgTwo;
	}
	
	public boolean isChecked() {
		return isChecked;
	}
	
	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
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
	
	public String getOthersId() {
		return othersId;
	}
	
	public void setOthersId(String othersId) {
		this.othersId = othersId;
	}
	
	public String getPicNum() {
		return picNum;
	}
	
	public void setPicNum(String picNum) {
		this.picNum = picNum;
	}
	
	public String getReadUrl() {
		return readUrl;
	}
	
	public void setReadUrl(String readUrl) {
		this.readUrl = readUrl;
	}
	
	public String getShape() {
		return shape;
	}
	
	public void setShape(String shape) {
		this.shape = shape;
	}
	
	public String getShareUrl() {
		return shareUrl;
	}
	
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	
	public String getTalkNum() {
		return talkNum;
	}
	
	public void setTalkNum(String talkNum) {
		this.talkNum = talkNum;
	}
	
	public String getTexts() {
		return texts;
	}
	
	public void setTexts(String texts) {
		this.texts = texts;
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
	
	public String getZanNum() {
		return zanNum;
	}
	
	public void setZanNum(String zanNum) {
		this.zanNum = zanNum;
	}
	
}
