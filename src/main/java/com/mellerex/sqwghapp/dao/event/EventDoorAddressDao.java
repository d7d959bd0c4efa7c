/*
 * Holds EventDoorAddress rows in a local table through an ORMLite Dao keyed by String, mainly so
 * addresses can be searched by substring. One shared instance is built from the activity current
 * at the first getInstance call, and each method sets the protected dao field from getDao before
 * working on it. Records come in singly or as a batch of create-or-update calls, are read by id,
 * all together, by an address match or by ANDed LIKE conditions from a map, and are updated or
 * removed by id or all at once. SQLExceptions are printed and swallowed except in the batch
 * insert.
 */
package com.mellerex.sqwghapp.dao.event;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.event.EventDoorAddress;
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
 * 事件门牌地址 的本地存储，用于地址查询
 */
public class EventDoorAddressDao extends BaseDao{

    // Log tag
    private static String LOG_TAG = EventDoorAddressDao.class.getName();

    private static EventDoorAddressDao instance;

    /**
     * Dao Table Class
     */
    protected Dao<EventDoorAddress, String> dao = null;

    /**
     * Constructors
     *
     * @param context
     */
    public EventDoorAddressDao(Context context) {
        super(context);
    }

    /**
     * Singleton
     *
     * @return
     */
    public static EventDoorAddressDao getInstance() {
        if (instance == null) {
            synchronized (EventDoorAddressDao.class) {
                if (instance == null) {
                    synchronized (EventDoorAddressDao.class) {
                        // The instance keeps the Context of whichever activity is current on the
                        // first call; every later call reuses it.
                        instance = new EventDoorAddressDao(AppManager.getAppManager()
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
    private Dao<EventDoorAddress, String> getDao() throws SQLException {
        return getHelper().getDao(EventDoorAddress.class);
    }

    /**
     * @描述:添加事件门牌
     */
    public void addEventDoorAddress(EventDoorAddress eventForm) {
        try {
            dao = getDao(); // 获得DAO
            dao.create(eventForm);// 调用create()方法，把数据存入数据库
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addEventDoorAddressList(final List<EventDoorAddress> eventDoorAddressList) throws Exception {
        try {
            dao = getDao();
            // In one ORMLite batch, createOrUpdate inserts each address whose id is new and
            // updates those already stored, and the log records elapsed milliseconds with the list
            // size.
            dao.callBatchTasks(new Callable<Boolean>() {

                @Override
                public Boolean call() throws Exception {
                    long startTime = System.currentTimeMillis();
                    for (EventDoorAddress eventDoor : eventDoorAddressList) {
                        dao.createOrUpdate(eventDoor);
                    }
                    long endTime = System.currentTimeMillis();
                    long irs = endTime - startTime;
                    Log.d("插入时间", irs + "[" + eventDoorAddressList.size() + "]");
                    return null;
                }
            });

        } catch (SQLException e) {
            // SQLException is passed to the caller like any other exception.
            throw e;
        }
    }

    /**
     * @描述: 根据 ID 获取
     */
    public EventDoorAddress getEventFormByID(String id) {
        EventDoorAddress eventForm = null;
        try {
            dao = getDao(); // 获得DAO
            // Null when no row has this id or the query fails.
            eventForm = dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return eventForm;
    }

    /**
     * @描述:获取全部
     */
    public List<EventDoorAddress> getAllEventDoorAddress() {
        try {
            dao = getDao(); // 获得DAO
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @描述：按条件模糊查询地址，各条件之间为 and
     */
    public List<EventDoorAddress> getEventDoorAddressList(Map<String, String> params) {


        // This initial list is replaced by the query result and never returned itself; on failure
        // the method returns null.
        List<EventDoorAddress> templist = new ArrayList<EventDoorAddress>();

        try {
            // 获得DAO
            dao = getDao();
            QueryBuilder<EventDoorAddress, String> where = dao.queryBuilder();


            int i = 0;
            Where<EventDoorAddress, String> where2 = null;

            // Each key is a column name whose value is matched as a substring, and all conditions
            // are ANDed. An empty map applies no condition, so every row is returned.
            Iterator<String> iterator = params.keySet().iterator();

            while (iterator.hasNext()) {
                i++;
                String key = iterator.next();
                if (i == 1) {
                    // A value of 12 becomes the pattern %12%, so it matches any text containing
                    // 12, and % or _ inside a value act as LIKE wildcards; a null value becomes
                    // %null%.
                    where2 = where.where().like(key, "%" + params.get(key) + "%");
                } else {
                    where2.and().like(key, "%" + params.get(key) + "%");
                }
            }
            PreparedQuery<EventDoorAddress> pq = where.prepare();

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
    public List<EventDoorAddress> getDoorList(String doorAddress) {


        // Matches the address column anywhere in the text, so 5 finds any address containing 5; on
        // failure the empty list made here is returned rather than null.
        List<EventDoorAddress> templist = new ArrayList<EventDoorAddress>();

        try {
            // 获得DAO
            dao = getDao();

            QueryBuilder<EventDoorAddress, String> where = dao.queryBuilder();
            where.where().like("address", "%" + doorAddress + "%");
            PreparedQuery<EventDoorAddress> pq = where.prepare();
            templist = dao.query(pq);

            return templist;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return templist;

    }

    /**
     * @描述:更新一个门牌
     */
    public void updateEventDoorAddress(EventDoorAddress eventForm) {
        try {
            dao = getDao(); // 获得DAO
            dao.update(eventForm);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * @描述:通过Id删除一个门牌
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
     * @描述:删除所有
     */
    public void delAll() {
        try {

            dao = getDao();
            // Raw SQL on the table named EventDoorAddress removes every row; the row count that
            // executeRaw returns is ignored.
            dao.executeRaw("delete from EventDoorAddress");

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
