/*
 * Stores and reads SbssUnitHouse rows, which link a unit (unit_id) to a house (house_id) and carry
 * status, live_status and is_remove values. The class keeps one lazily created instance whose
 * methods each reload the ORMLite Dao into the shared dao field before running. Failures are
 * printed and become null, an empty list or no effect, except in the batch insert, which rethrows.
 * Lookups by house, by unit or by both keep only status '1' links, while the condition search and
 * the full listing apply no status filter.
 */
package com.mellerex.sqwghapp.dao.sbss;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssUnit;
import com.mellerex.sqwghapp.entity.sbss.SbssUnitHouse;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.okay.log.ErrorLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * 单位房屋关系(地址信息)dao manager
 */
public class SbssUnitHouseDao extends BaseDao {

    private static String LOG_TAG = SbssUnitHouseDao.class.getName();

    protected Dao<SbssUnitHouse, String> dao = null;

    private static SbssUnitHouseDao instance = null;

    public SbssUnitHouseDao(Context context) {
        super(context);
    }

    /**
     * Double-checked creation under a lock on this class; the instance keeps the context of the
     * activity that was current on the first call.
     */
    public static SbssUnitHouseDao getInstance() {
        if (instance == null) {
            synchronized (SbssUnitHouseDao.class) {
                if (instance == null) {
                    instance = new SbssUnitHouseDao(AppManager.getAppManager()
                            .currentActivity());
                }
            }
        }
        return instance;
    }

    private Dao<SbssUnitHouse, String> getDao() throws SQLException {
        return getHelper().getDao(SbssUnitHouse.class);
    }

    /**
     * All links are written in one batch, and createOrUpdate replaces rows with an existing id. A
     * SQLException is printed and rethrown.
     */
    public void addSbssUnitHouseList(final List<SbssUnitHouse> houses) throws Exception {
        try {
            dao = getDao();
            dao.callBatchTasks(new Callable<Boolean>() {   
                @Override 
                public Boolean call() throws Exception {  
                    long startTime = System.currentTimeMillis();
                    for (SbssUnitHouse unitHouse : houses) { 
                        dao.createOrUpdate(unitHouse); 
                    }  
                    // Logs the elapsed milliseconds and, in brackets, how many links were written.
                    Log.d("插入时间",System.currentTimeMillis() - startTime+"["+houses.size()+"]");
                    return null; 
                } 
              }); 
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 添加
     */
    public void addSbssUnitHouse(SbssUnitHouse house) {
        try {

            dao = getDao();
            // Plain insert: a link whose id already exists fails, and the error is only printed.
            dao.create(house);

        } catch (SQLException e) {

            e.printStackTrace();
        }

    }

    /**
     * 根据ID获取一个对象的方法
     */

    public SbssUnitHouse getSbssUnitHouseByID(String id) {
        SbssUnitHouse house = null;

        try {
            dao = getDao();
            // null when no link has this id or when the lookup fails.
            house = dao.queryForId(id);

        } catch (SQLException e) {

            e.printStackTrace();
        }
        return house;
    }

    /**
     * 获取全部列表的方法
     */

    public List<SbssUnitHouse> getAllSbssUnitHouse() {
        List<SbssUnitHouse> list = null;

        try {
            dao = getDao();
            // Returns links of every status, or null on failure.
            list = dao.queryForAll();

        } catch (SQLException e) {

            e.printStackTrace();
        }
        return list;
    }

    /**
     * 更新操作
     */

    public void updateSbssUnitHouse(SbssUnitHouse house) {

        try {
            dao = getDao();
            dao.update(house);
        } catch (SQLException e) {

            e.printStackTrace();
        }

    }

    /**
     * 删除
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
     * 删除数据
     */
    public void delSbssUnitHouseLs(List<SbssUnitHouse> list) {

        try {
            dao = getDao();
            // A null or empty list deletes nothing; otherwise each link is removed by its own
            // statement.
            if (list != null && list.size() > 0) {

                for (SbssUnitHouse house : list) {
                    dao.delete(house);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取数据列表
     * 
     * @param condition
     *            查询条件
     */
    public List<SbssUnitHouse> getSbssUnitHouseList(Map<String, String> condition) {
        List<SbssUnitHouse> list = new ArrayList<SbssUnitHouse>();
        try {
            dao = getDao();
            QueryBuilder<SbssUnitHouse, String> qb = dao.queryBuilder();

            // condition must not be null. The Where is created on the first key and later keys are
            // joined with and(), so an empty map builds no WHERE clause and returns every link of
            // any status.
            Set<String> keys = condition.keySet();
            Where<SbssUnitHouse, String> where = null;
            for (String key : keys) {
                if (where == null) {
                    where = qb.where();
                } else {
                    where.and();
                }
                where.like(key, "%" + condition.get(key) + "%");
                Log.v(key, "%" + condition.get(key) + "%");
            }
            PreparedQuery<SbssUnitHouse> pq = qb.prepare();
            list = dao.query(pq);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void delAll() {
        try {
            dao = getDao();
            // Removes every link row in one raw statement.
            dao.executeRaw("delete from SbssUnitHouse");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据房屋ID获取 单位房屋关系 列表
     * 
     * @param houseId
     */
    public List<SbssUnitHouse> getSbssHouseUnitList(String houseId) {
        List<SbssUnitHouse> list = new ArrayList<SbssUnitHouse>();
        try {

            dao = getDao();
            QueryBuilder<SbssUnitHouse, String> qb = dao.queryBuilder();
            qb.where().eq("house_id", houseId).and().eq("status", "1");
            PreparedQuery<SbssUnitHouse> pq = qb.prepare();
            list = dao.query(pq);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<SbssUnitHouse> getSbssHouseUnitListByHouseUnit(String houseId, String unitId) {
        List<SbssUnitHouse> list = new ArrayList<SbssUnitHouse>();
        try {

            dao = getDao();
            QueryBuilder<SbssUnitHouse, String> qb = dao.queryBuilder();
            // Status-1 links for exactly this house and unit; several can come back if more than
            // one row holds the pair.
            qb.where().eq("house_id", houseId).and().eq("unit_id",unitId).and().eq("status", "1");
            PreparedQuery<SbssUnitHouse> pq = qb.prepare();
            list = dao.query(pq);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * 检查单位是否存在
     */
    public List<SbssUnit> isExsitUnit(Map<String, String> condition) {
        List<SbssUnit> list = new ArrayList<SbssUnit>();
        try {

            List<String> args = new ArrayList<String>();
            // The always-true '1' = '1' lets each condition be appended with a leading and. Keys
            // are pasted in unqualified, so a column present in both tables needs a house. or
            // unit. prefix, or the statement fails and an empty list is returned.
            String sql = "select house.id from SbssUnitHouse house, SbssUnit unit" 
                    + " where " + "'1' = '1' ";
            if (condition != null && !condition.isEmpty()) {
                for (Map.Entry<String, String> field : condition.entrySet()) {
                    sql += " and " + field.getKey() + " like ? ";
                    args.add("%" + field.getValue() + "%");
                }
            }
            // Excludes units whose is_remove is '1'; the link rows themselves are not filtered by
            // status here.
            sql += " and unit.is_remove != '1'";
            sql += " and unit.id = house.unit_id";
            dao = getDao();
            GenericRawResults<String[]> result = dao.queryRaw(sql, args.toArray(new String[0]));

            List<String[]> roomPeopleRelationships = result.getResults();
            for (String[] roomPeopleRelationship : roomPeopleRelationships) {
                SbssUnit sbssUnitList = new SbssUnit();
                // setId receives house.id, the id of the link row, and that id is the only field
                // filled in.
                sbssUnitList.setId(roomPeopleRelationship[0]);

                list.add(sbssUnitList);
            }
        } catch (Exception e) {
            ErrorLog.SaveErrorbyThread(e);
            e.printStackTrace();
        }
        return list;
    }
    
    // 获取正确数据
    public List<SbssUnitHouse> getSbssHouseUnitListEx(String unitId) {
        List<SbssUnitHouse> list = new ArrayList<SbssUnitHouse>();
        try {

            dao = getDao();
            QueryBuilder<SbssUnitHouse, String> qb = dao.queryBuilder();
            // Status-1 links of one unit except those with live_status '3'. The ne test also drops
            // rows whose live_status is NULL, because a comparison with NULL is never true in SQL.
            qb.where().eq("unit_id", unitId).and().eq("status", "1").and().ne("live_status", "3");
            PreparedQuery<SbssUnitHouse> pq = qb.prepare();
            list = dao.query(pq);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
