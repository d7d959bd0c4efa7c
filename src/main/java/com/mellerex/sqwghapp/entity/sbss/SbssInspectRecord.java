/*
 * Records one inspection step linked to another record through relatedId, with a current node, two
 * trouble tags and an event-collect tag. It is stored by ORMLite and parceled between Android
 * components. The FILE_ constants equal the field names, which ORMLite uses as column names. The
 * Parcel form carries id and creator from BaseFoundation plus the five local fields, in an order
 * shared by writeToParcel and the Parcel constructor.
 */
package com.mellerex.sqwghapp.entity.sbss;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.foundation.BaseFoundation;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "SbssInspectRecord")
public class SbssInspectRecord extends BaseFoundation {

    public static final String TABLE_NAME = "SbssInspectRecord";
    /**
     * Each constant equals its field's name exactly. Renaming a field without updating its
     * constant breaks any query built from the constant.
     */
    public static final String FILE_TROUBLEFIRSTTAG = "troubleFirstTag";
    public static final String FILE_EVENTCOLLECTTAG = "eventCollectTag";
    public static final String FILE_RELATEDID = "relatedId";
    public static final String FILE_CURRENTNODE = "currentNode";
    public static final String FILE_TROUBLESECONDTAG = "troubleSecondTag";

    @DatabaseField
    private String relatedId;

    @DatabaseField
    private String currentNode;

    @DatabaseField
    private String troubleFirstTag;

    @DatabaseField
    private String troubleSecondTag;

    @DatabaseField
    private String eventCollectTag;

    public String getRelatedId() {
        return relatedId;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    public String getCurrentNode() {
        return currentNode;
    }

    public void setCurrentNode(String currentNode) {
        this.currentNode = currentNode;
    }

    public String getTroubleFirstTag() {
        return troubleFirstTag;
    }

    public void setTroubleFirstTag(String troubleFirstTag) {
        this.troubleFirstTag = troubleFirstTag;
    }

    public String getTroubleSecondTag() {
        return troubleSecondTag;
    }

    public void setTroubleSecondTag(String troubleSecondTag) {
        this.troubleSecondTag = troubleSecondTag;
    }

    public String getEventCollectTag() {
        return eventCollectTag;
    }

    public void setEventCollectTag(String eventCollectTag) {
        this.eventCollectTag = eventCollectTag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id goes first and creator last, with the local fields between them; the Parcel
        // constructor reads in that same order.
        dest.writeString(this.id);
        dest.writeString(this.relatedId);
        dest.writeString(this.currentNode);
        dest.writeString(this.troubleFirstTag);
        dest.writeString(this.troubleSecondTag);
        dest.writeString(this.eventCollectTag);
        dest.writeString(this.creator);
    }

    /**
     * Empty no-argument constructor that ORMLite needs to build rows.
     */
    public SbssInspectRecord() {

    }

    /**
     * Only id and creator are restored from BaseFoundation; any other base state is not in the
     * Parcel.
     */
    protected SbssInspectRecord(Parcel in) {
        this.id = in.readString();
        this.relatedId = in.readString();
        this.currentNode = in.readString();
        this.troubleFirstTag = in.readString();
        this.troubleSecondTag = in.readString();
        this.eventCollectTag = in.readString();
        this.creator = in.readString();
    }

    public static final Parcelable.Creator<SbssInspectRecord> CREATOR = new Creator<SbssInspectRecord>() {
        @Override
        public SbssInspectRecord createFromParcel(Parcel source) {
            return new SbssInspectRecord(source);
        }

        @Override
        public SbssInspectRecord[] newArray(int size) {
            return new SbssInspectRecord[size];
        }
    };
}
