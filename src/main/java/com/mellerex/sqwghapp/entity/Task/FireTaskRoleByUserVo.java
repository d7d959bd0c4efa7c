package com.mellerex.sqwghapp.entity.Task;

import java.io.Serializable;

public class FireTaskRoleByUserVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String account;
	private String org_role_id;
	private String wg_user_id;
	public String getAccount() {
		return account;
	}
	public String getOrg_role_id() {
		return org_role_id;
	}
	public String getWg_user_id() {
		return wg_user_id;
	}
}
