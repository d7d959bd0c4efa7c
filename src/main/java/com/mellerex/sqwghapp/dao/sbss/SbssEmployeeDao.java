/*
 * Reads and writes SbssEmployee rows in the local database through an ORMLite Dao taken from the
 * helper that BaseDao supplies. getInstance hands out one lazily built instance. Every public
 * method first reassigns the shared dao field through getDao, so no call depends on an earlier
 * one. Writes use create, update, deleteById, a raw wipe of the table, or a batch of
 * createOrUpdate calls. Reads fetch one row by id or lists filtered with QueryBuilder. Errors are
 * printed and swallowed everywhere except the batch insert, which rethrows SQLException.
 */
package com.mellerex.sqwghapp.dao.sbss;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssEmployee;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class SbssEmployeeDao extends BaseDao {
    private static String LOG_TAG = SbssEmployeeDao.class.getName();
    private static SbssEmployeeDao instance = null;
    /**
     * Shared by all methods and replaced at the start of each one; the batch Callable reads this
     * field when it runs, so it uses the Dao assigned just before callBatchTasks.
     */
    protected Dao<SbssEmployee, String> dao = null;

    public SbssEmployeeDao(Context context) {
        super(context);
    }

    /**
     * Double-checked lazy creation: the first caller builds the instance with whatever activity
     * AppManager reports as current, and every later call returns that same object.
     */
    public static SbssEmployeeDao getInstance() {
        if (instance == null) {
            synchronized (SbssEmployeeDao.class) {
                if (instance == null) {
                    instance = new SbssEmployeeDao(AppManager.getAppManager().currentActivity());
                }
            }
        }
        return instance;
    }

    private Dao<SbssEmployee, String> getDao() throws SQLException {
        return getHelper().getDao(SbssEmployee.class);
    }

    /**
     * 添加列表
     *
     * @param employees
     * @throws Exception
     */
    public void addSbssEmployeeList(final List<SbssEmployee> employees) throws Exception {
        // SQLException is printed and rethrown; other exceptions thrown inside the batch propagate
        // to the caller through the declared throws Exception as well.
        try {
            dao = getDao();
            // The whole loop runs as one batch, and createOrUpdate inserts rows whose id is new
            // and overwrites rows whose id is already stored, so sending the same list twice adds
            // no extra rows.
            dao.callBatchTasks(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    long start = System.currentTimeMillis();
                    for (SbssEmployee employee : employees) {
                        dao.createOrUpdate(employee);
                    }
                    long end = System.currentTimeMillis();
                    // Logs elapsed milliseconds followed by the list size in brackets; for
                    // example, 100 rows written in 42 ms log as 42[100].
                    Log.d("插入时间", end - start + "[" + employees.size() + "]");
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public void addSbssEmployee(SbssEmployee employee) {
        try {
            dao = getDao();
            // Unlike the batch path, this only inserts, and any SQLException is printed and
            // swallowed, so the caller gets no failure signal.
            dao.create(employee);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public SbssEmployee getSbssEmployeeByID(String id) {
        SbssEmployee employee = null;
        try {
            dao = getDao();
            // The result is null both when no row has this id and when the query throws.
            employee = dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return employee;
    }

    public List<SbssEmployee> getAllSbssEmployee() {
        try {
            dao = getDao();
            // On failure this returns null rather than an empty list, unlike the filtered queries
            // in this class.
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void updateSbssEmployee(SbssEmployee employee) {
        try {
            dao = getDao();
            // update matches the row by the entity's id, and a missing row is not inserted.
            dao.update(employee);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delById(String id) {
        try {
            dao = getDao();
            dao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取列表
     * @param map
     * @return
     */
    public List<SbssEmployee> getSbssEmployeeList(Map<String, String> map) {
        // Starts empty, so an exception before the query completes returns an empty list instead
        // of null.
        List<SbssEmployee> employees = new ArrayList<>();
        try {
            dao = getDao();
            QueryBuilder<SbssEmployee, String> qb = dao
                    .queryBuilder();
            Where<SbssEmployee, String> where = null;
            // Each value is wrapped in % on both sides and bound through SelectArg, so {"name":
            // "Li"} yields name LIKE '%Li%' with Li as a bound parameter; keys are used as column
            // names exactly as given, in the map's iteration order.
            for (String key: map.keySet()){
                // Each key's filter is ANDed onto one Where; an empty map queries every row.
                if (where == null) {
                    where = qb.where();
                } else {
                    where.and();
                }
                where.like(key, new SelectArg("%" + map.get(key) + "%"));
                Log.v(key, "%" + map.get(key) + "%");
            }
            PreparedQuery<SbssEmployee> preparedQuery = qb.prepare();
            employees = dao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return employees;
    }

    /**
     * 获取可关联的员工列表
     * @param map
     * @return
     */
    public List<SbssEmployee> getRelatableList(Map<String, String> map, String unitId) {
        List<SbssEmployee> employees = new ArrayList<>();
        try {
            dao = getDao();
            QueryBuilder<SbssEmployee, String> qb = dao
                    .queryBuilder();
            // Fixed filters come first: status must equal "1" and is_remove must differ from "1".
            // Each map entry then adds an ANDed LIKE, and unit_id equality is appended last. For
            // map {"name": "Wang"} and unit "u1", the clause is status='1' AND is_remove<>'1' AND
            // name LIKE '%Wang%' AND unit_id='u1'.
            Where<SbssEmployee, String> where = qb.where();
            where.eq("status", "1").and().ne("is_remove","1");
            for (String key: map.keySet()){
                where.and().like(key, new SelectArg("%" + map.get(key) + "%"));
                Log.v(key, "%" + map.get(key) + "%");
            }
            where.and().eq("unit_id", unitId);
            PreparedQuery<SbssEmployee> preparedQuery = qb.prepare();
            employees = dao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return employees;
    }

    public void delAll() {
        try {
            dao = getDao();
            // Clears every row of the SbssEmployee table in one raw statement, and the table name
            // in this string must match the entity's table name.
            dao.executeRaw("delete from SbssEmployee");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取列表
     * @param ids
     * @return
     */
    public List<SbssEmployee> getListByIds(String ids) {
        List<SbssEmployee> employees = new ArrayList<>();
        try {
            dao = getDao();
            QueryBuilder<SbssEmployee, String> qb = dao
                    .queryBuilder();
            // Requires status to equal "1" and adds an IN test on id with ids as its argument.
            Where<SbssEmployee, String> where = qb.where();
            where.eq("status", "1");
            where.and().in("id", ids);
            PreparedQuery<SbssEmployee> preparedQuery = qb.prepare();
            employees = dao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return employees;
    }
}
