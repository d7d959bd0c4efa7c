/*
 * Extends the basic reply with paging numbers read from the same JSON text. fromString first runs
 * the parent parse, then repeats its empty and Integer 5 checks before reading four page fields.
 * setTotalCount also recomputes the page count from pageSize.
 */
package com.mellerex.sqwghapp.https.vo;

import com.mellerex.uiwidget.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPageVo extends HttpBasicVo {

	private int currentPageNo;
	private int totalCount;
	private int totalPageCount;
	private int pageSize;


	public int getCurrentPageNo() {
		return currentPageNo;
	}

	public void setCurrentPageNo(int currentPageNo) {
		this.currentPageNo = currentPageNo;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {

		setTotalPageCount(totalCount);

		this.totalCount = totalCount;
	}

	public int getTotalPageCount() {
		return totalPageCount;
	}

	/**
	 * Rounds up: a totalCount of 25 with a pageSize of 10 gives 2 remainder 5, so 3 pages.
	 * pageSize must be nonzero first, or the division throws ArithmeticException.
	 */
	void setTotalPageCount(int totalCount) {

		int yu = totalCount % pageSize;
		int chu = totalCount / pageSize;
		this.totalPageCount = yu != 0 ? (chu + 1) : chu;

	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void fromString(Object entry) {
		// The parent sets code, description and data. The early returns below leave the page
		// fields unread for empty or Integer 5 input.
		super.fromString(entry);

		if (entry == null || StringUtils.isEmpty(entry.toString())) {
			this.responseCode = FAIL_NULL;
			return;
		}
		if (entry != null && entry instanceof Integer
				&& (int) ((Integer) entry) == 5) {
			this.responseCode = FAIL;
			responseDesc = "\u5f53\u524d\u7f51\u7edc\u6761\u4ef6\u4e0d\u7406\u60f3\uff0c\u8bf7\u5230\u7f51\u7edc\u901a\u7545\u7684\u5730\u65b9\u518d\u64cd\u4f5c\uff08\u6b64\u65f6\u9000\u51fa\u7cfb\u7edf\u4f1a\u5bfc\u81f4\u7cfb\u7edf\u6570\u636e\u4e22\u5931\uff09";
			return;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(entry.toString());
			// The keys are read in order, so a missing one throws and leaves the later fields
			// unchanged. totalPageCount is taken as sent, not recomputed.
			this.totalCount = jsonObject.getInt("totalCount");
			this.pageSize = jsonObject.getInt("pageSize");
			this.currentPageNo = jsonObject.getInt("currentPageNo");
			this.totalPageCount = jsonObject.getInt("totalPageCount");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
