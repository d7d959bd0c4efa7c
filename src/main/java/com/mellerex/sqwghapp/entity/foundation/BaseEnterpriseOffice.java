/*
 * An ORMLite table row that pairs an enterprise id with an address id, plus column-name constants
 * for building queries on that table.
 */
package com.mellerex.sqwghapp.entity.foundation;

import android.os.Parcel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The table name comes from TABLE_NAME below, which works because annotation values must be
 * constants.
 */
@DatabaseTable(tableName = BaseEnterpriseOffice.TABLE_NAME)
public class BaseEnterpriseOffice extends BaseFoundation {

    /**
     * DataBase Field
     */
    @DatabaseField
    private String unitId;       // 企业标识
    @DatabaseField
    private String houseId;      // 地址标识

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Returning 0 means the parcel contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final String TABLE_NAME = "BaseEnterpriseOffice";

    /**
     * ORMLite names a column after its field by default, so these strings match the unitId and
     * houseId columns.
     */
    public static final String FILE_ENTID = "unitId";
    public static final String FILE_HOUSEID = "houseId";

}
