package com.mellerex.sqwghapp.entity.event;

import android.os.Parcel;

import com.mellerex.sqwghapp.entity.foundation.BaseFoundation;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 事项目录
 */
@DatabaseTable(tableName = EventCatalog.TABLE_NAME)
public class EventCatalog extends BaseFoundation {

	public static final String TABLE_NAME = "EventCatalog";
	/**'目录名称'*/
	public static final String FILE_CATALOGNAME = "catalogName";
	/**'事项关键字'*/
	public static final String FILE_KEYWORD = "keyword";
	/**'目录编码'*/
	public static final String FILE_CATALOGCODE = "catalogcode";
	/**'父节点id'*/
	public static final String FILE_PARENTID = "parentId";
	/**'是否事项目录'*/
	public static final String FILE_CATALOGTYPE = "catalogType";
	/**'是否发布'*/
	public static final String FILE_ISPUBLISH = "isPublish";
	/**'所属机构'*/
	public static final String FILE_ORG = "org";
	/**'显示顺序'*/
	public static final String FILE_ORDERBY = "orderby";
	/**'廉洁等级'*/
	public static final String FILE_GRADE = "grade";
	/**'是否为最后目录'*/
	public static final String FILE_ISLAST = "isLast";

	/**
	 * ROOT_ID "-1" is the id used for the root of the catalog tree. It pairs with parentId, so a
	 * top-level entry is likely to carry "-1" as its parent.
	 */
	public static final String ROOT_NAME = "事项目录";
	public static final String ROOT_ID = "-1";

	/**'目录名称'*/
	@DatabaseField
	private String catalogName;
	/**'事项关键字'*/
	@DatabaseField
	private String keyword;
	/**'目录编码'*/
	@DatabaseField
	private String catalogcode;
	/**'父节点id'*/
	@DatabaseField
	private String parentId;
	/**'是否事项目录'*/
	@DatabaseField
	private String catalogType;
	/**'是否发布'*/
	@DatabaseField
	private Boolean isPublish;
	/**'所属机构'*/
	@DatabaseField
	private String org;
	/**'显示顺序'*/
	@DatabaseField
	private Integer orderby;
	/**'廉洁等级'*/
	@DatabaseField
	private Integer grade;
	/**'是否为最后目录'*/
	@DatabaseField
	private Boolean isLast;

	/**
	 * @param catalogcode <br>目录编码
	 */
	public void setCatalogcode(String catalogcode) {
		this.catalogcode = catalogcode;
	}

	/**
	 * @param catalogName <br>目录名称
	 */
	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	/**
	 * @param catalogType <br>是否事项目录
	 */
	public void setCatalogType(String catalogType) {
		this.catalogType = catalogType;
	}

	/**
	 * @param grade <br>廉洁等级
	 */
	public void setGrade(Integer grade) {
		this.grade = grade;
	}

	/**
	 * @param isLast <br>是否为最后目录
	 */
	public void setIsLast(Boolean isLast) {
		this.isLast = isLast;
	}

	/**
	 * @param isPublish <br>是否发布
	 */
	public void setIsPublish(Boolean isPublish) {
		this.isPublish = isPublish;
	}

	/**
	 * @param keyword <br>事项关键字
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * @param orderby <br>显示顺序
	 */
	public void setOrderby(Integer orderby) {
		this.orderby = orderby;
	}

	/**
	 * @param org <br>所属机构
	 */
	public void setOrg(String org) {
		this.org = org;
	}

	/**
	 * @param parentId <br>父节点id
	 */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * @return <br>目录编码
	 */
	public String getCatalogcode() {
		return catalogcode;
	}

	/**
	 * @return <br>目录名称
	 */
	public String getCatalogName() {
		return catalogName;
	}

	/**
	 * @return <br>是否事项目录
	 */
	public String getCatalogType() {
		return catalogType;
	}

	/**
	 * @return <br>廉洁等级
	 */
	public Integer getGrade() {
		return grade;
	}

	/**
	 * @return <br>是否为最后目录
	 */
	public Boolean getIsLast() {
		return isLast;
	}

	/**
	 * @return <br>是否发布
	 */
	public Boolean getIsPublish() {
		return isPublish;
	}

	/**
	 * @return <br>事项关键字
	 */
	public String getKeyword() {
		return keyword;
	}

	/**
	 * @return <br>显示顺序
	 */
	public Integer getOrderby() {
		return orderby;
	}

	/**
	 * @return <br>所属机构
	 */
	public String getOrg() {
		return org;
	}

	/**
	 * @return <br>父节点id
	 */
	public String getParentId() {
		return parentId;
	}

	/**
	 * 0 means the parcel contains no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This writes nothing to the Parcel, and there is no CREATOR, so a parcelled EventCatalog
	 * arrives with no field values. Any new field would have to be written here and read back in
	 * the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
