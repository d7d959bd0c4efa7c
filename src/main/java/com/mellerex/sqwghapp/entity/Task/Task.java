/*
 * Maps one row of the ORMLite table named by TABLE_NAME onto a subclass of BaseSys. Each
 * @DatabaseField becomes a column named after its field, and the public FILE_ constants repeat
 * those names so queries can refer to columns without retyping literals. Every persisted value
 * here is a String, read and written through plain accessors with no validation. The creator
 * accessors work on a field inherited from BaseSys. The class also overrides the
 * android.os.Parcelable methods describeContents and writeToParcel declared above it in the
 * hierarchy.
 */
package com.mellerex.sqwghapp.entity.Task;

import android.os.Parcel;

import com.mellerex.sqwghapp.entity.sys.BaseSys;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The annotation value must be a compile-time constant, which TABLE_NAME is. Changing it points
 * ORMLite at a different table, so rows stored under the old name are no longer read.
 */
@DatabaseTable(tableName = Task.TABLE_NAME)
public class Task extends BaseSys {


    private static final long serialVersionUID = 1L;
    public static final String TABLE_NAME = "Task";


    public static final String FILE_TASK_NAME = "taskName";
    @DatabaseField
    private String taskName;
    public static final String FILE_TASKTYPE = "taskType";
    @DatabaseField
    private String taskType;
    public static final String FILE_GRIDCODE = "gridCode";
    @DatabaseField
    private String gridCode;
    public static final String FILE_MAINNAME = "mainName";
    @DatabaseField
    private String mainName;
    public static final String FILE_FINISHTIME = "finishTime";
    @DatabaseField
    private String finishTime;

    public static final String FILE_OTHERNAME = "otherName";
    @DatabaseField
    private String otherName;
    public static final String FILE_TASKDESCRIPTION = "taskDescription";
    @DatabaseField
    private String taskDescription;

    public static final String FILE_OBJECTTYPE = "objectType";
    @DatabaseField
    private String objectType;

    public static final String FILE_OBJECTID = "objectId";
    @DatabaseField
    private String objectId;

    public static final String FILE_OBJECTNAME = "objectName";
    @DatabaseField
    private String objectName;

    public static final String FILE_OTHERNAMEID = "otherNameId";
    @DatabaseField
    private String otherNameId;

    public static final String FILE_MAINNAMEID = "mainNameId";
    @DatabaseField
    private String mainNameId;

    /**
     * Persisted like the fields above but with no FILE_ constant, so a query on this column has to
     * spell its name directly.
     */
    @DatabaseField
    private String mainOrgRoleId;

    /**
     * Same as mainOrgRoleId: persisted, with no matching constant for building queries.
     */
    @DatabaseField
    private String otherOrgRoleId;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getGridCode() {
        return gridCode;
    }

    public void setGridCode(String gridCode) {
        this.gridCode = gridCode;
    }

    public String getMainName() {
        return mainName;
    }

    public void setMainName(String mainName) {
        this.mainName = mainName;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * Overrides the BaseSys accessor to read the inherited creator field directly, so the field
     * must stay visible to subclasses for this to compile.
     */
    @Override
    public String getCreator() {
        return creator;
    }

    /**
     * Writes the inherited creator field directly, with no check on the value.
     */
    @Override
    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getOtherNameId() {
        return otherNameId;
    }

    public void setOtherNameId(String otherNameId) {
        this.otherNameId = otherNameId;
    }

    public String getMainNameId() {
        return mainNameId;
    }

    public void setMainNameId(String mainNameId) {
        this.mainNameId = mainNameId;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getMainOrgRoleId() {
        return mainOrgRoleId;
    }

    public void setMainOrgRoleId(String mainOrgRoleId) {
        this.mainOrgRoleId = mainOrgRoleId;
    }

    public String getOtherOrgRoleId() {
        return otherOrgRoleId;
    }

    public void setOtherOrgRoleId(String otherOrgRoleId) {
        this.otherOrgRoleId = otherOrgRoleId;
    }

    /**
     * Returning 0 tells the Parcelable contract that the parcel carries no special objects such as
     * file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
