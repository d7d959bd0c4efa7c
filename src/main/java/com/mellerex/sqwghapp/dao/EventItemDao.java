/*
 * Manages event item records in a local ORMLite table keyed by String id: single and batch
 * inserts, lookups by id, name or code, update, deletion, a filtered listing, and the currently
 * valid published items of one catalog as SelectionItems. The validity check runs in SQLite,
 * comparing the stored effectieTime and failureTime columns with the device's local time. Every
 * method refetches the Dao into the shared dao field; the batch insert rethrows SQLException, and
 * the rest print or log it and return null, an empty list or nothing.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.EventItem;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.okay.log.ErrorLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class EventItemDao extends BaseDao {
	private static EventItemDao instance;
	private static String LOG_TAG = EventItemDao.class.getName();
	
	/**
	 * Reassigned by each method; the batch callable reads this field when it runs.
	 */
	protected Dao<EventItem, String> dao = null;

	/**
	 * Lazily builds the single instance with the current activity as context, rechecking null
	 * under the class lock so concurrent first calls create only one.
	 */
	public static EventItemDao getInstance() {
		if (instance == null)
			synchronized (EventItemDao.class) {
				if (instance == null) {
					instance = new EventItemDao(AppManager.getAppManager()
							.currentActivity());
				}
			}
		return instance;
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public EventItemDao(Context context) {
		super(context);
	}

	private Dao<EventItem, String> getDao() throws SQLException {
		return getHelper().getDao(EventItem.class);
	}

	/**
	 * 添加事件项到数据库
	 * 
	 * @param entity
	 */
	public void addEventForm(EventItem entity) {
		try {
			dao = getDao();
			dao.create(entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 批量添加事件项到数据库
	 * 
	 * @param items
	 * @throws Exception
	 */
	public void addEventItemList(final List<EventItem> items)
			throws Exception {
		try {
			dao = getDao();

			dao.callBatchTasks(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					long start = System.currentTimeMillis();
					for (EventItem entity : items) {
						// Upserts by id, so resending the same list keeps one row per id.
						dao.createOrUpdate(entity);
					}
					long end = System.currentTimeMillis();

					Log.d("插入时间", (end - start) + "[" + items.size() + "]");
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
			// Passed on so the caller learns the batch did not complete.
			throw e;
		}
	}

	/**
	 * ID查询事件项
	 * 
	 * @param id
	 * @return
	 */
	public EventItem getEventItemByID(String id) {
		EventItem event = null;
		try {
			dao = getDao();
			event = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return event;
	}

	/**
	 * 根据名称查询
	 * 
	 * @return
	 */
	public EventItem getEventItemByNAME(String name) {
		try {
			dao = getDao();
			QueryBuilder<EventItem, String> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("itemName", name);
			PreparedQuery<EventItem> query = queryBuilder.prepare();
			List<EventItem> list = dao.query(query);
			// When several rows share the name, only the first row returned is used.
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
	 * 根据CODE查询
	 * 
	 * @return
	 */
	public EventItem getEventItemByCode(String code) {
		try {
			dao = getDao();
			QueryBuilder<EventItem, String> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("itemCode", code);
			PreparedQuery<EventItem> query = queryBuilder.prepare();
			List<EventItem> list = dao.query(query);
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
	 * 根据CatalogId查询当前有效的已发布事件项列表
	 * @param catalogId
	 * @return
	 */
	public List<SelectionItem> getEventItemByCatalogId(String catalogId){
		
		try {
			List<SelectionItem> list = new ArrayList<SelectionItem>();
			dao = getDao();
			// An item qualifies when catalogId matches, isPublish is '1', effectieTime is set and
			// not later than local now, and failureTime is null or not earlier than now; e.g. an
			// item effective since yesterday with no failureTime is listed, while one whose
			// failureTime has passed is not.
			String sql = String.format("select %s,%s,%s from %s where %s=? and %s= '1' "
					+ "and (%s is not null and datetime(%s) <= datetime('now', 'localtime')) "
					+ "and (%s is null or (%s is not null and datetime(%s) >= datetime('now', 'localtime')))",
					"id","itemName","itemCode",
					"EventItem",
					"catalogId",
					"isPublish",
					"effectieTime","effectieTime",
					"failureTime","failureTime","failureTime"
					);
			// String.valueOf turns a null catalogId into the text "null", which is bound as the
			// value.
			for (String[] row : dao.queryRaw(sql, String.valueOf(catalogId))) {
				// The id column is passed as both the first and third values, so the itemCode read
				// into row[2] is not used here.
				SelectionItem s = new SelectionItem(row[0],row[1],row[0]);
				list.add(s);
			}
			return list;
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		// Reached only after a SQLException; an empty list instead means the catalog has no valid
		// items.
		return null;
	}

	/**
	 * 查询所有事件项
	 * 
	 * @return
	 */
	public List<EventItem> getAllEventForm() {
		List<EventItem> list = null;
		try {
			dao = getDao();
			list = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 更新事件项
	 */
	public void updateEventForm(EventItem entity) {
		try {
			dao = getDao();
			dao.update(entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据ID删除
	 */
	public void delById(String id) {
		try {
			dao = getDao();
			dao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据各种条件，查询符合要求的项目
	 * 
	 * @param map
	 * @return
	 */
	public List<EventItem> getEventFormList(Map<String, String> map) {
		// Starts empty so a failed query returns an empty list rather than null.
		List<EventItem> result = new ArrayList<EventItem>();
		try {
			dao = getDao();
			QueryBuilder<EventItem, String> queryBuilder = dao.queryBuilder();
			// Map keys are used as column names and values become contains-matches joined with
			// AND; e.g. {itemName: "ab"} gives itemName LIKE '%ab%'. An empty map applies no
			// filter and returns every row.
			Iterator<String> key = map.keySet().iterator();
			Where<EventItem, String> where = null;
			while (key.hasNext()) {
				String attName = key.next();
				// ORMLite's and() returns the same Where object, so its result need not be kept
				// before the next LIKE is appended.
				if (where == null) {
					where = queryBuilder.where();
				} else {
					where.and();
				}
				where.like(attName, "%" + map.get(attName) + "%");
				Log.v(attName, "%" + map.get(attName) + "%");
			}
			PreparedQuery<EventItem> preparedQuery = queryBuilder.prepare();
			result = dao.query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

}
