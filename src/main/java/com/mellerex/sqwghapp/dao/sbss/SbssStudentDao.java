/*
 * Persists and queries SbssStudentForm rows through an ORMLite Dao keyed by String. Each data
 * method reassigns the shared dao field from getHelper() before its ORMLite call. Besides free
 * LIKE filtering, getRelatableList narrows results to status "1" rows of one unit_id. Only the
 * batch upsert rethrows a SQLException; the others print it and return null, an empty list or
 * nothing. getInstance() hands out one instance created from the current activity.
 */
package com.mellerex.sqwghapp.dao.sbss;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssStudentForm;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class SbssStudentDao extends BaseDao {
	private static String LOG_TAG = SbssStudentDao.class.getName();

	/**
	 * Shared between methods and the batch callable; every method overwrites it before use.
	 */
	protected Dao<SbssStudentForm, String> dao = null;

	public SbssStudentDao(Context ctx) {
		super(ctx);
	}

	/**
	 * 得到单例对像
	 */
	private static SbssStudentDao instance = null;
	/**
	 * Creates the instance on first call only, rechecking inside the lock; the activity current
	 * then remains its context.
	 */
	public static SbssStudentDao getInstance() {
		if (instance == null) {
			synchronized (SbssStudentDao.class) {
				if (instance == null) {
					instance = new SbssStudentDao(AppManager.getAppManager().currentActivity());
				}
			}
		}
		return instance;
	}

	private Dao<SbssStudentForm, String> getDao() throws SQLException {
		return getHelper().getDao(SbssStudentForm.class);
	}

	/**
	 * Inserts or updates each form inside one ORMLite batch. A SQLException is printed and
	 * rethrown.
	 */
	public void addSbssStudentFormList(final List<SbssStudentForm> forms) throws Exception {
		try {
			// Assigned before the batch because the Callable reads the field, not a local.
			dao = getDao();
			dao.callBatchTasks(new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					long time = System.currentTimeMillis();
					for (SbssStudentForm form : forms) {
						// Creates forms with new ids and updates rows whose id already exists.
						dao.createOrUpdate(form);
					}
					time = System.currentTimeMillis() - time;
					// Logs elapsed milliseconds and form count, such as "40[12]".
					Log.d("插入时间", time + "[" + forms.size() + "]");
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public void addSbssStudentForm(SbssStudentForm form) {
		try {
			dao = getDao();
			dao.create(form);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null means no row with this id or a failed query.
	 */
	public SbssStudentForm getSbssStudentFormByID(String id) {
		SbssStudentForm form = null;
		try {
			dao = getDao();
			form = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return form;
	}

	/**
	 * Gives null on failure, while the filtered queries give an empty list.
	 */
	public List<SbssStudentForm> getAllSbssStudentForm() {
		List<SbssStudentForm> list = null;
		try {
			dao = getDao();
			list = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Updates the row with the form's id; a failure is only printed.
	 */
	public void updateSbssStudentForm(SbssStudentForm form) {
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

	/**
	 * 根据条件进行查询列表
	 * 
	 * @param param：条件的map
	 * @return 列表
	 */
	public List<SbssStudentForm> getSbssStudentFormList(Map<String, String> param) {
		// Empty list is the fallback when the query throws.
		List<SbssStudentForm> list = new ArrayList<SbssStudentForm>();
		try {
			dao = getDao();
			QueryBuilder<SbssStudentForm, String> qb = dao.queryBuilder();
			Where<SbssStudentForm, String> where = null;
			// Joins one LIKE condition per key with AND; {name=wang} gives name LIKE '%wang%', and
			// an empty map returns every row.
			for (String key : param.keySet()) {
				where = (where == null) ? qb.where() : where.and();
				where.like(key, "%" + param.get(key) + "%");
				Log.v(key, "%" + param.get(key) + "%");
			}
			PreparedQuery<SbssStudentForm> pq = qb.prepare();
			list = dao.query(pq);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 根据条件,单位id进行查询可关联列表
	 * 
	 * @param param：条件的map,unitID:单位id
	 * @return 列表
	 */
	public List<SbssStudentForm> getRelatableList(Map<String, String> param, String unitID) {
		List<SbssStudentForm> list = new ArrayList<SbssStudentForm>();
		try {
			dao = getDao();
			QueryBuilder<SbssStudentForm, String> qb = dao.queryBuilder();
			// The WHERE clause always opens with status = "1", so each LIKE is safe to prefix with
			// and(), and unit_id is appended last. For {name=li} and unit "U1" this gives status =
			// '1' AND name LIKE '%li%' AND unit_id = 'U1'; an empty map leaves only the status and
			// unit tests.
			Where<SbssStudentForm, String> where = qb.where();

			where.eq("status", "1");
			for (String key : param.keySet()) {
				where.and().like(key, "%" + param.get(key) + "%");
				Log.v(key, "%" + param.get(key) + "%");
			}
			where.and().eq("unit_id", unitID);
			PreparedQuery<SbssStudentForm> pq = qb.prepare();
			list = dao.query(pq);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void delAll() {
		try {
			dao = getDao();
			// Deletes every student row with one raw statement; the hard-coded table name must
			// match the entity's table.
			dao.executeRaw("delete from SbssStudentForm");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
