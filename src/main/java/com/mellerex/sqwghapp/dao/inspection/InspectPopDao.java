/*
 * Persists inspected person records (InspectRecordPersonInfo) with the same shared-instance and
 * per-call Dao pattern as the other inspection classes. Adds use createOrUpdate, so a repeated id
 * overwrites the stored row. The batch add prints SQLException without rethrowing.
 * getInspectRecordPersonHeadUrlByID reads only the headUrl column with a raw query instead of
 * loading the full entity.
 */
package com.mellerex.sqwghapp.dao.inspection;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordPersonInfo;
import com.mellerex.uiwidget.utils.StringUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class InspectPopDao extends BaseDao {

	private static String LOG_TAG = InspectPopDao.class.getName();

	private static InspectPopDao instance;

	protected Dao<InspectRecordPersonInfo, String> dao = null;

	public InspectPopDao(Context context) {
		super(context);
	}

	/**
	 * Double-checked lazy creation from the current activity, reused by every later caller.
	 */
	public static InspectPopDao getInstance() {
		if (instance == null) {
			synchronized (InspectPopDao.class) {
				if (instance == null) {
					instance = new InspectPopDao(AppManager.getAppManager().currentActivity());
				}
			}
		}
		return instance;
	}

	private Dao<InspectRecordPersonInfo, String> getDao() throws SQLException {
		return getHelper().getDao(InspectRecordPersonInfo.class);
	}

	/**
	 * Upsert by id, so saving a person already stored replaces that row.
	 */
	public void addInspectRecordPersonInfo(InspectRecordPersonInfo item) {
		try {
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			dao = getDao();
			dao.createOrUpdate(item);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Batch upsert inside callBatchTasks. A SQLException is printed and not passed on to the
	 * caller.
	 */
	public void addInspectRecordPersonInfoList(final List<InspectRecordPersonInfo> ls) throws Exception {
		try {
			dao = getDao();
			dao.callBatchTasks(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					long startTime = System.currentTimeMillis();
					for (InspectRecordPersonInfo item : ls) {
						dao.createOrUpdate(item);
					}
					long insertTime = System.currentTimeMillis() - startTime;
					Log.d("插入时间", insertTime + "[" + ls.size() + "]");
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public InspectRecordPersonInfo getInspectRecordPersonInfoByID(String id) {
		InspectRecordPersonInfo u = null;
		try {
			dao = getDao();
			u = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return u;

	}

	/**
	 * Runs "select headUrl from InspectRecordPersonInfo where id = ?" with id bound to the
	 * placeholder. It returns the first non-empty headUrl, or "" when none exists or any exception
	 * occurs.
	 */
	public String getInspectRecordPersonHeadUrlByID(String id) {

		try {
			dao = getDao();
			String sqlFormat = "select %s from %s where %s = ?";

			String sql = String.format(sqlFormat, "headUrl", "InspectRecordPersonInfo", "id");

			GenericRawResults<String[]> results = dao.queryRaw(sql, id);
			try {
				Iterator<String[]> itr = results.iterator();
				while (itr.hasNext()) {
					String[] row = itr.next();
					if (!StringUtils.isEmpty(row[0])) {
						return row[0];
					}
				}
			} finally {
				// The finally block closes the raw results even when the loop returns from inside
				// the try, releasing the underlying cursor.
				results.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";

	}

	/**
	 * Returns null on failure and an empty list for an empty table.
	 */
	public List<InspectRecordPersonInfo> getAllInspectRecordPersonInfo() {
		List<InspectRecordPersonInfo> u = null;
		try {
			dao = getDao();
			u = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return u;
	}

	public void updateInspectRecordPersonInfo(InspectRecordPersonInfo item) {
		try {
			dao = getDao();
			dao.update(item);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes at most the one row with this id; errors are printed only.
	 */
	public void delById(String Id) {
		try {
			dao = getDao();
			dao.deleteById(Id);
		} catch (SQLException e) {

			e.printStackTrace();
		}
	}

}
