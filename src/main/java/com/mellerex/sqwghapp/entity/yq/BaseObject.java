/*
 * Gives each subclass a toString that renders its fields as JSON through Gson.
 */
package com.mellerex.sqwghapp.entity.yq;

import com.google.gson.Gson;

import java.io.Serializable;

public class BaseObject implements Serializable {
	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
