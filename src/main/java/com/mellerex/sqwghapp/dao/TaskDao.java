package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.Task.Task;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * @描述: APP 本地数据库
 *
 */
public class TaskDao extends BaseDao {

	// Log tag
	private static String LOG_TAG = TaskDao.class.getName();

	/**
	 * Created lazily by getInstance() and then kept for the process, holding the Context it was
	 * first built with.
	 */
	private static volatile TaskDao instance;

	/**
	 * Dao Table Class
	 */
	protected Dao<Task, String> dao = null;

	/**
	 * Constructors
	 *
	 * @param context
	 */
	public TaskDao(Context context) {
		super(context);
	}

	/**
	 * Singleton
	 *
	 * @return
	 */
	public static TaskDao getInstance() {
		if (instance == null) {
			synchronized (TaskDao.class) {
				if (instance == null) {
					synchronized (TaskDao.class) {
						// Built from whatever activity AppManager reports as current on the first
						// call; later calls reuse that one instance.
						instance = new TaskDao(AppManager.getAppManager()
								.currentActivity());
					}
				}
			}
		}
		return instance;
	}

	/**
	 * Get Table Dao
	 *
	 * @return
	 * @throws SQLException
	 */
	private Dao<Task, String> getDao() throws SQLException {
		return getHelper().getDao(Task.class);
	}

	/**
	 * 创建新的任务
	 *
	 * @param
	 */
	public void addTask(Task task) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date thisDate = new Date();
			dao = getDao(); // 获得DAO
			dao.create(task);// 调用create()方法，把数据存入数据库
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addTaskList(final List<Task> taskList) throws Exception {
		try {
			dao = getDao();
			// Runs every createOrUpdate inside one ORMLite batch, so rows are written together
			// rather than committed one by one.
			dao.callBatchTasks(new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					long startTime = System.currentTimeMillis();
					for (Task task : taskList) {
						// createOrUpdate keys on the id, so a task already stored is overwritten
						// instead of causing a duplicate-key error.
						dao.createOrUpdate(task);
					}
					long endTime = System.currentTimeMillis();
					long irs = endTime - startTime;
					Log.d("插入时间", irs + "[" + taskList.size() + "]");
					// The Boolean result is not used by the caller, so null is returned.
					return null;
				}
			});

		} catch (SQLException e) {
			// SQLException is logged here and rethrown; any other exception from the batch reaches
			// the caller through the throws clause.
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 根据ID获取Task
	 *
	 * @param id
	 * @return
	 */
	public Task getTaskByID(String id) {
		Task task = null;
		try {
			dao = getDao(); // 获得DAO
			task = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return task;
	}

	/**
	 * 获取全部任务
	 *
	 * @return
	 */
	public List<Task> getAllTask() {
		try {
			dao = getDao(); // 获得DAO
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Reached only after a SQLException, so callers must tell null (failure) apart from an
		// empty list (no rows).
		return null;
	}

	/**
	 * 更新任务
	 *
	 * @param task
	 */
	public void updateTask(Task task) {
		try {
			dao = getDao(); // 获得DAO
			dao.update(task);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据ID删除
	 *
	 * @param id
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
	 * 按任务类型、完成时间、任务名称模糊查询任务
	 * <p>
	 * 查询的列:
	 * id	任务ID
	 * taskName	任务名称
	 * taskType	任务类型
	 * gridCode 网格编码
	 * mainName 网格名称
	 * otherName 组织名称
	 * objectType 关联对象类型
	 * objectId 关联对象ID
	 * objectName 关联对象名称
	 * otherNameId 组织id
	 * mainNameId 网格id
	 * finishTime	完成时间
	 * taskDescription	任务描述
	 * creator	创建人
	 */
	public List<Task> getTaskList(String taskType, String finishType, String taskName) {
		List<Task> results = new ArrayList<Task>();

		try {
			dao = getDao(); // 获得DAO
			// Every filter is wrapped as %value%, so an empty string matches every non-null value.
			// A null argument becomes the text "null" and matches only values containing it.
			String sql = String.format("select %s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s from %s" +
							" where  %s like ? and %s like ? " +
							" and %s like ?",
					"id",
					"taskName",
					"taskType",
					"gridCode",
					"mainName",
					"otherName",
					"objectType",
					"objectId",
					"objectName",
					"otherNameId",
					"mainNameId",
					"finishTime",
					"taskDescription",
					"creator",
					"Task",
					"taskType",
					"finishTime",
					"taskName");
			GenericRawResults<String[]> rawResults = dao.queryRaw(sql,
					"%"+taskType+"%",
					"%"+finishType+"%",
					"%"+taskName+"%");
			// Row indexes follow the column order of the select above; adding or reordering a
			// column means shifting every index below.
			for (String[] row : rawResults) {
				Task task = new Task();
				task.setId(row[0]);
				task.setTaskName(row[1]);
				task.setTaskType(row[2]);
				task.setGridCode(row[3]);
				task.setMainName(row[4]);
				task.setOtherName(row[5]);
				task.setObjectType(row[6]);
				task.setObjectId(row[7]);
				task.setObjectName(row[8]);
				task.setOtherNameId(row[9]);
				task.setMainNameId(row[10]);
				task.setFinishTime(row[11]);
				task.setTaskDescription(row[12]);
				task.setCreator(row[13]);
				results.add(task);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On any failure the rows read so far are returned, possibly none, and never null.
		return results;
	}

}
