package com.fenbelio.main.modle;

/**
 * A province of the A-Z list: its name and its index letter (A-Z or #).
 */
public class SortModel {
	
	private String name;
	private String sortLetters;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getSortLetters() {
		return sortLetters;
	}
	
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	
}
