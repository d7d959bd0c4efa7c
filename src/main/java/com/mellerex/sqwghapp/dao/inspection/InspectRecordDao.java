/*
 * Stores and reads inspection record rows in the local database through ORMLite, using one shared
 * instance from getInstance(). Each method refetches the Dao from the BaseDao helper into the dao
 * field before use. Single-row and batch writes, id lookups and deletes go straight to the Dao.
 * The search method builds raw SQL that filters by part of the address and by an inclusive day
 * range on inspectTime, and fills each entity from the returned columns. Failures in the single
 * and batch inserts reach the caller, while the other methods print the error and return null, an
 * empty or partial list, or nothing.
 */
package com.mellerex.sqwghapp.dao.inspection;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordBaseInfo;
import com.mellerex.uiwidget.utils.StringUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 盘查信息表
 */
public class InspectRecordDao extends BaseDao {

	private static String LOG_TAG = InspectRecordDao.class.getName();
	private static InspectRecordDao instance;
	protected Dao<InspectRecordBaseInfo, String> dao = null;

	public InspectRecordDao(Context context) {
		super(context);
	}

	/**
	 *  获取InspectRecordDao实例
	 * 
	 * @return InspectRecordDao
	 */
	public static InspectRecordDao getInstance() {
		if (instance == null)
			synchronized (InspectRecordDao.class) {
				if (instance == null)
					synchronized (InspectRecordDao.class) {
						// Created once, with whatever activity AppManager reports as current at
						// the first call.
						instance = new InspectRecordDao(AppManager.getAppManager().currentActivity());
					}
			}
		return instance;
	}

	private Dao<InspectRecordBaseInfo, String> getDao() throws SQLException {
		return getHelper().getDao(InspectRecordBaseInfo.class);
	}

	public void addInspectRecordBaseInfo(InspectRecordBaseInfo obj) {
		try {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			Date date = new Date();

			dao = getDao();
			dao.createOrUpdate(obj);
		} catch (SQLException e1) {
			e1.printStackTrace();
			// Unlike the other single-row methods, this one wraps the failure in an unchecked
			// RuntimeException so that it reaches the caller.
			throw new RuntimeException(e1);
		}
	}

	public void addInspectRecordBaseInfoList(final List<InspectRecordBaseInfo> infos) throws Exception {
		try {
			dao = getDao();
			dao.callBatchTasks(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					long startTime = System.currentTimeMillis();
					for (InspectRecordBaseInfo vo : infos ) {
						dao.createOrUpdate(vo);
					}
					long endTime = System.currentTimeMillis();
					Log.d("插入时间", (endTime - startTime) + "[" + infos.size() + "]");
					return null;
				}
			});
		} catch (SQLException e1) {
			e1.printStackTrace();
			// Rethrown so the caller knows the batch did not complete.
			throw e1;
		}
	}

	public InspectRecordBaseInfo getInspectRecordBaseInfoByID(String id) {
		InspectRecordBaseInfo Info = null;
		try {
			dao = getDao();
			// Returns null both when no row has this id and when the query fails.
			Info = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return Info;
	}


	public List<InspectRecordBaseInfo> getAllInspectRecordBaseInfo(){
		List<InspectRecordBaseInfo> list = null;
		try {
			dao = getDao();
			list = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void updateInspectRecordBaseInfo(InspectRecordBaseInfo info) {
		try {
			dao = getDao();
			dao.update(info);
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
	 * Returns the records whose address contains the given text and whose inspectTime falls on a
	 * day from startDate to endDate inclusive, expected as yyyy-MM-dd.
	 */
	public List<InspectRecordBaseInfo> getInspectRecordBaseInfoList(String address, String startDate, String endDate) {
		List<InspectRecordBaseInfo> list = new ArrayList<InspectRecordBaseInfo>();
		InspectRecordBaseInfo info = null;
		String[] selectList = new String[10];
		selectList[0] = "id"; // id
		selectList[1] = "inspectTime"; // 盘查时间
		selectList[2] = "handleSitucation"; // 处置情况
		selectList[3] = "address"; // 检查地点
		selectList[4] = "carNum"; // 车辆数量
		selectList[5] = "personNum"; // 人员数量
		selectList[6] = "inspectCause"; // 检查原因
		selectList[7] = "personIds"; // 人员Id
		selectList[8] = "otherCause"; // 其他事由
		selectList[9] = "otherHandleSitucation"; // 其他事由处置情况

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		// When StringUtils.isEmpty reports startDate empty, the range starts at 2000-01-01. An
		// empty endDate becomes today's date in yyyy-MM-dd form, so a search with neither date
		// covers everything up to today.
		if (StringUtils.isEmpty(startDate)) {
			startDate = "2000-01-01";
		}

		if (StringUtils.isEmpty(endDate)) {
			endDate = format.format(new Date());
		}

		try {
			dao = getDao();
			// SQLite's date() compares whole days, so a row whose inspectTime is later in the day
			// on endDate still matches. Rows whose inspectTime is null are excluded.
			String sql = String.format(
					"select %s,%s,%s,%s,%s,%s,%s,%s,%s,%s" //
							+ " from %s where %s like ? " //
							+ " and (%s is not null and date(%s) >= date(?)) "
							+ "and (%s is not null and date(%s) <= date(?))",
					selectList[0], selectList[1], selectList[2],
					selectList[3], selectList[4], selectList[5],
					selectList[6], selectList[7], selectList[8],
					selectList[9], "InspectRecordBaseInfo", selectList[3],
					selectList[1], selectList[1],
					selectList[1], selectList[1]);
			// The address is wrapped in % for LIKE, so "abc" becomes "%abc%" and matches it
			// anywhere in the column. SQLite's LIKE ignores ASCII case.
			for (String[] objs : dao.queryRaw(sql, "%" + address + "%", startDate, endDate)) {
				info = new InspectRecordBaseInfo();
				info.setId(objs[0]);
				info.setInspectTime(objs[1]);
				info.setHandleSitucation(objs[2]);
				info.setAddress(objs[3]);
				info.setCarNum(objs[4]);
				info.setPersonNum(objs[5]);
				info.setInspectCause(objs[6]);
				info.setPersonIds(objs[7]);
				info.setOtherCause(objs[8]);
				info.setOtherHandleSitucation(objs[9]);
				list.add(info);
			}
		} catch (Exception e) {
			// On failure, the rows built before the error are still returned.
			e.printStackTrace();
		}
		return list;
	}
}
