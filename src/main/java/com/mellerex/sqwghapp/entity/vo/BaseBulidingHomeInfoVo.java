/*
 * Plain holder of four Integer counts summarising the homes of one building, each with a getter
 * and setter; it does not implement Serializable.
 */
package com.mellerex.sqwghapp.entity.vo;

/**
 * 楼栋下所有房屋信息的汇总
 */
public class BaseBulidingHomeInfoVo {
	/**
	 * Boxed Integer fields start as null, not 0; unboxing an unset value into an int, as in
	 * arithmetic, throws NullPointerException.
	 */
	private Integer empty_hanging;// 租房状态为空置_挂靠
	private Integer live;// 实际居住
	private Integer other;// 其他
	private Integer reg;// 已登记

	public Integer getEmpty_hanging() {
		return empty_hanging;
	}

	public void setEmpty_hanging(Integer empty_hanging) {
		this.empty_hanging = empty_hanging;
	}

	public Integer getLive() {
		return live;
	}

	public void setLive(Integer live) {
		this.live = live;
	}

	public Integer getOther() {
		return other;
	}

	public void setOther(Integer other) {
		this.other = other;
	}

	public Integer getReg() {
		return reg;
	}

	public void setReg(Integer reg) {
		this.reg = reg;
	}

}
