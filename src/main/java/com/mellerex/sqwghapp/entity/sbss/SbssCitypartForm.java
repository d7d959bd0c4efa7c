/*
 * Holds one city-part record that is both an ORMLite row and an Android Parcelable, so the same
 * object can be stored in the local table and handed between components. Fields marked
 * DatabaseField become columns. The three category and catalog name fields and the checked flag
 * live in memory only. writeToParcel and the Parcel constructor walk the same list of declared
 * fields in the same order, and the two dates travel as epoch milliseconds with -1 standing for
 * null. Only fields declared in this class are written to or read from the parcel here; inherited
 * fields are not.
 */
package com.mellerex.sqwghapp.entity.sbss;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * The annotation takes the local table name from TABLE_NAME, so changing that constant changes the
 * table ORMLite creates and queries.
 */
@DatabaseTable(tableName = SbssCitypartForm.TABLE_NAME)
public class SbssCitypartForm extends SbssBaseSys {
    public static final String TABLE_NAME = "SbssCitypartForm";
    /**
     * A second, snake_case table name, kept separate from the TABLE_NAME used by the annotation.
     */
    public static final String SERVER_TABLE_NAME = "sbss_citypart_form";

    /**
     * Android rebuilds instances through this static CREATOR: createFromParcel hands the parcel to
     * the protected constructor, and newArray only allocates an array of i empty slots.
     */
    public static final Parcelable.Creator<SbssCitypartForm> CREATOR = new Parcelable.Creator<SbssCitypartForm>() {
        @Override
        public SbssCitypartForm createFromParcel(Parcel parcel) {
            return new SbssCitypartForm(parcel);
        }

        @Override
        public SbssCitypartForm[] newArray(int i) {
            return new SbssCitypartForm[i];
        }
    };
    /**
     * No columnName is given on any DatabaseField here, so ORMLite names each column after its
     * field; renaming a field renames its column.
     */
    @DatabaseField
    private String category_code;  //部件种类code
    @DatabaseField
    private String grid_code; //网格code
    @DatabaseField
    private String code;  //部件code
    @DatabaseField
    private String name;  //部件名称
    @DatabaseField
    private String dept_code;   //养护单位CODE
    @DatabaseField
    private String dept_name;   //养护单位名称
    @DatabaseField
    private String belong_code;   //权属单位code
    @DatabaseField
    private String belong_name;  //权属单位名称
    @DatabaseField
    private String maintain_code;  //主管单位code
    @DatabaseField
    private String maintain_name;   //主管单位名称
    @DatabaseField
    private String unit_code;   //执法单位code
    @DatabaseField
    private String district;   //区划
    @DatabaseField
    private String road_name; //道路名称
    @DatabaseField
    private String address;   //详址
    @DatabaseField
    private String fac_status;  //设施状态code
    /**
     * DATE_STRING with this pattern stores the date as text holding only year, month and day, so
     * the time of day is lost. A value set at 14:30 reads back from the database as midnight of
     * that day.
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date or_date;   //建造日期
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date ch_date;   //移交日期
    /**
     * gz_x and gz_y are Strings in this class, while the same-named fields in SbssDoorbuildForm
     * are Double.
     */
    @DatabaseField
    private String gz_x;  //高斯X
    @DatabaseField
    private String gz_y;  //高斯Y
    @DatabaseField
    private String data_source; //数据来源code
    @DatabaseField
    private String remarks; //备注
    /**
     * These three have no DatabaseField, so ORMLite neither stores nor loads them. They are not
     * parcelled either, so they must be set again after a load or an unparcel.
     */
    private String category_name; //: string //部件种类名称
    private String catalog_code; //: string //部件大类CODE
    private String catalog_name; //: string //部件大类名称
    @DatabaseField
    private String street;//街道
    @DatabaseField
    private String community;//社区
    @DatabaseField
    private String self_number;//自编码
    @DatabaseField
    private String size;//尺寸
    @DatabaseField
    private String shape;//形状code
    @DatabaseField
    private String material;//材质code
    @DatabaseField
    private String owner;//产权人
    @DatabaseField
    private String tel;//电话
    @DatabaseField
    private String obj_code;//OBJECTID码
    @DatabaseField
    private String obj_name;//OBJECTID名称
    @DatabaseField
    private String obj_status;//OBJECTID情况
    @DatabaseField
    private String bg_code;//背景

    /**
     * In-memory selection flag only: it has no column and is not parcelled, so a rebuilt copy
     * starts as false.
     */
    private boolean isChecked;//选中状态


    /**
     * ORMLite needs this no-argument constructor to create an instance before it fills the fields
     * from a row.
     */
    public SbssCitypartForm() {
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCatalog_code() {
        return catalog_code;
    }

    public void setCatalog_code(String catalog_code) {
        this.catalog_code = catalog_code;
    }

    public String getCatalog_name() {
        return catalog_name;
    }

    public void setCatalog_name(String catalog_name) {
        this.catalog_name = catalog_name;
    }

    public String getCategory_code() {
        return category_code;
    }

    public void setCategory_code(String category_code) {
        this.category_code = category_code;
    }

    public String getGrid_code() {
        return grid_code;
    }

    public void setGrid_code(String grid_code) {
        this.grid_code = grid_code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDept_code() {
        return dept_code;
    }

    public void setDept_code(String dept_code) {
        this.dept_code = dept_code;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public String getBelong_code() {
        return belong_code;
    }

    public void setBelong_code(String belong_code) {
        this.belong_code = belong_code;
    }

    public String getBelong_name() {
        return belong_name;
    }

    public void setBelong_name(String belong_name) {
        this.belong_name = belong_name;
    }

    public String getMaintain_code() {
        return maintain_code;
    }

    public void setMaintain_code(String maintain_code) {
        this.maintain_code = maintain_code;
    }

    public String getMaintain_name() {
        return maintain_name;
    }

    public void setMaintain_name(String maintain_name) {
        this.maintain_name = maintain_name;
    }

    public String getUnit_code() {
        return unit_code;
    }

    public void setUnit_code(String unit_code) {
        this.unit_code = unit_code;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getRoad_name() {
        return road_name;
    }

    public void setRoad_name(String road_name) {
        this.road_name = road_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFac_status() {
        return fac_status;
    }

    public void setFac_status(String fac_status) {
        this.fac_status = fac_status;
    }

    public Date getOr_date() {
        return or_date;
    }

    public void setOr_date(Date or_date) {
        this.or_date = or_date;
    }

    public Date getCh_date() {
        return ch_date;
    }

    public void setCh_date(Date ch_date) {
        this.ch_date = ch_date;
    }

    public String getGz_x() {
        return gz_x;
    }

    public void setGz_x(String gz_x) {
        this.gz_x = gz_x;
    }

    public String getGz_y() {
        return gz_y;
    }

    public void setGz_y(String gz_y) {
        this.gz_y = gz_y;
    }

    public String getData_source() {
        return data_source;
    }

    public void setData_source(String data_source) {
        this.data_source = data_source;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getSelf_number() {
        return self_number;
    }

    public void setSelf_number(String self_number) {
        this.self_number = self_number;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getObj_code() {
        return obj_code;
    }

    public void setObj_code(String obj_code) {
        this.obj_code = obj_code;
    }

    public String getObj_name() {
        return obj_name;
    }

    public void setObj_name(String obj_name) {
        this.obj_name = obj_name;
    }

    public String getObj_status() {
        return obj_status;
    }

    public void setObj_status(String obj_status) {
        this.obj_status = obj_status;
    }

    public String getBg_code() {
        return bg_code;
    }

    public void setBg_code(String bg_code) {
        this.bg_code = bg_code;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Returns 0 because the parcel holds only strings and longs and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is a contract with the Parcel constructor. The reader has no field names, so
     * adding, removing or swapping a line here without the same change there shifts every later
     * value into the wrong field. The flags argument i is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(category_code);
        parcel.writeString(grid_code);
        parcel.writeString(code);
        parcel.writeString(name);
        parcel.writeString(dept_code);
        parcel.writeString(dept_name);
        parcel.writeString(belong_code);
        parcel.writeString(belong_name);
        parcel.writeString(maintain_code);
        parcel.writeString(maintain_name);
        parcel.writeString(unit_code);
        parcel.writeString(district);
        parcel.writeString(road_name);
        parcel.writeString(address);
        parcel.writeString(fac_status);
        // A null date is written as -1 and the reader turns -1 back into null, so -1 is reserved
        // as the null marker. A set date goes out as its millisecond time; for example, 1000 ms
        // after the epoch is written as 1000.
        parcel.writeLong(this.or_date != null ? this.or_date.getTime() : -1);
        parcel.writeLong(this.ch_date != null ? this.ch_date.getTime() : -1);
        // The string sequence resumes after the two longs, and gz_x must follow ch_date here just
        // as it does in the reader.
        parcel.writeString(gz_x);
        parcel.writeString(gz_y);
        parcel.writeString(data_source);
        parcel.writeString(remarks);
        parcel.writeString(street);
        parcel.writeString(community);
        parcel.writeString(self_number);
        parcel.writeString(size);
        parcel.writeString(shape);
        parcel.writeString(material);
        parcel.writeString(owner);
        parcel.writeString(tel);
        parcel.writeString(obj_code);
        parcel.writeString(obj_name);
        parcel.writeString(obj_status);
        parcel.writeString(bg_code);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. readString gives back null
     * where null was written, so absent strings stay null.
     */
    protected SbssCitypartForm(Parcel in) {
        category_code = in.readString();
        grid_code = in.readString();
        code = in.readString();
        name = in.readString();
        dept_code = in.readString();
        dept_name = in.readString();
        belong_code = in.readString();
        belong_name = in.readString();
        maintain_code = in.readString();
        maintain_name = in.readString();
        unit_code = in.readString();
        district = in.readString();
        road_name = in.readString();
        address = in.readString();
        fac_status = in.readString();
        // One local long is reused for both dates. Each readLong consumes the next long in the
        // parcel: or_date first, then ch_date, matching the write order.
        long time = in.readLong();
        or_date = time == -1 ? null : new Date(time);
        time = in.readLong();
        ch_date = time == -1 ? null : new Date(time);
        gz_x = in.readString();
        gz_y = in.readString();
        data_source = in.readString();
        remarks = in.readString();
        street = in.readString();
        community = in.readString();
        self_number = in.readString();
        size = in.readString();
        shape = in.readString();
        material = in.readString();
        owner = in.readString();
        tel = in.readString();
        obj_code = in.readString();
        obj_name = in.readString();
        obj_status = in.readString();
        bg_code = in.readString();
    }
}
