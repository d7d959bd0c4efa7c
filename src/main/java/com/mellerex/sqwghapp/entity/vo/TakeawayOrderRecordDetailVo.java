package com.mellerex.sqwghapp.entity.vo;

import com.mellerex.sqwghapp.entity.takeaway.TakeawayOrder;

public class TakeawayOrderRecordDetailVo {
	private String address;
	private String collect_place;
	private String collect_time;
	private String collect_user;
	private String delivery_food;
	private String delivery_man;
	private String delivery_phone;
	private String delivery_time;
	private String grid_code;
	private String name;
	private String order_code;
	private String order_time;
	private String phone;
	private String receiver_remarks;
	private String remarks;
	private String sex;
	private String unit_id;
	private String unit_name;
	public String getAddress() {
		return address;
	}
	public String getCollect_place() {
		return collect_place;
	}
	public String getCollect_time() {
		return collect_time;
	}
	public String getCollect_user() {
		return collect_user;
	}
	public String getDelivery_food() {
		return delivery_food;
	}
	public String getDelivery_man() {
		return delivery_man;
	}
	public String getDelivery_phone() {
		return delivery_phone;
	}
	public String getDelivery_time() {
		return delivery_time;
	}
	public String getGrid_code() {
		return grid_code;
	}
	public String getName() {
		return name;
	}
	public String getOrder_code() {
		return order_code;
	}
	public String getOrder_time() {
		return order_time;
	}
	public String getPhone() {
		return phone;
	}
	public String getReceiver_remarks() {
		return receiver_remarks;
	}
	public String getRemarks() {
		return remarks;
	}
	public String getSex() {
		return sex;
	}
	public String getUnit_id() {
		return unit_id;
	}
	public String getUnit_name() {
		return unit_name;
	}
	public static TakeawayOrderRecordDetailVo fromEntity(TakeawayOrder entity) {
		TakeawayOrderRecordDetailVo vo = new TakeawayOrderRecordDetailVo();
		vo.unit_id = entity.getUnitId();
		vo.unit_name = entity.getUnitName();
		vo.order_time = entity.getOrderTime();
		vo.delivery_time = entity.getDeliveryTime();
		vo.delivery_man = entity.getDeliveryMan();
		vo.delivery_food = entity.getDeliveryFood();
		vo.delivery_phone = entity.getDeliveryPhone();
		vo.remarks = entity.getRemarks();
		vo.name = entity.getName();
		vo.sex = entity.getSex();
		vo.phone = entity.getPhone();
		vo.address = entity.getAddress();
		vo.receiver_remarks = entity.getReceiverRemarks();
		vo.grid_code = entity.getGridCode();
		return vo;
	}
}
