/*
 * Holds one banner's image, links and several id fields as strings with plain accessors; any
 * combination of them may be null, since nothing here requires one to be set.
 */
package com.fenbelio.main.modle;

/**
 * One banner of the dynamic or circle carousel.
 */
public class DynticBanner {
	
	/**
	 * Stored unchanged and separate from shareUrl; setting one does not fill the other.
	 */
	private String allurl;
	private String circleId;
	private String clubId;
	private String did;
	private String id;
	/**
	 * Image reference as received.
	 */
	private String img;
	private String shareUrl;
	
	public String getAllurl() {
		return allurl;
	}
	
	public void setAllurl(String allurl) {
		this.allurl = allurl;
	}
	
	public String getCircleId() {
		return circleId;
	}
	
	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}
	
	public String getClubId() {
		return clubId;
	}
	
	public void setClubId(String clubId) {
		this.clubId = clubId;
	}
	
	public String getDid() {
		return did;
	}
	
	public void setDid(String did) {
		this.did = did;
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
	
	public String getShareUrl() {
		return shareUrl;
	}
	
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	
}
