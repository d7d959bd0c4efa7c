/*
 * Stores EventExtFromGridItem definitions in a local table through an ORMLite Dao keyed by String.
 * One shared instance is created from the activity current at the first getInstance call, and each
 * data method reassigns the protected dao field from getDao before use. Items are added singly or
 * as a batch of create-or-update calls, fetched by id, by gridItemCode, by categoryId or all
 * together, updated, and deleted by id or all at once. The add, read, update and delete methods
 * catch SQLException and print it, returning null where a result is expected.
 */
package com.mellerex.sqwghapp.dao.event;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.event.EventExtFromGridItem;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * <P>
 * 网格事件项 的本地存储
 */
public class EventExtGridItemDao extends BaseDao{

    // Log tag
    private static String LOG_TAG = EventExtGridItemDao.class.getName();

    private static EventExtGridItemDao instance;

    /**
     * Dao Table Class
     */
    protected Dao<EventExtFromGridItem, String> dao = null;

    /**
     * Constructors
     *
     * @param context
     */
    public EventExtGridItemDao(Context context) {
        super(context);
    }

    /**
     * Singleton
     *
     * @return
     */
    public static EventExtGridItemDao getInstance() {
        if (instance == null) {
            synchronized (EventExtGridItemDao.class) {
                if (instance == null) {
                    synchronized (EventExtGridItemDao.class) {
                        // The Context passed here is the activity current at the first call, kept
                        // for the life of the instance.
                        instance = new EventExtGridItemDao(AppManager.getAppManager()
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
    private Dao<EventExtFromGridItem, String> getDao() throws SQLException {
        return getHelper().getDao(EventExtFromGridItem.class);
    }

    /**
     * @描述:添加网格事件项
     */
    public void addEventExtFromGridItem(EventExtFromGridItem eventForm) {
        try {
            dao = getDao(); // 获得DAO
            dao.create(eventForm);// 调用create()方法，把数据存入数据库

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addEventExtFromGridItemList(final List<EventExtFromGridItem> eventExtFromGridItemList) throws Exception {
        try {
            dao = getDao();
            // Only SQLException is caught below and it is not rethrown, so the caller learns of it
            // only from the printed trace; any other exception from the callable still reaches the
            // caller through the throws clause.
            dao.callBatchTasks(new Callable<Boolean>() {

                @Override
                public Boolean call() throws Exception {
                    long startTime = System.currentTimeMillis();
                    for (EventExtFromGridItem eventForm : eventExtFromGridItemList) {
                        dao.createOrUpdate(eventForm);
                    }
                    long endTime = System.currentTimeMillis();
                    long irs = endTime - startTime;
                    Log.d("插入时间", irs + "[" + eventExtFromGridItemList.size() + "]");
                    return null;
                }
            });

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * @描述: 根据 ID 获取
     */
    public EventExtFromGridItem getEventFormByID(String id) {
        EventExtFromGridItem eventForm = null;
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
     * 获取事件信息 项定义
     * @param gridItemCode
     * @return
     */
    public EventExtFromGridItem getEventExtFromGridItemByCode(String gridItemCode) {

        // If the query throws, this empty list remains and the method returns null; when several
        // rows share the code, the first one returned is used.
        List<EventExtFromGridItem> templist = new ArrayList<EventExtFromGridItem>();

        try {
            // 获得DAO
            dao = getDao();

            QueryBuilder<EventExtFromGridItem, String> where = dao.queryBuilder();
            where.where().eq("gridItemCode", gridItemCode);
            PreparedQuery<EventExtFromGridItem> pq = where.prepare();
            templist = dao.query(pq);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // For a result of two rows the first is returned, for an empty list or null the result is
        // null.
        return templist!=null&&templist.size()>0?templist.get(0):null;
    }

    /**
     * Matches the categoryId column, not the primary key, and like the lookup by code returns the
     * first match or null.
     */
    public EventExtFromGridItem getEventExtFromGridItemById(String categoryId){
        List<EventExtFromGridItem> templist = new ArrayList<EventExtFromGridItem>();

        try {
            // 获得DAO
            dao = getDao();

            QueryBuilder<EventExtFromGridItem, String> where = dao.queryBuilder();
            where.where().eq("categoryId", categoryId);
            PreparedQuery<EventExtFromGridItem> pq = where.prepare();
            templist = dao.query(pq);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return templist!=null&&templist.size()>0?templist.get(0):null;
    }


    /**
     * @描述:获取全部
     */
    public List<EventExtFromGridItem> getAllEventExtFromGridItem() {
        try {
            dao = getDao(); // 获得DAO
            // Returns null, not an empty list, when the query fails.
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @描述:更新一个网格事件项
     */
    public void updateEventExtFromGridItem(EventExtFromGridItem eventExtFromGridItem) {
        try {
            dao = getDao(); // 获得DAO
            dao.update(eventExtFromGridItem);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * @描述:通过Id删除一个网格事件项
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
            // Raw SQL on the table named EventExtFromGridItem removes every row; the returned row
            // count is ignored.
            dao.executeRaw("delete from EventExtFromGridItem");

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
