/*
 * Handles SbssSocialOrganiza records through an ORMLite Dao with String keys. It supports batch
 * upsert, single insert, lookup by primary key or by unit_id, LIKE filtering over any columns,
 * update and several deletes. Every data method first stores a fresh Dao from getHelper() in the
 * shared dao field and then makes its call on it. The batch method rethrows SQLException; the
 * others print it and return null, an empty list or nothing. getInstance() supplies one shared
 * object created with the current activity.
 */
package com.mellerex.sqwghapp.dao.sbss;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssSocialOrganiza;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class SbssSocialOrganizaDao extends BaseDao {
	private static String LOG_TAG = SbssSocialOrganizaDao.class.getName();

	/**
	 * Refreshed at the start of every method and read by the batch callable, so it is always the
	 * Dao fetched by the latest call.
	 */
	protected Dao<SbssSocialOrganiza, String> dao = null;

	public SbssSocialOrganizaDao(Context ctx) {
		super(ctx);
	}

	/**
	 * 得到单例对像
	 */
	private static SbssSocialOrganizaDao instance = null;
	/**
	 * Creates the instance once with a recheck inside the lock; whatever activity was current at
	 * that first call stays the context.
	 */
	public static SbssSocialOrganizaDao getInstance() {
		if (instance == null) {
			synchronized (SbssBuildingDao.class) {
				if (instance == null) {
					instance = new SbssSocialOrganizaDao(AppManager.getAppManager().currentActivity());
				}
			}
		}
		return instance;
	}

	private Dao<SbssSocialOrganiza, String> getDao() throws SQLException {
		return getHelper().getDao(SbssSocialOrganiza.class);
	}

	/**
	 * Inserts or updates each SbssSocialOrganiza inside one ORMLite batch. A SQLException is
	 * printed and rethrown.
	 */
	public void addSbssForeignerList(final List<SbssSocialOrganiza> list) throws Exception {
		try {
			// The Callable dereferences this field, so it has to be assigned before callBatchTasks
			// runs it.
			dao = getDao();
			dao.callBatchTasks(new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					long time = System.currentTimeMillis();
					for (SbssSocialOrganiza e : list) {
						// Each record is created if its id is unknown and updated if it exists, so
						// re-sending a list leaves one row per id.
						dao.createOrUpdate(e);
					}
					time = System.currentTimeMillis() - time;
					// Logs elapsed milliseconds and record count, for example "80[25]".
					Log.d("插入时间", time + "[" + list.size() + "]");
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public void addSbssSocialOrganiza(SbssSocialOrganiza socialOrganiza) {
		try {
			dao = getDao();
			dao.create(socialOrganiza);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the argument straight to queryForId, so it is matched against the primary key; null
	 * means no row or a failed query.
	 */
	public SbssSocialOrganiza getSbssSocialOrganizaByID(String unitID) {
		SbssSocialOrganiza socialOrganiza = null;
		try {
			dao = getDao();
			socialOrganiza = dao.queryForId(unitID);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return socialOrganiza;
	}

	/**
	 * Returns null rather than an empty list when the query throws.
	 */
	public List<SbssSocialOrganiza> getAllsocialOrganiza() {
		List<SbssSocialOrganiza> list = null;
		try {
			dao = getDao();
			list = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Updates by the object's id; an error is printed and otherwise ignored.
	 */
	public void updateSbssSocialOrganiza(SbssSocialOrganiza socialOrganiza) {
		try {
			dao = getDao();
			dao.update(socialOrganiza);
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

	public void delSbssSocialOrganizaLs(List<SbssSocialOrganiza> list) {
		try {
			dao = getDao();
			// Nothing happens for a null or empty list; each record is deleted individually, so an
			// exception partway leaves the earlier ones removed.
			if (list != null && list.size() > 0) {
				for (SbssSocialOrganiza e : list) {
					dao.delete(e);
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据条件进行查询列表
	 * 
	 * @param param：条件的map
	 * @return 列表
	 */
	public List<SbssSocialOrganiza> getSbssSocialOrganizaList(Map<String, String> param) {
		// Kept as an empty list when the query fails.
		List<SbssSocialOrganiza> list = new ArrayList<SbssSocialOrganiza>();
		try {
			dao = getDao();
			QueryBuilder<SbssSocialOrganiza, String> qb = dao.queryBuilder();
			Where<SbssSocialOrganiza, String> where = null;
			// Each map entry adds column LIKE '%value%', the first through qb.where() and the rest
			// through and(). {name=club, type=art} gives name LIKE '%club%' AND type LIKE '%art%',
			// and an empty map returns all rows.
			for (String key : param.keySet()) {
				where = (where == null) ? qb.where() : where.and();
				where.like(key, "%" + param.get(key) + "%");
				Log.v(key, "%" + param.get(key) + "%");
			}
			PreparedQuery<SbssSocialOrganiza> pq = qb.prepare();
			list = dao.query(pq);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/*
	 * 根据单位id获取表单
	 */
	public SbssSocialOrganiza getSbssSocialOrganizaByUnitID(String unitID) {
		List<SbssSocialOrganiza> list = new ArrayList<SbssSocialOrganiza>();
		SbssSocialOrganiza form = null;
		try {
			dao = getDao();
			// Filters on the unit_id column and returns the first match, or null if there is none
			// or the query fails.
			list = dao.queryForEq("unit_id", unitID);
			if (list.size() != 0) {
				form = list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return form;
	}
	
	public void delAll()
	{
		try {
			dao = getDao();
			// Clears the whole table with raw SQL; the hard-coded table name must match the
			// entity's table.
			dao.executeRaw("delete from SbssSocialOrganiza");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


}
