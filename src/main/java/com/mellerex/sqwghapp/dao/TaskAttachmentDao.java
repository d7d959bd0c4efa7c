/*
 * Manages task attachment rows keyed by a String id through an ORMLite DAO. It supports a single
 * insert, a batch upsert, batch delete, lookups by id or task id, a full listing, update, delete
 * by id, and a query-builder search that ANDs one LIKE condition per map entry. Each method first
 * reloads the helper's DAO into the shared dao field. Most failures are printed and swallowed;
 * only the batch insert rethrows, and only getTaskAttachmentBytaskId reports to ErrorLog.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.Task.TaskAttachment;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.okay.log.ErrorLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class TaskAttachmentDao extends BaseDao {

	private static String LOG_TAG = TaskAttachmentDao.class.getName();

	private static TaskAttachmentDao instance;

	public static TaskAttachmentDao getInstance() {
		if (instance == null) {
			synchronized (TaskAttachmentDao.class) {
				if (instance == null) {
					synchronized (TaskAttachmentDao.class) {
						instance = new TaskAttachmentDao(AppManager
								.getAppManager().currentActivity());
					}
				}
			}
		}
		return instance;
	}

	protected Dao<TaskAttachment, String> dao = null;

	public TaskAttachmentDao(Context context) {
		super(context);
	}

	/**
	 * @return
	 * @title 获取数据库dao的方法
	 */
	private Dao<TaskAttachment, String> getDao() throws SQLException {
		return getHelper().getDao(TaskAttachment.class);
	}

	/**
	 * @param 要插入的任务附件实体
	 * @title 增加任务附件实体.
	 */
	public void addTaskAttachment(TaskAttachment Attachment) {
		try {
			dao = getDao();
			// create always inserts, so an attachment whose id already exists fails with a
			// SQLException that is only printed.
			dao.create(Attachment);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param list
	 *            传入任务附件实体数组
	 * @title 批量删除任务附件实体
	 */
	public void delTaskAttachmentLs(List<TaskAttachment> list) {
		try {
			dao = getDao();
			// A null or empty list deletes nothing. Each delete runs on its own, so if one fails,
			// the earlier ones stay deleted and the rest are skipped.
			if (null != list&&list.size()>0) {
				for (TaskAttachment Attachment : list) {
					dao.delete(Attachment);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 批量增加任务附件信息
	 * 
	 * @param ls
	 * @throws Exception
	 */
	public void addTaskAttachmentList(final List<TaskAttachment> ls)
			throws Exception {
		try {
			dao = getDao();
			Callable<Boolean> callable = new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					long t = System.currentTimeMillis();
					for (TaskAttachment coefficient : ls) {
						dao.createOrUpdate(coefficient);
					}
					Log.d("插入时间", (System.currentTimeMillis() - t) + "["
							+ ls.size() + "]");
					return null;
				}
			};
			// Unlike addTaskAttachment, this uses createOrUpdate inside one batch, so existing ids
			// are updated rather than rejected.
			dao.callBatchTasks(callable);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * @param id
	 *            任务附件id
	 * @title 由附件id 获取附件实体
	 * @return
	 */
	public TaskAttachment getTaskAttachmentByID(String id) {
		TaskAttachment Attachment = null;
		try {
			dao = getDao();
			Attachment = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return Attachment;
	}

	/**
	 * 根据任务id获取任务附件.
	 * 
	 * @param taskId
	 * @return
	 */
	public List<TaskAttachment> getTaskAttachmentBytaskId(String taskId) {
		try {
			dao = getDao();
			QueryBuilder<TaskAttachment, String> queryBuilder = dao
					.queryBuilder();
			// Matches taskId exactly. Returns null on failure and an empty list when the task has
			// no attachments.
			queryBuilder.where()
					.eq("taskId", taskId);
			PreparedQuery<TaskAttachment> preparedQuery = queryBuilder
					.prepare();
			return dao.query(preparedQuery);
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * @return
	 * @title 查询数据库里面所有任务附件实体
	 */
	public List<TaskAttachment> getAllTaskAttachment() {
		List<TaskAttachment> AttachmentList = null;
		try {
			dao = getDao();
			AttachmentList = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return AttachmentList;
	}

	/**
	 * @param 传入任务附件实体
	 * @title 修改单个任务附件信息
	 */
	public void updateTaskAttachment(TaskAttachment Attachment) {
		try {
			dao = getDao();
			dao.update(Attachment);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param id
	 *            附件id
	 * @title 删除单个任务附件实体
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
	 * 搜索批量附件列表
	 * 
	 * @param whereArgs
	 *            whereArgs key 查询条件field 多个查询条件表示查询条件期间为并且的关系
	 *            value 查询条件值为任意匹配的方式，若查询的为非字符串类型，不要在此次搜索时使用
	 * 
	 * @return 返回任务附件实体列表
	 */
	public List<TaskAttachment> getTaskAttachmentList(Map<String, String> whereArgs) {
		List<TaskAttachment> list = new ArrayList<TaskAttachment>();
		try {
			dao = getDao();
			QueryBuilder<TaskAttachment, String> builder = dao.queryBuilder();
			Where<TaskAttachment, String> where = null;
			// whereArgs must not be null, because keySet would throw a NullPointerException that
			// the SQLException catch does not handle. An empty map leaves the builder without a
			// where clause, so every attachment is returned; a map {taskId -> "12"} becomes taskId
			// LIKE '%12%'.
			for (String key : whereArgs.keySet()) {
				// builder.where() starts a new clause, so later conditions are joined with and()
				if (where == null) {
					where = builder.where();
				} else {
					where.and();
				}
				where.like(key, "%" + whereArgs.get(key) + "%");
				// Logs each condition at verbose level, using the column name as the tag.
				Log.v(key, "%" + whereArgs.get(key) + "%");
			}
			PreparedQuery<TaskAttachment> prepare = builder.prepare();
			list = dao.query(prepare);
		} catch (SQLException e) {
			// On failure the empty list created above is returned, not null.
			e.printStackTrace();
		}
		return list;
	}

}
