/*
 * Keeps a transport form as a string map, the transported patients as a list of string maps, and a
 * list of attachments. When a patient is added, it counts as a duplicate if it has the same
 * "identityNum" value. The string lookup matches on the "id" value instead. The patient list may
 * start null: the count and the methods that change the list create an empty list first, while the
 * getters return new empty maps without storing them.
 */
package com.mellerex.sqwghapp.entity.yq.transport;

import com.mellerex.sqwghapp.entity.sqjc.SysAttachmentVo;
import com.mellerex.sqwghapp.entity.yq.BaseObject;
import com.mellerex.sqwghapp.utils.AntStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 患者转运
 */
public class PatientTransportList extends BaseObject {

	//表单
	public HashMap<String, String> yzdpForm ;

	//患者列表
	public List<HashMap<String, String>> sbssYzdpTransportPeos = null;
	public List<SysAttachmentVo> sysAttachmentVo = null;
	
	/**
	 * A missing form yields a new empty map that is not stored, so entries put into it are not
	 * kept on this object.
	 */
	public HashMap<String, String> getYzdpForm() {
		if (yzdpForm == null) {
			return new HashMap<>();
		}
		return yzdpForm;
	}

	public int getPatientCount() {
		if (sbssYzdpTransportPeos == null) {
			sbssYzdpTransportPeos = new ArrayList<>();
		}
		return sbssYzdpTransportPeos.size();
	}
	
	/**
	 * True only when a stored patient has the same non-null identityNum; a null or empty argument,
	 * or one without identityNum, gives false.
	 */
	public boolean isExitPatient(HashMap<String, String> thisPatient) {
		if (sbssYzdpTransportPeos == null) {
			sbssYzdpTransportPeos = new ArrayList<>();
		}
		if (thisPatient != null && thisPatient.size() > 0) {
			String thisidentityNum = thisPatient.get("identityNum");
			boolean isExit = false;
			for (int i = 0, len = sbssYzdpTransportPeos.size();i<len;i++) {
				String perIdentityNum = sbssYzdpTransportPeos.get(i).get("identityNum");
				if (thisidentityNum != null && thisidentityNum.equals(perIdentityNum)) {
					isExit = true;
					break;
				}
			}
			return isExit;
		}
		return false;
	}
	/**
	 * Runs the same identityNum scan as isExitPatient and appends only when nothing matches.
	 * Adding a second map with identityNum "X" returns false and leaves the size unchanged. A map
	 * without identityNum is always appended, and the map itself is stored.
	 */
	public boolean addPatient(HashMap<String, String> thisPatient) {
		if (sbssYzdpTransportPeos == null) {
			sbssYzdpTransportPeos = new ArrayList<>();
		}
		if (thisPatient != null && thisPatient.size() > 0) {
			String thisidentityNum = thisPatient.get("identityNum");
			boolean isExit = false;
			for (int i = 0, len = sbssYzdpTransportPeos.size();i<len;i++) {
				String perIdentityNum = sbssYzdpTransportPeos.get(i).get("identityNum");
				if (thisidentityNum != null && thisidentityNum.equals(perIdentityNum)) {
					isExit = true;
					break;
				}
			}
			if (isExit) {
				//已存在
				return false;
			}
			sbssYzdpTransportPeos.add(thisPatient);
			return true;
		}
		return false;
	}
	/**
	 * Merges the given entries into the stored map, overwriting equal keys and keeping the rest;
	 * index must lie within the list or List.get throws.
	 */
	public void replacePatient(int index, HashMap<String, String> thisPatient) {
		if (sbssYzdpTransportPeos == null) {
			sbssYzdpTransportPeos = new ArrayList<>();
		}
		sbssYzdpTransportPeos.get(index).putAll(thisPatient);
	}
	/**
	 * An index outside 0..size-1 is ignored.
	 */
	public void delPatient(int patientIndex) {
		if (sbssYzdpTransportPeos == null) {
			sbssYzdpTransportPeos = new ArrayList<>();
		}
		if (patientIndex >= 0 && patientIndex < sbssYzdpTransportPeos.size()) {
			sbssYzdpTransportPeos.remove(patientIndex);
		}
	}
	/**
	 * For a valid index returns the stored map itself, so edits through it change the list; any
	 * other index, or an empty list, gives a new empty map.
	 */
	public HashMap<String, String> getPatientByIndex(int patientIndex) {
		if (sbssYzdpTransportPeos != null && sbssYzdpTransportPeos.size() > 0) {
			if (patientIndex >= 0 && patientIndex < sbssYzdpTransportPeos.size()) {
				
			}else {
				return new HashMap<>();
			}
		}else {
			return new HashMap<>();
		}
		return sbssYzdpTransportPeos.get(patientIndex);
	}
	/**
	 * This overload searches by the "id" entry using AntStringUtils.equal and returns the first
	 * matching stored map, or a new empty map when none matches.
	 */
	public HashMap<String, String> getPatientByIndex(String thisId) {
		if (sbssYzdpTransportPeos != null && sbssYzdpTransportPeos.size() > 0) {
			for (int i = 0, len = sbssYzdpTransportPeos.size(); i < len; i++) {
				String perId = AntStringUtils.getByKey(sbssYzdpTransportPeos.get(i), "id");
				if (AntStringUtils.equal(thisId,perId)) {
					//存在
					return sbssYzdpTransportPeos.get(i);
				}
			}
			return new HashMap<>();
		}else {
			return new HashMap<>();
		}
	}
}
