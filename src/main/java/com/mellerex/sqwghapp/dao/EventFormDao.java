/*
 * Persists event forms in a local ORMLite table keyed by String id, with single and batch inserts,
 * lookup, update, deletion and a filtered listing. The filtered listing runs raw SQL over eight
 * columns and rebuilds partial EventForm objects from the string rows, parsing the event time.
 * Each method refetches the Dao into the shared dao field; most print a SQLException and continue,
 * while the batch insert rethrows it.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.event.EventForm;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class EventFormDao extends BaseDao {
	private static EventFormDao instance;
	private static String LOG_TAG = EventFormDao.class.getName();

	/**
	 * Reassigned by each method; the batch callable reads this field at run time.
	 */
	protected Dao<EventForm, String> dao = null;

	/**
	 * Lazily builds the single instance with the current activity as context, rechecking null
	 * under the class lock so only one is created.
	 */
	public static EventFormDao getInstance() {
		if (instance == null)
			synchronized (EventFormDao.class) {
				if (instance == null) {
					instance = new EventFormDao(AppManager.getAppManager()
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
	public EventFormDao(Context context) {
		super(context);
	}

	private Dao<EventForm, String> getDao() throws SQLException {
		return getHelper().getDao(EventForm.class);
	}

	/**
	 * 添加事件表单到数据库
	 * 
	 * @param entity
	 */
	public void addEventForm(EventForm entity) {

		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			dao = getDao();
			// createIfNotExists leaves an existing row with the same id untouched, so a second add
			// does not overwrite it.
			dao.createIfNotExists(entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 批量添加事件表单到数据库
	 * 
	 * @param forms
	 * @throws Exception
	 */
	public void addEventFormList(final List<EventForm> forms) throws Exception {
		try {
			dao = getDao();
			dao.callBatchTasks(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					long start = System.currentTimeMillis();
					for (EventForm form : forms) {
						// createOrUpdate overwrites rows whose id already exists, unlike
						// addEventForm.
						dao.createOrUpdate(form);
					}
					long end = System.currentTimeMillis();

					Log.d("插入时间", (end - start) + "[" + forms.size() + "]");
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
			// The failure is passed on so the caller knows the batch did not finish.
			throw e;
		}
	}

	/**
	 * ID查询事件表单
	 * 
	 * @param id
	 * @return
	 */
	public EventForm getEventFormByID(String id) {
		EventForm event = null;
		try {
			dao = getDao();
			event = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return event;
	}

	/**
	 * 查询所有事件表单
	 * 
	 * @return
	 */
	public List<EventForm> getAllEventForm() {
		List<EventForm> list = null;
		try {
			dao = getDao();
			list = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 更新事件表单
	 */
	public void updateEventForm(EventForm entity) {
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
	 * @param gridCode
	 * @param itemId
	 * @param emergencyLevel
	 * @param title
	 * @return
	 */
	public List<EventForm> getEventFormList(String gridCode, String itemId,
			String emergencyLevel, String title) {
		List<EventForm> result = new ArrayList<EventForm>();
		try {
			dao = getDao();
			// Selects id, title, eventTime, gridCode, itemId, status, address and emergencyLevel
			// in that order, which the row indexes below rely on.
			String sql = String
					.format("select %s,%s,%s,%s,%s,%s,%s,%s from %s where  %s like ? and %s like ?  and %s like ? and %s like ?",
							"id", "title",
							"eventTime",
							"gridCode", "itemId",
							"status", "address",
							"emergencyLevel",
							"EventForm", "gridCode",
							"itemId",
							"emergencyLevel",
							"title");

			// gridCode is a prefix match while the other three are contains-matches; e.g. gridCode
			// "01" matches "0105" but not "1001". An empty string matches any non-null value, and
			// a null argument becomes the literal text "null" through string concatenation.
			GenericRawResults<String[]> rows = dao.queryRaw(sql, gridCode + "%",
					"%" + itemId + "%", "%" + emergencyLevel + "%",
					"%" + title + "%");
			try {
			for (String[] row : rows) {
				EventForm f = new EventForm();
				f.setId(row[0]);
				f.setTitle(row[1]);
				// eventTime must be stored as yyyy-MM-dd HH:mm:ss; a value that fails to parse
				// throws and ends the loop, so the method returns only the forms read before it.
				f.setEventTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.parse(row[2]));
				f.setGridCode(row[3]);
				f.setItemId(row[4]);
				f.setStatus(row[5]);
				f.setAddress(row[6]);
				f.setEmergencyLevel(row[7]);
				result.add(f);
			}
			} finally {
				// Closes the raw result cursor even when parsing throws.
				rows.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
