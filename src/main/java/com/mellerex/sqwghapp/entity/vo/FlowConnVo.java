/*
 * Bundles a key string with a list of FlowConnectingObject values so the pair can pass through a
 * Parcel. The key is written first and the list second, and the protected Parcel constructor reads
 * them back in that order. CREATOR builds instances through that constructor.
 */
package com.mellerex.sqwghapp.entity.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.event.FlowConnectingObject;

import java.util.List;

public class FlowConnVo implements Parcelable {
    private String flowDepKey;
    private List<FlowConnectingObject> flowConnectingObjectVoList;

    public String getFlowDepKey() {
        return flowDepKey;
    }

    public void setFlowDepKey(String flowDepKey) {
        this.flowDepKey = flowDepKey;
    }

    public List<FlowConnectingObject> getFlowConnectingObjectVoList() {
        return flowConnectingObjectVoList;
    }

    public void setFlowConnectingObjectVoList(List<FlowConnectingObject> flowConnectingObjectVoList) {
        this.flowConnectingObjectVoList = flowConnectingObjectVoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.flowDepKey);
        // writeTypedList writes each element through its own writeToParcel. A null list is written
        // as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.flowConnectingObjectVoList);
    }

    public FlowConnVo() {
    }

    /**
     * Must read the fields in the same order writeToParcel writes them, using
     * FlowConnectingObject.CREATOR for the list elements.
     */
    protected FlowConnVo(Parcel in) {
        this.flowDepKey = in.readString();
        this.flowConnectingObjectVoList = in.createTypedArrayList(FlowConnectingObject.CREATOR);
    }

    public static final Parcelable.Creator<FlowConnVo> CREATOR = new Parcelable.Creator<FlowConnVo>() {
        @Override
        public FlowConnVo createFromParcel(Parcel source) {
            return new FlowConnVo(source);
        }

        @Override
        public FlowConnVo[] newArray(int size) {
            return new FlowConnVo[size];
        }
    };
}
