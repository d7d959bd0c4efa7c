/*
 * Serializable container grouping one AddressCheck record with a list of AddressDbAttaVo
 * attachments and a string-to-string map named downUrl; it only stores and returns these
 * references.
 */
package com.mellerex.sqwghapp.entity.vo;

import com.mellerex.sqwghapp.entity.foundation.AddressCheck;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class AddressDbDetailVo implements Serializable {
	private AddressCheck data;
	/**
	 * Declared as ArrayList, not List, so callers of the setter must pass that concrete type.
	 */
	private ArrayList<AddressDbAttaVo> attaList;
	private Map<String, String> downUrl;

	public AddressCheck getData() {
		return data;
	}

	public void setData(AddressCheck data) {
		this.data = data;
	}

	public ArrayList<AddressDbAttaVo> getAttaList() {
		return attaList;
	}

	public void setAttaList(ArrayList<AddressDbAttaVo> attaList) {
		this.attaList = attaList;
	}

	public Map<String, String> getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(Map<String, String> downUrl) {
		this.downUrl = downUrl;
	}
}
