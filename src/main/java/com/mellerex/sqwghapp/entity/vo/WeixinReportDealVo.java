/*
 * Carries one handling record: an id, a handle_time string, an opinion, the handling user and a
 * string-to-string atta map, each with a plain getter and setter.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.util.Map;

public class WeixinReportDealVo {
	   private String id;
	   private String handle_time;
	   private String opinion;
	   private String dealUser;
	   /**
	    * The setter keeps the caller's map itself, so later changes to that map show through
	    * getAtta.
	    */
	   private Map<String,String> atta;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getHandle_time() {
		return handle_time;
	}
	public void setHandle_time(String handle_time) {
		this.handle_time = handle_time;
	}
	public String getOpinion() {
		return opinion;
	}
	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}
	public String getDealUser() {
		return dealUser;
	}
	public void setDealUser(String dealUser) {
		this.dealUser = dealUser;
	}
	public Map<String,String> getAtta() {
		return atta;
	}
	public void setAtta(Map<String,String> atta) {
		this.atta = atta;
	}
}
