/*
 * Stores menu entries in the SysMenu ORMLite table and walks them as a tree linked by parentId,
 * where the root has parentId "-1". The static helpers work on a list that is already loaded and
 * do not query the database. getMenuByParentId filters children. getFirstMenu calls it twice,
 * first to find the root and then to get the root's direct children, and turns those children into
 * MenuPotSelection entries with a drawable chosen by menu code. The MENU_ constants hold menu code
 * strings grouped by feature prefix.
 */
package com.mellerex.sqwghapp.entity.sys;

import android.os.Parcel;

import com.mellerex.sqwghapp.R;
import com.mellerex.sqwghapp.entity.MenuPotSelection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = SysMenu.TABLE_NAME)
public class SysMenu extends BaseSys {
	private static final long serialVersionUID = 1L;
	/**
	 * FILE_PARENTID, FILE_CODE and FILE_NAME equal the field names, which ORMLite uses as column
	 * names unless a field overrides them.
	 */
	public final static String TABLE_NAME = "SysMenu";
	public final static String FILE_PARENTID = "parentId";
	public final static String FILE_CODE = "code";
	public final static String FILE_NAME = "name";
	
	
	@DatabaseField
	private String bySys; // 所属系统
	@DatabaseField
	private String code;
	@DatabaseField
	private String icon;
	/**
	 * The leaf flag is stored as text, not as a boolean, and nothing in this class interprets it.
	 */
	@DatabaseField
	private String isLeaf;
	@DatabaseField
	private String name;
	/**
	 * The sort position is stored as an int. The helpers below keep the input list order and never
	 * sort by it.
	 */
	@DatabaseField
	private int orderby;
	@DatabaseField
	private String url;
	/**
	 * The parent menu id is kept as a string, and "-1" marks a top-level menu for the helpers in
	 * this class. It must be non-null on every element passed to getMenuByParentId, because equals
	 * is called on it.
	 */
	@DatabaseField
	private String parentId;
	@DatabaseField
	private String parentName;
	@DatabaseField
	private String styleClass;

	/**
	 * These are menu code values that correspond to the code column, grouped by feature prefix.
	 * getFirstMenu compares codes against its own string literals. Changing MENU_BASE_DATA,
	 * MENU_EVENT_MANAGER, MENU_EVALUATE_MANAGER, MENU_ANALYSIS, MENU_LGYW, MENU_PROFESSION_WORK or
	 * MENU_MY_WORK here therefore does not change which icon it picks or which entries it skips.
	 */
	public static final String MENU_MY_WORK = "pda_my_work";
	public static final String MENU_BASE_DATA = "pda_base_data";
	public static final String MENU_BASE_HOME = "pda_base_home_manager";
	public static final String MENU_BASE_BUILDING = "pda_base_building_manager";
	public static final String MENU_BASE_HOUSE = "pda_base_house_manager";
	public static final String MENU_BASE_POPULATION = "pda_base_population_manager";
	public static final String MENU_STANDARDADDRESS_HOME = "pda_base_standardaddress_manager";
	public static final String MENU_ENTERPRISE_HOME = "pda_base_enterprise_manager";
	public static final String MENU_PLACE_HOME = "pda_base_place_manager";
	
	public static final String MENU_CITYPART = "pda_citypart";
	public static final String MENU_CITYPART_HOME = "pda_base_citypart_manager";
	
	public static final String MENU_ADDRESSCHECK_HOME = "pda_base_addresscheck_manager";//地址核查
	public static final String MENU_ADDRESSENTRY_HOME = "pda_base_addressentry_manager";//地址录入
	
	public static final String MENU_ADDRESS_ADD = "pda_address_add";
	public static final String MENU_ADDRESS_CHECK = "pda_address_check";
	public static final String MENU_ADDRESS_STANDARD = "pda_address_standard";
	
	public static final String MENU_CLUE_CHECK = "pda_clue_check";
	
	public static final String MENU_EVENT_MANAGER = "pda_event_manager";
	public static final String MENU_EVENT_COLLECT = "pda_event_col";
	public static final String MENU_EVENT_OFFLINE = "pda_event_offline";
	public static final String MENU_EVENT_WAIT = "pda_event_deal";
	public static final String MENU_EVENT_FINISHED = "pda_event_done";
	public static final String MENU_EVENT_AREA = "pda_event_area";
	public static final String MENU_EVENT_OFFLINE_UPLOAD = "pda_event_offline_upload";
	
	public static final String MENU_TASK_MANAGER = "pda_task_manager";
	public static final String MENU_TASK_WAIT = "pda_task_wait";
	public static final String MENU_TASK_ASSIGN = "pda_task_assign";
	public static final String MENU_TASK_ASSIGNED = "pda_task_assigned";
	public static final String MENU_TASK_FINISHED = "pda_task_finished";
	public static final String MENU_TASK_AREA = "pda_task_area";
	
	public static final String MENU_FIRE_UNIT_MANAGER = "pda_fire_unit_manager";
	public static final String MENU_FIRE_UNIT_OFFLINE = "pda_fire_unit_offline";
	public static final String MENU_FIRE_UNIT_SHOW = "pda_fire_unit_show";
	
	public static final String MENU_FIRE_MANAGEMENT = "pda_fire_management";//消防工作管理
	public static final String MENU_FIRE_TASK_WAIT = "pda_fire_task_wait";
	public static final String MENU_FIRE_TASK_ASSIGN = "pda_fire_task_assign";
	public static final String MENU_FIRE_TASK_ASSIGNED = "pda_fire_task_assigned";
	public static final String MENU_FIRE_TASK_FINISHED = "pda_fire_task_finished";
	public static final String MENU_FIRE_TASK_AREA = "pda_fire_task_area";
	
	public static final String MENU_EVALUATE_MANAGER = "pda_evaluate_manager";
	public static final String MENU_EVALUATE_PERSON_INSPECT = "pda_evaluate_person_inspect";
	public static final String MENU_EVALUATE_INSPECT_WORKLOAD = "pda_evaluate_inspect_workload";
	public static final String MENU_EVALUATE_PERSONAL_SUPSTATE = "pda_evaluate_personal_supstate";
	public static final String MENU_EVALUATE_DEPT_INSPECTION_WORKLOAD = "pda_evaluate_dept_inspection_workload";
	public static final String MENU_EVALUATE_DEPT_SUPSTATE = "pda_evaluate_dept_supstate";
	public static final String MENU_EVALUATE_AREA_INSPECTION_WORKLOAD = "pda_evaluate_area_inspection_workload";
	public static final String MENU_EVALUATE_AREA_SUPSTATE = "pda_evaluate_area_supstate";
	
	
	/**
	 * Of the analysis codes, only MENU_ANALYSIS itself is matched in getFirstMenu, where it gets
	 * the analysis drawable.
	 */
	public static final String MENU_ANALYSIS = "pda_analysis";
	public static final String MENU_ANALYSIS_HOUSE = "pda_analysis_house";
	public static final String MENU_ANALYSIS_BUILDING = "pda_analysis_building";
	public static final String MENU_ANALYSIS_PERSON_TYPE = "pda_analysis_person_type";
	public static final String MENU_ANALYSIS_EVENT_HANDLE_ORG = "pda_analysis_event_handle_org";
	public static final String MENU_ANALYSIS_EVENT_TYPE = "pda_analysis_event_type";
	public static final String MENU_ANALYSIS_EVENT_FINISH = "pda_analysis_event_finish";
	public static final String MENU_ANALYSIS_IMPORTMENT_SERVICE_PERSON = "pda_analysis_importment_service_person";
	public static final String MENU_ANALYSIS_IMPORTMENT_CTRL_PERSON = "pda_analysis_importment_ctrl_person";
	
	public static final String MENU_SOCIAL_OPINION = "pda_social_opinion";
	public static final String MENU_SOCIAL_COLLECT = "pda_social_opinion_collect";
	public static final String MENU_SOCIAL_OFFLINE = "pda_social_opinion_offline";
	public static final String MENU_SOCIAL_SHOW = "pda_social_opinion_show";
	
	public static final String MENU_LGYW = "pda_lgyw";
	public static final String MENU_WT_MANAGER = "pda_wt_manager";
	public static final String MENU_WT_YB_MANAGER = "pda_wt_yb_manager";
	public static final String MENU_WT_REPORT = "pda_quick_menu_wt_collect";
	public static final String MENU_WT_PJ = "pda_wt_pj";
	public static final String MENU_WT_CX = "pda_wt_area";
	public static final String MENU_PROFESSION_WORK = "pda_profession_work";
	public static final String MENU_STATISTICS = "pda_statistics";
	public static final String MENU_KEY_POP = "pda_key_pop";
	public static final String MENU_SBSS = "pda_sbss";//社保审核
	public static final String MENU_SBSS_CHECKED_RECHECK = "pda_sbss_checked_recheck";//已核查标记
	
	public static final String MENU_SHSW = "pda_shsw";//审核
	public static final String MENU_SHSW_GGLR = "pda_shsw_gglr";//信息录入
	public static final String MENU_SHSW_BSLR = "pda_shsw_bslr";//标识录入
	
	public static final String MENU_GAYW = "pda_shsw";//出警反馈
	
	
	

	public static final String MENU_ILLEGAL_BUILDING = "pda_illegal_building";//违章建筑
	public static final String MENU_TAKEAWAYORDER = "pda_takeaway_record";//外卖单据
	public static final String MENU_DRUG_MANAGEMENT = "pda_drug_management";//毒品管理
	
	public static final String MENU_YQ_COUNT = "pda_yq_count";//疫情统计
	public static final String MENU_COUNT = "pda_count";//综合信息统计
	public static final String MENU_YQ_REPORT = "pda_yq_report";//疫情上报
	
	public static final String MENU_POLICE_WEIXIN = "pda_police_weixin";//平安集训员
	
	public static final String MENU_COMPREHENSIVE_WEIXIN = "pda_rcgz_weixin";//平安集训员
	public static final String MENU_COMPREHENSIVE_RECURRENT = "pda_rcgz_recurrent_population";//平安集训员
	public static final String MENU_COMPREHENSIVE_RENTAL = "pda_rcgz_rental_house";//平安集训员
	public static final String MENU_COMPREHENSIVE_RENTER = "pda_rcgz_renter";//平安集训员
	public static final String MENU_COMPREHENSIVE_RENTER_DB = "pda_rcgz_renter_db";//平安集训员
	public static final String MENU_COMPREHENSIVE_ROOMER = "pda_rcgz_roomer";//平安集训员
	public static final String MENU_COMPREHENSIVE_ROOMER_DB = "pda_rcgz_roomer_db";//平安集训员
	
	public static final String MENU_HP_RECURRENT_POPULATION="pda_hp_recurrent_population";//平安集训员  流动人口
	public static final String MENU_HP_RENTAL_HOUSE="pda_hp_rental_house";//平安集训员 房屋出租监管
	public static final String MENU_HP_ID_CARD_RECOGNIZE="pda_hp_id_card_recognize";//平安集训员 身份证识别
	
	
	public static final String MENU_COMMAND_DISPATCH="pda_command_dispatch";//指挥调度
	
	
	public static final String MENU_SQ_POLICE_ADDRESS_COLLECT="pda_sq_police_address_collect";//社区民警：标准地址录入
	public static final String MENU_SQ_POLICE_ADDRESS_APPROVE="pda_sq_police_address_approve";//社区民警：地址审批
	public static final String MENU_SQ_POLICE_STANDARD_ADDRESS="pda_sq_police_standard_address";//社区民警：标准地址录入
	
	
	public static final String MENU_HP_EVENT_COLLECT="pda_hp_event_collect";//平安集训员:事件采集
	public static final String MENU_HP_EVENT_MANAGER="pda_hp_event_manager";//平安集训员:事件管理
	public static final String MENU_HP_CAR_NUMBER_RECOGNIZE="pda_hp_car_number_recognize";//车牌识别
	public static final String MENU_HP_ILLEGAL_PARKING="pda_hp_illegal_parking";//违停
	 
	public static final String MENU_INSPECTION = "pda_inspection_info";//督查督办
	
	public String getBySys() {
		return bySys;
	}

	public void setBySys(String bySys) {
		this.bySys = bySys;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrderby() {
		return orderby;
	}

	public void setOrderby(int orderby) {
		this.orderby = orderby;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}
	
	/**
	 * Returns every menu whose inherited id equals menuId, as a new list in input order. Duplicate
	 * ids are all kept, so the result has more than one entry only if ids repeat. A null menuId
	 * gives an empty list, while a null list or a menu with a null id throws NullPointerException.
	 */
	public static List<SysMenu> getMenuById(List<SysMenu> menus, String menuId){
		
		List<SysMenu> result = new ArrayList<SysMenu>();
		for(int i = 0; i<menus.size(); i++){
			SysMenu menu = menus.get(i);
			if( menu.getId().equals(menuId))
				result.add(menu);
		}
		
		return result;
	}

	/**
	 * Applies the same linear filter as getMenuById, but on parentId; for example, a parentId of
	 * "-1" returns all top-level menus. equals is called on each element's value rather than on
	 * the argument, so a null argument yields an empty list, but an element with a null parentId
	 * throws.
	 */
	public static List<SysMenu> getMenuByParentId(List<SysMenu> menus, String parentId){
		
		List<SysMenu> result = new ArrayList<SysMenu>();
		for(int i = 0; i<menus.size(); i++){
			SysMenu menu = menus.get(i);
			if( menu.getParentId().equals(parentId))
				result.add(menu);
		}
		
		return result;
	}
	
	public static List<MenuPotSelection> getSecondMenu(List<SysMenu> menus, String data){
		List<SysMenu> topMenu = getMenuByParentId(menus,"-1");
		if(topMenu.size() == 0)
			return null;
		
		// As in getFirstMenu, only the first root found is used, even if several menus have
		// parentId "-1".
		List<SysMenu> secondMenus = getMenuByParentId(menus, topMenu.get(0).getId()); // 所有二级菜单
		String parentId = null;
		for(int i = 0; i< secondMenus.size(); i++){
			// Matching is on code and stops at the first second-level menu whose code equals data.
			// A second-level menu with a null code throws NullPointerException.
			if( secondMenus.get(i).getCode().equals(data)) {
				parentId =  secondMenus.get(i).getId();
				break;
			}
		}
		
		return null;
	}
	
	/**
	 * Builds entries from the direct children of the first top-level menu only. It returns null
	 * when no menu has parentId "-1", and an empty list when the root has no children. Entries
	 * keep input order.
	 */
	public static List<MenuPotSelection> getFirstMenu(List<SysMenu> menus){
		List<SysMenu> topMenu = getMenuByParentId(menus,"-1");
		if(topMenu.size() == 0)
			return null;
		
		// If the root's id is null, no child's parentId equals it, so the result is an empty list.
		List<SysMenu> secondMenus = getMenuByParentId(menus, topMenu.get(0).getId()); // 所有二级菜单
		List<MenuPotSelection> resultMenu = new ArrayList<MenuPotSelection>();
		for( int j = 0; j < secondMenus.size(); j++){
			SysMenu menu = secondMenus.get(j);
			MenuPotSelection mps = new MenuPotSelection();
			mps.setId(menu.getId());
			mps.setName(menu.getName());
			mps.setCode(menu.getCode());
			// The icon is chosen by exact code match. For example, children coded pda_base_data,
			// pda_my_work and pda_other produce two entries: the base-data drawable, then the
			// analysis drawable. pda_my_work is dropped because continue runs before
			// resultMenu.add. pda_evaluate_manager shares the base-data drawable, and any unlisted
			// code falls back to the analysis drawable. A null code throws NullPointerException at
			// the first equals.
			if( menu.getCode().equals("pda_base_data"))
				mps.setResId(R.drawable.frag_main_home_base_data);
			else if( menu.getCode().equals("pda_event_manager"))
				mps.setResId(R.drawable.frag_main_home_event_manger);
			else if( menu.getCode().equals("pda_evaluate_manager"))
				mps.setResId(R.drawable.frag_main_home_base_data);
			else if( menu.getCode().equals("pda_analysis"))
				mps.setResId(R.drawable.frag_main_home_analysis);
			else if( menu.getCode().equals("pda_lgyw"))
				mps.setResId(R.drawable.frag_main_home_evaluate);
			else if( menu.getCode().equals("pda_profession_work") )
				continue;
			else if( menu.getCode().equals("pda_my_work") )
				continue;
			else
				mps.setResId(R.drawable.frag_main_home_analysis);
			
			resultMenu.add(mps);
		}
		
		
		return resultMenu;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
}
