/*
 * Stores, looks up and deletes event citizen records in a local ORMLite table keyed by a String
 * id, refetching the Dao from the BaseDao helper in each method and printing any SQLException
 * instead of passing it on.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.event.EventCitizen;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EventCitizenDao extends BaseDao {
	private static EventCitizenDao instance;
	private static String LOG_TAG = EventCitizenDao.class.getName();
	
	protected Dao<EventCitizen, String> dao = null;

	/**
	 * Lazily creates the single instance with the current activity as context; the lock taken is
	 * the EventFormDao class object, the same one EventFormDao.getInstance uses.
	 */
	public static EventCitizenDao getInstance() {
		if (instance == null)
			synchronized (EventFormDao.class) {
				if (instance == null) {
					instance = new EventCitizenDao(AppManager.getAppManager()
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
	public EventCitizenDao(Context context) {
		super(context);
	}

	private Dao<EventCitizen, String> getDao() throws SQLException {
		return getHelper().getDao(EventCitizen.class);
	}
	
	/**
	 * 添加事件市民信息到数据库
	 * @param entity
	 */
	public void addEventCitizen(EventCitizen entity) {

		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			dao = getDao();
			dao.create(entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * ID查询事件市民信息
	 * 
	 * @param id
	 * @return
	 */
	public EventCitizen getEventCitizenFormByID(String id) {
		EventCitizen event = null;
		try {
			dao = getDao();
			// Null when no row has this id or when the query fails.
			event = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return event;
	}
	/**
	 * 根据ID删除
	 */
	public void delById(String id) {
		try {
			dao = getDao();
			// Deleting an id that has no row leaves the table unchanged.
			dao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
