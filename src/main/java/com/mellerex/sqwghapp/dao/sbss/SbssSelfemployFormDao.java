/*
 * Manages SbssSelfemployForm rows through an ORMLite Dao with String ids: batch and single
 * inserts, id and unit_id lookups, LIKE filtering, updates and deletes. Each data method reloads
 * the shared dao field through getDao() before its one ORMLite call. Only the batch insert
 * rethrows a SQLException; the rest print it and fall back to null, an empty list or no effect.
 * The single instance comes from getInstance() and is bound to the activity current when it is
 * first built.
 */
package com.mellerex.sqwghapp.dao.sbss;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssSelfemployForm;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class SbssSelfemployFormDao extends BaseDao {
	private static String LOG_TAG = SbssSelfemployFormDao.class.getName();

	/**
	 * Reassigned at the start of every method; the batch callable reads it, so it must be set
	 * before the batch starts.
	 */
	protected Dao<SbssSelfemployForm, String> dao = null;

	public SbssSelfemployFormDao(Context ctx) {
		super(ctx);
	}

	/**
	 * 得到单例对像
	 */
	private static SbssSelfemployFormDao instance = null;
	/**
	 * Double-checked creation: the lock is only taken while the instance is still null, and the
	 * inner recheck keeps a waiting caller from creating another one.
	 */
	public static SbssSelfemployFormDao getInstance() {
		if (instance == null) {
			synchronized (SbssSelfemployFormDao.class) {
				if (instance == null) {
					instance = new SbssSelfemployFormDao(AppManager.getAppManager().currentActivity());
				}
			}
		}
		return instance;
	}

	private Dao<SbssSelfemployForm, String> getDao() throws SQLException {
		return getHelper().getDao(SbssSelfemployForm.class);
	}

	/**
	 * Inserts new rows or updates those with the same id, all inside one ORMLite batch. A
	 * SQLException is printed and rethrown.
	 */
	public void addSbssSelfemployList(final List<SbssSelfemployForm> forms) throws Exception {
		try {
			// Assigned first because the Callable below reads this field when the batch runs.
			dao = getDao();
			dao.callBatchTasks(new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					long time = System.currentTimeMillis();
					for (SbssSelfemployForm form : forms) {
						// Inserts a form whose id is new and updates the stored row otherwise, so
						// repeated syncs of the same data do not duplicate rows.
						dao.createOrUpdate(form);
					}
					time = System.currentTimeMillis() - time;
					// Logs the elapsed milliseconds followed by the form count in brackets, such
					// as "35[10]" for 10 forms in 35 ms.
					Log.d("插入时间", time + "[" + forms.size() + "]");
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public void addSbssSelfemploy(SbssSelfemployForm form) {
		try {
			dao = getDao();
			dao.create(form);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the id has no row or when the query fails.
	 */
	public SbssSelfemployForm getSbssSelfemployByID(String id) {
		SbssSelfemployForm form = null;
		try {
			dao = getDao();
			form = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return form;
	}

	/**
	 * Yields null on a query failure, unlike the filtered query, which yields an empty list.
	 */
	public List<SbssSelfemployForm> getAllSbssSelfemploy() {
		List<SbssSelfemployForm> list = null;
		try {
			dao = getDao();
			list = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Matches the row by the form's id; any SQLException is printed and swallowed.
	 */
	public void updateSbssSelfemploy(SbssSelfemployForm form) {
		try {
			dao = getDao();
			dao.update(form);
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

	public void delSbssSelfemployLs(List<SbssSelfemployForm> list) {
		try {
			dao = getDao();
			// Null or empty input is skipped; forms are deleted one by one, so a failure stops the
			// loop with earlier forms already gone.
			if (list != null && list.size() > 0) {
				for (SbssSelfemployForm e : list) {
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
	public List<SbssSelfemployForm> getSbssSelfemployList(Map<String, String> param) {
		// Initialised empty so a failed query still returns a non-null list.
		List<SbssSelfemployForm> list = new ArrayList<SbssSelfemployForm>();
		try {
			dao = getDao();
			QueryBuilder<SbssSelfemployForm, String> qb = dao.queryBuilder();
			Where<SbssSelfemployForm, String> where = null;
			// Builds one AND chain of substring matches: the first key calls qb.where(), later
			// keys call and(). {unit_name=shop} becomes unit_name LIKE '%shop%'; an empty map
			// leaves the query unfiltered and returns every row.
			for (String key : param.keySet()) {
				where = (where == null) ? qb.where() : where.and();
				where.like(key, "%" + param.get(key) + "%");
				Log.v(key, "%" + param.get(key) + "%");
			}
			PreparedQuery<SbssSelfemployForm> pq = qb.prepare();
			list = dao.query(pq);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 根据单位id获取表单
	 * 
	 * @param unitID：单位id
	 * @return 第一条匹配的表单,没有则为null
	 */
	public SbssSelfemployForm getSbssSelfemployByUnitID(String unitID) {
		List<SbssSelfemployForm> list = new ArrayList<SbssSelfemployForm>();
		SbssSelfemployForm form = null;
		try {
			dao = getDao();
			// Looks up by the unit_id column and takes the first match, or keeps null when there
			// is none.
			list = dao.queryForEq("unit_id", unitID);
			if (list.size() != 0) {
				form = list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return form;
	}

	public void delAll() {
		try {
			dao = getDao();
			// Removes every row with one raw SQL statement; the table name is hard-coded and must
			// match the entity's table.
			dao.executeRaw("delete from SbssSelfemployForm");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
