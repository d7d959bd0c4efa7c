/*
 * Carries one event's task and handling state between Android components by implementing
 * Parcelable. writeToParcel writes every field in a fixed sequence, and the protected Parcel
 * constructor reads them back in that same sequence; the platform reaches that constructor through
 * CREATOR. Any new field must be written and read at the same position in both methods, or every
 * later field is read from the wrong bytes. The no-argument constructor builds an empty instance
 * whose fields are filled through setters.
 */
package com.mellerex.sqwghapp.entity.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerex.sqwghapp.entity.sys.SysUser;

import java.util.Date;

/**
 * Uses Parcelable, not Serializable, so instances travel through a Parcel. The nested SysUser must
 * also be Parcelable for writeParcelable to accept it.
 */
public class EventVo  implements Parcelable{
	/**
	 * 任务ID
	 */
    private String id;
    /**
     * 办理类型 0：网格内办理，1：跨部门办理
     */
    private String actType;
    /**
     * 事件状态(待办/已办)
     */
    private String status;
    /**
     * 办理机构id
     */
    private String selectHandleOrgId;
    /**
     * 办理人id
     */
    private String selectHandleUserId;

    private String currentUserOrgId;
    /**
     * 登录用户当前网格岗位roleid
     */
    private String currentUserRoleId;
    /**
     * 登录用户
     */
    private SysUser currentUser;

    /**
     * 开始办理机构id
     */
    private String startOrgId;
    
    private String result;

    /**
     * 服务事项id
     */
    private String itemId;

    /**
     * 事情流程归档处理结束时间
     */
    private Date processingTime;
    /**
     * 事件流程节点排序
     */
    private String nodeSort;
    
    private String pass;
    
    private boolean orderbyasc;

    /**
     * flowDepKey, connId, selectOrg, selectUser and approveContent are declared after these
     * accessors, and they are written and read last in the parcel sequence.
     */
    public String getFlowDepKey() {
        return flowDepKey;
    }

    public void setFlowDepKey(String flowDepKey) {
        this.flowDepKey = flowDepKey;
    }

    public String getConnId() {
        return connId;
    }

    public void setConnId(String connId) {
        this.connId = connId;
    }

    public String getSelectOrg() {
        return selectOrg;
    }

    public void setSelectOrg(String selectOrg) {
        this.selectOrg = selectOrg;
    }

    public String getSelectUser() {
        return selectUser;
    }

    public void setSelectUser(String selectUser) {
        this.selectUser = selectUser;
    }

    private String   flowDepKey;

    private String connId;

    private String selectOrg;

    private String selectUser;

    private String   approveContent;


    public String getApproveContent() {
        return approveContent;
    }

    public void setApproveContent(String approveContent) {
        this.approveContent = approveContent;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getActType() {
        return actType;
    }
    public void setActType(String actType) {
        this.actType = actType;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getSelectHandleOrgId() {
        return selectHandleOrgId;
    }
    public void setSelectHandleOrgId(String selectHandleOrgId) {
        this.selectHandleOrgId = selectHandleOrgId;
    }
    public String getSelectHandleUserId() {
        return selectHandleUserId;
    }
    public void setSelectHandleUserId(String selectHandleUserId) {
        this.selectHandleUserId = selectHandleUserId;
    }
	public String getCurrentUserOrgId() {
		return currentUserOrgId;
	}
	public void setCurrentUserOrgId(String currentUserOrgId) {
		this.currentUserOrgId = currentUserOrgId;
	}
	public String getCurrentUserRoleId() {
		return currentUserRoleId;
	}
	public void setCurrentUserRoleId(String currentUserRoleId) {
		this.currentUserRoleId = currentUserRoleId;
	}
	public SysUser getCurrentUser() {
		return currentUser;
	}
	public void setCurrentUser(SysUser currentUser) {
		this.currentUser = currentUser;
	}
	public String getStartOrgId() {
		return startOrgId;
	}
	public void setStartOrgId(String startOrgId) {
		this.startOrgId = startOrgId;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public Date getProcessingTime() {
		return processingTime;
	}
	public void setProcessingTime(Date processingTime) {
		this.processingTime = processingTime;
	}
	public String getNodeSort() {
		return nodeSort;
	}
	public void setNodeSort(String nodeSort) {
		this.nodeSort = nodeSort;
	}
	public String getPass() {
		return pass;
	}
	public void setPass(String pass) {
		this.pass = pass;
	}
	public boolean isOrderbyasc() {
		return orderbyasc;
	}
	public void setOrderbyasc(boolean orderbyasc) {
		this.orderbyasc = orderbyasc;
	}
	/**
	 * Leaves every reference field null and orderbyasc false; a null processingTime is written as
	 * -1.
	 */
	public EventVo() {
	}
	@Override
	public int describeContents() {
		// A value of 0 means the parcel holds no file descriptors or other special objects.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.actType);
		dest.writeString(this.status);
		dest.writeString(this.selectHandleOrgId);
		dest.writeString(this.selectHandleUserId);
		dest.writeString(this.currentUserOrgId);
		dest.writeString(this.currentUserRoleId);
		// writeParcelable records the SysUser's class along with its data, which is why reading it
		// back needs a class loader.
		dest.writeParcelable(this.currentUser, flags);
		dest.writeString(this.startOrgId);
		dest.writeString(this.result);
		dest.writeString(this.itemId);
		// A Date travels as its millisecond count and a null as -1. For example, a getTime() of
		// 5000 is written as 5000 and rebuilt as new Date(5000), while a Date whose getTime() is
		// exactly -1 reads back as null.
		dest.writeLong(this.processingTime != null ? this.processingTime.getTime() : -1);
		dest.writeString(this.nodeSort);
		dest.writeString(this.pass);
		// The boolean is written as a byte, 1 for true and 0 for false, and reading maps any
		// nonzero byte to true.
		dest.writeByte(this.orderbyasc ? (byte) 1 : (byte) 0);
		dest.writeString(this.flowDepKey);
		dest.writeString(this.connId);
		dest.writeString(this.selectOrg);
		dest.writeString(this.selectUser);
		dest.writeString(this.approveContent);
	}
	/**
	 * Reads the fields in the exact order writeToParcel wrote them. The constructor is protected,
	 * so code outside the package and its subclasses reaches it through CREATOR.
	 */
	protected EventVo(Parcel in) {
		this.id = in.readString();
		this.actType = in.readString();
		this.status = in.readString();
		this.selectHandleOrgId = in.readString();
		this.selectHandleUserId = in.readString();
		this.currentUserOrgId = in.readString();
		this.currentUserRoleId = in.readString();
		// Passing SysUser's class loader lets the parcel find and instantiate the user class it
		// recorded on write.
		this.currentUser = in.readParcelable(SysUser.class.getClassLoader());
		this.startOrgId = in.readString();
		this.result = in.readString();
		this.itemId = in.readString();
		long tmpProcessingTime = in.readLong();
		this.processingTime = tmpProcessingTime == -1 ? null : new Date(tmpProcessingTime);
		this.nodeSort = in.readString();
		this.pass = in.readString();
		this.orderbyasc = in.readByte() != 0;
		this.flowDepKey = in.readString();
		this.connId = in.readString();
		this.selectOrg = in.readString();
		this.selectUser = in.readString();
		this.approveContent = in.readString();
	}

	/**
	 * The platform looks up a public static field named CREATOR to rebuild instances, so its name
	 * and modifiers must stay as they are.
	 */
	public static final Parcelable.Creator<EventVo> CREATOR = new Parcelable.Creator<EventVo>() {
		@Override
		public EventVo createFromParcel(Parcel source) {
			return new EventVo(source);
		}
		@Override
		public EventVo[] newArray(int size) {
			// Returns an array of the given size with every slot null.
			return new EventVo[size];
		}
    };
}
