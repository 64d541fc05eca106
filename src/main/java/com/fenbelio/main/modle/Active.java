/*
 * Carries one activity record as a flat set of String fields with plain accessors. Nothing is
 * parsed, validated or defaulted. Dates, counts, flags and ids stay as text exactly as set, and a
 * field that was never set reads as null. Any conversion or comparison is left to the caller.
 */
package com.fenbelio.main.modle;

/**
 * One ride activity of the activity lists. wvid is the topic id of Activity/getTopicList.
 */
public class Active {
	
	private String apply;
	private String assembly;
	private String beginplace;
	/**
	 * Times are strings in whatever format was set, so ordering them needs parsing first.
	 */
	private String begintime;
	private String bfavor;
	private String categoryid;
	private String content;
	private String createtime;
	/**
	 * Year, month and day are held in three strings of their own, apart from begintime and
	 * createtime. Nothing here keeps them consistent with each other.
	 */
	private String day;
	private String endplace;
	private String endtime;
	private String extension;
	private String id;
	private String ifclub;
	/**
	 * ifend and the other flags such as ifclub and istop are strings, so a caller tests them by
	 * text comparison, not as booleans.
	 */
	private String ifend;
	private String istop;
	private String location;
	/**
	 * Mileage is text. Parse it before any arithmetic, and expect null when it was never set.
	 */
	private String mileage;
	private String mobile;
	private String mounth;
	private String name;
	private String read;
	private String recommend;
	private String restpoint;
	private String taking;
	/**
	 * total is text like every other field. A caller needing a number must parse it and handle
	 * null.
	 */
	private String total;
	/**
	 * Both uid and uname are kept, so a caller can show the name without a separate lookup by id.
	 */
	private String uid;
	private String uname;
	private String upload;
	private String way;
	private String wvid;
	private String year;
	
	public String getApply() {
		return apply;
	}
	
	public void setApply(String apply) {
		this.apply = apply;
	}
	
	public void setAssembly(String assembly) {
		this.assembly = assembly;
	}
	
	public void setBeginplace(String beginplace) {
		this.beginplace = beginplace;
	}
	
	public String getBegintime() {
		return begintime;
	}
	
	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}
	
	public void setBfavor(String bfavor) {
		this.bfavor = bfavor;
	}
	
	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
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
	
	public String getDay() {
		return day;
	}
	
	public void setDay(String day) {
		this.day = day;
	}
	
	public void setEndplace(String endplace) {
		this.endplace = endplace;
	}
	
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	
	public void setExtension(String extension) {
		this.extension = extension;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setIfclub(String ifclub) {
		this.ifclub = ifclub;
	}
	
	public String getIfend() {
		return ifend;
	}
	
	public void setIfend(String ifend) {
		this.ifend = ifend;
	}
	
	public void setIstop(String istop) {
		this.istop = istop;
	}
	
	public String getLocation() {
		return location;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}
	
	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
	
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public String getMounth() {
		return mounth;
	}
	
	public void setMounth(String mounth) {
		this.mounth = mounth;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setRead(String read) {
		this.read = read;
	}
	
	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}
	
	public void setRestpoint(String restpoint) {
		this.restpoint = restpoint;
	}
	
	public void setTaking(String taking) {
		this.taking = taking;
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
	
	public String getUname() {
		return uname;
	}
	
	public void setUname(String uname) {
		this.uname = uname;
	}
	
	public String getUpload() {
		return upload;
	}
	
	public void setUpload(String upload) {
		this.upload = upload;
	}
	
	public void setWay(String way) {
		this.way = way;
	}
	
	public String getWvid() {
		return wvid;
	}
	
	public void setWvid(String wvid) {
		this.wvid = wvid;
	}
	
	public String getYear() {
		return year;
	}
	
	public void setYear(String year) {
		this.year = year;
	}
	
}
