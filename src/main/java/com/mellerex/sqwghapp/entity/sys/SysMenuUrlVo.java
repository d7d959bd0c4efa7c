/*
 * Holds an activity name plus an ordered list of string key/value pairs, each pair held in an
 * extra instance. It only stores values and does no lookup or validation.
 */
package com.mellerex.sqwghapp.entity.sys;

import java.util.List;

public class SysMenuUrlVo {

	private String activity;
	private  List<extra> extras;
	
	
	public String getActivity() {
		return activity;
	}


	public void setActivity(String activity) {
		this.activity = activity;
	}


	public List<extra> getExtras() {
		return extras;
	}


	public void setExtras(List<extra> extras) {
		this.extras = extras;
	}


	/**
	 * This is an inner, non-static class, so creating one directly needs an enclosing SysMenuUrlVo
	 * instance, as in outer.new extra().
	 */
	public class extra {
		private String bundlekey;
		private String bundlevalue;
		
		public String getBundlekey() {
			return bundlekey;
		}
		public void setBundlekey(String bundlekey) {
			this.bundlekey = bundlekey;
		}
		public String getBundlevalue() {
			return bundlevalue;
		}
		public void setBundlevalue(String bundlevalue) {
			this.bundlevalue = bundlevalue;
		}
	}
}
