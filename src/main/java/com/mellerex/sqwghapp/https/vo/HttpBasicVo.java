/*
 * Holds a server reply as a response code, a description and a raw data string, and can be passed
 * between Android components as a Parcelable. Each fromString variant parses one reply layout from
 * JSON text and writes the results into the same three fields. Null or empty input gives
 * FAIL_NULL. JSON errors are printed and swallowed, so any field set before the failure keeps its
 * new value and the rest keep their old ones.
 */
package com.mellerex.sqwghapp.https.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.uiwidget.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpBasicVo implements Parcelable {
	/**
	 * Starts at DEFAULT (-99), which stays in place if parsing fails before a code is read.
	 */
	int responseCode = DEFAULT;
	String responseDesc = "";
	String data = "";

	public HttpBasicVo() {
	}

	public HttpBasicVo(int responseCode, String responseDesc, String data) {
		super();
		this.responseCode = responseCode;
		this.responseDesc = responseDesc;
		this.data = data;
	}

	/**
	 * FAIL_NULL marks empty or rejected replies and FAIL marks the Integer 5 input; the parsers
	 * set SUCCESS only for a reply they accept.
	 */
	public static final int OVERDUE = -1;
	public static final int DEFAULT = -99;
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;
	public static final int FAIL_NULL = 4;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseDesc() {
		return responseDesc;
	}

	public void setResponseDesc(String responseDesc) {
		this.responseDesc = responseDesc;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in the Parcel constructor, or the fields
		// come back shifted.
		dest.writeInt(this.responseCode);
		dest.writeString(this.responseDesc);
		dest.writeString(this.data);
	}

	protected HttpBasicVo(Parcel in) {
		this.responseCode = in.readInt();
		this.responseDesc = in.readString();
		this.data = in.readString();
	}

	public static final Creator<HttpBasicVo> CREATOR = new Creator<HttpBasicVo>() {
		@Override
		public HttpBasicVo createFromParcel(Parcel source) {
			return new HttpBasicVo(source);
		}

		@Override
		public HttpBasicVo[] newArray(int size) {
			return new HttpBasicVo[size];
		}
	};

	public void fromString(Object entry) {
		if (entry == null || StringUtils.isEmpty(entry.toString())) {
			responseCode = FAIL_NULL;
			return;
		}
		// An Integer 5 passes the empty check because its text is "5". It becomes FAIL with a
		// fixed message and is never parsed as JSON.
		if (entry != null && entry instanceof Integer
				&& (int) ((Integer) entry) == 5) {
			responseCode = FAIL;
			responseDesc = "\u5f53\u524d\u7f51\u7edc\u6761\u4ef6\u4e0d\u7406\u60f3\uff0c\u8bf7\u5230\u7f51\u7edc\u901a\u7545\u7684\u5730\u65b9\u518d\u64cd\u4f5c\uff08\u6b64\u65f6\u9000\u51fa\u7cfb\u7edf\u4f1a\u5bfc\u81f4\u7cfb\u7edf\u6570\u636e\u4e22\u5931\uff09";
			return;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(entry.toString());
			// getInt and getString throw when the key is missing. For example, a reply with no
			// data key still sets the code, but data keeps its earlier value.
			responseCode = jsonObject.getInt("responseCode");
			if (!jsonObject.isNull("responseDesc"))
				responseDesc = jsonObject.getString("responseDesc");
			data = jsonObject.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void fromStringNew(Object entry) {
		if (entry == null || StringUtils.isEmpty(entry.toString())) {
			responseCode = FAIL_NULL;
			return;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(entry.toString());
			// isNull is true both for a missing key and for a JSON null value.
			if(jsonObject.isNull("access_token")) {
				responseCode = FAIL_NULL;
				return;
			}
			responseCode = SUCCESS;
			data = jsonObject.getString("access_token");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void fromStringOrg(Object entry) {
		if (entry == null || StringUtils.isEmpty(entry.toString())) {
			responseCode = FAIL_NULL;
			return;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(entry.toString());
			if(jsonObject.isNull("code")) {
				responseCode = FAIL_NULL;
				return;
			}
			// Comparing the text lets both a numeric 0 and the string "0" count as success. For
			// example, {"code":0,"desc":"ok"} gives SUCCESS with data "ok", while {"code":"1"}
			// gives FAIL_NULL.
			if(!jsonObject.get("code").toString().equals("0")) {
				responseCode = FAIL_NULL;
				return;
			}
			responseCode = SUCCESS;
			data = jsonObject.getString("desc");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void fromStringMenzhenCount(Object entry) {
		if (entry == null || StringUtils.isEmpty(entry.toString())) {
			responseCode = FAIL_NULL;
			return;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(entry.toString());
			if(jsonObject.isNull("code")) {
				responseCode = FAIL_NULL;
				return;
			}
			// Uses the same code check as fromStringOrg, but the payload comes from the data key
			// instead of desc.
			if(!jsonObject.get("code").toString().equals("0")) {
				responseCode = FAIL_NULL;
				return;
			}
			responseCode = SUCCESS;
			data = jsonObject.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
