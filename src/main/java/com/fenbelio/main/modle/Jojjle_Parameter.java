package com.fenbelio.main.modle;

/**
 * Reply of message/delmessage as Gson reads it; status "0" means done.
 */
public class Jojjle_Parameter {
	
	private String status;
	
	public String getStatus() {
		return status;
	}
	
}
