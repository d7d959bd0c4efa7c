/*
 * Attachment record that ORMLite maps to the SbssAttachment table and that travels between Android
 * components as a Parcelable. Its own string columns sit beside the key, timestamps and audit
 * fields it inherits from SbssBaseSys. writeToParcel and the Parcel constructor must handle one
 * identical field sequence, with this class's fields first and the inherited ones last, or a
 * parcelled copy comes back scrambled.
 */
package com.mellerex.sqwghapp.entity.sbss;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = SbssAttachment.TABLE_NAME)
public class SbssAttachment extends SbssBaseSys {

    /**
     * ORMLite creates each loaded row through this no-argument constructor, so it must stay even
     * though it sets nothing.
     */
    public SbssAttachment () {

    }

    /**
     * 表名
     */
    public static final String TABLE_NAME = "SbssAttachment";

    public final static String FILE_RELATED_ID = "related_id";
    public final static String FILE_TABLE_NAME = "table_name";
    public final static String FILE_CODE = "code";
    public final static String FILE_TARGET_TYPE = "target_type";
    public final static String FILE_FILE_NAME = "file_name";
    public final static String FILE_FILE_DESC = "file_desc";
    public final static String FILE_FILE_PATH = "file_path";
    public final static String FILE_FILE_SIZE = "file_size";
    public final static String FILE_FILE_TYPE = "file_type";
    public final static String FILE_REMARK = "remark";

    @DatabaseField
    private String related_id;

    @DatabaseField
    private String table_name;

    @DatabaseField
    private String code;

    @DatabaseField
    private String target_type;
    //文件名称
    @DatabaseField
    private String file_name;
    //文件描述
    @DatabaseField
    private String file_desc;
    //文件路径
    @DatabaseField
    private String file_path;
    //文件大小
    @DatabaseField
    private String file_size;
    //文件类型
    @DatabaseField
    private String file_type;
    //备注
    @DatabaseField
    private String remark;

    /**
     * This field has no FILE_ constant, so code that names its column must spell tableNameDbCode
     * directly.
     */
    @DatabaseField
    private String tableNameDbCode;

    public String getRelated_id() {
        return related_id;
    }

    public void setRelated_id(String related_id) {
        this.related_id = related_id;
    }

    public String getTable_name() {
        return table_name;
    }

    public void setTable_name(String table_name) {
        this.table_name = table_name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_desc() {
        return file_desc;
    }

    public void setFile_desc(String file_desc) {
        this.file_desc = file_desc;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTableNameDbCode() {
        return tableNameDbCode;
    }

    public void setTableNameDbCode(String tableNameDbCode) {
        this.tableNameDbCode = tableNameDbCode;
    }

    /**
     * Returns 0 because only strings and longs are written, never file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The eleven attachment strings go first, then the six inherited fields. The Parcel
        // constructor reads them back in this same order, and writeString accepts null, so empty
        // fields survive the round trip.
        dest.writeString(related_id);
        dest.writeString(table_name);
        dest.writeString(code);
        dest.writeString(target_type);
        dest.writeString(file_name);
        dest.writeString(file_desc);
        dest.writeString(file_path);
        dest.writeString(file_size);
        dest.writeString(file_type);
        dest.writeString(remark);
        dest.writeString(tableNameDbCode);
        dest.writeString(id);
        // A long cannot hold null, so a missing Date is written as -1; a real time of exactly -1
        // ms would therefore also read back as null.
        dest.writeLong(createTime != null ? createTime.getTime() : -1);
        dest.writeLong(updateTime != null ? updateTime.getTime() : -1);
        dest.writeString(updateUser);
        dest.writeString(creator);
        dest.writeString(status);
    }

    /**
     * Rebuilds an instance from writeToParcel output. A field added to only one of the two
     * methods, or at different positions in them, shifts every later value into the wrong field.
     */
    protected SbssAttachment(Parcel in) {
        related_id = in.readString();
        table_name = in.readString();
        code = in.readString();
        target_type = in.readString();
        file_name = in.readString();
        file_desc = in.readString();
        file_path = in.readString();
        file_size = in.readString();
        file_type = in.readString();
        remark = in.readString();
        tableNameDbCode = in.readString();
        id = in.readString();
        long tmpCreateTime = in.readLong();
        // Reverses the sentinel: -1 gives null, while any other value, such as 0, gives new
        // Date(0).
        createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
        long tmpUpdateTime = in.readLong();
        updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
        updateUser = in.readString();
        creator = in.readString();
        status = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to unparcel objects, and newArray
     * lets it allocate typed arrays. getClassInfo skips the field by that name.
     */
    public static final Parcelable.Creator<SbssAttachment> CREATOR = new Parcelable.Creator<SbssAttachment>() {
        @Override
        public SbssAttachment createFromParcel(Parcel source) {
            return new SbssAttachment(source);
        }

        @Override
        public SbssAttachment[] newArray(int size) {
            return new SbssAttachment[size];
        }
    };
}
