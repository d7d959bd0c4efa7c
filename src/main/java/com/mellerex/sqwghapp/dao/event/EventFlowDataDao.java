/*
 * Gives the rest of the app read and write access to stored EventFlowData rows through an ORMLite
 * Dao taken from the helper that BaseDao supplies. One shared instance is created lazily from the
 * current activity. Every method fetches the Dao anew, stores it in the dao field and makes one
 * ORMLite call. Errors are caught and printed, and the method returns null, an empty list or ""
 * instead; only the batch insert passes the SQLException on. Lookups match on the id, on
 * gridItemCode, on flowKey or on a substring of flowDepKey.
 */
package com.mellerex.sqwghapp.dao.event;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.event.EventFlowData;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class EventFlowDataDao extends BaseDao {

	private static String LOG_TAG = EventFlowDataDao.class.getName();

	private static EventFlowDataDao instance;

	/**
	 * Shared by every method and by the batch callable, which reads it when it runs; each method
	 * reassigns it before use.
	 */
	protected Dao<EventFlowData, String> dao = null;

	public EventFlowDataDao(Context context) {
		super(context);
	}

	/**
	 * Double-checked lock: the outer test skips locking once the instance exists, and the inner
	 * test stops two threads that both saw null from each creating one. The context is whichever
	 * activity AppManager reports as current at the first call.
	 */
	public static EventFlowDataDao getInstance() {
		if (instance == null) {
			synchronized (EventFlowDataDao.class) {
				if (instance == null) {
					instance = new EventFlowDataDao(AppManager.getAppManager().currentActivity());
				}
			}
		}
		return instance;
	}

	private Dao<EventFlowData, String> getDao() throws SQLException {
		return getHelper().getDao(EventFlowData.class);
	}

	public void addEventFlowData(EventFlowData item) {
		try {
			dao = getDao();
			dao.create(item);

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * All writes run inside callBatchTasks so ORMLite applies them as one batch. createOrUpdate
	 * inserts new ids and updates existing ones, so for a duplicated id the last item's values
	 * win. The log shows elapsed milliseconds and list size, e.g. "120[40]".
	 */
	public void addEventFlowDataList(final List<EventFlowData> ls) throws Exception {
		try {
			dao = getDao();
			dao.callBatchTasks(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					long startTime = System.currentTimeMillis();
					for (EventFlowData item : ls) {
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

	public EventFlowData getEventFormByID(String id) {
		EventFlowData u = null;
		try {
			dao = getDao();
			u = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return u;

	}

	/**
	 * Returns the first row whose gridItemCode equals the argument, or null when none match or the
	 * query fails; with several matches the pick follows the database's row order.
	 */
	public EventFlowData getEventFormByCode(String id) {
		List<EventFlowData> List = new ArrayList<EventFlowData>();
		try {
			dao = getDao();
			QueryBuilder<EventFlowData, String> qb = dao.queryBuilder();
			qb.where().eq("gridItemCode", id);
			PreparedQuery<EventFlowData> pq = qb.prepare();
			List = dao.query(pq);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (List != null && List.size() > 0) {
			return List.get(0);
		}

		return null;
	}

	/**
	 * Same lookup on flowKey, returning the first match's flowDepKey, or "" when nothing is found
	 * or the query fails.
	 */
	public String getFlowDepKeyByProcessKey(String processKey) {
		List<EventFlowData> List = new ArrayList<EventFlowData>();
		try {
			dao = getDao();
			QueryBuilder<EventFlowData, String> qb = dao.queryBuilder();
			qb.where().eq("flowKey", processKey);
			PreparedQuery<EventFlowData> pq = qb.prepare();
			List = dao.query(pq);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (List != null && List.size() > 0) {
			return List.get(0).getFlowDepKey();
		}
		return "";
	}

	public List<EventFlowData> getListByCode(String id) {
		List<EventFlowData> List = new ArrayList<EventFlowData>();
		try {
			dao = getDao();
			QueryBuilder<EventFlowData, String> qb = dao.queryBuilder();
			// Substring match: id "A1" becomes the pattern "%A1%", so a flowDepKey such as "XA1Y"
			// matches. On failure the initial empty list is returned.
			qb.where().like("flowDepKey", "%" + id + "%");
			PreparedQuery<EventFlowData> pq = qb.prepare();
			List = dao.query(pq);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return List;

	}

	/**
	 * Returns null on failure, unlike getListByCode, which returns an empty list.
	 */
	public List<EventFlowData> getAllEventFlowData() {
		List<EventFlowData> u = null;
		try {
			dao = getDao();
			u = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return u;
	}

	public void updateEventFlowData(EventFlowData item) {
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

	public void delAll() {
		try {
			dao = getDao();
			// Raw SQL clears the whole table by its name, without loading or mapping any entity.
			dao.executeRaw("delete from EventFlowData");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
