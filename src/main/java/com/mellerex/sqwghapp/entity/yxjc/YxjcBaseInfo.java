/*
 * Holds a report as a string map plus a list of string-map read-log entries. The getters and
 * setters store and return the given references as they are, with no copying and no null checks.
 */
package com.mellerex.sqwghapp.entity.yxjc;

import com.mellerex.sqwghapp.entity.yq.BaseObject;

import java.util.HashMap;
import java.util.List;

public class YxjcBaseInfo extends BaseObject {

	public HashMap<String, String> sbssYxjcReport;
	public List<HashMap<String, String>> sbssYxjcReadLogs;

	public HashMap<String, String> getSbssYxjcReport() {
		return sbssYxjcReport;
	}

	public void setSbssYxjcReport(HashMap<String, String> sbssYxjcReport) {
		this.sbssYxjcReport = sbssYxjcReport;
	}

	public List<HashMap<String, String>> getSbssYxjcReadLogs() {
		return sbssYxjcReadLogs;
	}

	public void setSbssYxjcReadLogs(List<HashMap<String, String>> sbssYxjcReadLogs) {
		this.sbssYxjcReadLogs = sbssYxjcReadLogs;
	}

}
