/*
 * Holds one entry's fields as strings with plain accessors; no value is parsed or checked, so
 * flags such as fangwen and isdel must be compared as text, for example with "1".equals(fangwen).
 */
package com.fenbelio.main.modle;

/**
 * One function area of a club (club/clubdetail "gong"); fangwen "0" anyone, "1" members only.
 */
public class Gong {
	
	private String cid;
	private String createtime;
	/**
	 * The two documented values are strings, so null or any other value matches neither and is
	 * left for the caller to handle.
	 */
	private String fangwen;
	private String grole;
	private String id;
	private String img;
	private String isdel;
	private String name;
	/**
	 * Position kept as text; as strings "10" sorts before "9", so numeric ordering needs a parse.
	 */
	private String sorts;
	private String type;
	
	public String getCid() {
		return cid;
	}
	
	public void setCid(String cid) {
		this.cid = cid;
	}
	
	public String getCreatetime() {
		return createtime;
	}
	
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	
	public String getFangwen() {
		return fangwen;
	}
	
	public void setFangwen(String fangwen) {
		this.fangwen = fangwen;
	}
	
	public String getGrole() {
		return grole;
	}
	
	public void setGrole(String grole) {
		this.grole = grole;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getImg() {
		return img;
	}
	
	public void setImg(String img) {
		this.img = img;
	}
	
	public String getIsdel() {
		return isdel;
	}
	
	public void setIsdel(String isdel) {
		this.isdel = isdel;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getSorts() {
		return sorts;
	}
	
	public void setSorts(String sorts) {
		this.sorts = sorts;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
}
