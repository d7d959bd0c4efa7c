/*
 * Keeps SbssInspectRecord rows in an ORMLite table keyed by a String id, with single and batched
 * writes, lookups and deletes. Callers use the shared instance from getInstance, and every method
 * reloads the Dao from the BaseDao helper into the dao field before using it. Related-id lookups
 * are prefix matches built as raw SQL. delByRelatedId reuses that lookup to choose which ids to
 * delete. SQLExceptions are printed and not passed on to the caller.
 */
package com.mellerex.sqwghapp.dao.sbss;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssInspectRecord;
import com.mellerex.uiwidget.utils.StringUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 
 * Function: (巡检数据). <br/>
 * 
 */
public class SbssInspectRecordDao extends BaseDao {

	private static SbssInspectRecordDao instance = null;
	private static String LOG_TAG = SbssInspectRecordDao.class.getName();

	/**
	 * Lazily creates one instance using AppManager's current activity as its Context; later calls
	 * return it unchanged.
	 */
	public static SbssInspectRecordDao getInstance() {
		if (instance == null) {
			synchronized (SbssInspectRecordDao.class) {
				if (instance == null) {
					synchronized (SbssInspectRecordDao.class) {
						instance = new SbssInspectRecordDao(AppManager
								.getAppManager().currentActivity());
					}
				}
			}
		}
		return instance;
	}

	protected Dao<SbssInspectRecord, String> dao = null;

	public SbssInspectRecordDao(Context context) {
		super(context);
	}

	private Dao<SbssInspectRecord, String> getDao() throws SQLException {
		return getHelper().getDao(SbssInspectRecord.class);
	}

	public void addSbssInspectRecordList(final List<SbssInspectRecord> records)
			throws Exception {
		try {
			dao = getDao();
			// All records go through one callBatchTasks batch, and createOrUpdate inserts new ids
			// and updates existing ones. The elapsed time and count are logged, for example
			// "25[8]". A batch SQLException is only printed.
			dao.callBatchTasks(new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					long start = System.currentTimeMillis();
					for (SbssInspectRecord record : records) {
						dao.createOrUpdate(record);
					}
					Log.d("插入时间", System.currentTimeMillis() - start + "["
							+ records.size() + "]");
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public void addSbssInspectRecord(SbssInspectRecord form) {
		try {
			SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date currentTime = new Date();
			dao = getDao();
			dao.create(form);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public SbssInspectRecord getEventFormByID(String id) {
		SbssInspectRecord houseForm = null;
		try {
			dao = getDao();
			houseForm = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return houseForm;
	}

	public List<SbssInspectRecord> getAllSbssInspectRecord() {
		try {
			dao = getDao();
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void updateSbssInspectRecord(SbssInspectRecord EventForm) {
		try {
			dao = getDao();
			dao.update(EventForm);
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
	 * Because the lookup is a prefix match, passing "A1" also deletes records whose relatedId is
	 * "A10". Records with an empty id are skipped, and each delete is a separate statement.
	 */
	public void delByRelatedId(String id) {
		try {
			dao = getDao();

			List<SbssInspectRecord> records = getSbssInspectRecordByRelatedId(id);
			if (records != null && records.size() > 0) {
				for (int i = 0; i < records.size(); i++) {

					SbssInspectRecord record = records.get(i);
					String delId = record.getId();
					if (!StringUtils.isEmpty(delId)) {
						dao.deleteById(delId);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<SbssInspectRecord> getSbssInspectRecordByRelatedId(String id) {
		List<SbssInspectRecord> records = new ArrayList<SbssInspectRecord>();
		try {
			dao = getDao();
			String sql = "";
			// Selects eight named columns in a fixed order, so the indexes read below run from 0
			// for id to 7 for creator.
			sql = String.format(
					"select %s,%s,%s,%s,%s,%s,%s,%s from %s where  %s like ? ",
					"id", "relatedId", "currentNode", "eventCollectTag",
					"troubleFirstTag", "troubleSecondTag","createTime","creator",
					"SbssInspectRecord", "relatedId");

			// The id is bound as a parameter with % appended, so "A1" matches every relatedId that
			// starts with "A1". A null id becomes the pattern "null%".
			GenericRawResults<String[]> rawResults = dao.queryRaw(sql, id + "%");
			// 将每行结果转换为巡检记录并加入返回列表
			try {
			for (String[] resultArray : rawResults) {
				SbssInspectRecord record = new SbssInspectRecord();

				record.setId(resultArray[0]);
				record.setRelatedId(resultArray[1]);
				record.setCurrentNode(resultArray[2]);
				record.setEventCollectTag(resultArray[3]);
				record.setTroubleFirstTag(resultArray[4]);
				record.setTroubleSecondTag(resultArray[5]);

				SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");

				// createTime must read as "yyyy-MM-dd HH:mm:ss". A row whose createTime cannot be
				// parsed is still returned, without a createTime.
				try {
					record.setCreateTime(mSimpleDateFormat.parse(resultArray[6]));
				} catch (Exception e) {
					e.printStackTrace();
				}
				record.setCreator(resultArray[7]);
				
				records.add(record);

			}
			} finally {
				// Closing in finally releases the raw results even when a row fails to map.
				rawResults.close();
			}
		} catch (Exception e) {
			// Any exception ends the scan but keeps the rows already added, so the caller may get
			// a partial list, but never null.
			e.printStackTrace();
		}
		return records;
	}
}
