/*
 * Pairs a place name and district with an AMap LatLonPoint and a selection flag. AddressAdapter
 * reads the name, district and ifTouch to draw each row and highlight the chosen one.
 */
package com.fenbelio.main.modle;

import com.amap.api.services.core.LatLonPoint;

/**
 * A place from the AMap search (tip or POI); ifTouch marks the chosen row.
 */
public class Address {
	
	private String district;
	/**
	 * A primitive boolean defaults to false, so a new Address starts unselected.
	 */
	private boolean ifTouch;
	/**
	 * The point is stored by reference, so the caller's point object is kept.
	 */
	private LatLonPoint latLonPoint;
	private String name;
	
	public String getDistrict() {
		return district;
	}
	
	public void setDistrict(String district) {
		this.district = district;
	}
	
	public boolean isIfTouch() {
		return ifTouch;
	}
	
	public void setIfTouch(boolean ifTouch) {
		this.ifTouch = ifTouch;
	}
	
	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
	
	public void setLatLonPoint(LatLonPoint latLonPoint) {
		this.latLonPoint = latLonPoint;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
}
