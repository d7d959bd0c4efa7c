/*
 * Persists SbssRecFollow rows in an ORMLite table keyed by a String id, with lookups by id, by
 * population_id and by LIKE filters, plus deletes. Callers use the shared instance from
 * getInstance, and each method reloads the Dao into the dao field before use. The batch insert
 * prints and rethrows SQLExceptions. The other methods print them and return null, an empty list
 * or nothing.
 */
package com.mellerex.sqwghapp.dao.sbss;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssRecFollow;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 
 * Function: 数据录入跟踪. <br/>
 * 
 */
public class SbssRecFollowDao extends BaseDao {

	private static SbssRecFollowDao instance = null;
	private static String LOG_TAG = SbssRecFollowDao.class.getName();

	/**
	 * Lazily builds one instance with AppManager's current activity as its Context, then returns
	 * that same object on every call.
	 */
	public static SbssRecFollowDao getInstance() {
		if (instance == null) {
			synchronized (SbssRecFollowDao.class) {
				if (instance == null) {
					synchronized (SbssRecFollowDao.class) {
						instance = new SbssRecFollowDao(AppManager
								.getAppManager().currentActivity());
					}
				}
			}
		}
		return instance;
	}

	protected Dao<SbssRecFollow, String> dao = null;

	public SbssRecFollowDao(Context context) {
		super(context);
	}

	private Dao<SbssRecFollow, String> getDao() throws SQLException {
		return getHelper().getDao(SbssRecFollow.class);
	}

	/**
	 * All follows are written in one batch. createOrUpdate keys on id, so duplicates keep the last
	 * copy. An SQLException is printed and rethrown.
	 */
	public void addSbssRecFollowList(final List<SbssRecFollow> follows)
			throws Exception {
		try {
			dao = getDao();
			dao.callBatchTasks(new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					long start = System.currentTimeMillis();
					for (SbssRecFollow followForm : follows) {
						dao.createOrUpdate(followForm);
					}
					// Logs the elapsed milliseconds and the count, for example "15[4]".
					Log.d("插入时间", System.currentTimeMillis() - start + "["
							+ follows.size() + "]");
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public void addSbssRecFollow(SbssRecFollow houseForm) {
		try {
			dao = getDao();
			dao.create(houseForm);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public SbssRecFollow getSbssRecFollowByID(String id) {
		SbssRecFollow houseForm = null;
		try {
			dao = getDao();
			houseForm = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return houseForm;
	}
	
	/**
	 * Matches population_id exactly; no match gives an empty list, and a failure returns the empty
	 * list created above.
	 */
	public List<SbssRecFollow> getSbssRecFollowByPopulationID(String id) {
		List<SbssRecFollow> list = new ArrayList<SbssRecFollow>();
		try {
			dao = getDao();
			QueryBuilder<SbssRecFollow, String> builder = dao
					.queryBuilder();
			Where<SbssRecFollow, String> where = builder.where();
			where.eq("population_id", id);
			PreparedQuery<SbssRecFollow> prepareQuery = builder.prepare();
			list = dao.query(prepareQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<SbssRecFollow> getAllRecFollow() {
		try {
			dao = getDao();
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// null, not an empty list, signals a failed query.
		return null;
	}

	public void updateSbssRecFollow(SbssRecFollow follow) {
		try {
			dao = getDao();
			dao.update(follow);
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
	 * Deletes each record by its id in its own statement, and a null or empty list does nothing. A
	 * failure stops at that record, but the earlier deletes are already done.
	 */
	public void deSbssRecFollows(List<SbssRecFollow> follows) {
		try {
			dao = getDao();
			if (follows != null && follows.size() > 0) {
				for (SbssRecFollow follow : follows) {
					dao.delete(follow);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<SbssRecFollow> getSbssRecFollowList(
			Map<String, String> params) {
		List<SbssRecFollow> list = new ArrayList<SbssRecFollow>();
		try {
			dao = getDao();
			QueryBuilder<SbssRecFollow, String> builder = dao
					.queryBuilder();
			Where<SbssRecFollow, String> where = builder.where();
			
			// Each entry adds a bare LIKE clause, and ORMLite holds these as separate clauses
			// until and(n) merges the last n into one AND group, so that call comes after the
			// loop. For {name: "a", tel: "1"} this yields name LIKE '%a%' AND tel LIKE '%1%'.
			for (String key : params.keySet()) {
				where.like(key, "%" + params.get(key) + "%");
				Log.v(key, "%" + params.get(key) + "%");
			}
			// With one entry the single LIKE clause needs no joining, so and(n) is skipped.
			if (params.size() > 1) {
				where.and(params.size());
			}
			
			PreparedQuery<SbssRecFollow> prepareQuery = builder.prepare();
			list = dao.query(prepareQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void delAll() {
		try {
			dao = getDao();
			// One raw delete clears the whole table without loading any rows.
			dao.executeRaw("delete from SbssRecFollow");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
