/*
 * Stores EventDataSync records through an ORMLite Dao keyed by String, with methods to insert one
 * or many, read by id, by related_id or by substring matches on columns, update, and delete by id,
 * by the first related match or all at once. One shared instance is built from the activity
 * current at the first getInstance call, and each method reassigns the protected dao field from
 * getDao before using it. Most methods print an SQLException and fall back to a null, empty or
 * unchanged result; only the batch insert passes failures on to its caller.
 */
package com.mellerex.sqwghapp.dao.event;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.event.EventDataSync;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * <P>
 * 事件信息的 同步 表
 */
public class EventDataSyncDao extends BaseDao{

    // Log tag
    private static String LOG_TAG = EventDataSyncDao.class.getName();

    private static EventDataSyncDao instance;

    /**
     * Dao Table Class
     */
    protected Dao<EventDataSync, String> dao = null;

    /**
     * Constructors
     *
     * @param context
     */
    public EventDataSyncDao(Context context) {
        super(context);
    }

    /**
     * Singleton
     *
     * @return
     */
    public static EventDataSyncDao getInstance() {
        if (instance == null) {
            synchronized (EventDataSyncDao.class) {
                if (instance == null) {
                    synchronized (EventDataSyncDao.class) {
                        // The instance keeps the Context of whichever activity is current on the
                        // first call; every later call returns that same instance.
                        instance = new EventDataSyncDao(AppManager.getAppManager()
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
    private Dao<EventDataSync, String> getDao() throws SQLException {
        return getHelper().getDao(EventDataSync.class);
    }

    /**
     * @描述:添加事件同步
     */
    public void addEventDataSync(EventDataSync eventDataSync) {
        try {
            dao = getDao(); // 获得DAO
            dao.create(eventDataSync);// 调用create()方法，把数据存入数据库
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addEventDataSyncList(final List<EventDataSync> eventDataSyncList) throws Exception {
        try {
            dao = getDao();
            // The callable reads the dao field assigned just above; in one ORMLite batch,
            // createOrUpdate inserts each record whose id is new and updates the rest, and the log
            // shows elapsed milliseconds with the list size, such as 120[50].
            dao.callBatchTasks(new Callable<Boolean>() {

                @Override
                public Boolean call() throws Exception {
                    long startTime = System.currentTimeMillis();
                    for (EventDataSync eventDataSync : eventDataSyncList) {
                        dao.createOrUpdate(eventDataSync);
                    }
                    long endTime = System.currentTimeMillis();
                    long irs = endTime - startTime;
                    Log.d("插入时间", irs + "[" + eventDataSyncList.size() + "]");
                    return null;
                }
            });

        } catch (SQLException e) {
            // Exceptions from the batch, SQLException included, are rethrown to the caller.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * @描述: 根据 ID 获取
     */
    public EventDataSync getEventFormByID(String id) {
        EventDataSync eventDataSync = null;
        try {
            dao = getDao(); // 获得DAO
            // queryForId gives null when no row has this id, and a failure also leaves null.
            eventDataSync = dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return eventDataSync;
    }

    /**
     * @描述:获取全部
     */
    public List<EventDataSync> getAllEventDataSync() {
        try {
            dao = getDao(); // 获得DAO
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @描述：按条件模糊查询，各条件之间为 and
     */
    public List<EventDataSync> getEventDataSyncList(Map<String, String> params) {


        // This initial list is replaced by the query result and is never returned itself; a
        // failure returns null instead.
        List<EventDataSync> templist = new ArrayList<EventDataSync>();

        try {
            // 获得DAO
            dao = getDao();
            // Keys must be column names: a map of address to Main and status to 1 builds address
            // LIKE '%Main%' AND status LIKE '%1%', and % or _ inside a value act as LIKE
            // wildcards.
            QueryBuilder<EventDataSync, String> where = dao.queryBuilder();


            int i = 0;
            Where<EventDataSync, String> where2 = null;

            Iterator<String> iterator = params.keySet().iterator();

            while (iterator.hasNext()) {
                i++;
                String key = iterator.next();
                // The first key opens the where clause and each later key is ANDed onto it. With
                // an empty map where2 stays null and every row is queried.
                if (i == 1) {
                    where2 = where.where().like(key, "%" + params.get(key) + "%");
                } else {
                    // where2 was assigned by the first key, so it is non-null on every later pass.
                    where2.and().like(key, "%" + params.get(key) + "%");
                }
            }
            PreparedQuery<EventDataSync> pq = where.prepare();

            templist = dao.query(pq);

            return templist;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * @描述：查询地址
     */
    public List<EventDataSync> getDoorList(String doorAddress) {


        // Returns rows whose address column contains doorAddress; on failure the empty list
        // created here is returned, whereas getEventDataSyncList returns null.
        List<EventDataSync> templist = new ArrayList<EventDataSync>();

        try {
            // 获得DAO
            dao = getDao();

            QueryBuilder<EventDataSync, String> where = dao.queryBuilder();
            where.where().like("address", "%" + doorAddress + "%");
            PreparedQuery<EventDataSync> pq = where.prepare();
            templist = dao.query(pq);

            return templist;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return templist;

    }

    /**
     * @描述:更新一条同步记录
     */
    public void updateEventDataSync(EventDataSync eventDataSync) {
        try {
            dao = getDao(); // 获得DAO
            dao.update(eventDataSync);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * @描述:通过Id删除一条同步记录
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
     * @描述:通过关联Id删除第一条匹配的同步记录
     */
    public void delByRelateId(String relateid) {
        // Only the first row whose related_id equals the argument is deleted; further rows with
        // the same related id stay, and no match deletes nothing.
        List<EventDataSync> templist = new ArrayList<EventDataSync>();
        try {

            dao = getDao();

            QueryBuilder<EventDataSync, String> where = dao.queryBuilder();
            where.where().eq("related_id", relateid);
            PreparedQuery<EventDataSync> pq = where.prepare();
            templist = dao.query(pq);
            if(templist!=null&&templist.size()>0){
                EventDataSync eventDoorAddress = templist.get(0);
                dao.delete(eventDoorAddress);
            }


        } catch (SQLException e) {
            e.printStackTrace();
        }
    }



    /**
     * @描述:通过关联Id获取第一条匹配的同步记录
     */
    public EventDataSync getByRelateId(String relateid) {
        // Returns the first row whose related_id equals the argument, or null when none matches or
        // the query fails; no ordering is requested, so with several matches the one returned
        // follows the database's row order.
        List<EventDataSync> templist = new ArrayList<EventDataSync>();
        try {

            dao = getDao();

            QueryBuilder<EventDataSync, String> where = dao.queryBuilder();
            where.where().eq("related_id", relateid);
            PreparedQuery<EventDataSync> pq = where.prepare();
            templist = dao.query(pq);
            if(templist!=null&&templist.size()>0){
                return templist.get(0);
            }


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * @描述:删除所有
     */
    public void delAll() {
        try {

            dao = getDao();
            // A DeleteBuilder with no where clause removes every row of the table.
            dao.deleteBuilder().delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
