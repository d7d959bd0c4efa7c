/*
 * Takeaway order record that is both an ORMLite row of the TakeawayOrder table and an Android
 * Parcelable. Besides its own fifteen string fields it carries id and creator inherited from
 * BaseFoundation. writeToParcel flattens seventeen strings in a fixed order, and the protected
 * Parcel constructor, reached through CREATOR, reads them back in that same order, so the two
 * lists must always be edited together.
 */
package com.mellerex.sqwghapp.entity.takeaway;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.foundation.BaseFoundation;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 外卖订单
 * 
 */
@DatabaseTable(tableName = TakeawayOrder.TABLE_NAME)
public class TakeawayOrder extends BaseFoundation {
	public static final String TABLE_NAME = "TakeawayOrder";

	// 属性名称
	public static final String FILE_UNITID = "unitId";
	/**
	 * Like FILE_UNITID above, each FILE_* string equals the name of a mapped field, which ORMLite
	 * also uses as the column name because no columnName is set; keep them in step when renaming a
	 * field.
	 */
	public static final String FILE_UNITNAME = "unitName";
	public static final String FILE_ORDERTIME = "orderTime";
	public static final String FILE_DELIVERYTIME = "deliveryTime";
	public static final String FILE_DELIVERYMAN = "deliveryMan";
	public static final String FILE_DELIVERYFOOD = "deliveryFood";
	public static final String FILE_DELIVERYPHONE = "deliveryPhone";
	public static final String FILE_REMARKS = "remarks";
	public static final String FILE_NAME = "name";
	public static final String FILE_SEX = "sex";
	public static final String FILE_PHONE = "phone";
	public static final String FILE_ADDRESS = "address";
	public static final String FILE_RECEIVERREMARKS = "receiverRemarks";
	public static final String FILE_GRIDCODE = "gridCode";
	public static final String FILE_ATTAURL = "attaUrl";
	/**
	 * Refers to the id inherited from BaseFoundation, not a field declared in this class.
	 */
	public static final String FILE_ID = "id";
	
	/**
	 * Times and sex are kept as plain strings; this class does no date parsing or value checking.
	 */
	@DatabaseField
	private String unitId;
	@DatabaseField
	private String unitName;
	@DatabaseField
	private String orderTime;
	@DatabaseField
	private String deliveryTime;
	@DatabaseField
	private String deliveryMan;
	@DatabaseField
	private String deliveryFood;
	@DatabaseField
	private String deliveryPhone;
	@DatabaseField
	private String remarks;
	@DatabaseField
	private String name;
	@DatabaseField
	private String sex;
	@DatabaseField
	private String phone;
	@DatabaseField
	private String address;
	@DatabaseField
	private String receiverRemarks;
	@DatabaseField
	private String gridCode;
	@DatabaseField
	private String attaUrl;

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public String getDeliveryMan() {
		return deliveryMan;
	}

	public void setDeliveryMan(String deliveryMan) {
		this.deliveryMan = deliveryMan;
	}

	public String getDeliveryFood() {
		return deliveryFood;
	}

	public void setDeliveryFood(String deliveryFood) {
		this.deliveryFood = deliveryFood;
	}

	public String getDeliveryPhone() {
		return deliveryPhone;
	}

	public void setDeliveryPhone(String deliveryPhone) {
		this.deliveryPhone = deliveryPhone;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getReceiverRemarks() {
		return receiverRemarks;
	}

	public void setReceiverRemarks(String receiverRemarks) {
		this.receiverRemarks = receiverRemarks;
	}

	public String getGridCode() {
		return gridCode;
	}

	public void setGridCode(String gridCode) {
		this.gridCode = gridCode;
	}

	public String getAttaUrl() {
		return attaUrl;
	}

	public void setAttaUrl(String attaUrl) {
		this.attaUrl = attaUrl;
	}

	@Override
	public int describeContents() {
		// Returns 0, meaning the parcel holds no file descriptors.
		return 0;
	}

	/**
	 * Writes id first and creator last, with the fifteen own fields between them in declaration
	 * order. Parcel.writeString accepts null, so unset fields round-trip as null. A new field
	 * needs a write here and a read at the same position in the Parcel constructor; otherwise
	 * every later value lands in the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(unitId);
		dest.writeString(unitName);
		dest.writeString(orderTime);
		dest.writeString(deliveryTime);
		dest.writeString(deliveryMan);
		dest.writeString(deliveryFood);
		dest.writeString(deliveryPhone);
		dest.writeString(remarks);
		dest.writeString(name);
		dest.writeString(sex);
		dest.writeString(phone);
		dest.writeString(address);
		dest.writeString(receiverRemarks);
		dest.writeString(gridCode);
		dest.writeString(attaUrl);
		dest.writeString(creator);
	}

	/**
	 * No-argument constructor; ORMLite needs one to build objects from query results.
	 */
	public TakeawayOrder() {
	}

	/**
	 * Reads the seventeen strings in exactly the order writeToParcel wrote them; protected, so
	 * outside code rebuilds instances through CREATOR.
	 */
	protected TakeawayOrder(Parcel in) {
		this.id = in.readString();
		this.unitId = in.readString();
		this.unitName = in.readString();
		this.orderTime = in.readString();
		this.deliveryTime = in.readString();
		this.deliveryMan = in.readString();
		this.deliveryFood = in.readString();
		this.deliveryPhone = in.readString();
		this.remarks = in.readString();
		this.name = in.readString();
		this.sex = in.readString();
		this.phone = in.readString();
		this.address = in.readString();
		this.receiverRemarks = in.readString();
		this.gridCode = in.readString();
		this.attaUrl = in.readString();
		this.creator = in.readString();
	}

	/**
	 * Public static field named CREATOR, which Android looks up by name to rebuild the object when
	 * unparceling, for example from an Intent extra.
	 */
	public static final Parcelable.Creator<TakeawayOrder> CREATOR = new Parcelable.Creator<TakeawayOrder>() {
		@Override
		public TakeawayOrder createFromParcel(Parcel source) {
			return new TakeawayOrder(source);
		}

		@Override
		public TakeawayOrder[] newArray(int size) {
			// Returns an array of nulls of the given size for the framework to fill.
			return new TakeawayOrder[size];
		}
	};

}
