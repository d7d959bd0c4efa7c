/*
 * Reads and writes SbssForeignerForm rows in the local database through an ORMLite Dao from
 * BaseDao's helper, handed out as one lazily created instance. Each public method refreshes the
 * shared dao field through getDao before working. It supports single-row create, update and
 * delete, a createOrUpdate batch, per-row deletion of a list, a raw wipe of the table,
 * LIKE-filtered listing and a lookup by population_id. SQLException is printed and swallowed,
 * except in the batch method, which prints and rethrows it.
 */
package com.mellerex.sqwghapp.dao.sbss;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssForeignerForm;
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

public class SbssForeignerDao extends BaseDao {

    private static String LOG_TAG = SbssForeignerDao.class.getName();
    /**
     * volatile, so a thread passing the unlocked null test in getInstance sees a fully constructed
     * instance.
     */
    private static volatile SbssForeignerDao instance = null;
    /**
     * Overwritten by every method; the batch Callable reads it at run time, after the assignment
     * just before callBatchTasks.
     */
    protected Dao<SbssForeignerForm, String> dao = null;

    public SbssForeignerDao(Context context) {
        super(context);
    }

    /**
     * The instance keeps the activity that AppManager reported as current on the first call, and
     * later calls return that instance unchanged.
     */
    public static SbssForeignerDao getInstance() {
        if (instance == null) {
            synchronized (SbssBuildingDao.class) {
                if (instance == null) {
                    instance = new SbssForeignerDao(AppManager.getAppManager().currentActivity());
                }
            }
        }
        return instance;
    }

    private Dao<SbssForeignerForm, String> getDao() throws SQLException {
        return getHelper().getDao(SbssForeignerForm.class);
    }

    /**
     * 添加列表
     *
     * @param foreigners
     * @throws Exception
     */
    public void addSbssForeignerList(final List<SbssForeignerForm> foreigners) throws Exception {
        // SQLException is printed and rethrown; other exceptions from the batch reach the caller.
        try {
            dao = getDao();
            // The list is written as one batch: createOrUpdate inserts entries with a new id and
            // updates entries whose id already exists.
            dao.callBatchTasks(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    long start = System.currentTimeMillis();
                    for (SbssForeignerForm foreigner : foreigners) {
                        dao.createOrUpdate(foreigner);
                    }
                    long end = System.currentTimeMillis();
                    // Logs elapsed milliseconds followed by the number of entries, e.g. 15[30].
                    Log.d("插入时间", end - start + "[" + foreigners.size() + "]");
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public void addSbssForeigner(SbssForeignerForm foreigner) {
        try {
            dao = getDao();
            // Insert only, and a failure is printed without reaching the caller.
            dao.create(foreigner);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public SbssForeignerForm getSbssForeignerByID(String id) {
        SbssForeignerForm foreigner = null;
        try {
            dao = getDao();
            // The result is null when the id is absent or the query throws.
            foreigner = dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return foreigner;
    }

    public List<SbssForeignerForm> getAllForeigner() {
        try {
            dao = getDao();
            // Returns null on failure rather than an empty list.
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void updateSbssForeigner(SbssForeignerForm foreigner) {
        try {
            dao = getDao();
            dao.update(foreigner);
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

    public void delSbssForeignerLs(List<SbssForeignerForm> employees) {
        try {
            dao = getDao();
            // A null or empty list is a no-op. Each entry is deleted separately, so an exception
            // ends the loop with earlier deletions kept and is then only printed.
            if (employees != null && employees.size() > 0) {
                for (SbssForeignerForm employee : employees) {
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
    public List<SbssForeignerForm> getSbssPopulationList(Map<String, String> map) {
        // Initialised empty so a failing query yields an empty list.
        List<SbssForeignerForm> foreigners = new ArrayList<>();
        try {
            dao = getDao();
            QueryBuilder<SbssForeignerForm, String> qb = dao
                    .queryBuilder();
            Where<SbssForeignerForm, String> where = null;
            // Each value becomes a bound LIKE argument wrapped in %, e.g. {"name": "Zhao"} gives
            // name LIKE '%Zhao%'; keys are used directly as column names.
            for (String key : map.keySet()) {
                // All given filters are combined with AND; an empty map returns every row.
                where = where == null ? qb.where() : where.and();
                where.like(key, new SelectArg("%" + map.get(key) + "%"));
                Log.v(key, "%" + map.get(key) + "%");
            }
            PreparedQuery<SbssForeignerForm> preparedQuery = qb.prepare();
            foreigners = dao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return foreigners;
    }

    /**
     * 根据populationId获取外来人口登记
     *
     * @param populationId
     * @return
     */
    public SbssForeignerForm getSbssForeignerByPopulationID(String populationId) {
        List<SbssForeignerForm> foreigners = new ArrayList<>();
        SbssForeignerForm foreigner = null;
        try {
            dao = getDao();
            // All rows with this population_id are fetched, and only the first is returned. The
            // result is null when none match or the query fails.
            foreigners = dao.queryForEq("population_id", populationId);
            if (foreigners.size() != 0) {
                foreigner = foreigners.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return foreigner;
    }

    public void delAll() {
        try {
            dao = getDao();
            // Deletes all rows of the SbssForeignerForm table in a single raw statement.
            dao.executeRaw("delete from SbssForeignerForm");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
