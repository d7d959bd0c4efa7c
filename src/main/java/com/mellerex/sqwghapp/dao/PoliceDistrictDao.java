/*
 * Reads and writes police district rows through an ORMLite DAO from the BaseDao helper. Single
 * lookups filter by id, code or name and return the first match or null. Two list methods walk the
 * district tree: one returns the children of a parent and the other returns the rows with no
 * parent, both as SelectionItem lists sorted by code. Batch loading writes a whole list inside one
 * batch task.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.PoliceDistrict;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.okay.log.ErrorLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 警区 Dao代理
 * 
 */
public class PoliceDistrictDao extends BaseDao {
	private static String LOG_TAG = PoliceDistrictDao.class.getName();

	private static PoliceDistrictDao instance;

	/**
	 * Refreshed from the helper at the start of every method and read by the batch callback.
	 */
	protected Dao<PoliceDistrict, Integer> dao = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public PoliceDistrictDao(Context context) {
		super(context);
	}

	// 同步锁
	public static PoliceDistrictDao getInstance() {
		if (instance == null) {
			synchronized (PoliceDistrictDao.class) {
				// The instance is bound to the activity that is current at the first call and is
				// reused after that.
				if (instance == null) {
					instance = new PoliceDistrictDao(AppManager
							.getAppManager().currentActivity());
				}
			}
		}
		return instance;
	}

	private Dao<PoliceDistrict, Integer> getDao() throws SQLException {
		return getHelper().getDao(PoliceDistrict.class);
	}

	/**
	 * 根据ID获取警区
	 * 
	 * @param gridID
	 * @return
	 */
	public PoliceDistrict getGridByID(String gridID) {

		try {
			dao = getDao();
			QueryBuilder<PoliceDistrict, Integer> queryBuilder = dao
					.queryBuilder();
			// Filters on the id column with an equality match; the returned row is the first one
			// of the result list.
			queryBuilder.where().eq("id", gridID);
			PreparedQuery<PoliceDistrict> preparedQuery = queryBuilder
					.prepare();
			List<PoliceDistrict> list = dao.query(preparedQuery);
			if (list != null && list.size() >= 1) {
				return list.get(0);
			}
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 根据Code获取警区
	 * 
	 * @param gridCode
	 * @return
	 */
	public PoliceDistrict getGridByCODE(String gridCode) {
		try {
			dao = getDao();
			QueryBuilder<PoliceDistrict, Integer> queryBuilder = dao
					.queryBuilder();
			queryBuilder.where().eq("code", gridCode);
			PreparedQuery<PoliceDistrict> preparedQuery = queryBuilder
					.prepare();
			List<PoliceDistrict> list = dao.query(preparedQuery);
			// With several rows sharing a code, only the first row from the query comes back.
			if (list != null && list.size() >= 1) {
				return list.get(0);
			}
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 根据名称获取警区
	 * 
	 * @param gridName
	 * @return
	 */
	public PoliceDistrict getGridByNAME(String gridName) {
		try {
			dao = getDao();
			QueryBuilder<PoliceDistrict, Integer> queryBuilder = dao
					.queryBuilder();
			queryBuilder.where().eq("name", gridName);
			PreparedQuery<PoliceDistrict> preparedQuery = queryBuilder
					.prepare();
			List<PoliceDistrict> list = dao.query(preparedQuery);
			if (list != null && list.size() >= 1) {
				return list.get(0);
			}
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 批量增加数据
	 * 
	 * @param districts
	 *            数据集合
	 * @throws Exception
	 */
	public void addBatchConfigure(final List<PoliceDistrict> districts)
			throws Exception {
		try {
			dao = getDao();
			dao.callBatchTasks(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					long begin = System.currentTimeMillis();
					for (PoliceDistrict i : districts) {
						// Inserts or updates each district by its id, so reloading the same data
						// overwrites the rows instead of failing.
						dao.createOrUpdate(i);
					}
					long end = System.currentTimeMillis();
					Log.d("插入时间", (end - begin) + "[" + districts.size() + "]");
					return null;
				}
			});
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
			// Failures are wrapped in an Error with just the message, so the original exception
			// type and stack trace are not passed on.
			throw new Error(e.getMessage());
		}
	}

	/**
	 * 获取子网格列表
	 * 
	 * @param parentid
	 *            父级ID
	 * @return
	 */
	public List<SelectionItem> getListByParentID(String parentid) {
		try {
			List<SelectionItem> list = new ArrayList<SelectionItem>();
			dao = getDao();
			// Returns id, name and code of the rows whose parent_id equals the argument, ordered
			// by the code column.
			String sqlstr = String.format("select %s,%s,%s from %s where %s=? order by code","id", "name", "code",
							 "PoliceDistrict", "parent_id");
			String[] attrs;
			// A null parentid becomes the text "null" here, so it does not find the top-level
			// rows; getListByNuParentID reads those with "is NULL".
			for (String[] items : dao.queryRaw(sqlstr, String.valueOf(parentid))) {
				attrs = items;
				SelectionItem whitem = new SelectionItem(attrs[0], attrs[1], attrs[2]);
				list.add(whitem);
			}
			return list;
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取顶级网格列表
	 * 
	 * @return
	 */
	public List<SelectionItem> getListByNuParentID() {
		try {
			List<SelectionItem> list = new ArrayList<SelectionItem>();
			dao = getDao();
			// "is NULL" is needed because "= ?" never matches a NULL column in SQL, so top-level
			// districts cannot be reached through getListByParentID.
			String sqlstr = String.format("select %s,%s,%s from %s where %s is NULL order by code","id", "name", "code","PoliceDistrict", "parent_id");
			String[] attrs;
			// No arguments are bound because the statement has no placeholder.
			for (String[] items : dao.queryRaw(sqlstr)) {
				attrs = items;
				SelectionItem whitem = new SelectionItem(attrs[0], attrs[1], attrs[2]);
				list.add(whitem);
			}
			return list;
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
			return null;
		}
	}

}
