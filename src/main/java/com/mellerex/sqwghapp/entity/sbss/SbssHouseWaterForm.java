/*
 * Holds one form record of text fields plus three nullable Double measurements. ORMLite stores it
 * in the local table named by TABLE_NAME, and it is copied between Android components through a
 * Parcel. Accessors only read and assign fields. writeToParcel and the Parcel constructor must
 * handle the fields in the same order. Strings travel with writeString, and the Double fields
 * travel with writeValue so that null survives the trip. CREATOR rebuilds instances from a Parcel
 * through that constructor.
 */
package com.mellerex.sqwghapp.entity.sbss;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite maps this class to the table named by TABLE_NAME.
 */
@DatabaseTable(tableName = SbssHouseWaterForm.TABLE_NAME)
public class SbssHouseWaterForm extends SbssBaseSys {
    public static final String TABLE_NAME = "SbssHouseWaterForm";

    /**
     * Each FILE_ constant equals the name of a field below. Without an explicit columnName,
     * ORMLite uses the field name as the column name, so a field rename must be matched here.
     */
    public static final String FILE_BATCHNUMBER = "batch_number";
    public static final String FILE_DATA_FLAG = "data_flag";
    public static final String FILE_ELECTRICITY_USE = "electricity_use";
    public static final String FILE_HOUSEBUILD_ID = "housebuild_id";
    public static final String FILE_HOUSE_ID = "house_id";
    public static final String FILE_PRODUCTION_AGRICULTURE = "production_agriculture";
    public static final String FILE_PRODUCTION_INDUSTRY = "production_industry";
    public static final String FILE_PRODUCTION_SERVICE = "production_service";
    public static final String FILE_REMARK = "remark";
    public static final String FILE_RIVER_DISTANCE = "river_distance";
    public static final String FILE_RIVER_MANAGER = "river_manager";
    public static final String FILE_RIVER_NAME = "river_name";
    public static final String FILE_SEWAGE_COLOUR = "sewage_colour";
    public static final String FILE_SEWAGE_FOAM = "sewage_foam";
    public static final String FILE_SEWAGE_OILGROOVE = "sewage_oilgroove";
    public static final String FILE_SEWAGE_SMELL = "sewage_smell";
    public static final String FILE_WATER_USE = "water_use";

    public static final String SERVER_TABLE_NAME = "sbss_house_water_form";


    @DatabaseField
    private String batch_number;
    @DatabaseField
    private String data_flag;
    @DatabaseField
    private String river_name;
    /**
     * A boxed Double lets "no value" be stored as NULL. A primitive double would default to 0.0
     * instead, and a real zero distance could then not be told apart from an unset one.
     */
    @DatabaseField
    private Double river_distance;
    @DatabaseField
    private String river_manager;
    @DatabaseField
    private Double water_use;
    @DatabaseField
    private Double electricity_use;
    @DatabaseField
    private String production_industry;
    @DatabaseField
    private String production_agriculture;
    @DatabaseField
    private String production_service;
    @DatabaseField
    private String sewage_colour;
    @DatabaseField
    private String sewage_smell;
    @DatabaseField
    private String sewage_foam;
    @DatabaseField
    private String sewage_oilgroove;
    @DatabaseField
    private String remark;
    @DatabaseField
    private String house_id;
    @DatabaseField
    private String housebuild_id;

    public String getBatch_number() {
        return batch_number;
    }

    public void setBatch_number(String batch_number) {
        this.batch_number = batch_number;
    }

    public String getData_flag() {
        return data_flag;
    }

    public void setData_flag(String data_flag) {
        this.data_flag = data_flag;
    }


    public String getRiver_name() {
        return river_name;
    }

    public void setRiver_name(String river_name) {
        this.river_name = river_name;
    }

    /**
     * May return null, so a caller that assigns the result to a primitive double gets a
     * NullPointerException on unboxing.
     */
    public Double getRiver_distance() {
        return river_distance;
    }

    public void setRiver_distance(Double river_distance) {
        this.river_distance = river_distance;
    }

    public String getRiver_manager() {
        return river_manager;
    }

    public void setRiver_manager(String river_manager) {
        this.river_manager = river_manager;
    }

    public Double getWater_use() {
        return water_use;
    }

    public void setWater_use(Double water_use) {
        this.water_use = water_use;
    }

    public Double getElectricity_use() {
        return electricity_use;
    }

    public void setElectricity_use(Double electricity_use) {
        this.electricity_use = electricity_use;
    }

    public String getProduction_industry() {
        return production_industry;
    }

    public void setProduction_industry(String production_industry) {
        this.production_industry = production_industry;
    }

    public String getProduction_agriculture() {
        return production_agriculture;
    }

    public void setProduction_agriculture(String production_agriculture) {
        this.production_agriculture = production_agriculture;
    }

    public String getProduction_service() {
        return production_service;
    }

    public void setProduction_service(String production_service) {
        this.production_service = production_service;
    }

    public String getSewage_colour() {
        return sewage_colour;
    }

    public void setSewage_colour(String sewage_colour) {
        this.sewage_colour = sewage_colour;
    }

    public String getSewage_smell() {
        return sewage_smell;
    }

    public void setSewage_smell(String sewage_smell) {
        this.sewage_smell = sewage_smell;
    }

    public String getSewage_foam() {
        return sewage_foam;
    }

    public void setSewage_foam(String sewage_foam) {
        this.sewage_foam = sewage_foam;
    }

    public String getSewage_oilgroove() {
        return sewage_oilgroove;
    }

    public void setSewage_oilgroove(String sewage_oilgroove) {
        this.sewage_oilgroove = sewage_oilgroove;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHouse_id() {
        return house_id;
    }

    public void setHouse_id(String house_id) {
        this.house_id = house_id;
    }

    public String getHousebuild_id() {
        return housebuild_id;
    }

    public void setHousebuild_id(String housebuild_id) {
        this.housebuild_id = housebuild_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written positionally in a fixed order, and the Parcel constructor must read them
     * in the same order. Adding or moving a field on one side without the other shifts every later
     * value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.batch_number);
        dest.writeString(this.data_flag);
        dest.writeString(this.river_name);
        // boxed values may be null, so they are written with a type marker
        dest.writeValue(this.river_distance);
        dest.writeString(this.river_manager);
        // water_use and electricity_use use the same type-tagged writeValue as river_distance, and
        // the constructor reads them back with readValue at the matching positions.
        dest.writeValue(this.water_use);
        dest.writeValue(this.electricity_use);
        dest.writeString(this.production_industry);
        dest.writeString(this.production_agriculture);
        dest.writeString(this.production_service);
        dest.writeString(this.sewage_colour);
        dest.writeString(this.sewage_smell);
        dest.writeString(this.sewage_foam);
        dest.writeString(this.sewage_oilgroove);
        dest.writeString(this.remark);
        dest.writeString(this.house_id);
        dest.writeString(this.housebuild_id);
    }

    /**
     * ORMLite calls this no-argument constructor to create an instance for each row it loads.
     */
    public SbssHouseWaterForm() {
    }

    /**
     * Mirrors writeToParcel field by field. Mixing readString with readValue at the wrong position
     * would misread the type tag that writeValue stored.
     */
    protected SbssHouseWaterForm(Parcel in) {
        this.batch_number = in.readString();
        this.data_flag = in.readString();
        this.river_name = in.readString();
        // readValue reads the type marker and returns either a Double or null. The cast holds
        // because writeToParcel put a Double or null at this position.
        this.river_distance = (Double) in.readValue(Double.class.getClassLoader());
        this.river_manager = in.readString();
        this.water_use = (Double) in.readValue(Double.class.getClassLoader());
        this.electricity_use = (Double) in.readValue(Double.class.getClassLoader());
        this.production_industry = in.readString();
        this.production_agriculture = in.readString();
        this.production_service = in.readString();
        this.sewage_colour = in.readString();
        this.sewage_smell = in.readString();
        this.sewage_foam = in.readString();
        this.sewage_oilgroove = in.readString();
        this.remark = in.readString();
        this.house_id = in.readString();
        // housebuild_id is read last because writeToParcel wrote it last.
        this.housebuild_id = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances.
     * createFromParcel uses the Parcel constructor, and newArray returns an array of the requested
     * size with every element null.
     */
    public static final Parcelable.Creator<SbssHouseWaterForm> CREATOR = new Parcelable.Creator<SbssHouseWaterForm>() {
        @Override
        public SbssHouseWaterForm createFromParcel(Parcel source) {
            return new SbssHouseWaterForm(source);
        }

        @Override
        public SbssHouseWaterForm[] newArray(int size) {
            return new SbssHouseWaterForm[size];
        }
    };
}
