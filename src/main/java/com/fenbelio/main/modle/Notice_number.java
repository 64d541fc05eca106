package com.fenbelio.main.modle;

import java.util.List;

/**
 * Reply of user/getUserInfoById as Gson reads it: {"data":[{"num":"3", ...}]}, num being the
 * user's notice count.
 */
public class Notice_number {
	
	private List<DataBean> data;
	
	public List<DataBean> getData() {
		return data;
	}
	
	public void setData(List<DataBean> data) {
		this.data = data;
	}
	
	public static class DataBean {
		
		private String num;
		
		public String getNum() {
			return num;
		}
		
		public void setNum(String num) {
			this.num = num;
		}
	}
	
}
