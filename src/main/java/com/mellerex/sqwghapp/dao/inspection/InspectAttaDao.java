/*
 * Stores and removes inspection attachment records (InspectAttaInfo) through an ORMLite Dao from
 * BaseDao's helper, reached through a lazily created shared instance. Attachments belong to a
 * parent through relatedId. getInspectAttaInfoList reads them with a raw select, and both
 * delete-by-relater methods build on it; one of them also removes the file at each attachment's
 * url. Failures are printed and swallowed, except in the batch insert, which rethrows.
 */
package com.mellerex.sqwghapp.dao.inspection;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectAttaInfo;
import com.mellerex.sqwghapp.utils.FileUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class InspectAttaDao extends BaseDao {

	private static String LOG_TAG = InspectAttaDao.class.getName();

	private static InspectAttaDao instance;

	protected Dao<InspectAttaInfo, String> dao = null;

	public InspectAttaDao(Context context) {
		super(context);
	}

	/**
	 * Double-checked lazy creation bound to the activity current at the first call; later calls
	 * reuse that instance.
	 */
	public static InspectAttaDao getInstance() {
		if (instance == null) {
			synchronized (InspectAttaDao.class) {
				if (instance == null) {
					instance = new InspectAttaDao(
							AppManager.getAppManager().currentActivity());
				}
			}
		}
		return instance;
	}

	private Dao<InspectAttaInfo, String> getDao() throws SQLException {
		return getHelper().getDao(InspectAttaInfo.class);
	}

	/**
	 * Uses create rather than createOrUpdate, so an id that already exists makes the insert fail,
	 * and the SQLException is printed, not thrown.
	 */
	public void addInspectAttaInfo(InspectAttaInfo item) {
		try {
			SimpleDateFormat simpleDate = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			dao = getDao();
			dao.create(item);

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Batch upsert inside callBatchTasks; a repeated id ends with the last item's values. Elapsed
	 * time and count are logged, and a SQLException is printed and rethrown.
	 */
	public void addInspectAttaInfoList(final List<InspectAttaInfo> ls)
			throws Exception {
		try {
			dao = getDao();
			dao.callBatchTasks(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					long startTime = System.currentTimeMillis();
					for (InspectAttaInfo item : ls) {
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

	public InspectAttaInfo getInspectAttaInfoByID(String id) {
		InspectAttaInfo u = null;
		try {
			dao = getDao();
			u = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return u;

	}

	public List<InspectAttaInfo> getAllInspectAttaInfo() {
		List<InspectAttaInfo> u = null;
		try {
			dao = getDao();
			u = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return u;
	}

	public void updateInspectAttaInfo(InspectAttaInfo item) {
		try {
			dao = getDao();
			dao.update(item);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public void delById(String Id) {
		try {
			dao = getDao();
			dao.deleteById(Id);
		} catch (SQLException e) {

			e.printStackTrace();
		}
	}

	/**
	 * For each attachment of the parent, the file at its url is deleted before its row. dao.delete
	 * removes by the id column, which the rows from getInspectAttaInfoList carry.
	 */
	public void delByRelaterId(String relater) {
		try {
			dao = getDao();
			List<InspectAttaInfo> list = getInspectAttaInfoList(relater);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					InspectAttaInfo info = list.get(i);
					FileUtils.deleteFileWithPath(info.getUrl());
					dao.delete(info);
				}

			}

		} catch (SQLException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Same loop as delByRelaterId but removes only the rows and leaves the files at their urls.
	 */
	public void delAttaByRelaterId(String relater) {
		try {
			dao = getDao();
			List<InspectAttaInfo> list = getInspectAttaInfoList(relater);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					InspectAttaInfo info = list.get(i);
					dao.delete(info);
				}

			}

		} catch (SQLException e) {

			e.printStackTrace();
		}
	}

	/**
	 * String.format fills the first five %s with column names, the sixth with the table and the
	 * seventh with relatedId, giving "select id,remarks,url,targetType,relatedId from
	 * InspectAttaInfo where relatedId = ?". ralateId is bound to the ? placeholder, not spliced
	 * into the text.
	 */
	public List<InspectAttaInfo> getInspectAttaInfoList(String ralateId) {
		List<InspectAttaInfo> list = new ArrayList<InspectAttaInfo>();
		try {
			dao = getDao();
			String sqlFormat = "select %s,%s,%s,%s,%s from %s where %s = ?";

			String sql = String.format(sqlFormat, "id", "remarks", "url",
					"targetType", "relatedId", "InspectAttaInfo", "relatedId");

			GenericRawResults<String[]> results = dao.queryRaw(sql, ralateId);
			Iterator<String[]> itr = results.iterator();
			while (itr.hasNext()) {
				// Each row is a String array in selection order, so indexes 0 to 4 map to the five
				// columns above; entity fields outside these keep their defaults.
				String[] row = itr.next();
				InspectAttaInfo info = new InspectAttaInfo();
				info.setId(row[0]);
				info.setRemarks(row[1]);
				info.setUrl(row[2]);
				info.setTargetType(row[3]);
				info.setRelatedId(row[4]);
				list.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}
