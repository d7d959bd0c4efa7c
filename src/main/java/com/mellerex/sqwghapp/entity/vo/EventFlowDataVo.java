/*
 * Holds one grid item's flow configuration: identifying keys, the first node key, and a list of
 * connection entries. Each entry pairs a current node key with a next node key and adds handling,
 * organisation and audit settings. Both classes are plain holders whose accessors store and return
 * values as given, so callers do any walk from the first node through the connections. Numeric
 * settings are ints that default to 0 when absent; all other settings, flags included, are
 * Strings.
 */
package com.mellerex.sqwghapp.entity.vo;

import java.util.List;

/**
 * Neither this class nor its nested bean implements Serializable, so Java object serialization of
 * an instance fails with NotSerializableException, unlike the other holders here.
 */
public class EventFlowDataVo {

    private String gridItemId;
    private String gridItemCode;
    private String flowKey;
    private String flowDepKey;
    /**
     * Plain text key; nothing here checks that it matches a curNodeKey in connectArray.
     */
    private String firstNodeKey;

    /**
     * The setter keeps the caller's own list and the getter returns it, so changes made through
     * either reference are shared. The field stays null until set.
     */
    private List<ConnectArrayBean> connectArray;

    public String getGridItemId() {
        return gridItemId;
    }

    public void setGridItemId(String gridItemId) {
        this.gridItemId = gridItemId;
    }

    public String getGridItemCode() {
        return gridItemCode;
    }

    public void setGridItemCode(String gridItemCode) {
        this.gridItemCode = gridItemCode;
    }

    public String getFlowKey() {
        return flowKey;
    }

    public void setFlowKey(String flowKey) {
        this.flowKey = flowKey;
    }

    public String getFlowDepKey() {
        return flowDepKey;
    }

    public void setFlowDepKey(String flowDepKey) {
        this.flowDepKey = flowDepKey;
    }

    public String getFirstNodeKey() {
        return firstNodeKey;
    }

    public void setFirstNodeKey(String firstNodeKey) {
        this.firstNodeKey = firstNodeKey;
    }

    public List<ConnectArrayBean> getConnectArray() {
        return connectArray;
    }

    public void setConnectArray(List<ConnectArrayBean> connectArray) {
        this.connectArray = connectArray;
    }



    /**
     * Declared static, so entries are created without an enclosing EventFlowDataVo and keep no
     * reference to one.
     */
    public static class ConnectArrayBean {
        private String id;
        private String name;
        private String status;
        /**
         * curNodeKey and nextNodeKey are plain Strings, so links between entries exist only as
         * matching key text, not as object references.
         */
        private String curNodeKey;
        private String nextNodeKey;
        /**
         * isUser, isOrg and defaultChecked are Strings, not booleans, so their meaning depends on
         * the text values callers compare them against.
         */
        private String isUser;
        private String isOrg;
        private String orgCode;
        private String connectingType;
        private String driveType;
        private String connectingKey;
        /**
         * handleTime is an int here but a String on EventDelayVo and EventFormListVo, so moving
         * the value between them needs conversion.
         */
        private int handleTime;
        private String defaultChecked;
        private String eventNextNodeType;
        /**
         * Repeats the outer flowDepKey on each entry; nothing keeps an entry's key equal to the
         * outer one.
         */
        private String flowDepKey;
        private String procKey;
        private String creator;
        /**
         * Audit times here are Strings, whereas EventEntryItemVo uses Date for the same kind of
         * field.
         */
        private String createTime;
        private String updateUser;
        private String updateTime;
        private String inputName;
        private String inputValue;
        private String defaultOrgCode;
        /**
         * orgGridGrade is an int that reads 0 when never set, which can't be told apart from an
         * explicit 0.
         */
        private int orgGridGrade;
        /**
         * Only stored and returned; nothing in this class runs or checks the text.
         */
        private String orgSql;
        /**
         * An entry with no order set keeps 0, so it ties with any entry explicitly given 0 when
         * callers order by this value.
         */
        private int orderBy;

        /**
         * defaultNodeHandleTime is declared after its accessors, which Java allows for instance
         * fields. Like handleTime, it defaults to 0.
         */
        public int getDefaultNodeHandleTime() {
            return defaultNodeHandleTime;
        }

        public void setDefaultNodeHandleTime(int defaultNodeHandleTime) {
            this.defaultNodeHandleTime = defaultNodeHandleTime;
        }

        private int defaultNodeHandleTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCurNodeKey() {
            return curNodeKey;
        }

        public void setCurNodeKey(String curNodeKey) {
            this.curNodeKey = curNodeKey;
        }

        public String getNextNodeKey() {
            return nextNodeKey;
        }

        public void setNextNodeKey(String nextNodeKey) {
            this.nextNodeKey = nextNodeKey;
        }

        public String getIsUser() {
            return isUser;
        }

        public void setIsUser(String isUser) {
            this.isUser = isUser;
        }

        public String getIsOrg() {
            return isOrg;
        }

        public void setIsOrg(String isOrg) {
            this.isOrg = isOrg;
        }

        public String getOrgCode() {
            return orgCode;
        }

        public void setOrgCode(String orgCode) {
            this.orgCode = orgCode;
        }

        public String getConnectingType() {
            return connectingType;
        }

        public void setConnectingType(String connectingType) {
            this.connectingType = connectingType;
        }

        public String getDriveType() {
            return driveType;
        }

        public void setDriveType(String driveType) {
            this.driveType = driveType;
        }

        public String getConnectingKey() {
            return connectingKey;
        }

        public void setConnectingKey(String connectingKey) {
            this.connectingKey = connectingKey;
        }

        public int getHandleTime() {
            return handleTime;
        }

        public void setHandleTime(int handleTime) {
            this.handleTime = handleTime;
        }

        public String getDefaultChecked() {
            return defaultChecked;
        }

        public void setDefaultChecked(String defaultChecked) {
            this.defaultChecked = defaultChecked;
        }

        public String getEventNextNodeType() {
            return eventNextNodeType;
        }

        public void setEventNextNodeType(String eventNextNodeType) {
            this.eventNextNodeType = eventNextNodeType;
        }

        public String getFlowDepKey() {
            return flowDepKey;
        }

        public void setFlowDepKey(String flowDepKey) {
            this.flowDepKey = flowDepKey;
        }

        public String getProcKey() {
            return procKey;
        }

        public void setProcKey(String procKey) {
            this.procKey = procKey;
        }

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateUser() {
            return updateUser;
        }

        public void setUpdateUser(String updateUser) {
            this.updateUser = updateUser;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getInputName() {
            return inputName;
        }

        public void setInputName(String inputName) {
            this.inputName = inputName;
        }

        public String getInputValue() {
            return inputValue;
        }

        public void setInputValue(String inputValue) {
            this.inputValue = inputValue;
        }

        public String getDefaultOrgCode() {
            return defaultOrgCode;
        }

        public void setDefaultOrgCode(String defaultOrgCode) {
            this.defaultOrgCode = defaultOrgCode;
        }

        public int getOrgGridGrade() {
            return orgGridGrade;
        }

        public void setOrgGridGrade(int orgGridGrade) {
            this.orgGridGrade = orgGridGrade;
        }

        public String getOrgSql() {
            return orgSql;
        }

        public void setOrgSql(String orgSql) {
            this.orgSql = orgSql;
        }

        public int getOrderBy() {
            return orderBy;
        }

        public void setOrderBy(int orderBy) {
            this.orderBy = orderBy;
        }
    }
}
