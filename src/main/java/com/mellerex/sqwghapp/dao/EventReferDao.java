/*
 * Stores and reads EventRefer rows through an ORMLite Dao taken from the helper that BaseDao
 * provides, behind one lazily created shared instance. Each method first refreshes the shared dao
 * field through getDao and then makes one create, update, delete or query call; the batch insert's
 * callback reads that same field. A SQLException is printed and swallowed, so callers see null, an
 * empty list or no effect instead of an exception.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.event.EventRefer;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class EventReferDao extends BaseDao{

	private static String LOG_TAG = EventReferDao.class.getName();
	private static EventReferDao instance;
	
	public EventReferDao(Context context) {
		super(context);
	}

	
	/**
	 * The first call builds the instance with the activity AppManager reports as current as its
	 * Context, and every later call returns that object whatever activity is in front. The second
	 * null check inside the lock keeps two threads that both saw null from building two instances.
	 */
	public static EventReferDao getInstance()
	{
		if (instance == null) {
			synchronized (EventReferDao.class) {
				if (instance == null)
					instance = new EventReferDao(
							AppManager.getAppManager().currentActivity());
			}
		}
		return instance;
	}
	
	/**
	 * Each method overwrites this before use, and the callback in addEventReferList reads it, so
	 * it must be set before callBatchTasks runs.
	 */
	protected Dao<EventRefer, String> dao = null;

	private Dao<EventRefer, String> getDao() throws SQLException {
		return getHelper().getDao(EventRefer.class);
	}

	/**
	 * 增加函数
	 * 
	 * @param eventRefer
	 */
	public void addEventRefer(EventRefer eventRefer) {

		try {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date nowTime = new Date();

			dao = this.getDao();
			dao.create(eventRefer);

		} catch (SQLException e) {

			e.printStackTrace();
		}
	}

	
	/**
	 * 批量插入案件附件
	 * @param refers
	 * @throws Exception
	 */
	public void addEventReferList(final List<EventRefer> refers) throws Exception {

		try {
			dao = this.getDao();
			// The callback runs as one ORMLite batch; createOrUpdate updates rows whose id already
			// exists, so sending the same list twice does not duplicate rows. A SQLException is
			// caught below and does not reach the caller.
			dao.callBatchTasks(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					long start = System.currentTimeMillis();

					for (EventRefer att : refers) {
						dao.createOrUpdate(att);
					}

					Log.d("插入时间", System.currentTimeMillis() - start+"["+refers.size()+"]");
					return null;
				}
			});
		} catch (SQLException e) {
			
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 根据ID查询附件
	 * 
	 * @param id
	 * @return
	 */
	public EventRefer getEventReferByID(String id) {
		EventRefer eventRefer = null;
		try {
			dao = this.getDao();
			// queryForId gives null when no row has this id, and null is also returned when the
			// query throws.
			eventRefer = dao.queryForId(id);

		} catch (SQLException e) {
			
			e.printStackTrace();
		}
		return eventRefer;
	}
	
	/**
	 * 查询所有
	 */
	public List<EventRefer> getAllEventRefer() {
		List<EventRefer> sysUsers = null;
		try {
			dao = this.getDao();

			// 通过Dao接口来进行查询
			sysUsers = dao.queryForAll();

		} catch (SQLException e) {
			
			e.printStackTrace();
		}

		return sysUsers;
	}

	/**
	 * 根据ID修改
	 * 
	 * @param eventRefer
	 */
	public void updateEventRefer(EventRefer eventRefer) {
		try {
			dao = this.getDao();
			dao.update(eventRefer);

		} catch (SQLException e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * 根据ID来删除函数
	 * 
	 * @param SysUserId
	 */
	public void delById(String SysUserId) {
		try {
			dao = this.getDao();
			dao.deleteById(SysUserId);

		} catch (SQLException e) {
			
			e.printStackTrace();
		}
	}
	
	
    /**
     * 根据案件ID获得关联列表
     * 
     * @param eventId
     * @return
     */
    public List<EventRefer> getEventReferListByEventId(String eventId) {
        List<EventRefer> eventRefers = new ArrayList<EventRefer>();
        try {
            dao = this.getDao();

            // Only objectId and type are read for rows whose eventId equals the bound argument, so
            // every other field of each returned EventRefer stays as a new object leaves it.
            String sql = String
                    .format("select %s,%s from %s where  %s = ?", "objectId", "type",
                            "EventRefer", "eventId");

            GenericRawResults<String[]> rawResults = dao.queryRaw(sql, String.valueOf(eventId));

            for (String[] resultArray : rawResults) {
            	EventRefer refer = new EventRefer();
            	refer.setObjectId(resultArray[0]);
            	refer.setType(resultArray[1]);
            	eventRefers.add(refer);
            }
        } catch (Exception ex) {
            // Catching Exception also covers failures during iteration, in which case the rows
            // read so far are still returned; the list is never null.
            ex.printStackTrace();
        }
        return eventRefers;
    }
    
    
    /**
     * 根据objectId获得id
     * 
     * @param objectId
     * @return
     */
    public String getIdByObjectId(String objectId) {
        List<EventRefer> eventRefers = new ArrayList<EventRefer>();
        try {
            dao = this.getDao();

            // Each matching row becomes a bare EventRefer holding only its id.
            String sql = String
                    .format("select %s from %s where  %s = ?", "id",
                            "EventRefer", "objectId");

            GenericRawResults<String[]> rawResults = dao.queryRaw(sql, String.valueOf(objectId));

            for (String[] resultArray : rawResults) {
            	EventRefer refer = new EventRefer();
            	refer.setId(resultArray[0]);
                eventRefers.add(refer);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Null when no row matches or the query failed, because the list is then empty.
        return eventRefers.isEmpty() ? null : eventRefers.get(0).getId();
    }
}
