/*
 * Serializable holder of four integer counts, one per organisational level, each with a getter and
 * setter; every count is 0 until set.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.io.Serializable;

public class AnalysisEventOrgAreaListVo implements Serializable {
	private int jd;// 街道级
	private int qx;// 区县级
	private int sq;// 社区级
    private int wg;// 网格级
	public int getJd() {
		return jd;
	}
	public void setJd(int jd) {
		this.jd = jd;
	}
	public int getQx() {
		return qx;
	}
	public void setQx(int qx) {
		this.qx = qx;
	}
	public int getSq() {
		return sq;
	}
	public void setSq(int sq) {
		this.sq = sq;
	}
	public int getWg() {
		return wg;
	}
	public void setWg(int wg) {
		this.wg = wg;
	}


}
