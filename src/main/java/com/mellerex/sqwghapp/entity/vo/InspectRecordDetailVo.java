/*
 * Holds one inspection record's details: base data, a list of persons and cars, and per-person and
 * per-car lists of InspectRecordSuspInfoVo. fromJson builds it in two passes over the same JSON
 * string. GSON binds every field first. org.json then re-reads recordData, personList and carList
 * and replaces them with the objects nested under each "data" key.
 */
package com.mellerex.sqwghapp.entity.vo;

import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordBaseInfoVo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordCarInfoVo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordPopInfoVo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordSuspInfoVo;
import com.mellerex.uiwidget.utils.GSONUtils;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspectRecordDetailVo implements Serializable {
	private InspectRecordBaseInfoVo recordData;
	private List<InspectRecordPopInfoVo> personList;
	private List<List<InspectRecordSuspInfoVo>> personItemList;
	private List<InspectRecordCarInfoVo> carList;
	private List<List<InspectRecordSuspInfoVo>> carItemList;

	public InspectRecordBaseInfoVo getRecordData() {
		return recordData;
	}

	public void setRecordData(InspectRecordBaseInfoVo recordData) {
		this.recordData = recordData;
	}

	public List<InspectRecordPopInfoVo> getPersonList() {
		return personList;
	}

	public void setPersonList(List<InspectRecordPopInfoVo> personList) {
		this.personList = personList;
	}

	public List<List<InspectRecordSuspInfoVo>> getPersonItemList() {
		return personItemList;
	}

	public void setPersonItemList(List<List<InspectRecordSuspInfoVo>> personItemList) {
		this.personItemList = personItemList;
	}

	public List<InspectRecordCarInfoVo> getCarList() {
		return carList;
	}

	public void setCarList(List<InspectRecordCarInfoVo> carList) {
		this.carList = carList;
	}

	public List<List<InspectRecordSuspInfoVo>> getCarItemList() {
		return carItemList;
	}

	public void setCarItemList(List<List<InspectRecordSuspInfoVo>> carItemList) {
		this.carItemList = carItemList;
	}

	/**
	 * First binds every field with GSON. It then replaces recordData, personList and carList,
	 * because in the JSON each of these wraps its payload in a "data" field. carItemList keeps the
	 * value GSON bound; personItemList keeps it minus the entries of persons without "data".
	 */
	public static InspectRecordDetailVo fromJson(String inputString) throws JSONException {
		// This first pass also fills personItemList and carItemList. The later steps read
		// personItemList from this result.
		InspectRecordDetailVo detailVo = GSONUtils.fromJson(inputString, new TypeToken<InspectRecordDetailVo>() {
		}.getType());
		// Parses the same text again so the nested "data" wrappers can be reached by key. A
		// missing key makes getJSONObject or getJSONArray throw JSONException.
		JSONObject obj = new JSONObject(inputString);

		// 巡查基础数据赋值
		JSONObject jsonObject = obj.getJSONObject("recordData");
		// Only element 0 of the "data" array is used, and an empty array throws JSONException.
		// getString returns that element as JSON text for GSON to bind.
		JSONArray recordBaseArr = jsonObject.getJSONArray("data");
		detailVo.setRecordData(GSONUtils.fromJson(recordBaseArr.getString(0),
				new TypeToken<InspectRecordBaseInfoVo>() {
				}.getType()));

		// 布控人员数据赋值
		List<InspectRecordPopInfoVo> popList = new ArrayList<InspectRecordPopInfoVo>();
		// Copies the list so that removals do not change the list GSON bound into detailVo. If
		// GSON left personItemList null, the result stays null and the loop skips removals.
		List<List<InspectRecordSuspInfoVo>> popItemList = detailVo.getPersonItemList() == null ? null
				: new ArrayList<List<InspectRecordSuspInfoVo>>(detailVo.getPersonItemList());
		// Counts removals so that i - removed maps an original index onto the shrinking copy. With
		// entries 0 and 1 both lacking "data": at i=0 index 0 is removed (removed=1), and at i=1
		// index 0 is removed again, which is the original entry 1.
		int removed = 0;
		JSONArray personArr = obj.getJSONArray("personList");
		for (int i = 0; i < personArr.length(); i++) {
			// Entries without "data" are skipped, and their personItemList entries are dropped too,
			// so both lists stay positionally aligned.
			if (personArr.getJSONObject(i).has("data")) {
				popList.add((InspectRecordPopInfoVo) GSONUtils
						.fromJson(personArr.getJSONObject(i).getString("data"),
								new TypeToken<InspectRecordPopInfoVo>() {
								}.getType()));
			} else if (popItemList != null && i - removed < popItemList.size()) {
				// The size check above skips removal when personItemList is shorter than
				// personList, so no IndexOutOfBoundsException is thrown.
				popItemList.remove(i - removed);
				removed++;
			}

		}
		detailVo.setPersonList(popList);
		detailVo.setPersonItemList(popItemList);

		// 车辆数据赋值
		List<InspectRecordCarInfoVo> carList = new ArrayList<InspectRecordCarInfoVo>();
		// Car entries without "data" are dropped here. No matching entry is removed from
		// carItemList.
		JSONArray carArr = obj.getJSONArray("carList");
		for (int i = 0; i < carArr.length(); i++) {
			if (carArr.getJSONObject(i).has("data")) {
				carList.add((InspectRecordCarInfoVo) GSONUtils
						.fromJson(carArr.getJSONObject(i).getString("data"),
								new TypeToken<InspectRecordCarInfoVo>() {
								}.getType()));
			}

		}
		detailVo.setCarList(carList);
		return detailVo;
	}

}
