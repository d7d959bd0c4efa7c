/*
 * Stores one social-opinion record locally through ORMLite: a titled, categorised piece of content
 * tied to a grid code, with details of the person it concerns and a collection time. gridName and
 * creatorName are not annotated, so they are not stored in the table and only hold what callers
 * set, but they are still carried in the parcel. writeToParcel and the Parcel constructor, reached
 * through CREATOR, move only the fields declared here, in one shared order, with collectTime sent
 * as a millisecond long. Fields inherited from BaseSys are not written and keep their defaults
 * after unparcelling.
 */
package com.mellerex.sqwghapp.entity.social;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.sys.BaseSys;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = SocialOpinion.TABLE_NAME)
public class SocialOpinion extends BaseSys {
	private static final long serialVersionUID = 1L;
	public static final String TABLE_NAME = "SocialOpinion";
	/**
	 * Column names for queries; the values, such as title and gridCode, equal the field names
	 * because ORMLite names a column after its field when no columnName is given.
	 */
	public final static String FILE_TITLE = "title";
	public final static String FILE_GRIDCODE = "gridCode";
	public final static String FILE_CATEGORY = "category";
	public final static String FILE_AFFECTLEVEL = "affectLevel";
	public final static String FILE_SOURCE = "source";
	public final static String FILE_CONTENT = "content";
	public final static String FILE_CREATETIME = "createTime";
	public final static String FILE_TAGS = "tags";
	public final static String FILE_POPNAME = "popName";
	public final static String FILE_SEX = "sex";
	public final static String FILE_LIVEADDRESS = "liveAddress";
	public final static String FILE_COLLECTTIME = "collectTime";
	public final static String FILE_STREET = "street";
	public final static String FILE_UNIT = "unit";
	public final static String FILE_HUKOUPLACE = "hukouPlace";
	public final static String FILE_PHONENUMBER = "phoneNumber";
	public final static String FILE_IDNUMBER = "idNumber";
	public final static String FILE_AGE = "age";

	
	@DatabaseField
	private String title;// 标题
	@DatabaseField
	private String gridCode;// 关联网格简码
	@DatabaseField
	private String category;// 分类
	@DatabaseField
	private String affectLevel;// 影响范围
	@DatabaseField
	private String source;// 信息来源
	@DatabaseField
	private String content;// 内容
	@DatabaseField
	private String tags;// 标签
	@DatabaseField			
	private String sex;// 人员性别
	@DatabaseField			
	private String liveAddress;// 个人住址
	/**
	 * Saved as text using this pattern, leading and trailing spaces included, so the column keeps
	 * only minutes: a time of 14:05:37 is saved as 14:05 and loads back with zero seconds, while
	 * the parcel keeps the full milliseconds.
	 */
	@DatabaseField(dataType = DataType.DATE_STRING, format = " yyyy-MM-dd HH:mm ")
	private Date collectTime;// 采集时间
	@DatabaseField			
	private String street;// 街道
	@DatabaseField			
	private String unit;// 社区
	@DatabaseField			
	private String hukouPlace;// 人员户籍地
	@DatabaseField			
	private String phoneNumber;// 人员联系电话
	@DatabaseField			
	private String idNumber;// 人员身份证号
	@DatabaseField			
	private String age;// 人员年纪
	@DatabaseField
	private String popName;// 信息主体人员姓名
	/**
	 * Not annotated, so ORMLite neither writes nor reads this field; it is only set by callers and
	 * carried in the parcel.
	 */
	private String gridName;// 关联网格名称
	private String creatorName;// 录入人名称

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGridCode() {
		return gridCode;
	}

	public void setGridCode(String gridCode) {
		this.gridCode = gridCode;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getAffectLevel() {
		return affectLevel;
	}

	public void setAffectLevel(String affectLevel) {
		this.affectLevel = affectLevel;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGridName() {
		return gridName;
	}

	public void setGridName(String gridName) {
		this.gridName = gridName;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public void setTags(String tags) {
		this.tags = tags;;
	}

	public String getTags() {
		return tags;
	}

	
	public String getPopName() {
		return popName;
	}

	public void setPopName(String popName) {
		this.popName = popName;
	}
	
	
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
	
	public String getLiveAddress() {
		return liveAddress;
	}

	public void setLiveAddress(String liveAddress) {
		this.liveAddress = liveAddress;
	}
	
	
	public Date getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(Date collectTime) {
		this.collectTime = collectTime;
	}


	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getHukouPlace() {
		return hukouPlace;
	}

	public void setHukouPlace(String hukouPlace) {
		this.hukouPlace = hukouPlace;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	/**
	 * 0 means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the parcel layout and must match the constructor's reads one for
		// one.
		dest.writeString(title);
		dest.writeString(gridCode);
		dest.writeString(category);
		dest.writeString(affectLevel);
		dest.writeString(source);
		dest.writeString(content);
		dest.writeString(tags);
		dest.writeString(sex);
		dest.writeString(liveAddress);
		// -1 stands for a null collectTime.
		dest.writeLong(collectTime != null ? collectTime.getTime() : -1);
		dest.writeString(street);
		dest.writeString(unit);
		dest.writeString(hukouPlace);
		dest.writeString(phoneNumber);
		dest.writeString(idNumber);
		dest.writeString(age);
		dest.writeString(popName);
		dest.writeString(gridName);
		dest.writeString(creatorName);
	}

	/**
	 * Android finds this static CREATOR by name when unparcelling; createFromParcel hands the work
	 * to the protected constructor.
	 */
	public static final Parcelable.Creator<SocialOpinion> CREATOR = new Parcelable.Creator<SocialOpinion>() {
		@Override
		public SocialOpinion createFromParcel(Parcel in) {
			return new SocialOpinion(in);
		}

		@Override
		public SocialOpinion[] newArray(int size) {
			return new SocialOpinion[size];
		}
	};

	/**
	 * ORMLite uses this no-argument constructor when building objects from rows.
	 */
	public SocialOpinion() {
	}

	/**
	 * Reads 9 strings, the collectTime long, then 9 more strings, the same layout writeToParcel
	 * produces; a read moved out of place would give its value to a different field.
	 */
	protected SocialOpinion(Parcel in) {
		title = in.readString();
		gridCode = in.readString();
		category = in.readString();
		affectLevel = in.readString();
		source = in.readString();
		content = in.readString();
		tags = in.readString();
		sex = in.readString();
		liveAddress = in.readString();
		
		// -1 is turned back into null, so a null collectTime survives the round trip.
		long tmpCollectTime = in.readLong();
		collectTime = tmpCollectTime == -1 ? null : new Date(tmpCollectTime);
		street = in.readString();
		unit = in.readString();
		hukouPlace = in.readString();
		phoneNumber = in.readString();
		idNumber = in.readString();
		age = in.readString();
		popName = in.readString();
		gridName = in.readString();
		creatorName = in.readString();

	}

}
