/*
 * Reads and writes SbssEnterprise rows in the local database through an ORMLite Dao from BaseDao's
 * helper, exposed as one lazily built instance. Each public method reassigns the shared dao field
 * from getDao before its query. Besides single-row create, update and delete, it offers a batch of
 * createOrUpdate calls, per-row deletion of a list, a raw table wipe, LIKE-filtered listing and a
 * lookup by unit_id. Errors are printed and swallowed, except in the batch method, which rethrows
 * SQLException.
 */
package com.mellerex.sqwghapp.dao.sbss;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssEnterprise;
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

public class SbssEnterpriseDao extends BaseDao {
    private static String LOG_TAG = SbssEnterpriseDao.class.getName();
    private static SbssEnterpriseDao instance = null;
    /**
     * Reassigned at the start of every method; the batch Callable reads it when callBatchTasks
     * invokes it.
     */
    protected Dao<SbssEnterprise, String> dao = null;

    public SbssEnterpriseDao(Context context) {
        super(context);
    }

    /**
     * The first call creates the instance with AppManager's current activity under a class lock,
     * and later calls reuse it.
     */
    public static SbssEnterpriseDao getInstance() {
        if (instance == null) {
            synchronized (SbssBuildingDao.class) {
                if (instance == null) {
                    instance = new SbssEnterpriseDao(AppManager.getAppManager().currentActivity());
                }
            }
        }
        return instance;
    }

    private Dao<SbssEnterprise, String> getDao() throws SQLException {
        return getHelper().getDao(SbssEnterprise.class);
    }

    /**
     * 添加列表
     *
     * @param enterprises
     * @throws Exception
     */
    public void addSbssForeignerList(final List<SbssEnterprise> enterprises) throws Exception {
        // SQLException is printed and rethrown; other exceptions from the batch reach the caller.
        try {
            dao = getDao();
            // Writes the whole list in one batch: rows with new ids are inserted and rows with
            // stored ids are overwritten.
            dao.callBatchTasks(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    long start = System.currentTimeMillis();
                    for (SbssEnterprise enterprise : enterprises) {
                        dao.createOrUpdate(enterprise);
                    }
                    long end = System.currentTimeMillis();
                    // Logs elapsed milliseconds and then the row count in brackets.
                    Log.d("插入时间", end - start + "[" + enterprises.size() + "]");
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public void addSbssEnterprise(SbssEnterprise enterprise) {
        try {
            dao = getDao();
            dao.create(enterprise);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public SbssEnterprise getSbssEnterpriseByID(String id) {
        SbssEnterprise enterprise = null;
        try {
            dao = getDao();
            enterprise = dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return enterprise;
    }

    public List<SbssEnterprise> getAllEnterprise() {
        try {
            dao = getDao();
            // Returns null on failure, whereas getSbssPopulationList returns an empty list.
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void updateSbssEnterprise(SbssEnterprise enterprise) {
        try {
            dao = getDao();
            dao.update(enterprise);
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
     * Null or empty input does nothing. Rows are deleted one at a time outside a batch, so an
     * SQLException stops the loop after earlier rows are already deleted, and the exception is
     * then only printed.
     */
    public void delSbssEnterpriseLs(List<SbssEnterprise> employees) {
        try {
            dao = getDao();
            if (employees != null && employees.size() > 0) {
                for (SbssEnterprise employee : employees) {
                    dao.delete(employee);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取列表
     *
     * @param map
     * @return
     */
    public List<SbssEnterprise> getSbssPopulationList(Map<String, String> map) {
        // Starts empty, so a failed query returns an empty list rather than null.
        List<SbssEnterprise> enterprises = new ArrayList<>();
        try {
            dao = getDao();
            QueryBuilder<SbssEnterprise, String> qb = dao
                    .queryBuilder();
            Where<SbssEnterprise, String> where = null;
            // Values are bound through SelectArg with % on both sides, so {"name": "Tech"} gives
            // name LIKE '%Tech%'; keys go in as column names, in map iteration order.
            for (String key : map.keySet()) {
                // All filters are joined with AND; an empty map returns all rows.
                where = (where == null) ? qb.where() : where.and();
                where.like(key, new SelectArg("%" + map.get(key) + "%"));
                Log.v(key, "%" + map.get(key) + "%");
            }
            PreparedQuery<SbssEnterprise> preparedQuery = qb.prepare();
            enterprises = dao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return enterprises;
    }

    /**
     * 根据unitId获取企业详情
     *
     * @param unitId
     * @return
     */
    public SbssEnterprise getSbssEnterpriseByUnitID(String unitId) {
        List<SbssEnterprise> enterprises = new ArrayList<>();
        SbssEnterprise enterprise = null;
        try {
            dao = getDao();
            // queryForEq returns every match and only the first is kept, so with several
            // enterprises for one unit the result follows the order the database returns them in.
            // The result is null when none match or the query fails.
            enterprises = dao.queryForEq("unit_id", unitId);
            if (enterprises.size() != 0) {
                enterprise = enterprises.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return enterprise;
    }

    public void delAll() {
        try {
            dao = getDao();
            // Removes every SbssEnterprise row with one raw statement.
            dao.executeRaw("delete from SbssEnterprise");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
