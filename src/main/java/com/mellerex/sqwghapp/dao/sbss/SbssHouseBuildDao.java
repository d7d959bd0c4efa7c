/*
 * Stores and reads house records (SbssHousebuildForm) through ORMLite. Single records are created,
 * read, updated and deleted through the generated Dao. Filtered lists come either from
 * QueryBuilder LIKE conditions or from raw SQL joined with the doorplate, grid and
 * population-house tables, and the raw string rows are copied by column index into view objects.
 * Every method first reassigns the shared dao field from the helper, so that field only holds the
 * most recently fetched Dao. Most methods catch SQLException, print it and return null, an empty
 * list or the rows gathered so far. In the filter maps, each key is placed into the SQL text as a
 * column name and each value is bound as a %value% parameter.
 */
package com.mellerex.sqwghapp.dao.sbss;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildForm;
import com.mellerex.sqwghapp.entity.vo.BuildHouseInfoVo;
import com.mellerex.sqwghapp.entity.vo.SbssHouseBuildingListVo;
import com.mellerex.sqwghapp.entity.vo.SbssHouseListVo;
import com.mellerex.uiwidget.utils.StringUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.okay.log.ErrorLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Callable;

/**
 * 营商宿商  房屋信息Dao
 */
public class SbssHouseBuildDao extends BaseDao {
	
	private static String LOG_TAG = SbssHouseBuildDao.class.getName();
	
	/**
	 * Lazily built single instance, handed out by getInstance.
	 */
	private static SbssHouseBuildDao instance;
	public SbssHouseBuildDao(Context context) {
		super(context);
	}
	/**
	 * Double-checked creation: the outer null test skips the lock once an instance exists, and the
	 * inner test under the class lock stops two racing threads from each building one.
	 */
	public static SbssHouseBuildDao getInstance(){
		if(null == instance){
			synchronized (SbssHouseBuildDao.class) {
				if(null == instance){
					// The context is whatever activity AppManager reports as current on the first
					// call; every later call reuses the instance built with it.
					instance = new SbssHouseBuildDao(AppManager.getAppManager().currentActivity());
				}
			}
		}
		return instance;
	}
	
	/**
	 * Overwritten by each method with getDao(); the Callable in addSbssHouseList reads this field
	 * when the batch runs.
	 */
	protected Dao<SbssHousebuildForm, String> dao = null;


	private Dao<SbssHousebuildForm, String> getDao() throws SQLException{
		// Looks up the ORMLite Dao for SbssHousebuildForm, keyed by a String id, from the helper
		// that BaseDao supplies.
		return getHelper().getDao(SbssHousebuildForm.class);
	}
	
	/**
	 * 添加居所列表
	 * 
	 * @param dataList
	 * @throws Exception
	 */
	public void addSbssHouseList(final List<SbssHousebuildForm> dataList) throws Exception{
		try{
			dao = getDao();
			// callBatchTasks runs every createOrUpdate in one batch, which is much faster for long
			// lists; an SQLException is printed and then reaches the caller like any other
			// exception.
			dao.callBatchTasks(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					long begin = System.currentTimeMillis();
					// Each form is inserted, or updated when its id already exists; an empty list
					// writes nothing.
					for (SbssHousebuildForm form : dataList) {
						dao.createOrUpdate(form);
					}
					// Logs elapsed milliseconds and the list size, for example "120[50]" for 50
					// rows in 120 ms.
					Log.d("插入时间", System.currentTimeMillis()-begin+"["+dataList.size() +"]");
					return null;
				}
			});
		}catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * 添加居所信息
	 * @param form
	 */
	public void addSbssHouse(SbssHousebuildForm form) {
		try{
			dao = getDao();
			// Any SQLException, such as one raised for an id that already exists, is only printed,
			// so the caller cannot tell whether the row was written.
			dao.create(form);
		}catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 根据Id从查找居所信息
	 * @param id
	 * @return
	 */
	public SbssHousebuildForm getSbssHouseByID(String id) {
		SbssHousebuildForm record = null;
		try{
			dao = getDao();
			// Leaves record null both when no row has this id and when the query fails.
			record= dao.queryForId(id);
		}catch (SQLException e) {
			e.printStackTrace();
		}
		return record;
	}
	
	/**
	 * 获取所有居所信息列表
	 * @return
	 */
	public List<SbssHousebuildForm> getAllSbssHouse() {
		List<SbssHousebuildForm> houseList = null;
		try {
			dao = getDao();
			// Gives an empty list for an empty table, but null if the query throws.
			houseList = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return houseList;
	}
	
	/**
	 * 更新居所信息
	 * @param form
	 */
	public void updateSbssHouse(SbssHousebuildForm form) {
		try {
			dao = getDao();
			// Matches the row by the form's id and overwrites its columns; a form whose id has no
			// row changes nothing.
			dao.update(form);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据Id删除居所
	 * @param Id
	 */
	public void delById(String Id) {
		try {
			dao = getDao();
			dao.deleteById(Id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取居所信息集合，传入查询条件
	 * @param maps
	 * @return
	 */
	public List<SbssHousebuildForm> getSbssHouseList(Map<String, String> maps){
		// Starts as an empty list, so a failed query returns an empty list rather than null.
		List<SbssHousebuildForm> houseList = new ArrayList<SbssHousebuildForm>() ;
		try{
			dao=getDao();
			QueryBuilder<SbssHousebuildForm, String> queryBuilder = dao.queryBuilder();
			Where<SbssHousebuildForm, String > where = null;
			int iCount = 0 ;
			// maps must not be null; the resulting NullPointerException is not an SQLException and
			// would reach the caller.
			for(String key:maps.keySet()){
				iCount++;
				// The first key opens the WHERE clause and later keys are chained with AND. For
				// example, {road_name:"A", floor:"3"} gives road_name LIKE '%A%' AND floor LIKE
				// '%3%', in the map's iteration order.
				if(iCount==1){
					where = queryBuilder.where().like(key,"%"+maps.get(key)+"%");
				}else{
					where.and().like(key,"%"+maps.get(key)+"%");
				}
			}
			
			// where stays null when maps is empty, so the query builder is prepared and returns
			// every row; each key becomes one LIKE '%value%' term joined by AND.
			PreparedQuery<SbssHousebuildForm> prepareQuery =queryBuilder.prepare();
			houseList = dao.query(prepareQuery);
		}catch (SQLException e) {
			e.printStackTrace();
		}
		return houseList;
	}
	
	/**
	 * 营商宿商  查询房屋列表，排除指定Id的房屋
	 */
	public List<BuildHouseInfoVo> querySbssHouseList(Map<String, String> maps, String pop_doorplate_address) {
		// Lists houses joined with their doorplate, leaving out only the house whose id equals the
		// second argument.
		List<BuildHouseInfoVo> list = new ArrayList<BuildHouseInfoVo>();
		try {
			List<String> args = new ArrayList<String>();
			String sql = "SELECT shf.id,shf.grid_code,shf.road_name,shf.doorplate_number,shf.doorplate_id,shf.gz_x," +
					"shf.gz_y,sdf.address,shf.building_inner_code FROM SbssHousebuildForm shf " +
					"LEFT JOIN SbssDoorplateForm sdf ON shf.doorplate_id = sdf.id " +
					"WHERE shf.id NOT IN (SELECT id FROM SbssHousebuildForm WHERE id = ?)";
			// String.valueOf turns a null argument into the text "null", so the first placeholder
			// always receives a value.
			args.add(String.valueOf(pop_doorplate_address));
			if (maps != null && !maps.isEmpty()) {
				for (Entry<String, String> entry : maps.entrySet()) {
					// Keys go into the SQL verbatim and must name real columns, qualified with shf
					// or sdf where a name is ambiguous; only the values are bound.
					sql = sql+" and "+entry.getKey()+" like ? ";
					args.add("%"+entry.getValue()+"%");
				}
			}
			// Newest doorplate update first; houses without a matching doorplate get a null
			// sdf.updateTime from the LEFT JOIN.
			sql = sql + " order by sdf.updateTime desc";
			dao = getDao();
			GenericRawResults<String[]> rawResults = dao.queryRaw(sql, args.toArray(new String[args.size()]));
			
			// Column indexes follow the SELECT list: 0 id, 1 grid_code, 2 road_name, 3
			// doorplate_number, 4 doorplate_id, 5–6 coordinates, 7 doorplate address.
			for (String[] strings : rawResults) {
				BuildHouseInfoVo vo = new BuildHouseInfoVo();
				vo.setId(strings[0]);
				vo.setGridCode(strings[1]);
				vo.setRoad_name(strings[2]);
				vo.setDoorplate_number(strings[3]);
				vo.setDoorplate_id(strings[4]);
				vo.setGz_x(strings[5]);
				vo.setGz_y(strings[6]);
				vo.setAddress(strings[7]);
				vo.setIsChecked(false);
				list.add(vo);
			}
		} catch (Exception e) {
			// Any exception is recorded through ErrorLog, and the rows mapped before it are still
			// returned.
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 居所信息  查询房屋列表，排除指定门牌下的房屋
	 */
	public List<BuildHouseInfoVo> getSbssHouseListByAddress(Map<String, String> maps, String pop_doorplate_address) {
		// Like querySbssHouseList, but the excluded set is every house on the given doorplate, and
		// building_inner_code is also copied.
		List<BuildHouseInfoVo> list = new ArrayList<BuildHouseInfoVo>();
		try {
			List<String> args = new ArrayList<String>();
			String sql = "SELECT shf.id,shf.grid_code,shf.road_name,shf.doorplate_number,shf.doorplate_id,shf.gz_x," +
					"shf.gz_y,sdf.address,shf.building_inner_code FROM SbssHousebuildForm shf " +
					"LEFT JOIN SbssDoorplateForm sdf ON shf.doorplate_id = sdf.id " +
					"WHERE shf.id NOT IN (SELECT id FROM SbssHousebuildForm WHERE doorplate_id = ?)";
			args.add(String.valueOf(pop_doorplate_address));
			if (maps != null && !maps.isEmpty()) {
				for (Entry<String, String> entry : maps.entrySet()) {
					sql = sql+" and "+entry.getKey()+" like ? ";
					args.add("%"+entry.getValue()+"%");
				}
			}
			sql = sql + " order by sdf.updateTime desc";
			dao = getDao();
			GenericRawResults<String[]> rawResults = dao.queryRaw(sql, args.toArray(new String[args.size()]));
			
			for (String[] strings : rawResults) {
				BuildHouseInfoVo vo = new BuildHouseInfoVo();
				vo.setId(strings[0]);
				vo.setGridCode(strings[1]);
				vo.setRoad_name(strings[2]);
				vo.setDoorplate_number(strings[3]);
				vo.setDoorplate_id(strings[4]);
				vo.setGz_x(strings[5]);
				vo.setGz_y(strings[6]);
				vo.setAddress(strings[7]);
				// Index 8 is building_inner_code, the last selected column.
				vo.setBuilding_inner_code(strings[8]);
				vo.setIsChecked(false);
				list.add(vo);
			}
		} catch (Exception e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 根据门牌Id和相关条件获取列表集合
	 * @param maps
	 * @param doorplateId
	 * @return
	 */
	public List<SbssHouseListVo> getSbssHouseListByDpId(Map<String, String> maps,String doorplateId){
		List<SbssHousebuildForm> houseList = new ArrayList<SbssHousebuildForm>();
		List<SbssHouseListVo> houseVoList = new ArrayList<SbssHouseListVo>();
		try{
			dao=getDao();
			QueryBuilder<SbssHousebuildForm,String> queryBuilder = dao.queryBuilder()	;
			// The doorplate equality is always the first condition, and every map entry is ANDed
			// after it as a LIKE term.
			Where<SbssHousebuildForm, String> where =queryBuilder.where();
			where.eq("doorplate_id", doorplateId);
			for(String key:maps.keySet()){
				where.and().like(key,"%"+maps.get(key)+"%");
			}
			PreparedQuery<SbssHousebuildForm> prepared =queryBuilder.prepare();
			houseList =	dao.query(prepared);
		}catch (SQLException e) {
			e.printStackTrace();
		}
		// Conversion runs even after a failed query, in which case the empty list leaves
		// houseVoList empty.
		if(houseList !=null && houseList.size() >0){
			for (SbssHousebuildForm form : houseList) {
				SbssHouseListVo houseListVo = new SbssHouseListVo();
				houseListVo.setId(form.getId());
				houseListVo.setGridCode(form.getGrid_code());
				houseListVo.setGrid_code(form.getGrid_code());//网格编码
				houseListVo.setRoad_name(form.getRoad_name()); 	//路巷名称
				houseListVo.setDoorplate_number(form.getDoorplate_number());//门牌编码
				houseListVo.setHouse_property(form.getHouse_property());//房屋性质
				// Plain string concatenation, so "Main Rd" and "12" give "Main Rd12", and a null
				// part becomes the text "null".
				houseListVo.setAddress(form.getRoad_name() + form.getDoorplate_number());
				// Coordinates are stringified only when present; a null leaves the view field
				// unset.
				if(form.getGz_x() != null) houseListVo.setGz_x(form.getGz_x().toString());
				if(form.getGz_y() != null) houseListVo.setGz_y(form.getGz_y().toString());
				houseListVo.setCheck_status(form.getCheck_status());//状态
				houseVoList.add(houseListVo);
			}
		}
		return houseVoList;
	}
	
	//查询营商宿商房屋列表通过SQL语句
	public List<SbssHouseBuildingListVo> getHouseBuildListInSQL(Map<String, String> maps){
		List<SbssHouseBuildingListVo> buildingList = new ArrayList<SbssHouseBuildingListVo>();
		try{
			List<String> args = new ArrayList<String>();
			// road_name and doorplate_number are selected twice; indexes 8 and 9 are the second
			// copies and are joined to form the address.
			String sql = "select house.id,house.grid_code,house.road_name,house.doorplate_number," +
											"house.house_property,house.gz_x,house.gz_y,house.check_status," +
											"house.road_name,house.doorplate_number,house.floor,sdf.address from SbssHousebuildForm house " +
											"LEFT JOIN SbssDoorplateForm sdf ON house.doorplate_id = sdf.id " + 
											" where house.status != 0 ";

			if(maps != null && !maps.isEmpty()){
				for (Entry<String, String> entry : maps.entrySet()) {
					sql = sql+" and "+entry.getKey()+" like ? ";
					args.add("%"+entry.getValue()+"%");
				}
			}
			sql =sql +  " order by house.updateTime desc";
			
			dao = getDao();
			GenericRawResults<String[]> rawResults = dao.queryRaw(sql, args.toArray(new String[args.size()]));
			
			for(String[] row : rawResults) {
				SbssHouseBuildingListVo vo = new SbssHouseBuildingListVo();
				vo.setId(row[0]);
				vo.setGridCode(row[1]);
				vo.setRoad_name(row[2]);
				vo.setDoorplate_number(row[3]);
				vo.setHouse_property(row[4]);
				vo.setGz_x(row[5]); 
				vo.setGz_y(row[6]);
				vo.setCheck_status(row[7]);
				vo.setAddress(row[8]+row[9]);
				// The floor is parsed only when the text is non-empty and not the literal "null".
				// A non-numeric value such as "2F" throws NumberFormatException, which ends the
				// loop through the outer catch and returns the rows gathered so far.
				if (!StringUtils.isEmpty(row[10])&&!"null".equals(row[10])) {
					vo.setFloor(Integer.parseInt(row[10]));
				}
				buildingList.add(vo);
			}
		}catch(Exception e){
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return buildingList;
	}
	
	public List<SbssHouseBuildingListVo> queryHouseBuildListBySQL(String resident_doorplate_id){
		List<SbssHouseBuildingListVo> buildingList = new ArrayList<SbssHouseBuildingListVo>();
		try{
			// Lists houses on one doorplate with status not 0 and returns owner, agent and
			// coordinate fields instead of address fields.
			String sql = "select house.id,house.grid_code,house.property_owner,house.agent_id_number," +
					"house.agent_id_type,house.gz_x,house.gz_y from SbssHousebuildForm house " +
					"where house.status != 0" +
					" and house.doorplate_id = ?";
			sql =sql +  " order by house.updateTime desc";
			
			dao = getDao();
			// The single bound argument is the doorplate id, turned into "null" text when null.
			GenericRawResults<String[]> rawResults = dao.queryRaw(sql, String.valueOf(resident_doorplate_id));
			
			for(String[] row : rawResults) {
				SbssHouseBuildingListVo vo = new SbssHouseBuildingListVo();
				vo.setId(row[0]);
				vo.setGridCode(row[1]);
				vo.setProperty_owner(row[2]);
				vo.setAgent_id_number(row[3]);
				vo.setAgent_id_type(row[4]);
				vo.setGz_x(row[5]);
				vo.setGz_y(row[6]);
				buildingList.add(vo);
			}
		}catch(Exception e){
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return buildingList;
	}
	
	//获取营商宿商房屋所有列表数据
	public List<SbssHouseBuildingListVo> getListInSQL(Map<String, String> maps){
		// Same mapping as getHouseBuildListInSQL but without the doorplate join, so map keys can
		// only refer to columns of SbssHousebuildForm.
		List<SbssHouseBuildingListVo> buildingList = new ArrayList<SbssHouseBuildingListVo>();
		try{
			List<String> args = new ArrayList<String>();
			String sql = "select house.id,house.grid_code,house.road_name,house.doorplate_number," + 
											"house.house_property,house.gz_x,house.gz_y,house.check_status," + 
											"house.road_name,house.doorplate_number,house.floor from SbssHousebuildForm house" + 
											" where house.status != 0 ";
			if(maps != null && !maps.isEmpty()){
				for (Entry<String, String> entry : maps.entrySet()) {
					sql = sql+" and "+entry.getKey()+" like ? ";
					args.add("%"+entry.getValue()+"%");
				}
			}
			sql =sql +  " order by house.updateTime desc";
			dao = getDao();
			GenericRawResults<String[]> rawResults = dao.queryRaw(sql, args.toArray(new String[args.size()]));
			
			for(String[] row : rawResults) {
				SbssHouseBuildingListVo vo = new SbssHouseBuildingListVo();
				vo.setId(row[0]);
				vo.setGridCode(row[1]);
				vo.setRoad_name(row[2]);
				vo.setDoorplate_number(row[3]);
				vo.setHouse_property(row[4]);
				vo.setGz_x(row[5]);
				vo.setGz_y(row[6]);
				vo.setCheck_status(row[7]);
				vo.setAddress(row[8]+row[9]);
				if (!StringUtils.isEmpty(row[10])&&!"null".equals(row[10])) {
					vo.setFloor(Integer.parseInt(row[10]));
				}
				buildingList.add(vo);
			}
		}catch(Exception e){
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return buildingList;
	}
	
	/**
	 * 根据传递ID组合获取相关居所信息
	 * @param relatedIdGroup
	 * @return
	 */
	public List<SbssHouseListVo> getSbssDataSyncByRelatedIdGroup(List<String> relatedIdGroup){
		List<SbssHousebuildForm> houseList = new ArrayList<SbssHousebuildForm>();
		List<SbssHouseListVo> houseVoList = new ArrayList<SbssHouseListVo>();
		try{
			dao=getDao();
			QueryBuilder<SbssHousebuildForm,String> queryBuilder = dao.queryBuilder()	;
			// Restricts the query to rows whose id is in the given group; the result is then
			// mapped exactly as in getSbssHouseListByDpId.
			queryBuilder.where().in("id", relatedIdGroup);
			houseList =	queryBuilder.query();
		}catch (SQLException e) {
			e.printStackTrace();
		}
		if(houseList !=null && houseList.size() >0){
			for (SbssHousebuildForm form : houseList) {
				SbssHouseListVo houseListVo = new SbssHouseListVo();
				houseListVo.setId(form.getId());
				houseListVo.setGridCode(form.getGrid_code());
				houseListVo.setGrid_code(form.getGrid_code());//网格编码
				houseListVo.setRoad_name(form.getRoad_name()); 	//路巷名称
				houseListVo.setDoorplate_number(form.getDoorplate_number());//门牌编码
				houseListVo.setHouse_property(form.getHouse_property());//房屋性质
				houseListVo.setAddress(form.getRoad_name() + form.getDoorplate_number());
				if(form.getGz_x() != null) houseListVo.setGz_x(form.getGz_x().toString());
				if(form.getGz_y() != null) houseListVo.setGz_y(form.getGz_y().toString());
				houseListVo.setCheck_status(form.getCheck_status());//状态
				houseVoList.add(houseListVo);
			}
		}
		return houseVoList;
	}
	
	/**
	 * 请求营商宿商的房屋信息通过SQL语句转化
	 */
	public List<BuildHouseInfoVo> sbssQryAvalibleHouse(Map<String, String> maps, String id){
		// Unlike the other list methods, this one returns null when an SQLException occurs; any
		// other exception is not caught here.
		List<BuildHouseInfoVo> mlist = null; 

		try {
			mlist = new ArrayList<BuildHouseInfoVo>();
			List<String> args = new ArrayList<String>();
			// The three tables are inner-joined through the WHERE clause. A house is offered only
			// when it is not already held by this population id with status 1 and live_status
			// other than 3, its is_remove is '0' or NULL, its status and is_doorbuild are 1, and
			// its grid code exists in SysGrid.
			String sql="SELECT sh.road_name,sh.doorplate_number,sdf.address_name,sdf.address," +
					"sh.gz_x,sh.gz_y,sh.id,sh.grid_code FROM  SbssHousebuildForm sh, SysGrid sg, " +
					"SbssDoorplateForm sdf WHERE sh.id NOT IN (select housebuild_id " +
					"from SbssPopHouseForm where population_id = ? and status = 1 " +
					"and live_status != 3 and housebuild_id is not null ) " +
					"and ifnull(sh.is_remove,'0')='0'" +
					"AND sh.status = 1\n" +
					"AND sh.is_doorbuild = 1\n" +
					"AND sh.grid_code = sg.code\n" +
					"AND sh.doorplate_id = sdf.id";
			// The id binds to the population_id placeholder in the subquery, ahead of any map
			// values.
			args.add(String.valueOf(id));
			
			if(maps != null && !maps.isEmpty()){
				for (Entry<String, String> entry : maps.entrySet()) {
					sql = sql+" and "+entry.getKey()+" like ? ";
					args.add("%"+entry.getValue()+"%");
				}
			}
			
			sql =sql +  " order by sh.updateTime desc";
			dao=getDao();
			GenericRawResults<String[]> rawResults = dao.queryRaw(sql, args.toArray(new String[args.size()]));
		
			BuildHouseInfoVo housevo=null;
			// Only three columns are read: index 3 (sdf.address) fills the room number, address
			// and doorplate address, index 6 is the house id and index 7 is the grid code.
			for(String[] row :rawResults){
				housevo=new BuildHouseInfoVo();
				housevo.setRoomNumber(row[3]);
				housevo.setAddress(row[3]);
				housevo.setGridCode(row[7]);
				housevo.setId(row[6]);
				housevo.setDoorplate_address(row[3]);
				mlist.add(housevo);
			}
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
			mlist = null;
		}
		return mlist;
	}
	
	/**
	 * 删除所有
	 */
	public void delAll(){
		try {
			dao=getDao();
			// Removes every row in one raw statement.
			dao.executeRaw("delete from SbssHousebuildForm");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	

}
