/*
 * Persists inspected vehicle records (InspectRecordCarInfo) through a lazily created shared
 * instance whose methods each fetch the ORMLite Dao from BaseDao's helper. Single and batch adds
 * both use createOrUpdate, so saving a record whose id exists replaces that row. Reads, updates
 * and deletes work by id or over the whole table. Errors are printed and swallowed, except in the
 * batch add, which rethrows SQLException.
 */
package com.mellerex.sqwghapp.dao.inspection;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordCarInfo;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class InspectCarDao extends BaseDao {

	private static String LOG_TAG = InspectCarDao.class.getName();

	private static InspectCarDao instance;

	protected Dao<InspectRecordCarInfo, String> dao = null;

	public InspectCarDao(Context context) {
		super(context);
	}

	/**
	 * Double-checked lazy creation from the current activity, reused by every later caller.
	 */
	public static InspectCarDao getInstance() {
		if (instance == null) {
			synchronized (InspectCarDao.class) {
				if (instance == null) {
					instance = new InspectCarDao(AppManager.getAppManager().currentActivity());
				}
			}
		}
		return instance;
	}

	private Dao<InspectRecordCarInfo, String> getDao() throws SQLException {
		return getHelper().getDao(InspectRecordCarInfo.class);
	}

	/**
	 * Upsert by id: inserts when the id is new and overwrites the stored row otherwise.
	 */
	public void addInspectRecordCarInfo(InspectRecordCarInfo item) {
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
	 * Batch upsert inside callBatchTasks; the last item wins for a repeated id, and the log shows
	 * elapsed milliseconds with the list size in brackets.
	 */
	public void addInspectRecordCarInfoList(final List<InspectRecordCarInfo> ls) throws Exception {
		try {
			dao = getDao();
			dao.callBatchTasks(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					long startTime = System.currentTimeMillis();
					for (InspectRecordCarInfo item : ls) {
						dao.createOrUpdate(item);
					}
					long insertTime = System.currentTimeMillis() - startTime;
					Log.d("插入时间", insertTime + "[" + ls.size() + "]");
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public InspectRecordCarInfo getInspectRecordCarInfoByID(String id) {
		InspectRecordCarInfo u = null;
		try {
			dao = getDao();
			u = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return u;

	}

	/**
	 * Returns null on failure and an empty list for an empty table.
	 */
	public List<InspectRecordCarInfo> getAllInspectRecordCarInfo() {
		List<InspectRecordCarInfo> u = null;
		try {
			dao = getDao();
			u = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return u;
	}

	public void updateInspectRecordCarInfo(InspectRecordCarInfo item) {
		try {
			dao = getDao();
			dao.update(item);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes at most the one row with this id; an id with no row deletes nothing.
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
