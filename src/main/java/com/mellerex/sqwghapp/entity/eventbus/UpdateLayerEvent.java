/*
 * Carries a layer update: a LayerType, two status strings, an int data type and a boolean flag.
 * Each constructor fills a different subset of these, and whatever it leaves out keeps its default
 * of null, 0 or false, so a receiver must handle a null type, status or exitStatus. The fields
 * have package access, so classes in this package can read or change them without the accessors.
 */
package com.mellerex.sqwghapp.entity.eventbus;

import com.mellerex.sqwghapp.service.LayerType;

/**
 * @说明:用来更新图层的一个Entity
 */
public class UpdateLayerEvent {
    LayerType type;
    String status;
    String exitStatus;
    /**
     * Starts at 0, which is also what every constructor without a dataType argument leaves in
     * place.
     */
    int dataType = 0;//用来标识数据的类型
    boolean flag = false;

    public UpdateLayerEvent() {

    }

    public UpdateLayerEvent(LayerType type) {
        this.type = type;
    }

    public UpdateLayerEvent(LayerType type,int dataType) {
        this.type = type;
        this.dataType = dataType;
    }

    /**
     * Leaves flag false and dataType 0.
     */
    public UpdateLayerEvent(LayerType type, String status, String exitStatus) {
        this.type = type;
        this.status = status;
        this.exitStatus = exitStatus;
    }

    public UpdateLayerEvent(LayerType type, String status, String exitStatus,boolean flag) {
        this.type = type;
        this.status = status;
        this.exitStatus = exitStatus;
        this.flag = flag;
    }

    public UpdateLayerEvent(LayerType type, String status, String exitStatus,boolean flag,int dataType) {
        this.type = type;
        this.status = status;
        this.exitStatus = exitStatus;
        this.flag = flag;
        this.dataType = dataType;
    }

    public LayerType getType() {
        return type;
    }

    public void setType(LayerType type) {
        this.type = type;
    }

    public String getExitStatus() {
        return exitStatus;
    }

    public void setExitStatus(String exitStatus) {
        this.exitStatus = exitStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }


    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
