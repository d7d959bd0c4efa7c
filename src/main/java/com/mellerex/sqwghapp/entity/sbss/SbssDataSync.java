/*
 * Holds one queued sync operation that is stored in a local ORMLite table and can also be passed
 * as an Android Parcelable. The class declares string constants for operation codes and
 * record-kind codes, plus FILE_ constants that hold column names for queries. Nothing in this
 * class checks that type or sbss_type contain one of those codes. Parcelling writes the inherited
 * id and creator together with the eight declared fields, in one fixed order that the Parcel
 * constructor repeats.
 */
package com.mellerex.sqwghapp.entity.sbss;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = SbssDataSync.TABLE_NAME)
public class SbssDataSync extends SbssBaseSys {
    public static final String TABLE_NAME = "SbssDataSync";
    public static final String TYPE_SBSS_INSERT_RELATE = "sbss_insert_relate";
    /**
     * These values share the snake_case form of the SERVER_TABLE_NAME constants in the sibling
     * entities; for example, SbssDoorbuildForm uses sbss_doorbuild_form.
     */
    public static final String SBSS_TYPE_DOORPLATE = "sbss_doorplate_form"; //门牌表
    public static final String SBSS_TYPE_POPULATION = "sbss_population_form"; //人口表
    public static final String SBSS_TYPE_BUILDING = "sbss_building_form"; //建筑表
    public static final String SBSS_TYPE_STUDENT = "sbss_student_form"; //学生表
    public static final String SBSS_TYPE_HOUSE = "sbss_house_form"; //房屋表
    public static final String SBSS_TYPE_UNIT = "sbss_unit_form";  //单位表
    public static final String SBSS_TYPE_EMPLOYEE = "sbss_employees_form";  //从业人员表
    public static final String SBSS_TYPE_HOUSE_UNIT = "sbss_house_unit_form";  //房屋从业人员关联
    public static final String SBSS_TYPE_HOUSE_BUILD = "sbss_housebuild_form";  //房屋建筑物关联
    public static final String TYPE_SBSS_INSERT_DATA = "sbss_insert_data";
    public static final String TYPE_SBSS_UPDATE = "sbss_update"; //修改
    public static final String TYPE_SBSS_INSERT_RECORD = "sbss_insert_record"; //新增操作纪录
    public static final String TYPE_SBSS_UNBIND = "sbss_unbind"; //解除关联
    public static final String TYPE_SBSS_INSERT_RELATE_WATER = "sbss_insert_relate_water"; //房屋新增投水户籍
    public static final String TYPE_SBSS_DELETE = "sbss_delete"; //删除
    public static final String TYPE_SBSS_UPDATE_STATUS = "sbss_update_ststus"; //核查操作
    public static final String TYPE_SBSS_UPDATE_RELATE_WATER = "sbss_update_relate_water"; //房屋投水类别修改
    public static final String TYPE_SBSS_SETREPEAT = "sbss_setrepeat"; //确认重复
    public static final String TYPE_EVENT = "event"; //事件
    /**
     * Each FILE_ value equals the name of a field below, and ORMLite names a column after its
     * field when no columnName is set, so these strings work as column names in queries. Renaming
     * a field without changing its constant breaks those queries.
     */
    public static final String FILE_TYPE = "type";
    public static final String FILE_CODE = "code";
    public static final String FILE_PARAM = "param";
    public static final String FILE_RELATED_ID = "related_id";
    public static final String FILE_RESULT = "result";
    public static final String FILE_REASON = "reason";
    public static final String FILE_SBSS_TYPE = "sbss_type";
    public static final String FILE_SBSS_NAME = "sbss_name";
    /**
     * Used by Android to rebuild instances: createFromParcel delegates to the protected
     * constructor, and newArray allocates i null slots.
     */
    public static final Parcelable.Creator<SbssDataSync> CREATOR = new Parcelable.Creator<SbssDataSync>() {
        @Override
        public SbssDataSync createFromParcel(Parcel parcel) {
            return new SbssDataSync(parcel);
        }

        @Override
        public SbssDataSync[] newArray(int i) {
            return new SbssDataSync[i];
        }
    };
    @DatabaseField
    private String type;
    @DatabaseField
    private String code;
    @DatabaseField
    private String param;
    @DatabaseField
    private String related_id;
    @DatabaseField
    private String result;
    @DatabaseField
    private String reason;
    @DatabaseField
    private String sbss_type;
    @DatabaseField
    private String sbss_name;

    /**
     * ORMLite needs this no-argument constructor to create instances when it loads rows.
     */
    public SbssDataSync() {

    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getRelated_id() {
        return related_id;
    }

    public void setRelated_id(String related_id) {
        this.related_id = related_id;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getSbss_type() {
        return sbss_type;
    }

    public void setSbss_type(String sbss_type) {
        this.sbss_type = sbss_type;
    }

    public String getSbss_name() {
        return sbss_name;
    }

    public void setSbss_name(String sbss_name) {
        this.sbss_name = sbss_name;
    }

    /**
     * Returns 0 because only strings are written and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * id and creator belong to the parent class but are parcelled here. creator sits between
     * reason and sbss_type, and the constructor must read it at that same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(type);
        parcel.writeString(code);
        parcel.writeString(param);
        parcel.writeString(related_id);
        parcel.writeString(result);
        parcel.writeString(reason);
        parcel.writeString(creator);
        parcel.writeString(sbss_type);
        parcel.writeString(sbss_name);
    }

    /**
     * Mirrors writeToParcel field by field. Of the inherited fields, only id and creator are
     * restored here.
     */
    protected SbssDataSync(Parcel in) {
        id = in.readString();
        type = in.readString();
        code = in.readString();
        param = in.readString();
        related_id = in.readString();
        result = in.readString();
        reason = in.readString();
        creator = in.readString();
        sbss_type = in.readString();
        sbss_name = in.readString();
    }
}
