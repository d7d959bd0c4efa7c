/*
 * Saves, loads and searches building records through ORMLite, using the same shape as the
 * attachment DAO: a lazily built shared instance, a batch createOrUpdate, single-row create, read,
 * update and delete, and a LIKE search over caller-given columns. getAvailableBuildingList also
 * turns matching rows into BuildHouseInfoVo summaries for display. Each method reassigns the
 * shared dao field from the BaseDao helper before use and prints SQL errors instead of throwing
 * them, except the batch add, which rethrows.
 */
package com.mellerex.sqwghapp.dao.sbss;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssBuilding;
import com.mellerex.sqwghapp.entity.vo.BuildHouseInfoVo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Gets its database helper from BaseDao through getHelper.
 */
public class SbssBuildingDao extends BaseDao {

    private static String LOG_TAG = SbssBuildingDao.class.getName();
    private static volatile SbssBuildingDao instance;

    public SbssBuildingDao(Context context) {
        super(context);
    }

    /**
     * Creates the instance on first call with the current activity itself as its Context, where
     * the attachment DAO uses the application context. Later calls return that first instance.
     */
    public static SbssBuildingDao getInstance() {
        if (instance == null) {
            synchronized (SbssBuildingDao.class) {
                if (instance == null) {
                    synchronized (SbssBuildingDao.class) {
                        instance = new SbssBuildingDao(AppManager
                                .getAppManager().currentActivity());
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Overwritten by every method before use. The batch Callable reads it through this field.
     */
    protected Dao<SbssBuilding, String> dao = null;

    private Dao<SbssBuilding, String> getDao() throws SQLException {
        return this.getHelper().getDao(SbssBuilding.class);
    }

    /**
     * 批量添加或更新
     */
    public void addSbssBuildingList(final List<SbssBuilding> ls) throws Exception {
        try {
            dao = getDao();
            // Groups the writes into one ORMLite batch. createOrUpdate inserts new ids and updates
            // existing ones, so repeating the same list adds no duplicate rows.
            dao.callBatchTasks(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    long start = System.currentTimeMillis();
                    for (SbssBuilding t : ls) {
                        dao.createOrUpdate(t);
                    }
                    long end = System.currentTimeMillis() - start;
                    Log.d("插入时间", "" + end + "[" + ls.size() + "]");
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
            // The failure is rethrown after printing, so callers of the batch add see it.
            throw e;
        }
    }

    /**
     * 添加
     *
     * @param obj SbssBuilding
     */
    public void addSbssBuilding(SbssBuilding obj) {
        try {
            dao = getDao();
            // 插入数据
            dao.create(obj);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询
     *
     * @param id String
     * @return SbssBuilding
     */
    public SbssBuilding getSbssBuildingByID(String id) {
        SbssBuilding t = null;
        try {
            dao = getDao();
            // Returns null both when no row has this id and after an SQL error.
            t = dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 查全部
     *
     * @return List<SbssBuilding>
     */
    public List<SbssBuilding> getAllBuilding() {
        List<SbssBuilding> list = new ArrayList<SbssBuilding>();
        try {
            dao = getDao();
            // Replaces the starting empty list with all rows, whatever their status. On an SQL
            // error the empty list is returned, not null as in the attachment DAO.
            list = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 更新
     *
     * @param taction SbssBuilding
     */
    public void updateSbssBuilding(SbssBuilding taction) {
        try {
            dao = getDao();
            dao.update(taction);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除
     *
     * @param id String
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
     * 高级查询 --按传入的字段模糊查询
     *
     * @param params Map<String, String>
     * @return List<SbssBuilding>
     */
    public List<SbssBuilding> getSbssBuildingList(
            Map<String, String> params) {
        List<SbssBuilding> list = new ArrayList<SbssBuilding>();
        try {
            dao = getDao();
            QueryBuilder<SbssBuilding, String> collectionQb = dao.queryBuilder();
            Where<SbssBuilding, String> collectionWhere = collectionQb.where();

            // 没被删除的
            collectionWhere.eq("status", "1");

            // Each entry adds AND key LIKE %value%, with the value bound as a parameter and the
            // key used as the column name. An empty map leaves only the status = 1 filter.
            Set<String> keys = params.keySet();
            for (String key : keys) {
                collectionWhere.and().like(key,
                        new SelectArg("%" + params.get(key) + "%"));
                Log.v(key, "%" + params.get(key) + "%");
            }

            collectionQb.orderBy("updateTime", true);

            PreparedQuery<SbssBuilding> preparedQuery = collectionQb.prepare();
            list = dao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.d("jdh", e.getMessage());
        }
        return list;
    }


    /**
     * 查询已录入建筑物房屋列表
     *
     * @param params
     * @return
     */
    public List<BuildHouseInfoVo> getAvailableBuildingList(
            Map<String, String> params) {
        List<SbssBuilding> list = new ArrayList<SbssBuilding>();
        List<BuildHouseInfoVo> result = new ArrayList<BuildHouseInfoVo>();
        try {
            dao = getDao();
            QueryBuilder<SbssBuilding, String> collectionQb = dao.queryBuilder();
            Where<SbssBuilding, String> collectionWhere = collectionQb.where();

            // 没被删除的
            collectionWhere.ne("status", "0");

            Set<String> keys = params.keySet();
            for (String key : keys) {
                collectionWhere.and().like(key,
                        new SelectArg("%" + params.get(key) + "%"));
                Log.v(key, "%" + params.get(key) + "%");
            }

            collectionQb.orderBy("updateTime", true);

            PreparedQuery<SbssBuilding> preparedQuery = collectionQb.prepare();
            list = dao.query(preparedQuery);
            // Copies address into both roomNumber and address, and id and grid_code as they are.
            // owerName gets the two coordinates joined by a comma, for example 113.2,23.1.
            for (SbssBuilding building : list) {
                BuildHouseInfoVo buildHouseInfoVo = new BuildHouseInfoVo();
                buildHouseInfoVo.setRoomNumber(building.getAddress());
                buildHouseInfoVo.setGridCode(building.getGrid_code());
                buildHouseInfoVo.setOwerName(building.getGz_x() + "," + building.getGz_y());
                buildHouseInfoVo.setAddress(building.getAddress());
                buildHouseInfoVo.setId(building.getId());
                result.add(buildHouseInfoVo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.d("jdh", e.getMessage());
        }
        // If the query throws, no summaries are built and an empty list is returned.
        return result;
    }

    public void delAll() {
        try {
            dao = getDao();
            // Deletes every row from the SbssBuilding table in one raw statement, whatever its
            // status.
            dao.executeRaw("delete from SbssBuilding");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
