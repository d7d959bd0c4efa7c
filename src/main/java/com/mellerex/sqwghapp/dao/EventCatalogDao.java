/*
 * Reads and writes event catalog records in a local ORMLite table keyed by Integer id, and lists
 * the children of a parent catalog as SelectionItems. Lookups by id, code or name each build an
 * equality query and return the first matching row, or null when nothing matches or the query
 * fails. The batch insert upserts every row inside one callBatchTasks call and turns a
 * SQLException into an Error. Every method refetches the Dao into the shared dao field before use.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.EventCatalog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.okay.log.ErrorLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class EventCatalogDao extends BaseDao {
	private static EventCatalogDao instance;
	private static String LOG_TAG = EventCatalogDao.class.getName();
	
	/**
	 * Reset by each method; the batch callable reads it when the batch runs.
	 */
	protected Dao<EventCatalog, Integer> dao = null;

	/**
	 * Lazily builds the single instance with the current activity as context, checking null again
	 * under the class lock so concurrent first calls create only one.
	 */
	public static EventCatalogDao getInstance() {
		if (instance == null)
			synchronized (EventCatalogDao.class) {
				if (instance == null) {
					instance = new EventCatalogDao(AppManager.getAppManager()
							.currentActivity());
				}
			}
		return instance;
	}

	/**
	 * 构造方法
	 */
	public EventCatalogDao(Context context) {
		super(context);
	}

	private Dao<EventCatalog, Integer> getDao() throws SQLException {
		return getHelper().getDao(EventCatalog.class);
	}

	/**
	 * 根据ID查询
	 * 
	 * @return
	 */
	public EventCatalog getEventCatalogByID(String id) {
		try {
			dao = getDao();
			QueryBuilder<EventCatalog, Integer> queryBuilder = dao
					.queryBuilder();
			queryBuilder.where().eq("id", id);
			PreparedQuery<EventCatalog> query = queryBuilder.prepare();
			List<EventCatalog> list = dao.query(query);
			// When several rows share the value, only the first row returned is used.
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
	public EventCatalog getEventCatalogByCODE(String code) {
		try {
			dao = getDao();
			QueryBuilder<EventCatalog, Integer> queryBuilder = dao
					.queryBuilder();
			queryBuilder.where().eq("catalogcode", code);
			PreparedQuery<EventCatalog> query = queryBuilder.prepare();
			List<EventCatalog> list = dao.query(query);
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
	 * 根据名称查询
	 * 
	 * @return
	 */
	public EventCatalog getEventCatalogByNAME(String name) {
		try {
			dao = getDao();
			QueryBuilder<EventCatalog, Integer> queryBuilder = dao
					.queryBuilder();
			queryBuilder.where().eq("catalogName", name);
			PreparedQuery<EventCatalog> query = queryBuilder.prepare();
			List<EventCatalog> list = dao.query(query);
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
	 * 批量插入事件类别信息
	 * 
	 * @param catalogs
	 * @throws Exception
	 */
	public void addBatchConfigure(final List<EventCatalog> catalogs) throws Exception {
		try {
			dao = getDao();
			dao.callBatchTasks(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					long star = System.currentTimeMillis();
					for (EventCatalog entity : catalogs) {
						// Inserts new ids and overwrites existing ones, so reloading the same
						// catalogs keeps one row per id.
						dao.createOrUpdate(entity);
					}
					long end = System.currentTimeMillis();

					Log.d("插入时间", (end - star) + "[" + catalogs.size() + "]");
					return null;
				}
			});
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
			// Rethrown as an Error carrying only the message, so callers that catch Exception do
			// not catch it.
			throw new Error(e.getMessage());
		}
	}
	/**
	 * 根据父ID返回子级列表
	 * @param id
	 * @return
	 */
	public List<SelectionItem> getListByParentID(String id){
		try {
			List<SelectionItem> list = new ArrayList<SelectionItem>();
			dao = getDao();
			// Produces "select id,catalogName,catalogcode from EventCatalog where parentId=? order
			// by orderby", returning the children in their configured order.
			String sql = String.format("select %s,%s,%s from %s where %s=? order by %s","id",
					"catalogName","catalogcode","EventCatalog",
					"parentId","orderby");
			
			// String.valueOf turns a null id into the text "null", which is then bound as the
			// parentId value.
			for (String[] row : dao.queryRaw(sql, String.valueOf(id))) {
				// Each row becomes a SelectionItem of id, name and code, in the selected column
				// order.
				SelectionItem s = new SelectionItem(row[0],row[1],row[2]);
				list.add(s);
			}
			return list;
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
			// Null signals failure; a parent with no children yields an empty list instead.
			return null;
		}
	}
}
