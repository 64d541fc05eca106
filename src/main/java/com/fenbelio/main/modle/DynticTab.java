/*
 * Holds one tab's id, name, order and two flags; ifCheck is the only non-string field and starts
 * false.
 */
package com.fenbelio.main.modle;

/**
 * One dynamic category tab; ifCheck marks the chosen tab.
 */
public class DynticTab {
	
	private String id;
	private boolean ifCheck;
	private String isdel;
	private String name;
	/**
	 * Order kept as text, so comparing it as a string puts "10" before "2"; parse it before
	 * sorting numerically.
	 */
	private String sorts;
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public boolean isIfCheck() {
		return ifCheck;
	}
	
	public void setIfCheck(boolean ifCheck) {
		this.ifCheck = ifCheck;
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
	
}
