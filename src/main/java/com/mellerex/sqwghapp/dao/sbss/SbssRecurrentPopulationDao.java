/*
 * Stores, looks up, filters and deletes SbssRecurrentPopulationForm rows through an ORMLite Dao
 * keyed by a String id. Each data method first refreshes the shared dao field from getHelper() and
 * then runs its ORMLite call on it. The list insert is the only method that lets a SQLException
 * reach the caller. Every other method prints the exception and returns null, an empty list or
 * nothing. Callers reach the class through getInstance(), which builds one instance from the
 * current activity on first use.
 */
package com.mellerex.sqwghapp.dao.sbss;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssRecurrentPopulationForm;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class SbssRecurrentPopulationDao extends BaseDao {
	private static String LOG_TAG = SbssRecurrentPopulationDao.class.getName();

	/**
	 * Shared by every method and by the batch callable, and replaced with a freshly fetched Dao at
	 * the start of each call rather than set once.
	 */
	protected Dao<SbssRecurrentPopulationForm, String> dao = null;

	public SbssRecurrentPopulationDao(Context ctx) {
		super(ctx);
	}

	/**
	 * 得到单例对像
	 */
	private static SbssRecurrentPopulationDao instance = null;
	/**
	 * The outer null test skips locking once the instance exists, and the inner test repeats the
	 * check inside the lock so a caller that waited does not build a second one. The context comes
	 * from the activity current at the first call, and later calls return that same object.
	 */
	public static SbssRecurrentPopulationDao getInstance() {
		if (instance == null) {
			synchronized (SbssBuildingDao.class) {
				if (instance == null) {
					instance = new SbssRecurrentPopulationDao(AppManager.getAppManager().currentActivity());
				}
			}
		}
		return instance;
	}

	private Dao<SbssRecurrentPopulationForm, String> getDao() throws SQLException {
		return getHelper().getDao(SbssRecurrentPopulationForm.class);
	}

	/**
	 * Inserts new rows or updates existing ones with the same id, all inside one ORMLite batch. A
	 * SQLException is printed and rethrown.
	 */
	public void addSbssRecurrentPopulationList(final List<SbssRecurrentPopulationForm> forms) throws Exception {
		try {
			// The field must be assigned before callBatchTasks, because the anonymous Callable
			// reads dao itself rather than a local copy.
			dao = getDao();
			dao.callBatchTasks(new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					long time = System.currentTimeMillis();
					for (SbssRecurrentPopulationForm form : forms) {
						// createOrUpdate inserts when no row has the form's id and updates that
						// row otherwise, so sending the same list twice still leaves one row per
						// id.
						dao.createOrUpdate(form);
					}
					time = System.currentTimeMillis() - time;
					// Logs elapsed milliseconds and the list size; 120 ms for 50 forms logs
					// "120[50]".
					Log.d("插入时间", time + "[" + forms.size() + "]");
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public void addSbssRecurrentPopulation(SbssRecurrentPopulationForm form) {
		try {
			dao = getDao();
			dao.create(form);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up by primary key; returns null both when no row matches and when the query throws.
	 */
	public SbssRecurrentPopulationForm getSbssRecurrentPopulationByID(String populationID) {
		SbssRecurrentPopulationForm form = null;
		try {
			dao = getDao();
			form = dao.queryForId(populationID);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return form;
	}

	/**
	 * Returns null, not an empty list, if the query fails.
	 */
	public List<SbssRecurrentPopulationForm> getAllRecurrentPopulation() {
		List<SbssRecurrentPopulationForm> list = null;
		try {
			dao = getDao();
			list = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Overwrites the row with the same id; a failure is only printed, so the caller cannot tell it
	 * from success.
	 */
	public void updateSbssForeigner(SbssRecurrentPopulationForm form) {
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

	public void delSbssRecurrentPopulationLs(List<SbssRecurrentPopulationForm> list) {
		try {
			dao = getDao();
			// A null or empty list deletes nothing; otherwise each form is deleted separately, so
			// an error partway leaves the earlier deletions in place.
			if (list != null && list.size() > 0) {
				for (SbssRecurrentPopulationForm e : list) {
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
	public List<SbssRecurrentPopulationForm> getSbssRecurrentPopulationList(Map<String, String> param) {
		// Starts as an empty list so a failed query returns empty rather than null.
		List<SbssRecurrentPopulationForm> list = new ArrayList<SbssRecurrentPopulationForm>();
		try {
			dao = getDao();
			QueryBuilder<SbssRecurrentPopulationForm, String> qb = dao.queryBuilder();
			Where<SbssRecurrentPopulationForm, String> where = null;
			// The first key opens the WHERE clause and each later key is joined with AND as a
			// substring LIKE on that column. For {name=li, address=road} this gives name LIKE
			// '%li%' AND address LIKE '%road%'; an empty map adds no WHERE, so every row comes
			// back. A null map throws NullPointerException, which is not caught.
			for (String key : param.keySet()) {
				where = (where == null) ? qb.where() : where.and();
				where.like(key, "%" + param.get(key) + "%");
				Log.v(key, "%" + param.get(key) + "%");
			}
			PreparedQuery<SbssRecurrentPopulationForm> pq = qb.prepare();
			list = dao.query(pq);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 根据population_id获取表单
	 * 
	 * @return 第一条匹配的表单,没有则为null
	 */
	public SbssRecurrentPopulationForm getSbssRecurrentPopulationByPopulationID(String populationID) {
		List<SbssRecurrentPopulationForm> list = new ArrayList<SbssRecurrentPopulationForm>();
		SbssRecurrentPopulationForm form=null;
		try {
			dao=getDao();
			// Matches the population_id column, not the primary key; when several rows share the
			// value, the first in the returned list is used.
			list=dao.queryForEq("population_id", populationID);
			if (list.size()!=0) {
				form=list.get(0);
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
			// Deletes every row in one raw statement; the table name in the string must match the
			// table the entity maps to.
			dao.executeRaw("delete from SbssRecurrentPopulationForm");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
