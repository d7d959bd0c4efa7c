/*
 * Marked deprecated, this shared-instance class works on the same InspectAttaInfo table as the
 * other attachment class, using BaseDao's helper and a fresh Dao lookup on each call. Besides
 * create, read, update and delete by id, it deletes a given list, looks up by relatedId through
 * the query builder, and filters by a map of column names to substrings. Its batch insert prints
 * SQLException without passing it on. The relatedId lookup records errors through ErrorLog and
 * returns null.
 */
package com.mellerex.sqwghapp.dao.inspection;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectAttaInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.okay.log.ErrorLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

@Deprecated
public class InspectAttachmentDao extends BaseDao {

	private static String LOG_TAG = InspectAttachmentDao.class.getName();

	private static InspectAttachmentDao instance;

	protected Dao<InspectAttaInfo, String> dao = null;

	public InspectAttachmentDao(Context context) {
		super(context);
	}

	/**
	 * Double-checked lazy creation from the current activity, shared by all callers afterwards.
	 */
	public static InspectAttachmentDao getInstance() {
		if (instance == null) {
			synchronized (InspectAttachmentDao.class) {
				if (instance == null) {
					instance = new InspectAttachmentDao(AppManager.getAppManager().currentActivity());
				}
			}
		}
		return instance;
	}

	private Dao<InspectAttaInfo, String> getDao() throws SQLException {
		return getHelper().getDao(InspectAttaInfo.class);
	}

	public void addInspectAttaInfo(InspectAttaInfo item) {
		try {
			dao = getDao();
			dao.create(item);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Deletes the given items one at a time by id, outside any batch. A null or empty list does
	 * nothing.
	 */
	public void delInspectAttaInfoLs(List<InspectAttaInfo>  list) {
		try {
			dao = getDao();
			if (list != null && list.size() > 0) {
				for (InspectAttaInfo item : list) {
					dao.delete(item);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Batch upsert inside callBatchTasks, where the last item wins for a repeated id. A
	 * SQLException is printed and not passed on; other exceptions still reach the caller through
	 * the throws clause.
	 */
	public void addInspectAttaInfoList(final List<InspectAttaInfo> ls) throws Exception {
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

	/**
	 * Exact match on relatedId. On failure the error is saved through ErrorLog, its message is
	 * logged, and null is returned rather than an empty list.
	 */
	public List<InspectAttaInfo> getInspectAttaInfoByRelatedId(String relatedId) {
		try {
			dao = getDao();
			QueryBuilder<InspectAttaInfo, String> qb = dao.queryBuilder();
			qb.where().eq("relatedId", relatedId);
			PreparedQuery<InspectAttaInfo> pq = qb.prepare();
			return dao.query(pq);

		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
		}
		return null;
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
	 * Each map entry becomes a LIKE on the column named by its key, e.g. {remarks: "door", url:
	 * "jpg"} gives remarks LIKE '%door%' AND url LIKE '%jpg%'. Keys are used as column names as
	 * given. An empty map adds no where clause, so every row is returned. Since all terms are
	 * joined with AND, key order does not change the result.
	 */
	public List<InspectAttaInfo> getInspectAttaInfoList(Map<String, String> params) {
		List<InspectAttaInfo> List = new ArrayList<InspectAttaInfo>();
		try {
			dao = getDao();
			QueryBuilder<InspectAttaInfo, String> qb = dao.queryBuilder();

				Set<String> keys = params.keySet();
				Where<InspectAttaInfo, String> where = null;
				for (String key : keys) {
					// One where is built and each further key is joined to it with an explicit and.
					if (where == null) {
						where = qb.where();
					} else {
						where.and();
					}
					where.like(key, "%" + params.get(key) + "%");
					// Verbose log with the column name as the tag and the pattern as the message.
					Log.v(key, "%" + params.get(key) + "%");
				}

			PreparedQuery<InspectAttaInfo> pq = qb.prepare();
			List = dao.query(pq);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return List;

	}


}
