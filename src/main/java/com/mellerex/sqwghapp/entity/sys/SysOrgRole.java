package com.mellerex.sqwghapp.entity.sys;

import com.mellerex.sqwghapp.entity.SelectionItem;
import java.util.ArrayList;
import java.util.List;

public class SysOrgRole {
	private String orgId;
	private String orgCode;
	private String orgName;
	private String orgRoleId;
	private String roleName;
	public static List<SelectionItem> getOrgs(List<SysOrgRole> orgRoles) {
		List<SelectionItem> orgs = new ArrayList<SelectionItem>();
		if (orgRoles == null) {
			return orgs;
		}
		List<String> ids = new ArrayList<String>();
		for (SysOrgRole r : orgRoles) {
			if (r.orgId != null && !ids.contains(r.orgId)) {
				ids.add(r.orgId);
				orgs.add(new SelectionItem(r.orgId, r.orgName, r.orgCode));
			}
		}
		if (orgs.size() > 0) {
			orgs.add(0, new SelectionItem("-1", "请选择机构", ""));
		}
		return orgs;
	}
	public static List<SelectionItem> getRoses(List<SysOrgRole> orgRoles, String orgCode) {
		List<SelectionItem> roses = new ArrayList<SelectionItem>();
		if (orgRoles == null || orgCode == null) {
			return roses;
		}
		for (SysOrgRole r : orgRoles) {
			if (orgCode.equals(r.orgCode) && r.orgRoleId != null) {
				roses.add(new SelectionItem(r.orgRoleId, r.roleName, r.orgCode));
			}
		}
		return roses;
	}
}
