/*
 * Stores and queries SbssDoorplateForm rows through an ORMLite Dao that each method fetches from
 * the inherited helper into the dao field. Besides create, update, batch createOrUpdate and
 * deletes, it runs raw SQL joins with SbssBuilding and SysGrid. These append one like condition
 * per map entry, bind the value as a parameter, and copy the returned string columns into
 * SbssDoorplateVo or BuildHouseInfoVo objects. The raw-query methods pass SQLException, or for
 * queryDoorplateBySql any Exception, to ErrorLog as well as printing it.
 */
package com.mellerex.sqwghapp.dao.sbss;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssDoorplateForm;
import com.mellerex.sqwghapp.entity.vo.BuildHouseInfoVo;
import com.mellerex.sqwghapp.entity.vo.SbssDoorplateVo;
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
import java.util.concurrent.Callable;

/**
 * SbssDoorplateForm接口类
 */
public class SbssDoorplateDao extends BaseDao {
	private static SbssDoorplateDao instance;

	public SbssDoorplateDao(Context context) {
		super(context);
	}
	
	/**
	 * Creates the shared instance on first use from the activity AppManager reports as current and
	 * returns it on every later call.
	 */
	public static SbssDoorplateDao getInstance(){
		if(instance == null){
			synchronized(SbssDoorplateDao.class){
				if(instance == null){
					synchronized(SbssDoorplateDao.class)
					{
						instance = new SbssDoorplateDao(AppManager.getAppManager().currentActivity());

					}
				}
			}
		}
		return instance;
	}
	
	private static String LOG_TAG = SbssDoorplateDao.class.getName();

	protected Dao<SbssDoorplateForm, String> dao = null;

	/**
	 * 获取Dao
	 * 
	 * @return
	 * @throws SQLException
	 */

	private Dao<SbssDoorplateForm, String> getDao() throws SQLException {
		return getHelper().getDao(SbssDoorplateForm.class);
	}

	/**
	 * 事务添加
	 * @param forms
	 * @throws java.sql.SQLException
	 */
	public void addSbssDoorplateList(final List<SbssDoorplateForm> forms) throws Exception{
		try {
			dao = getDao();
			dao.callBatchTasks(new Callable<Boolean>(){
		        @Override
		        public Boolean call() throws Exception {
		        	//增加记录
		        	long start = System.currentTimeMillis();
		        	for(SbssDoorplateForm event : forms){
		        		// Inserts new ids and updates existing ones, all inside callBatchTasks; an
		        		// exception ends the batch and reaches the caller.
		        		dao.createOrUpdate(event);
					}
		        	long ss = System.currentTimeMillis() - start;
		        	
		        	Log.d("插入时间", ss+ "["+forms.size()+"]");
		        	return null;
		        }
		    });
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public void addSbssDoorplate(SbssDoorplateForm form){
		try {
			dao = getDao();
			dao.create(form);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public SbssDoorplateForm getSbssDoorplateByID(String id){
		SbssDoorplateForm scramEventForm = null;
		try {
			dao = getDao();
			scramEventForm = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return scramEventForm;
	}

	public List<SbssDoorplateForm> getAllSbssDoorplate() {
		List<SbssDoorplateForm> doorplateForm = null;
		try {
			dao = getDao();
			// Returns null rather than an empty list if the query fails.
			doorplateForm = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return doorplateForm;
	}

	public void updateSbssDoorplate(SbssDoorplateForm form) {
		try {
			dao = getDao();
			dao.update(form);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void delById(String id){
		try {
			dao = getDao();
			dao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 门牌信息
	 * @param queryMap
	 *
	 * @return
	 */

	public List<SbssDoorplateForm> getSbssDoorplateList(Map<String, String> queryMap) {
		List<SbssDoorplateForm> sbssList = new ArrayList<SbssDoorplateForm>();
		try {
			dao = getDao();
			QueryBuilder<SbssDoorplateForm, String> queryBuilder = dao
					.queryBuilder();
			Where<SbssDoorplateForm, String> where = null;
			// Keys are column names combined with AND, each value matched as a substring; an empty
			// map leaves no where clause and returns every form, and a null map throws
			// NullPointerException past the SQLException catch.
			for (String key : queryMap.keySet()) {
				where = (where == null) ? queryBuilder.where() : where.and();
				where.like(key, "%" + queryMap.get(key) + "%");
				Log.v(key, "%" + queryMap.get(key) + "%");
			}
			PreparedQuery<SbssDoorplateForm> prepare = queryBuilder.prepare();
			sbssList = dao.query(prepare);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return sbssList;
	}

	/**
	 * 门牌信息
	 * @param
	 * @return
	 */

	public List<SbssDoorplateVo> getListInSQL(Map<String, String> queryMap) {
		List<SbssDoorplateVo> sbssList = new ArrayList<SbssDoorplateVo>();
		try {
			// The left join keeps doorplates that have no matching SbssBuilding; for them
			// buildName and building_code come back null.
			String format = "select doorplate.id,doorplate.address,doorplate.address_code,doorplate.address_name," +
					"building.name buildName,building.code building_code,doorplate.check_status,doorplate.grid_code gridCode," +
					"doorplate.is_remove,doorplate.stree_name,doorplate.type,doorplate.gz_x," +
					"doorplate.gz_y,doorplate.address_status from SbssDoorplateForm doorplate  left join SbssBuilding building " +
					"on building.id = doorplate.build_id ";
			// An always-true condition so every map entry can be appended with a leading and.
			format += " where '1' == '1'";
			// 条件值作为参数绑定
			List<String> args = new ArrayList<String>();
			if(queryMap != null && !queryMap.isEmpty()){
				for (Map.Entry<String, String> entry : queryMap.entrySet()){
					// The key goes into the SQL text as written, so it must be a column expression
					// of this join such as doorplate.address; only the value is bound, as %value%.
					format      += " and " + entry.getKey() + " like ? ";
					args.add("%" + entry.getValue() + "%");
				}
			}
			String queryString         = format + " order by doorplate.createTime desc";
			dao = getDao();
			GenericRawResults<String[]> doorPlate = dao.queryRaw(queryString, args.toArray(new String[0]));

			// Array indices follow the select list, from 0 for id through 13 for address_status.
			for (String[] doorPlateVo : doorPlate) {
				SbssDoorplateVo sbssDoorplateVo = new SbssDoorplateVo();
				sbssDoorplateVo.setId(doorPlateVo[0]);
				sbssDoorplateVo.setAddress(doorPlateVo[1]);
				sbssDoorplateVo.setAddress_code(doorPlateVo[2]);
				sbssDoorplateVo.setAddress_name(doorPlateVo[3]);
				sbssDoorplateVo.setBuildName(doorPlateVo[4]);
				sbssDoorplateVo.setBuilding_code(doorPlateVo[5]);
				sbssDoorplateVo.setCheck_status(doorPlateVo[6]);
				sbssDoorplateVo.setGridCode(doorPlateVo[7]);
				sbssDoorplateVo.setStree_name(doorPlateVo[9]);
				sbssDoorplateVo.setType(doorPlateVo[10]);
				// Empty coordinates become 0; non-numeric text throws NumberFormatException, which
				// the SQLException catch does not handle.
				sbssDoorplateVo.setGz_x(StringUtils.isEmpty(doorPlateVo[11]) ? 0 : Double.valueOf(doorPlateVo[11]));
				sbssDoorplateVo.setGz_y(StringUtils.isEmpty(doorPlateVo[12]) ? 0 : Double.valueOf(doorPlateVo[12]));
				sbssDoorplateVo.setAddress_status(doorPlateVo[13]);
				sbssList.add(sbssDoorplateVo);
			}

		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return sbssList;
	}

	public List<BuildHouseInfoVo> queryRelatedDoorplate(Map<String, String> queryMap,String houseId) {
		List<BuildHouseInfoVo> arryList = new ArrayList<>();
		try {
			dao = getDao();

			// SysGrid is joined through sd.grid_code = sg.code, so doorplates without a matching
			// grid are dropped, while SbssBuilding is left-joined; only rows with status '1' are
			// read.
			String format = "select sd.id, sb.name buildName, sd.stree_name, sd.grid_code gridCode, sb.code building_code, " +
					"sd.gz_x, sd.gz_y, sd.check_status, sd.address, sd.address_name from SbssDoorplateForm sd,SysGrid sg " +
					"left join SbssBuilding sb on sb.id = sd.build_id where sd.status = '1' and sd.grid_code = sg.code ";
			// 条件值作为参数绑定
			List<String> args = new ArrayList<String>();
			if(queryMap != null && !queryMap.isEmpty()){
				for (Map.Entry<String, String> entry : queryMap.entrySet()){
					format += " and " + entry.getKey() + " like ? ";
					args.add("%" + entry.getValue() + "%");
				}
			}
			// The single bound houseId excludes exactly the doorplate with that id; a null houseId
			// is bound as the text "null".
			format += " and sd.id not in (?) ";
			args.add(String.valueOf(houseId));
			format += "order by sd.updateTime desc";

			GenericRawResults<String[]> stringGenericRawResults = dao.queryRaw(format, args.toArray(new String[0]));

			for (String[] buildingForm : stringGenericRawResults) {
				BuildHouseInfoVo tempVo = new BuildHouseInfoVo();
				// roomNumber concatenates stree_name and building_code with no separator, e.g.
				// "Main St" and "B2" give "Main StB2"; a null part appears as "null".
				tempVo.setRoomNumber(buildingForm[2] + buildingForm[4]);
				tempVo.setAddress(buildingForm[8] + "," + buildingForm[2] + "," + buildingForm[9]);
				// owerName carries the two coordinates as "gz_x,gz_y", e.g. "120.1,30.2".
				tempVo.setOwerName(buildingForm[5] + "," + buildingForm[6]);
				tempVo.setGridCode(buildingForm[3]);
				tempVo.setId(buildingForm[0]);
				arryList.add(tempVo);
			}
			return  arryList;

		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		// Callers must handle null here: no matching rows gives an empty list, but a SQLException
		// makes the method return null.
		return null;
	}

	/**
	 * 门牌信息
	 * @param queryMap
	 *
	 * @return
	 */

	public List<SbssDoorplateVo> queryDoorplateBySql(Map<String, String> queryMap){
		List<SbssDoorplateVo> sbssList = new ArrayList<SbssDoorplateVo>();
		try {
			dao = getDao();

			// The inner join with SysGrid on grid_code keeps only doorplates that have a grid and
			// status '1', and adds the grid name.
			String format = "select sd.id, sd.stree_name, sd.grid_code gridCode, sd.gz_x, sd.gz_y, sd.address, " +
					"sg.name gridName, sd.address_code, sd.address_name from SbssDoorplateForm sd,SysGrid sg " +
					"where sd.status = '1' and sd.grid_code = sg.code ";
			// 条件值作为参数绑定
			List<String> args = new ArrayList<String>();
			if(queryMap != null && !queryMap.isEmpty()){
				for (Map.Entry<String, String> entry : queryMap.entrySet()){
					format += " and " + entry.getKey() + " like ? ";
					args.add("%" + entry.getValue() + "%");
				}
			}
			// Newest updateTime first; the map conditions come before this clause, each value
			// bound as %value%.
			format += "order by sd.updateTime desc";

			GenericRawResults<String[]> stringGenericRawResults = dao.queryRaw(format, args.toArray(new String[0]));

			for (String[] buildingForm : stringGenericRawResults) {
				SbssDoorplateVo tempVo = new SbssDoorplateVo();
				tempVo.setId(buildingForm[0]);
				tempVo.setStree_name(buildingForm[1]);
				tempVo.setGridCode(buildingForm[2]);
				tempVo.setGz_x(StringUtils.isEmpty(buildingForm[3]) ? 0 : Double.valueOf(buildingForm[3]));
				tempVo.setGz_y(StringUtils.isEmpty(buildingForm[4]) ? 0 : Double.valueOf(buildingForm[4]));
				tempVo.setAddress(buildingForm[5]);
				tempVo.setGridName(buildingForm[6]);
				tempVo.setAddress_code(buildingForm[7]);
				sbssList.add(tempVo);
			}
			return  sbssList;

		} catch (Exception e) {
			// Catching Exception means a bad coordinate, as well as a SQL error, makes the method
			// return null instead of a partial list.
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return null;
	}

	public void delAll() {
		try {
			dao = getDao();
			// Clears every doorplate row in one raw statement.
			dao.executeRaw("delete from SbssDoorplateForm");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
