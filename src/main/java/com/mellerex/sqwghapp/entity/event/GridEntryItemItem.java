/*
 * Holds one grid entry item record for two uses. ORMLite stores it as a row of the
 * GridEntryItemItem table, with each @DatabaseField mapped to a column. Android Parcel flattens it
 * so it can pass between components. writeToParcel and the Parcel constructor handle the same
 * fields in the same order: first this class's fields, then the id, create and update times, users
 * and status inherited from BaseFoundation. CREATOR links the two so the platform can rebuild
 * objects, and the FILE_* strings name columns for use in queries.
 */
package com.mellerex.sqwghapp.entity.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.foundation.BaseFoundation;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 入格事项
 */
@DatabaseTable(tableName = GridEntryItemItem.TABLE_NAME)
public class GridEntryItemItem extends BaseFoundation {


    /**
     * 表名
     */
    public static final String TABLE_NAME = "GridEntryItemItem";

    public static final String FILE_ITEM_BUSSINESS_TYPE = "itemBussinessType";

    /**
     * Column name for itemTypeCode, kept in step with the field name by the same rule as the
     * constant above.
     */
    public static final String FILE_ITEMTYPECODE = "itemTypeCode";

    /**
     * The applicationCode, applicationStatus and applicationName constants follow the same rule. A
     * typo in any of them queries a column that does not exist, which fails only when the query
     * runs, not at compile time.
     */
    public static final String FILE_APPLICATIONCODE = "applicationCode";

    public static final String FILE_APPLICATIONSTATUS = "applicationStatus";

    public static final String FILE_APPLICATIONNAME = "applicationName";
    /**
     * 排序号
     */
    public static final String FILE_ORDERBY = "order_by";

    /**
     * 事项分类编码
     */
    @DatabaseField
    private String applicationCode;

    /**
     * 服务手册版本号
     */
    @DatabaseField
    private String applicationVersion;

    /**
     * 事项分类名称
     */
    @DatabaseField
    private String applicationName;


    /**
     * 入格事项/应用状态
     */
    @DatabaseField
    private String applicationStatus;

    /**
     * 维护人
     */
    @DatabaseField
    private String userId;


    /**
     * 管理部门
     */
    @DatabaseField
    private String applicationDepartmentId;


    /**
     * 业务类型
     */

    @DatabaseField
    private String itemBussinessType;


    /**
     * 事项分类编码
     */
    @DatabaseField
    private String itemTypeCode;

    /**
     * 采集范围
     */
    @DatabaseField
    private String collectScope;


    /**
     * 采集范围
     */
    @DatabaseField
    private String collectRange;


    /**
     * 服务管理说明
     */

    @DatabaseField
    private String serviceManageDescription;

    /**
     * 主管部门代码
     */
    @DatabaseField
    private String mainDepartmentId;


    /**
     * 上级对口部门代码
     */
    @DatabaseField
    private String superiorDepartmentId;


    /**
     * 顶级对口部门代码
     */
    @DatabaseField
    private String topDepartmentId;


    /**
     * 协调部门代码
     */
    @DatabaseField
    private String coodinateDepartmentId;


    /**
     * 督办部门代码
     */
    @DatabaseField
    private String reassuredDepartmentId;


    /**
     * 网格员类型
     */
    @DatabaseField
    private String gridMemberType;


    /**
     * 网格员责任
     */
    @DatabaseField
    private String gridMemberResponsibility;


    /**
     * 主管部门对应类型
     */
    @DatabaseField
    private String mainDepartmentClass;


    /**
     * 事项办理类型
     */
    @DatabaseField
    private String eventHandleClass;

    /**
     * 主管部门责任
     */

    @DatabaseField
    private String mainDepartmentResponsibility;

    /**
     * 对口部门处置中的工作流程
     */
    @DatabaseField
    private String workFlow;

    /**
     * 案卷启始条件
     */
    @DatabaseField
    private String caseStartCondition;


    /**
     * 案卷终结条件
     */
    @DatabaseField
    private String endStartConditiion;


    /**
     * 单位部门接办时限（天）
     */
    @DatabaseField
    private int handleTime;


    /**
     * 上级部门回复时限（天）
     */
    @DatabaseField
    private int superiorReplyTime;


    /**
     * 上上级部门回复时限（天）
     */
    @DatabaseField
    private int upperSuperiorReplyTime;


    /**
     * 办结效果要求
     */
    @DatabaseField
    private String handleResultRequirement;


    /**
     * 办结效果简述
     */
    @DatabaseField
    private String handleResultDecription;


    /**
     * 情报搜集保密要求
     */
    @DatabaseField
    private String sercurityRequirement;


    /**
     * 紧急事件联系人
     */
    @DatabaseField
    private String emergencyContactPersonName;


    /**
     * 联系人职位
     */
    @DatabaseField
    private String emergencyContactPersonPost;


    /**
     * 手机
     */
    @DatabaseField
    private String emergencyContactCellphoneNumber;


    /**
     * 固定电话
     */
    @DatabaseField
    private String emergencyContactTelephoneNumber;


    /**
     * 备注
     */
    @DatabaseField
    private String remarks;

    /**
     * 排序号
     */
    @DatabaseField
    private Integer order_by;


    /**
     * Each accessor below only reads or replaces its field with no checks, so null and empty
     * strings are stored and parcelled as given.
     */
    public String getApplicationCode() {
        return applicationCode;
    }

    public void setApplicationCode(String applicationCode) {
        this.applicationCode = applicationCode;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationStatus() {
        return applicationStatus;
    }

    public void setApplicationStatus(String applicationStatus) {
        this.applicationStatus = applicationStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getApplicationDepartmentId() {
        return applicationDepartmentId;
    }

    public void setApplicationDepartmentId(String applicationDepartmentId) {
        this.applicationDepartmentId = applicationDepartmentId;
    }

    public String getItemBussinessType() {
        return itemBussinessType;
    }

    public void setItemBussinessType(String itemBussinessType) {
        this.itemBussinessType = itemBussinessType;
    }

    public String getItemTypeCode() {
        return itemTypeCode;
    }

    public void setItemTypeCode(String itemTypeCode) {
        this.itemTypeCode = itemTypeCode;
    }

    public String getCollectScope() {
        return collectScope;
    }

    public void setCollectScope(String collectScope) {
        this.collectScope = collectScope;
    }

    public String getCollectRange() {
        return collectRange;
    }

    public void setCollectRange(String collectRange) {
        this.collectRange = collectRange;
    }

    public String getServiceManageDescription() {
        return serviceManageDescription;
    }

    public void setServiceManageDescription(String serviceManageDescription) {
        this.serviceManageDescription = serviceManageDescription;
    }

    public String getMainDepartmentId() {
        return mainDepartmentId;
    }

    public void setMainDepartmentId(String mainDepartmentId) {
        this.mainDepartmentId = mainDepartmentId;
    }

    public String getSuperiorDepartmentId() {
        return superiorDepartmentId;
    }

    public void setSuperiorDepartmentId(String superiorDepartmentId) {
        this.superiorDepartmentId = superiorDepartmentId;
    }

    public String getTopDepartmentId() {
        return topDepartmentId;
    }

    public void setTopDepartmentId(String topDepartmentId) {
        this.topDepartmentId = topDepartmentId;
    }

    public String getCoodinateDepartmentId() {
        return coodinateDepartmentId;
    }

    public void setCoodinateDepartmentId(String coodinateDepartmentId) {
        this.coodinateDepartmentId = coodinateDepartmentId;
    }

    public String getReassuredDepartmentId() {
        return reassuredDepartmentId;
    }

    public void setReassuredDepartmentId(String reassuredDepartmentId) {
        this.reassuredDepartmentId = reassuredDepartmentId;
    }

    public String getGridMemberType() {
        return gridMemberType;
    }

    public void setGridMemberType(String gridMemberType) {
        this.gridMemberType = gridMemberType;
    }

    public String getGridMemberResponsibility() {
        return gridMemberResponsibility;
    }

    public void setGridMemberResponsibility(String gridMemberResponsibility) {
        this.gridMemberResponsibility = gridMemberResponsibility;
    }

    public String getMainDepartmentClass() {
        return mainDepartmentClass;
    }

    public void setMainDepartmentClass(String mainDepartmentClass) {
        this.mainDepartmentClass = mainDepartmentClass;
    }

    public String getEventHandleClass() {
        return eventHandleClass;
    }

    public void setEventHandleClass(String eventHandleClass) {
        this.eventHandleClass = eventHandleClass;
    }

    public String getMainDepartmentResponsibility() {
        return mainDepartmentResponsibility;
    }

    public void setMainDepartmentResponsibility(String mainDepartmentResponsibility) {
        this.mainDepartmentResponsibility = mainDepartmentResponsibility;
    }

    public String getWorkFlow() {
        return workFlow;
    }

    public void setWorkFlow(String workFlow) {
        this.workFlow = workFlow;
    }

    public String getCaseStartCondition() {
        return caseStartCondition;
    }

    public void setCaseStartCondition(String caseStartCondition) {
        this.caseStartCondition = caseStartCondition;
    }

    /**
     * These accessor names copy the field spelling endStartConditiion. ORMLite reads the field
     * itself, so renaming the field also renames its column, while renaming only these methods
     * does not.
     */
    public String getEndStartConditiion() {
        return endStartConditiion;
    }

    public void setEndStartConditiion(String endStartConditiion) {
        this.endStartConditiion = endStartConditiion;
    }

    /**
     * handleTime and the two reply limits after it are primitive int. An unset value reads as 0
     * rather than null, and they travel through the parcel with writeInt.
     */
    public int getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(int handleTime) {
        this.handleTime = handleTime;
    }

    public int getSuperiorReplyTime() {
        return superiorReplyTime;
    }

    public void setSuperiorReplyTime(int superiorReplyTime) {
        this.superiorReplyTime = superiorReplyTime;
    }

    public int getUpperSuperiorReplyTime() {
        return upperSuperiorReplyTime;
    }

    public void setUpperSuperiorReplyTime(int upperSuperiorReplyTime) {
        this.upperSuperiorReplyTime = upperSuperiorReplyTime;
    }

    public String getHandleResultRequirement() {
        return handleResultRequirement;
    }

    public void setHandleResultRequirement(String handleResultRequirement) {
        this.handleResultRequirement = handleResultRequirement;
    }

    public String getHandleResultDecription() {
        return handleResultDecription;
    }

    public void setHandleResultDecription(String handleResultDecription) {
        this.handleResultDecription = handleResultDecription;
    }

    public String getSercurityRequirement() {
        return sercurityRequirement;
    }

    public void setSercurityRequirement(String sercurityRequirement) {
        this.sercurityRequirement = sercurityRequirement;
    }

    public String getEmergencyContactPersonName() {
        return emergencyContactPersonName;
    }

    public void setEmergencyContactPersonName(String emergencyContactPersonName) {
        this.emergencyContactPersonName = emergencyContactPersonName;
    }

    public String getEmergencyContactPersonPost() {
        return emergencyContactPersonPost;
    }

    public void setEmergencyContactPersonPost(String emergencyContactPersonPost) {
        this.emergencyContactPersonPost = emergencyContactPersonPost;
    }

    public String getEmergencyContactCellphoneNumber() {
        return emergencyContactCellphoneNumber;
    }

    public void setEmergencyContactCellphoneNumber(String emergencyContactCellphoneNumber) {
        this.emergencyContactCellphoneNumber = emergencyContactCellphoneNumber;
    }

    public String getEmergencyContactTelephoneNumber() {
        return emergencyContactTelephoneNumber;
    }

    public void setEmergencyContactTelephoneNumber(String emergencyContactTelephoneNumber) {
        this.emergencyContactTelephoneNumber = emergencyContactTelephoneNumber;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Returns an Integer that may be null, unlike the int limits above; writeToParcel keeps that
     * null through writeValue.
     */
    public Integer getOrder_by() {
        return order_by;
    }

    public void setOrder_by(Integer order_by) {
        this.order_by = order_by;
    }

    /**
     * ORMLite builds each row object through a no-argument constructor before filling its fields,
     * so removing this breaks loading rows from the table.
     */
    public GridEntryItemItem() {
    }

    /**
     * Returns 0 because none of the written values is a file descriptor, the only case the
     * CONTENTS_FILE_DESCRIPTOR flag marks.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field as a flat sequence with no names or tags. The Parcel constructor below
     * can recover the values only by reading the same types in the same order. Adding, removing or
     * reordering a write without the matching read shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.applicationCode);
        dest.writeString(this.applicationVersion);
        dest.writeString(this.applicationName);
        dest.writeString(this.applicationStatus);
        dest.writeString(this.userId);
        dest.writeString(this.applicationDepartmentId);
        dest.writeString(this.itemBussinessType);
        dest.writeString(this.itemTypeCode);
        dest.writeString(this.collectScope);
        dest.writeString(this.collectRange);
        dest.writeString(this.serviceManageDescription);
        dest.writeString(this.mainDepartmentId);
        dest.writeString(this.superiorDepartmentId);
        dest.writeString(this.topDepartmentId);
        dest.writeString(this.coodinateDepartmentId);
        dest.writeString(this.reassuredDepartmentId);
        dest.writeString(this.gridMemberType);
        dest.writeString(this.gridMemberResponsibility);
        dest.writeString(this.mainDepartmentClass);
        dest.writeString(this.eventHandleClass);
        dest.writeString(this.mainDepartmentResponsibility);
        dest.writeString(this.workFlow);
        dest.writeString(this.caseStartCondition);
        dest.writeString(this.endStartConditiion);
        // The three int limits go out as raw ints between the strings, so the three readInt calls
        // at the same position in the constructor must stay paired with them.
        dest.writeInt(this.handleTime);
        dest.writeInt(this.superiorReplyTime);
        dest.writeInt(this.upperSuperiorReplyTime);
        dest.writeString(this.handleResultRequirement);
        dest.writeString(this.handleResultDecription);
        dest.writeString(this.sercurityRequirement);
        dest.writeString(this.emergencyContactPersonName);
        dest.writeString(this.emergencyContactPersonPost);
        dest.writeString(this.emergencyContactCellphoneNumber);
        dest.writeString(this.emergencyContactTelephoneNumber);
        dest.writeString(this.remarks);
        // Uses writeValue rather than writeInt because it writes a type tag before the number.
        // That lets a null order_by pass through and be read back as null by readValue.
        dest.writeValue(this.order_by);
        // From here the inherited BaseFoundation fields follow the subclass fields. Any field
        // added to BaseFoundation has to be written here and read in the constructor below, at
        // matching positions.
        dest.writeString(this.id);
        // A null Date is encoded as -1 and any other Date as its epoch milliseconds. For example,
        // a createTime of 1000 ms writes 1000 and reads back as new Date(1000), while null writes
        // -1 and reads back as null. A Date whose getTime() is exactly -1 also reads back as null.
        dest.writeLong(this.createTime != null ? this.createTime.getTime() : -1);
        // updateTime uses the same -1 encoding as createTime.
        dest.writeLong(this.updateTime != null ? this.updateTime.getTime() : -1);
        dest.writeString(this.updateUser);
        dest.writeString(this.creator);
        dest.writeString(this.status);
    }

    /**
     * Rebuilds an object from a parcel produced by writeToParcel; CREATOR is the shown path that
     * calls this protected constructor. Each read takes the next value in stream order, so this
     * sequence mirrors writeToParcel line for line.
     */
    protected GridEntryItemItem(Parcel in) {
        this.applicationCode = in.readString();
        this.applicationVersion = in.readString();
        this.applicationName = in.readString();
        this.applicationStatus = in.readString();
        this.userId = in.readString();
        this.applicationDepartmentId = in.readString();
        this.itemBussinessType = in.readString();
        this.itemTypeCode = in.readString();
        this.collectScope = in.readString();
        this.collectRange = in.readString();
        this.serviceManageDescription = in.readString();
        this.mainDepartmentId = in.readString();
        this.superiorDepartmentId = in.readString();
        this.topDepartmentId = in.readString();
        this.coodinateDepartmentId = in.readString();
        this.reassuredDepartmentId = in.readString();
        this.gridMemberType = in.readString();
        this.gridMemberResponsibility = in.readString();
        this.mainDepartmentClass = in.readString();
        this.eventHandleClass = in.readString();
        this.mainDepartmentResponsibility = in.readString();
        this.workFlow = in.readString();
        this.caseStartCondition = in.readString();
        this.endStartConditiion = in.readString();
        // These three readInt calls match the three writeInt calls. Their position between
        // readString calls is what keeps the following strings aligned.
        this.handleTime = in.readInt();
        this.superiorReplyTime = in.readInt();
        this.upperSuperiorReplyTime = in.readInt();
        this.handleResultRequirement = in.readString();
        this.handleResultDecription = in.readString();
        this.sercurityRequirement = in.readString();
        this.emergencyContactPersonName = in.readString();
        this.emergencyContactPersonPost = in.readString();
        this.emergencyContactCellphoneNumber = in.readString();
        this.emergencyContactTelephoneNumber = in.readString();
        this.remarks = in.readString();
        // readValue returns Object, hence the cast. The Integer class loader is passed for the
        // value's type, and a null that was written comes back as null.
        this.order_by = (Integer) in.readValue(Integer.class.getClassLoader());
        this.id = in.readString();
        long tmpCreateTime = in.readLong();
        // Reverses the -1 encoding: -1 becomes null, and any other long becomes a Date with those
        // milliseconds.
        this.createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
        long tmpUpdateTime = in.readLong();
        this.updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
        this.updateUser = in.readString();
        this.creator = in.readString();
        this.status = in.readString();
    }

    /**
     * Android locates this public static field named CREATOR by reflection to unparcel the class,
     * so its name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<GridEntryItemItem> CREATOR = new Parcelable.Creator<GridEntryItemItem>() {
        @Override
        public GridEntryItemItem createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which reads from the parcel's current position
            // onward.
            return new GridEntryItemItem(source);
        }

        @Override
        public GridEntryItemItem[] newArray(int size) {
            // Returns an array of the requested size whose slots all start as null.
            return new GridEntryItemItem[size];
        }
    };
}
