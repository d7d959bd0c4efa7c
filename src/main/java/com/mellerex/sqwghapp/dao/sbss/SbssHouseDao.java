/*
 * Reads and writes house records (SbssHouseForm) in the local ORMLite database and builds list
 * views from them. Simple insert, read, update and delete methods call the ORMLite Dao directly.
 * The list methods build raw SQL, append one "key like ?" clause per search condition with the
 * value wrapped in % and bound as a parameter, sort newest updateTime first, and copy each
 * String[] row into a view object by column index. Each method first refreshes the shared dao
 * field from the helper. Failures are printed or logged through ErrorLog, and the method returns
 * null or a list, as noted on each method.
 */
package com.mellerex.sqwghapp.dao.sbss;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseForm;
import com.mellerex.sqwghapp.entity.vo.BuildHouseInfoVo;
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
import java.util.concurrent.Callable;

public class SbssHouseDao extends BaseDao {

	private static String LOG_TAG = SbssHouseDao.class.getName();
	/**
	 * Shared by all methods. Each method reassigns it from getDao() before use, and the batch
	 * callable in addSbssHouseList reads it while running.
	 */
	protected Dao<SbssHouseForm, String> dao = null;
	
	public SbssHouseDao(Context con) {
		super(con);
	}
	/**
	 * Holds the single instance built by getInstance. It is volatile so that the unlocked first
	 * null check sees a fully built object.
	 */
	private static volatile SbssHouseDao instance;

	/**
	 * The instance is created lazily from the application context of the current activity, and
	 * later calls return that same object.
	 */
	public static SbssHouseDao getInstance() {

		// The first check skips the lock once the instance exists. The second check, made inside
		// the lock, lets only one of two racing threads create the instance.
		if (instance == null) {
			synchronized (SbssHouseDao.class) {
				if (instance == null) {
					synchronized (SbssHouseDao.class) {
						// The first call needs AppManager to have a current activity. Only that
						// activity's application context is kept.
						instance = new SbssHouseDao(AppManager.getAppManager()
								.currentActivity().getApplicationContext());
					}
				}
			}
		}
		return instance;
	}

	private Dao<SbssHouseForm, String> getDao() throws SQLException {
		// Asks the helper from BaseDao for the Dao of SbssHouseForm, keyed by a String id.
		return this.getHelper().getDao(SbssHouseForm.class);
	}

	/**
	 * 批量插入数据
	 * 
	 * @param SbssHouseFormList
	 * @throws Exception
	 */
	public void addSbssHouseList(final List<SbssHouseForm> SbssHouseFormList) throws Exception {
		try {
			dao = getDao();
			// callBatchTasks runs the whole loop as one ORMLite batch task, not as one separate
			// database call per record.
			dao.callBatchTasks(new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					long t = System.currentTimeMillis();
					for(SbssHouseForm sbssHouseForm : SbssHouseFormList) {
						
						// createOrUpdate inserts a record whose id is not stored yet and updates
						// the existing row otherwise, so importing the same list twice does not
						// fail on duplicate ids.
						dao.createOrUpdate(sbssHouseForm);
					}
					// Logs elapsed milliseconds followed by the list size in brackets, for example
					// "350[120]".
					Log.d("插入时间", System.currentTimeMillis() - t + "[" + SbssHouseFormList.size() + "]");
					// The Boolean result of the task is not read, so null is returned.
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
			// A SQLException is printed and rethrown. Other exceptions from the task propagate
			// without being printed.
			throw e;
		}
	}

	/**
	 * 添加一条房屋数据
	 * 
	 */
	public void addSbssHouse(SbssHouseForm SbssHouseForm) {
		try {
			dao = getDao();
			// create only inserts. A SQLException, such as one from an id that is already stored,
			// is printed and swallowed, so the caller cannot tell that the insert failed.
			dao.create(SbssHouseForm);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据ID获取一条记录数据
	 * 
	 * @param id
	 */
	public SbssHouseForm getSbssHouseByID(String id) {
		// Stays null when no row has the id or when the query throws.
		SbssHouseForm SbssHouseForm = null;
		try {
			dao = getDao();
			SbssHouseForm = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return SbssHouseForm;
	}

	/**
	 * 获取全部 房屋数据
	 * 
	 */
	public List<SbssHouseForm> getAllSbssHouse() {
		List<SbssHouseForm> SbssHouseFormList = null;
		try {
			dao = getDao();
			// If the query throws, null is returned rather than an empty list.
			SbssHouseFormList = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return SbssHouseFormList;
	}

	/**
	 * 更新 房屋数据
	 * 
	 */
	public void updateSbssHouse(SbssHouseForm SbssHouseForm) {
		try {
			dao = getDao();
			// update matches the row by the entity's id and inserts nothing when no row matches.
			dao.update(SbssHouseForm);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除一条数据
	 * 
	 * @param id
	 */
	public void delById(String id) {
		try {
			dao = getDao();
			// An id with no row deletes nothing and raises no error.
			dao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each key is a column name that must contain the matching value. The map must not be null,
	 * because only SQLException is caught. An empty map leaves the builder with no where clause,
	 * so every row is returned.
	 */
	public List<SbssHouseForm> getSbssHouseList(Map<String, String> conditions) {
		List<SbssHouseForm> sbssHouseList = new ArrayList<SbssHouseForm>();
		try {
			dao = getDao();
			QueryBuilder<SbssHouseForm, String> qb = dao.queryBuilder();
			// 所有条件用 and 连接在同一个 where 上
			Where<SbssHouseForm, String> where = null;
			for (String str : conditions.keySet()) {
				where = (where == null) ? qb.where() : where.and();
				where.like(str, "%" + conditions.get(str) + "%");
				Log.v(str, "%" + conditions.get(str) + "%");
			}
			PreparedQuery<SbssHouseForm> pq = qb.prepare();
			sbssHouseList = dao.query(pq);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return sbssHouseList;
	}
	
	
	
	/**
	 * Lists houses whose status is not 0 and whose is_remove is set and not 1, with a resident
	 * count from a correlated subquery. Keys go into the SQL text as column expressions valid
	 * here, such as house.room_no, while values are bound.
	 */
	public List<SbssHouseListVo> getListInSQL(Map<String, String> conditions) {
		List<SbssHouseListVo> sbssHouseList = new ArrayList<SbssHouseListVo>();
		GenericRawResults<String[]> results;
		String rawQuerySql = "select house.id," +
				"house.grid_code," +
				"house.road_name," +
				"house.doorplate_number," +
				"house.room_no," +
				"house.house_property," +
				"house.use_way," +
				"house.address," +
				"house.gz_x," +
				"house.gz_y," +
				"house.check_status," +
				"house.address_status," +
				"(select count(*) from SbssPopulationForm population where population.house_id = house.id) as resident_num," +
				"(house.road_name || house.doorplate_number || house.room_no) house_name," +
				"house.owner_name," +
				"house.owner_id_number," +
				"house.owner_id_type from SbssHouseForm" + " house" + " where house.status != 0 and house.is_remove is not null and house.is_remove != 1";
		
		try {
			List<String> args = new ArrayList<String>();
			if (conditions != null && !conditions.isEmpty()) {  //有搜索条件，附加到sql
				for (Map.Entry<String, String> entry : conditions.entrySet()) {
					// The key's clause and its bound value are added in the same step, so
					// placeholders and args stay in map iteration order. For example,
					// {house.room_no=3} adds " and house.room_no like ? " bound to "%3%".
					rawQuerySql += " and "+entry.getKey() + " like ? ";
					args.add("%"+entry.getValue()+"%");
				}
			}
			// The sort must follow every where clause, so it is appended last.
			rawQuerySql += " order by house.updateTime desc";
			
			
			dao = getDao();
			// Each row arrives as a String array in select-list order, and that order fixes the
			// indices read below.
			results = dao.queryRaw(rawQuerySql, args.toArray(new String[0]));
			for (String[] resultArray : results) {
				
				SbssHouseListVo sbssHouseListVo = new SbssHouseListVo();
				// Null or empty address parts become "", so these view fields are never null.
				String roadName = StringUtils.isEmpty(resultArray[2])?"":resultArray[2];
				String doorplateNumber =  StringUtils.isEmpty(resultArray[3])?"":resultArray[3];
				String roomNo = StringUtils.isEmpty(resultArray[4])?"":resultArray[4];
				sbssHouseListVo.setId(resultArray[0]);
				sbssHouseListVo.setGridCode(resultArray[1]);
				sbssHouseListVo.setGrid_code(resultArray[1]);
				sbssHouseListVo.setRoad_name(roadName);
				sbssHouseListVo.setDoorplate_number(doorplateNumber);
				sbssHouseListVo.setRoom_no(roomNo);
				sbssHouseListVo.setHouse_property(resultArray[5]);
				sbssHouseListVo.setUse_way(resultArray[6]);
				sbssHouseListVo.setAddress(resultArray[7]);
				sbssHouseListVo.setGz_x(resultArray[8]);
				sbssHouseListVo.setGz_y(resultArray[9]);
				sbssHouseListVo.setCheck_status(resultArray[10]);
				sbssHouseListVo.setAddress_status(resultArray[11]);
				// count(*) yields a number string. The empty check falls back to 0 before
				// Integer.valueOf parses it.
				sbssHouseListVo.setResident_num(StringUtils.isEmpty(resultArray[12])?0:Integer.valueOf(resultArray[12]));
				sbssHouseListVo.setOwner_name(resultArray[14]);
				sbssHouseListVo.setOwner_id_number(resultArray[15]);
				sbssHouseListVo.setOwner_id_type(resultArray[16]);
				sbssHouseList.add(sbssHouseListVo);
				
			}
		} catch (SQLException e) {
			// After a failure, the list built so far is returned. It is empty if no row was read.
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return sbssHouseList;
	}

	/**
	 * 查询可用的房屋地址
	 * @param conditions 查询条件
	 * @param ids 排除的房屋Id
	 * @return
	 */
	public List<BuildHouseInfoVo> sbssQryAvalibleHouse(Map<String, String> conditions, String ids) {
		try {
			List<BuildHouseInfoVo> housvo = new ArrayList<BuildHouseInfoVo>();
			// Turns a comma list such as "'a', 'b',,c" into the ids a, b and c.
			List<String> excludedIds = splitIds(ids);
			StringBuilder placeholders = new StringBuilder();
			// Adds one placeholder per id; for example, three ids give "?,?,?". Each id is then
			// bound rather than written into the SQL text.
			for (int i = 0; i < excludedIds.size(); i++) {
				placeholders.append(i == 0 ? "?" : ",?");
			}
			String hql = "SELECT sh.road_name,"
					+ "sh.doorplate_number," + "sh.room_no,"
					+ "sh.address," + "sh.gz_x," + "sh.gz_y," + "sh.id,sg.name,sh.grid_code"
					+ " FROM  SbssHouseForm sh, SysGrid sg WHERE "

					+ " sh.id NOT IN (" + placeholders + ")"
					+ "AND sh.status = 1\n" + "AND sh.grid_code = sg.code";
			List<String> args = new ArrayList<String>();
			// The excluded ids go first because their placeholders come before the condition
			// placeholders in the SQL.
			args.addAll(excludedIds);
			if (conditions != null && !conditions.isEmpty()) {
				for (Map.Entry<String, String> entry : conditions.entrySet()) {
					hql += " and " + entry.getKey() + " like ? ";
					args.add("%" + entry.getValue() + "%");
				}
			}
			hql += " order by sh.updateTime desc";

			 String roadName = "";
			 String doorplateNumber = "";
			 String roomNo = "";

			GenericRawResults<String[]> results;
			dao = getDao();
			// Only status 1 houses that join to a SysGrid row by grid_code are returned.
			results = dao.queryRaw(hql, args.toArray(new String[0]));
			for (String[] resultArray : results) {
				BuildHouseInfoVo buildHouseInfoVo = new BuildHouseInfoVo();
				roadName = StringUtils.isEmpty(resultArray[0])?"":resultArray[0];
				doorplateNumber =  StringUtils.isEmpty(resultArray[1])?"":resultArray[1];
				roomNo = StringUtils.isEmpty(resultArray[2])?"":resultArray[2];
				// Joins the road name, doorplate number and room number with no separator; for
				// example, "A", "12" and "301" give "A12301".
				buildHouseInfoVo.setRoomNumber(roadName+doorplateNumber+roomNo);
				// setOwerName receives the gz_x and gz_y columns joined by a comma.
				buildHouseInfoVo.setOwerName(resultArray[4] + "," + resultArray[5]);
				buildHouseInfoVo.setAddress(resultArray[3]);
				buildHouseInfoVo.setId(resultArray[6]);
				buildHouseInfoVo.setGridName(resultArray[7]);
				buildHouseInfoVo.setGridCode(resultArray[8]);
				buildHouseInfoVo.setDoorplate_address(roadName+doorplateNumber+roomNo);
				housvo.add(buildHouseInfoVo);
			}
			return housvo;
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		// Reached only after a caught SQLException, so the caller gets null instead of a list.
		return null;
	}

	private static List<String> splitIds(String ids) {
		List<String> list = new ArrayList<String>();
		if (ids == null) {
			return list;
		}
		// Each piece is trimmed before the quote check, so spaces after commas are ignored.
		for (String part : ids.split(",")) {
			String value = part.trim();
			// Strips surrounding single quotes, so "'a','b'" and "a,b" give the same ids. A lone
			// "'" is kept, because it is shorter than two characters.
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1);
			}
			// Drops the empty pieces left by doubled or trailing commas.
			if (value.length() > 0) {
				list.add(value);
			}
		}
		return list;
	}

	/**
	 * 按条件查询房屋列表
	 * @param conditions 查询条件
	 * @return
	 */
	public List<SbssHouseListVo> queryHouseByDql(Map<String, String> conditions) {
		try {
			List<SbssHouseListVo> housevo = new ArrayList<SbssHouseListVo>();
			// The join to SysGrid leaves out houses whose grid_code matches no grid.
			String hql = "SELECT sh.road_name,"
					+ "sh.doorplate_number," + "sh.room_no,"
					+ "sh.address," + "sh.gz_x," + "sh.gz_y," + "sh.id,sh.owner_name,sh.owner_id_number,sh.owner_id_type,sg.name,sh.address_code,sh.grid_code"
					+ " FROM  SbssHouseForm sh, SysGrid sg WHERE "
					+ "sh.status = 1 AND sh.grid_code = sg.code";
			List<String> args = new ArrayList<String>();
			if (conditions != null && !conditions.isEmpty()) {
				for (Map.Entry<String, String> entry : conditions.entrySet()) {
					hql += " and " + entry.getKey() + " like ? ";
					args.add("%" + entry.getValue() + "%");
				}
			}
			hql += " order by sh.updateTime desc";
			
		
			 String roadName = "";
			 String doorplateNumber = "";
			 String roomNo = "";
			GenericRawResults<String[]> results;
			dao = getDao();
			results = dao.queryRaw(hql, args.toArray(new String[0]));
			for (String[] resultArray : results) {
				SbssHouseListVo sbssHouseListVo = new SbssHouseListVo();
				roadName = StringUtils.isEmpty(resultArray[0])?"":resultArray[0];
				doorplateNumber =  StringUtils.isEmpty(resultArray[1])?"":resultArray[1];
				roomNo = StringUtils.isEmpty(resultArray[2])?"":resultArray[2];
				
				sbssHouseListVo.setAddress(resultArray[3]);
				sbssHouseListVo.setGz_x(resultArray[4]);
				sbssHouseListVo.setGz_y(resultArray[5]);
				sbssHouseListVo.setId(resultArray[6]);
				
				sbssHouseListVo.setOwner_name(resultArray[7]);
				sbssHouseListVo.setOwner_id_number(resultArray[8]);
				sbssHouseListVo.setOwner_id_type(resultArray[9]);
				
				sbssHouseListVo.setGridName(resultArray[10]);
				sbssHouseListVo.setAddress_code_form(resultArray[11]);
				sbssHouseListVo.setGridCode(resultArray[12]);
				// The doorplate address is the three parts joined with no separator, with each
				// null or empty part read as "".
				sbssHouseListVo.setDoorplate_address(roadName+doorplateNumber+roomNo);
				housevo.add(sbssHouseListVo);
			}
			return housevo;
		} catch (Exception e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Lists houses with status 1 and is_remove null or '0' that the given population id is not
	 * already linked to through an SbssPopHouseForm row with status 1 and live_status not 3. The
	 * id fills the first placeholder, so it is added to args before any condition value.
	 */
	public List<BuildHouseInfoVo> sbssQryPopAvalibleHouse(Map<String, String> conditions, String id) {
		try {
			List<BuildHouseInfoVo> housvo = new ArrayList<BuildHouseInfoVo>();
			String hql = "SELECT sh.road_name,"
					+ "sh.doorplate_number," + "sh.room_no,"
					+ "sh.address," + "sh.gz_x," + "sh.gz_y," + "sh.id,sh.grid_code, substr( sh.road_name," +
							"sh.doorplate_number," +
							"sh.room_no ) AS house_name"
					+ " FROM  SbssHouseForm sh, SysGrid sg WHERE "
					+ "sh.id NOT IN (select house_id from SbssPopHouseForm where population_id = ? and status = 1 and live_status != 3 and house_id is not null ) and " 
					+ "ifnull(sh.is_remove,'0')='0'" 
					+ "AND sh.status = 1 " 
					+ "AND sh.grid_code = sg.code";
			List<String> args = new ArrayList<String>();
			args.add(id);

			if (conditions != null && !conditions.isEmpty()) {
				for (Map.Entry<String, String> entry : conditions.entrySet()) {
					hql += " and " + entry.getKey() + " like ? ";
					args.add("%" + entry.getValue() + "%");
				}
			}
			hql += " order by sh.updateTime desc";

			 String roadName = "";
			 String doorplateNumber = "";
			 String roomNo = "";

			GenericRawResults<String[]> results;
			dao = getDao();
			results = dao.queryRaw(hql, args.toArray(new String[0]));
			for (String[] resultArray : results) {
				BuildHouseInfoVo buildHouseInfoVo = new BuildHouseInfoVo();
				roadName = StringUtils.isEmpty(resultArray[0])?"":resultArray[0];
				doorplateNumber =  StringUtils.isEmpty(resultArray[1])?"":resultArray[1];
				roomNo = StringUtils.isEmpty(resultArray[2])?"":resultArray[2];
				
				buildHouseInfoVo.setRoomNumber(roadName+doorplateNumber+roomNo);
				buildHouseInfoVo.setOwerName(resultArray[4] + "," + resultArray[5]);
				//地址增加小区、栋、单元、户
				buildHouseInfoVo.setAddress(resultArray[3]+","+roadName+","+doorplateNumber+","+roomNo);
				buildHouseInfoVo.setGridCode(resultArray[7]);
				buildHouseInfoVo.setId(resultArray[6]);
				housvo.add(buildHouseInfoVo);
			}
			return housvo;
		} catch (Exception e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Lists status 1 houses linked to unitId through SbssUnitHouse rows with status '1',
	 * live_status not '3' and is_remove not '1'.
	 */
	public List<SbssHouseListVo> getUnitHouseInSQL(Map<String, String> conditions, String unitId) {
		try {
			List<SbssHouseListVo> housevo = new ArrayList<SbssHouseListVo>();
			String hql = "SELECT sh.id,(sh.road_name||sh.doorplate_number||sh.room_no) as house_name,"
					+ "sh.check_status,"
					+ "sh.road_name,sh.doorplate_number,sh.room_no," 
					+ "sh.house_property,"
					+ "(SELECT COUNT(*) from SbssPopulationForm sp where sp.house_id = sh.id) as resident_num,"
					+ "sh.address, sh.gz_x,sh.gz_y,"
					+ "sh.grid_code as gridCode,sh.use_way FROM SbssHouseForm sh WHERE sh.status = 1 "
					+ "and sh.id IN ( SELECT house_id FROM SbssUnitHouse suh WHERE suh.unit_id = ? and suh.live_status!='3'"
							+ " and suh.is_remove != '1' "
							+ "and suh.status = '1') ";
			List<String> args = new ArrayList<String>();
			// unitId fills the subquery placeholder, which comes before every condition
			// placeholder.
			args.add(unitId);
			if (conditions != null && !conditions.isEmpty()) {
				for (Map.Entry<String, String> entry : conditions.entrySet()) {
					hql += " and " + entry.getKey() + " like ? ";
					args.add("%" + entry.getValue() + "%");
				}
			}
			hql += " order by sh.updateTime desc";
			GenericRawResults<String[]> results;
			dao = getDao();
			results = dao.queryRaw(hql, args.toArray(new String[0]));
			for (String[] resultArray : results) {
				SbssHouseListVo sbssHouseListVo = new SbssHouseListVo();
				sbssHouseListVo.setId(resultArray[0]);
				// The road parts are copied as stored, so a null part stays null here, unlike in
				// getListInSQL.
				sbssHouseListVo.setRoad_name(resultArray[3]);
				sbssHouseListVo.setDoorplate_number(resultArray[4]);
				sbssHouseListVo.setRoom_no(resultArray[5]);
				sbssHouseListVo.setHouse_property(resultArray[6]);
				// A resident count that arrives empty becomes 0.
				sbssHouseListVo.setResident_num(StringUtils.isEmpty(resultArray[7])?0:Integer.valueOf(resultArray[7]));
				sbssHouseListVo.setAddress(resultArray[8]);
				sbssHouseListVo.setGz_x(resultArray[9]);
				sbssHouseListVo.setGz_y(resultArray[10]);
				sbssHouseListVo.setCheck_status(resultArray[2]);
				sbssHouseListVo.setUse_way(resultArray[12]);
				housevo.add(sbssHouseListVo);
			}
			return housevo;
		} catch (Exception e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return null;
	}

	public void delAll() {
		try {
			String sql="delete from SbssHouseForm";
			dao = getDao();
			// executeRaw runs the delete directly. A failure is printed and swallowed.
			dao.executeRaw(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询可用的房屋
	 * @param conditions
	 * @return
	 */
	public List<SbssHouseForm> sbssQryAvalibleModeHouse(Map<String, String> conditions) {
		List<SbssHouseForm> sbssHouseList = new ArrayList<SbssHouseForm>();
		// A house must have status "1" and a check_status of "2" or "3".
		Object[] checkStatus={"2","3"};
		
		try {
			dao = getDao();
			QueryBuilder<SbssHouseForm, String> qb = dao.queryBuilder();
			Where<SbssHouseForm, String> where = qb.where();
			where.eq("status", "1").and().in("check_status", checkStatus);
			// Each condition is and-ed after the fixed filters, and the where clause already
			// exists, so and() is valid even for the first key. A null map throws inside the try,
			// and the catch returns the empty list.
			for (String str : conditions.keySet()) {
				where.and().like(str, "%" + conditions.get(str) + "%");
				Log.v(str, "%" + conditions.get(str) + "%");
			}
			PreparedQuery<SbssHouseForm> pq = qb.prepare();
			sbssHouseList = dao.query(pq);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sbssHouseList;
	}
	
	
}
