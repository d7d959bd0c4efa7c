/*
 * Stores and queries SbssPopHouseForm rows, which carry population_id, house_id, houseBuild_id,
 * status and live_status columns, through ORMLite. One instance is built lazily from the current
 * activity. Every method first refetches the ORMLite Dao from the helper into the shared dao
 * field. It then either uses the query builder or runs raw SQL that joins SbssPopulationForm,
 * SbssHouseForm or SbssHousebuildForm and copies result columns by position into view objects.
 * Errors are printed, and raw queries also pass them to ErrorLog. They become null, an empty or
 * partial list, or no effect; only the batch upsert rethrows them.
 */
package com.mellerex.sqwghapp.dao.sbss;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssPopHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPopulationForm;
import com.mellerex.sqwghapp.entity.vo.SbssManagePopHouseListVo;
import com.mellerex.sqwghapp.entity.vo.SbssPopulationVo;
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
 * Callers reach it through getInstance; the public constructor is what getInstance uses with the
 * activity context.
 */
public class SbssHousePopuDao extends BaseDao {
	/**
	 * Created once by getInstance and then reused, so it keeps the context passed on that first
	 * call.
	 */
	private static SbssHousePopuDao instance = null;
	/**
	 * Reassigned by every method before use; the batch callable reads this field when it runs, not
	 * a local copy.
	 */
	protected Dao<SbssPopHouseForm, String> dao = null;
	private static String LOG_TAG = SbssHousePopuDao.class.getName();

	public SbssHousePopuDao(Context context) {
		super(context);
	}

	/**
	 * The first call binds the instance to whatever AppManager.currentActivity() returns at that
	 * moment; every later call gets the same object.
	 */
	public static SbssHousePopuDao getInstance() {
		if (instance == null) {
			synchronized (SbssHousePopuDao.class) {
				if (instance == null) {
					synchronized (SbssHousePopuDao.class) {
						instance = new SbssHousePopuDao(AppManager.getAppManager().currentActivity());
					}
				}
			}
		}
		return instance;
	}

	/**
	 * Asks the base helper for the Dao on each call; the methods store the result in the dao
	 * field.
	 */
	private Dao<SbssPopHouseForm, String> getDao() throws SQLException {
		return getHelper().getDao(SbssPopHouseForm.class);
	}

	/**
	 * create inserts without the overwrite that createOrUpdate performs in the batch method; any
	 * SQLException is only printed, so the caller is not told.
	 */
	public void addSbssHousePopulation(SbssPopHouseForm popuform) {
		try {
			dao = getDao();
			dao.create(popuform);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * All rows are written inside one ORMLite batch, so createOrUpdate inserts new ids and
	 * overwrites existing ones. SQLException is printed and, like other exceptions from the batch,
	 * reaches the caller.
	 */
	public void addSbssHousePopulationList(final List<SbssPopHouseForm> forms) throws Exception {
		try {
			dao = getDao();
			dao.callBatchTasks(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					long startTime = System.currentTimeMillis();
					for (SbssPopHouseForm data : forms) {
						dao.createOrUpdate(data);
					}
					long endTime = System.currentTimeMillis();
					// Logs elapsed milliseconds followed by the number of forms in brackets, e.g.
					// 42[100].
					Log.d("插入时间", (endTime - startTime) + "[" + forms.size() + "]");
					// The Boolean result of the batch is not used by this method.
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Returns null both when no row has this id and when the query throws.
	 */
	public SbssPopHouseForm getSbssHousePopulationByID(String id) {
		try {
			dao = getDao();
			return dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Exact match on population_id; on error the initial empty list is returned.
	 */
	public List<SbssPopHouseForm> getSbssHousePopulationByPopulationID(String populationId) {
		List<SbssPopHouseForm> popuForm = new ArrayList<SbssPopHouseForm>();
		try {
			dao = getDao();
			QueryBuilder<SbssPopHouseForm, String> qb = dao.queryBuilder();
			qb.where().eq("population_id", populationId);
			PreparedQuery<SbssPopHouseForm> pq = qb.prepare();
			popuForm = dao.query(pq);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return popuForm;
	}

	/**
	 * Unlike the filtered queries, this returns null rather than an empty list on SQLException.
	 */
	public List<SbssPopHouseForm> getAllSbssHousePopulation() {
		try {
			dao = getDao();
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * update matches the row by the form's id; if there is no such row nothing is written and no
	 * error is raised here.
	 */
	public void updateSbssHousePopulation(SbssPopHouseForm popuform) {
		try {
			dao = getDao();
			dao.update(popuform);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void delById(String id) {
		try {
			dao = getDao();
			dao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Issues one delete per form with no batch or transaction opened here; a failure stops the
	 * loop at that form. Null or empty input deletes nothing.
	 */
	public void delSbssHousePopulations(List<SbssPopHouseForm> sbssuser) {
		try {
			dao = getDao();
			if (sbssuser != null && sbssuser.size() > 0) {
				for (SbssPopHouseForm form : sbssuser) {
					dao.delete(form);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each map entry becomes a LIKE '%value%' test on the column named by its key, all ANDed, plus
	 * live_status <> '3'. For {name: Li, address: Road} the filter is name LIKE '%Li%' AND address
	 * LIKE '%Road%' AND live_status <> '3'. A null map throws inside the try, and the empty list
	 * is returned.
	 */
	public List<SbssPopHouseForm> getSbssHousePopulationList(Map<String, String> queryMap) {
		List<SbssPopHouseForm> popuForm = new ArrayList<SbssPopHouseForm>();
		try {
			dao = getDao();
			QueryBuilder<SbssPopHouseForm, String> qb = dao.queryBuilder();
			Where<SbssPopHouseForm, String> where = qb.where();
			// Counts keys so the first term is started on a fresh where() without a leading AND,
			// and later ones are joined with and().
			int loop = 0;
			for (String key : queryMap.keySet()) {
				loop++;
				if (loop == 1) {
					where = qb.where().like(key, "%" + queryMap.get(key) + "%");
				} else {
					where.and().like(key, "%" + queryMap.get(key) + "%");
				}
			}
			// loop 0 means no LIKE term exists yet, so ne must not be preceded by and().
			if (loop == 0) {
				where.ne("live_status", "3");
			} else {
				where.and().ne("live_status", "3");
			}
			// An empty map leaves the live_status term on its own, so all rows except live_status 3
			// are returned.
			PreparedQuery<SbssPopHouseForm> pq = qb.prepare();
			popuForm = dao.query(pq);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return popuForm;
	}

	/**
	 * Both ids must match exactly; if either has no match the result is empty.
	 */
	public List<SbssPopHouseForm> getSbssHousePopulationList(String houseId, String populationId) {
		List<SbssPopHouseForm> popuForm = new ArrayList<SbssPopHouseForm>();
		try {
			dao = getDao();
			QueryBuilder<SbssPopHouseForm, String> qb = dao.queryBuilder();
			Where<SbssPopHouseForm, String> where = qb.where();
			where = where.eq("house_id", houseId);
			where.and().eq("population_id", populationId);
			PreparedQuery<SbssPopHouseForm> pq = qb.prepare();
			popuForm = dao.query(pq);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return popuForm;
	}

	/**
	 * Returns the link rows of one house, newest updateTime first, with person details from
	 * SbssPopulationForm. Links with status 0 are excluded. Because the WHERE also tests
	 * spf.is_remove, links whose person row is missing drop out despite the LEFT JOIN.
	 */
	public List<SbssPopulationVo> getHousePopListInSQL(String houseId) {
		List<SbssPopulationVo> list = new ArrayList<SbssPopulationVo>();
		try {
			String sql = "select sph.id,sph.is_write,sph.live_relation,sph.live_status,spf.population_type,spf.address,spf.id_number,spf.check_status,spf.house_id,spf.name,spf.id"
					+ " from SbssPopHouseForm sph LEFT JOIN SbssPopulationForm spf ON sph.population_id = spf.id " +
					" where sph.status != 0" +
					" and spf.is_remove!= 1" +
					" and sph.house_id = ?";
			sql += " order by sph.updateTime desc";
			dao = getDao();
			GenericRawResults<String[]> results = dao.queryRaw(sql, houseId);
			// Positions follow the select list: index 0 is the link's sph.id, stored as h_p_id;
			// index 8 is the person's spf.house_id; index 10 is spf.id, stored as id. Changing the
			// select order means changing these setters.
			for (String[] strs : results) {
				SbssPopulationVo vo = new SbssPopulationVo();
				vo.setH_p_id(strs[0]);
				vo.setIs_write(strs[1]);
				vo.setLive_relation(strs[2]);
				vo.setLive_status(strs[3]);
				vo.setPopulation_type(strs[4]);
				vo.setAddress(strs[5]);
				vo.setId_number(strs[6]);
				vo.setCheck_status(strs[7]);
				vo.setHouse_id(strs[8]);
				vo.setName(strs[9]);
				vo.setId(strs[10]);
				list.add(vo);
			}
		} catch (Exception e) {
			// An exception during iteration leaves the rows read so far in the returned list.
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Links of one house with status '1'; live_status is not filtered here.
	 */
	public List<SbssPopHouseForm> getSbssHousePopulationList(String houseId) {
		List<SbssPopHouseForm> popuForm = new ArrayList<SbssPopHouseForm>();
		try {
			dao = getDao();
			QueryBuilder<SbssPopHouseForm, String> qb = dao.queryBuilder();
			Where<SbssPopHouseForm, String> where = qb.where();
			where = where.eq("house_id", houseId);
			where.and().eq("status", "1");
			PreparedQuery<SbssPopHouseForm> pq = qb.prepare();
			popuForm = dao.query(pq);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return popuForm;
	}

	/**
	 * The houseId argument is bound to sph.houseBuild_id, so links are picked by the building id
	 * they carry. Results are joined to their people and kept only when both sides have status '1'
	 * and live_status is not '3'. With no ORDER BY, row order is left to the database.
	 */
	public List<SbssPopulationVo> getSbssDoorBuildPopulationList(String houseId) {
		List<SbssPopulationVo> list = new ArrayList<SbssPopulationVo>(); // 用于装载返回的数据（最后返回）。
		String sql;// 用于装载数据库查询语句。
		try {
			sql = "select sph.id,sph.is_write,sph.live_relation,sph.live_status,spf.population_type,spf.address,spf.id_number,spf.check_status,spf.house_id,spf.name,spf.id"
					+ " from SbssPopHouseForm sph,SbssPopulationForm spf"
					+ " where sph.houseBuild_id = ?" + " and sph.population_id = spf.id" +
					" and sph.status = '1' and sph.live_status != '3' " + " and spf.status = '1' ";
			dao = getDao();
			GenericRawResults<String[]> rawResults = dao.queryRaw(sql, houseId); // 进行数据库查询
			for (String[] resultArray : rawResults) { // 遍历查询到数据添加进装载容器中
				SbssPopulationVo vo = new SbssPopulationVo();
				vo.setH_p_id(resultArray[0]);
				vo.setIs_write(resultArray[1]);
				vo.setLive_relation(resultArray[2]);
				vo.setLive_status(resultArray[3]);
				vo.setPopulation_type(resultArray[4]);
				vo.setAddress(resultArray[5]);
				vo.setId_number(resultArray[6]);
				vo.setCheck_status(resultArray[7]);
				vo.setHouse_id(resultArray[8]);
				vo.setName(resultArray[9]);
				vo.setId(resultArray[10]);
				list.add(vo);
			}
		} catch (Exception e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Here the argument goes into a subquery that picks the ids of SbssHouseForm rows with status
	 * 1, is_remove not 1 and that houseBuild_id. It returns links on those houses rather than
	 * links that carry the building id themselves.
	 */
	public List<SbssPopulationVo> getSbssHouseBuildPopulationList(String houseId) {
		List<SbssPopulationVo> list = new ArrayList<SbssPopulationVo>(); // 用于装载返回的数据（最后返回）。
		String sql;// 用于装载数据库查询语句。
		try {
			sql = "select sph.id,sph.is_write,sph.live_relation,sph.live_status,spf.population_type,spf.address,spf.id_number,spf.check_status,spf.house_id,spf.name,spf.id"
					+ " from SbssPopHouseForm sph,SbssPopulationForm spf"
					+ " where sph.house_id in ( SELECT shf.id FROM SbssHouseForm shf WHERE shf.status = 1 AND shf.is_remove != 1 AND shf.houseBuild_id = ?) " + " and sph.population_id = spf.id" +
					" and sph.status = '1' and sph.live_status != '3' " + " and spf.status = '1' ";
			dao = getDao();
			GenericRawResults<String[]> rawResults = dao.queryRaw(sql, houseId); // 进行数据库查询
			for (String[] resultArray : rawResults) { // 遍历查询到数据添加进装载容器中
				SbssPopulationVo vo = new SbssPopulationVo();
				vo.setH_p_id(resultArray[0]);
				vo.setIs_write(resultArray[1]);
				vo.setLive_relation(resultArray[2]);
				vo.setLive_status(resultArray[3]);
				vo.setPopulation_type(resultArray[4]);
				vo.setAddress(resultArray[5]);
				vo.setId_number(resultArray[6]);
				vo.setCheck_status(resultArray[7]);
				vo.setHouse_id(resultArray[8]);
				vo.setName(resultArray[9]);
				vo.setId(resultArray[10]);
				list.add(vo);
			}
		} catch (Exception e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Builder form of a building lookup returning whole link entities: housebuild_id equal, status
	 * '1', live_status not '3'.
	 */
	public List<SbssPopHouseForm> getSbssHouseBuildPopulationListEx(String houseBuildId) {
		List<SbssPopHouseForm> popuForm = new ArrayList<SbssPopHouseForm>();
		try {
			dao = getDao();
			QueryBuilder<SbssPopHouseForm, String> qb = dao.queryBuilder();
			Where<SbssPopHouseForm, String> where = qb.where();
			where = where.eq("housebuild_id", houseBuildId);
			where.and().eq("status", "1");
			where.and().ne("live_status", "3");
			PreparedQuery<SbssPopHouseForm> pq = qb.prepare();
			popuForm = dao.query(pq);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return popuForm;
	}

	/**
	 * Every house link of one person except live_status '3', whatever its status.
	 */
	public List<SbssPopHouseForm> getSbssHousePopulationListEx(String populationId) {
		List<SbssPopHouseForm> popuForm = new ArrayList<SbssPopHouseForm>();
		try {
			dao = getDao();
			QueryBuilder<SbssPopHouseForm, String> qb = dao.queryBuilder();
			Where<SbssPopHouseForm, String> where = qb.where();
			where = where.eq("population_id", populationId);
			where.and().ne("live_status", "3");
			PreparedQuery<SbssPopHouseForm> pq = qb.prepare();
			popuForm = dao.query(pq);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return popuForm;
	}

	/**
	 * Removes every row of SbssPopHouseForm in one raw statement; errors are only printed.
	 */
	public void delAll() {
		try {
			dao = getDao();
			dao.executeRaw("delete from SbssPopHouseForm");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds links with live_status '1' whose person is not removed and whose columns match each
	 * map entry by LIKE '%value%'. Keys go into the SQL text as column expressions, so they can
	 * name either alias; values are bound as parameters. Each returned form has only its id set,
	 * and that id is house.id, the link's id.
	 */
	public List<SbssPopulationForm> isExsitPop(Map<String, String> pMap) {
		List<SbssPopulationForm> popuForm = new ArrayList<SbssPopulationForm>();
		try {
			String SQL = "select house.id from SbssPopHouseForm house, SbssPopulationForm popu"
					+ " where house.live_status = '1' ";
			List<String> args = new ArrayList<String>();
			if (pMap != null && !pMap.isEmpty()) {
				for (Map.Entry<String, String> entry : pMap.entrySet()) {
					// Placeholder and argument are appended in the same loop, so their orders
					// match; e.g. {popu.name: Li} adds ' and popu.name like ? ' and binds '%Li%'.
					SQL += " and " + entry.getKey() + " like ? ";
					args.add("%" + entry.getValue() + "%");
				}
			}

			SQL += " and popu.is_remove != '1'"; // 查询状态不能为删除。
			SQL += " and popu.id = house.population_id"; // 两个表的联合查询。
			dao = getDao();
			GenericRawResults<String[]> rawResults = dao.queryRaw(SQL, args.toArray(new String[0]));
			for (String[] resultArray : rawResults) {
				SbssPopulationForm form = new SbssPopulationForm();
				form.setId(resultArray[0]);
				popuForm.add(form);
			}

		} catch (Exception e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return popuForm;
	}

	/**
	 * Inner join of person, house and link for one house id. All three must have status '1', the
	 * person must not be removed, and the link's live_status must not be '3'. The single ? is
	 * bound to sh.id.
	 */
	public List<SbssManagePopHouseListVo> qryRelationAndStatusByHouseId(String id) {
		List<SbssManagePopHouseListVo> datas = new ArrayList<SbssManagePopHouseListVo>();
		try {
			String sql = "select sph.id,sph.live_relation,sph.live_status,sp.id,sp.name,sp.id_number" +
					" from SbssPopulationForm sp, SbssHouseForm sh,SbssPopHouseForm sph" +
					" where sph.live_status != '3' ";
			sql += " and sp.is_remove != '1'";
			sql += " and sh.id = ?";

			sql += " and sh.id = sph.house_id";
			sql += " and sp.id = sph.population_id";

			sql += " and sh.status = '1'";
			sql += " and sp.status = '1'";
			sql += " and sph.status = '1'";
			dao = getDao();
			GenericRawResults<String[]> rawResults = dao.queryRaw(sql, id);
			// Index 0 is the link id, stored as h_p_id; indexes 3 to 5 are the person's id, name
			// and id_number.
			for (String[] resultArray : rawResults) {
				SbssManagePopHouseListVo form = new SbssManagePopHouseListVo();
				form.setH_p_id(resultArray[0]);
				form.setLive_relation(resultArray[1]);
				form.setLive_status(resultArray[2]);
				form.setId(resultArray[3]);
				form.setName(resultArray[4]);
				form.setId_number(resultArray[5]);
				datas.add(form);
			}
		} catch (Exception e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * Same filters as qryRelationAndStatusByHouseId, but it joins SbssHousebuildForm through
	 * sph.housebuild_id, so the argument is a building id.
	 */
	public List<SbssManagePopHouseListVo> qryRelationAndStatusByHouseBuildId(String id) {
		List<SbssManagePopHouseListVo> datas = new ArrayList<SbssManagePopHouseListVo>();
		try {
			String sql = "select sph.id,sph.live_relation,sph.live_status,sp.id,sp.name,sp.id_number" +
					" from SbssPopulationForm sp, SbssHousebuildForm sh,SbssPopHouseForm sph" +
					" where sph.live_status != '3' ";
			sql += " and sp.is_remove != '1'";
			sql += " and sh.id = ?";

			sql += " and sh.id = sph.housebuild_id";
			sql += " and sp.id = sph.population_id";

			sql += " and sh.status = '1'";
			sql += " and sp.status = '1'";
			sql += " and sph.status = '1'";
			dao = getDao();
			GenericRawResults<String[]> rawResults = dao.queryRaw(sql, id);
			for (String[] resultArray : rawResults) {
				SbssManagePopHouseListVo form = new SbssManagePopHouseListVo();
				form.setH_p_id(resultArray[0]);
				form.setLive_relation(resultArray[1]);
				form.setLive_status(resultArray[2]);
				form.setId(resultArray[3]);
				form.setName(resultArray[4]);
				form.setId_number(resultArray[5]);
				datas.add(form);
			}
		} catch (Exception e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return datas;
	}
}
