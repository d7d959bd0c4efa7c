/*
 * Stores and queries event attachment records in a local ORMLite table keyed by a String id. Each
 * method first refetches the table's ORMLite Dao from the helper supplied by BaseDao into the
 * shared dao field, then runs one create, update, delete or query on it. Single-row writes and
 * most reads print or log a SQLException and carry on, so callers see null, an empty result or no
 * change, while the batch insert rethrows it. The eventId-based methods select or delete all
 * attachments of one or more events.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.event.EventAttachment;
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

public class EventAttachmentDao extends BaseDao {
	/**
	 * Lazily created shared instance returned by getInstance.
	 */
	private static EventAttachmentDao instance;
	private static String LOG_TAG = EventAttachmentDao.class.getName();
	
	/**
	 * Reassigned by every method before use; the batch callable reads this field when it runs
	 * rather than holding its own copy.
	 */
	protected Dao<EventAttachment, String> dao = null;

	/**
	 * Builds the instance on the first call, using the activity that AppManager reports as
	 * current; the second null check inside the lock keeps two racing first callers from each
	 * constructing one.
	 */
	public static EventAttachmentDao getInstance() {
		if (instance == null)
			synchronized (EventAttachmentDao.class) {
				if (instance == null) {
					instance = new EventAttachmentDao(AppManager.getAppManager()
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
	public EventAttachmentDao(Context context) {
		super(context);
	}

	private Dao<EventAttachment, String> getDao() throws SQLException {
		return getHelper().getDao(EventAttachment.class);
	}
	
	/**
	 * 添加事件附件到数据库
	 * @param entity
	 */
	public void addEventAttachment(EventAttachment entity) {
		try {
			dao = getDao();
			dao.create(entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 删除该任务的附件
	 * @param attaList
	 */
	public void delEventAttachmentLs(List<EventAttachment> attaList) {
		try {
			dao = getDao();
			// A null or empty list deletes nothing; otherwise each entity is deleted by its own
			// statement, and a failure stops the loop with earlier deletions kept.
			if(attaList!=null&&attaList.size()>0){
				for(EventAttachment entity:attaList){
					dao.delete(entity);
					
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 批量添加事件附件到数据库
	 * @param attachments
	 * @throws Exception
	 */
	public void addEventAttachmentList(final List<EventAttachment> attachments)
			throws Exception {
		try {
			dao = getDao();
			// callBatchTasks runs the whole loop as one batch instead of committing row by row.
			dao.callBatchTasks(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					long start = System.currentTimeMillis();
					for (EventAttachment entity : attachments) {
						// createOrUpdate inserts rows whose id is new and overwrites those whose
						// id exists, so resending the same list still leaves one row per id.
						dao.createOrUpdate(entity);
					}
					long end = System.currentTimeMillis();

					// Logs elapsed milliseconds followed by the list size in brackets, e.g.
					// "35[12]" for twelve rows in 35 ms.
					Log.d("插入时间", (end - start) + "[" + attachments.size() + "]");
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
			// Unlike the single-row writes, the failure is passed on so the caller knows the batch
			// did not finish.
			throw e;
		}
	}

	/**
	 * ID查询事件附件
	 * 
	 * @param id
	 * @return
	 */
	public EventAttachment getEventAttachmentByID(String id) {
		EventAttachment event = null;
		try {
			dao = getDao();
			// Null both when no row has this id and when the query fails.
			event = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return event;
	}

	/**
	 * 根据事件ID查询
	 * 
	 * @param eventId
	 * @return
	 */
	public List<EventAttachment> getEventAttachmentByEventId(String eventId) {
		List<EventAttachment> list;
		try {
			dao = getDao();
			QueryBuilder<EventAttachment, String>builder = dao.queryBuilder();
			// Exact match on the eventId column; the result holds every attachment of that event
			// and is empty when it has none.
			builder.where().eq("eventId", eventId);
			PreparedQuery<EventAttachment> prepare = builder.prepare();
			list = dao.query(prepare);
			return list;
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
		}
		// Reached only after a SQLException, so null means failure while an empty list means no
		// attachments.
		return null;
	}
	
	/**
	 * 根据事件ids查询
	 * 
	 * @param eventIds
	 * @return
	 */
	public List<EventAttachment> getEventAttachmentByEventIds(List<String> eventIds) {
		List<EventAttachment> list;
		try {
			dao = getDao();
			QueryBuilder<EventAttachment, String>builder = dao.queryBuilder();
			// Builds an IN clause over the given ids, returning attachments belonging to any
			// listed event.
			builder.where().in("eventId", eventIds);
			PreparedQuery<EventAttachment> prepare = builder.prepare();
			list = dao.query(prepare);
			return list;
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 查询所有事件附件
	 * 
	 * @return
	 */
	public List<EventAttachment> getAllEventAttachment() {
		List<EventAttachment> list = null;
		try {
			dao = getDao();
			list = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 更新事件附件
	 */
	public void updateEventAttachment(EventAttachment entity) {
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
	 * 根据eventId删除Attachment
	 * @param eventId
	 */
	public void delAttaByEventId(String eventId){
		try {
			dao = getDao();
			// Table and column names are fixed in the format call and only eventId is bound as a
			// parameter, so the value is never spliced into the SQL text; one statement removes
			// every attachment of the event.
			String sql = String.format("delete from %s where  %s = ?", 
					"EventAttachment","eventId");
			dao.executeRaw(sql, eventId);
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
	public List<EventAttachment> getEventAttachmentList(Map<String, String> map) {
		// Starts as an empty list so a failed query returns empty rather than null.
		List<EventAttachment> result = new ArrayList<EventAttachment>();
		try {
			dao = getDao();
			QueryBuilder<EventAttachment, String> queryBuilder = dao
					.queryBuilder();
			// Map keys are used directly as column names and each value becomes a contains-match,
			// joined with AND; e.g. {col: "ab"} gives col LIKE '%ab%'. An empty map adds no WHERE,
			// so every row is returned.
			Iterator<String> key = map.keySet().iterator();
			Where<EventAttachment, String> where = null;
			while (key.hasNext()) {
				// The first key opens the WHERE clause; each later key chains an AND before its
				// LIKE.
				String attName = key.next();
				where = (where == null) ? queryBuilder.where() : where.and();
				where.like(attName, "%" + map.get(attName) + "%");
				Log.v(attName, "%" + map.get(attName) + "%");
			}
			PreparedQuery<EventAttachment> preparedQuery = queryBuilder
					.prepare();
			result = dao.query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
}
