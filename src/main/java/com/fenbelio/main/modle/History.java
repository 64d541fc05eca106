/*
 * Holds a place name with its coordinates as doubles, which read 0.0 until set, unlike the string
 * lat and lng of other models.
 */
package com.fenbelio.main.modle;

/**
 * One map search history entry (register/getMapList).
 */
public class History {
	
	private double lat;
	private double lon;
	private String place;
	
	public double getLat() {
		return lat;
	}
	
	public void setLat(double lat) {
		this.lat = lat;
	}
	
	public double getLon() {
		return lon;
	}
	
	public void setLon(double lon) {
		this.lon = lon;
	}
	
	public String getPlace() {
		return place;
	}
	
	public void setPlace(String place) {
		this.place = place;
	}
	
}
