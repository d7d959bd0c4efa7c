/*
 * Stores and reads SbssUnit rows through ORMLite, using one lazily created instance tied to the
 * context of the activity that was current on first use. Each method loads the Dao from the helper
 * into the shared dao field before using it. Most failures are printed and turned into null, an
 * empty list or no effect. The raw-SQL list methods join SbssUnit with its SbssUnitHouse links,
 * and in some cases SbssHouseForm, then copy positional String columns into SbssUnitListVo or
 * BuildHouseInfoVo. Condition maps add one LIKE '%value%' test per key: the key is written into
 * the SQL text as a column name and the value is bound as a parameter.
 */
package com.mellerex.sqwghapp.dao.sbss;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssUnit;
import com.mellerex.sqwghapp.entity.vo.BuildHouseInfoVo;
import com.mellerex.sqwghapp.entity.vo.SbssUnitListVo;
import com.mellerex.uiwidget.utils.StringUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.okay.log.ErrorLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * 单位dao manager
 */
public class SbssUnitDao extends BaseDao {
	
    private static String LOG_TAG = SbssUnitDao.class.getName();
    
    /**
     * Shared Dao handle. Every method reassigns it from getDao() before use, and the batch task in
     * addSbssUnitList reads it through this field, so it holds whatever the most recent call
     * stored.
     */
    protected Dao<SbssUnit, String> dao = null;
    
    /**
     * The one instance returned by getInstance; it keeps the context it was built with for as long
     * as it lives.
     */
    private static SbssUnitDao instance = null;
    
    public SbssUnitDao(Context context) {
        super(context);
    }
    
    /**
     * The outer null test skips locking once the instance exists. The inner test, inside the lock,
     * stops two threads that both saw null from each building an instance.
     */
    public static SbssUnitDao getInstance() {
        if (instance == null) {
            synchronized (SbssBuildingDao.class) {
                if (instance == null) {
                    instance = new SbssUnitDao(AppManager.getAppManager().currentActivity());
                }
            }
        }
        return instance;
    }
    
    /**
     * Looks up the ORMLite Dao for SbssUnit, keyed by its String id, through the helper supplied
     * by BaseDao; every public method starts by calling it.
     */
    private Dao<SbssUnit, String> getDao() throws SQLException {
        return getHelper().getDao(SbssUnit.class);
    }
    
    /**
     * Every unit is written inside one callBatchTasks call, so the whole list goes through as one
     * batch. createOrUpdate updates a row whose id already exists instead of adding a duplicate. A
     * SQLException is printed and, like other exceptions from the task, propagates through the
     * declared throws.
     */
    public void addSbssUnitList(final List<SbssUnit> units) throws Exception {
        try {
            dao = getDao();
            dao.callBatchTasks(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    long startTime = System.currentTimeMillis();
                    for (SbssUnit unit : units) {
                        dao.createOrUpdate(unit);
                    }
                    // Logs the elapsed milliseconds followed by the list size in brackets, e.g.
                    // 35[120] for 120 units written in 35 ms.
                    Log.d("插入时间", System.currentTimeMillis() - startTime + "[" + units.size() + "]");
                    // The caller never reads the Boolean result of the batch, so null is returned.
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
    public void addSbssUnit(SbssUnit unit) {
        try {
            
            dao = getDao();
            // create always inserts; if a row with this id already exists the SQLException is only
            // printed, and the caller gets no signal.
            dao.create(unit);
            
        } catch (SQLException e) {
            
            e.printStackTrace();
        }
        
    }
    
    /**
     * 根据ID获取一个对象的方法
     */
    
    public SbssUnit getSbssUnitByID(String id) {
        SbssUnit unit = null;
        
        try {
            dao = getDao();
            // queryForId gives null when no row has this id, and null is also returned when the
            // lookup throws.
            unit = dao.queryForId(id);
            
        } catch (SQLException e) {
            
            e.printStackTrace();
        }
        return unit;
    }
    
    /**
     * 获取全部列表的方法
     */
    
    public List<SbssUnit> getAllUnitList() {
        List<SbssUnit> list = null;
        
        try {
            dao = getDao();
            // Returns rows of every status; on failure the method returns null rather than an
            // empty list.
            list = dao.queryForAll();
            
        } catch (SQLException e) {
            
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * 更新操作
     */
    
    public void updateSbssUnit(SbssUnit unit) {
        
        try {
            dao = getDao();
            // update writes the row matched by the entity's id; if no row has that id, nothing
            // changes and no error is raised.
            dao.update(unit);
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
    public void delSbssUnitLs(List<SbssUnit> list) {
        
        try {
            dao = getDao();
            // A null or empty list deletes nothing. Each unit is deleted by its own statement
            // outside any batch, so a failure part way leaves the earlier deletes in place.
            if (list != null && list.size() > 0) {
                
                for (SbssUnit unit : list) {
                    dao.delete(unit);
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
    public List<SbssUnit> getSbssUnitList(Map<String, String> condition) {
        // Starts as an empty list so a failed query returns empty rather than null.
        List<SbssUnit> list = new ArrayList<SbssUnit>();
        try {
            dao = getDao();
            QueryBuilder<SbssUnit, String> qb = dao.queryBuilder();
            Where<SbssUnit, String> where = qb.where();
            
            // 默认查找1状态的
            where.eq("status", "1");
            
            // condition must not be null, because keySet on null throws a NullPointerException
            // that the SQLException handler does not catch. For example, {name=abc} gives status =
            // '1' AND name LIKE '%abc%'.
            Set<String> keys = condition.keySet();
            for (String key : keys) {
                where.and().like(key, "%" + condition.get(key) + "%");
                Log.v(key, "%" + condition.get(key) + "%");
            }
            
            // Ascending updateTime, so the units updated longest ago come first.
            qb.orderBy("updateTime", true);
            
            PreparedQuery<SbssUnit> pq = qb.prepare();
            list = dao.query(pq);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
        
    }
    
    /**
     * 获取房屋楼栋下的单位列表(直接房屋楼栋-单位关系)
     * @param houseBuildId 房屋楼栋ID
     */
    public List<SbssUnitListVo> getSbssUnitListByHouseBuildInSQL(Map<String, String> condition, String houseBuildId) {
        List<SbssUnitListVo> list = new ArrayList<SbssUnitListVo>();
        try {
            List<String> args = new ArrayList<String>();
            // Keeps links to this building that are not removed, have status '1' and have
            // live_status other than '3', joined to units with status '1'. The text ends with a
            // space so the appended condition clauses stay separated.
            String sql = "select " + " suf.id, suf.name, suf.address, suf.check_status, "
                    + "suf.unit_type, suf.social_credit_code, suf.legal_represent, shuf.type, shuf.live_status "
                    + "from  SbssUnit suf, SbssUnitHouse shuf " + "where  shuf.housebuild_id = ?"
                    + " and shuf.unit_id = suf.id " + "and shuf.is_remove != '1' and shuf.status = '1' "
                    + "and shuf.live_status != '3' and suf.status = '1' ";
            // The building id fills the first placeholder, and condition values follow in keySet
            // order, the same order in which their LIKE clauses are appended. String.valueOf turns
            // a null id into the text null, not SQL NULL.
            args.add(String.valueOf(houseBuildId));
            
            Set<String> keys = null;
            if (condition != null && condition.size() > 0) {
                keys = condition.keySet();
            }
            
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    // The key is pasted into the SQL as a column of SbssUnit under the suf alias;
                    // only the value is bound.
                    sql += "and suf." + key + " like ? ";
                    args.add("%" + condition.get(key) + "%");
                }
            }
            
            dao = getDao();
            GenericRawResults<String[]> result = dao.queryRaw(sql, args.toArray(new String[0]));
            
            // Each row is a String array in select-list order: 0 id, 1 name, 2 address, 3
            // check_status, 4 unit_type, 8 shuf.live_status.
            List<String[]> roomPeopleRelationships = result.getResults();
            for (String[] roomPeopleRelationship : roomPeopleRelationships) {
                SbssUnitListVo sbssUnitList = new SbssUnitListVo();
                sbssUnitList.setId(roomPeopleRelationship[0]);
                sbssUnitList.setName(roomPeopleRelationship[1]);
                sbssUnitList.setAddress(roomPeopleRelationship[2]);
                sbssUnitList.setCheck_status(roomPeopleRelationship[3]);
                sbssUnitList.setUnit_type(roomPeopleRelationship[4]);
                sbssUnitList.setLive_status(roomPeopleRelationship[8]);
                
                list.add(sbssUnitList);
            }
        } catch (Exception e) {
            // Any exception is logged and printed, and the rows mapped before it are still
            // returned.
            ErrorLog.SaveErrorbyThread(e);
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Same building query as getSbssUnitListByHouseBuildInSQL but without the live_status != '3'
     * filter. It also selects shuf.id at index 8, which moves live_status to index 9.
     */
    public List<SbssUnitListVo> getSbssUnitListByHouseBuildInSQLAll(Map<String, String> condition, String houseBuildId) {
        List<SbssUnitListVo> list = new ArrayList<SbssUnitListVo>();
        try {
            List<String> args = new ArrayList<String>();
            String sql = "select " + " suf.id, suf.name, suf.address, suf.check_status, "
                    + "suf.unit_type, suf.social_credit_code, suf.legal_represent, shuf.type, shuf.id, shuf.live_status "
                    + "from  SbssUnit suf, SbssUnitHouse shuf " + "where  shuf.housebuild_id = ?"
                    + " and shuf.unit_id = suf.id " + "and shuf.is_remove != '1' and shuf.status = '1' "
                    + "and suf.status = '1' ";
            args.add(String.valueOf(houseBuildId));
            
            Set<String> keys = null;
            if (condition != null && condition.size() > 0) {
                keys = condition.keySet();
            }
            
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    sql += "and suf." + key + " like ? ";
                    args.add("%" + condition.get(key) + "%");
                }
            }
            
            dao = getDao();
            GenericRawResults<String[]> result = dao.queryRaw(sql, args.toArray(new String[0]));
            
            List<String[]> roomPeopleRelationships = result.getResults();
            for (String[] roomPeopleRelationship : roomPeopleRelationships) {
                SbssUnitListVo sbssUnitList = new SbssUnitListVo();
                sbssUnitList.setId(roomPeopleRelationship[0]);
                sbssUnitList.setName(roomPeopleRelationship[1]);
                sbssUnitList.setAddress(roomPeopleRelationship[2]);
                sbssUnitList.setCheck_status(roomPeopleRelationship[3]);
                sbssUnitList.setUnit_type(roomPeopleRelationship[4]);
                // h_u_id gets shuf.id, the link row's id, so a unit linked twice to the building
                // appears once per link.
                sbssUnitList.setH_u_id(roomPeopleRelationship[8]);
                sbssUnitList.setLive_status(roomPeopleRelationship[9]);
                
                list.add(sbssUnitList);
            }
        } catch (Exception e) {
            ErrorLog.SaveErrorbyThread(e);
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * 获取房屋楼栋下的单位列表(房屋楼栋-房屋户关系-单位关系)
     * @param houseBuildId 房屋楼栋ID
     */
    public List<SbssUnitListVo> querySbssUnitListByHouseBuildInSQL(Map<String, String> condition, String houseBuildId) {
        List<SbssUnitListVo> list = new ArrayList<SbssUnitListVo>();
        try {
            List<String> args = new ArrayList<String>();
            // Reaches the building through its houses: a link counts when its house_id is an
            // SbssHouseForm row with status 1, is_remove not 1 and this houseBuild_id.
            String sql = "select " + " suf.id, suf.name, suf.address, suf.check_status, "
                    + "suf.unit_type, suf.social_credit_code, suf.legal_represent, shuf.type, shuf.live_status "
                    + "from  SbssUnit suf, SbssUnitHouse shuf " 
                    + "where shuf.house_id in ( SELECT shf.id FROM SbssHouseForm shf WHERE shf.`status` = 1 AND shf.is_remove != 1 AND shf.houseBuild_id = ?"
                    + ") "
                    + " and shuf.unit_id = suf.id "
                    + "and shuf.is_remove != '1' and shuf.status = '1' "
                    + "and shuf.live_status != '3' and suf.status = '1' ";
            // The only placeholder sits inside the subquery, so the building id is added once and
            // condition values follow it.
            args.add(String.valueOf(houseBuildId));
            
            Set<String> keys = null;
            if (condition != null && condition.size() > 0) {
                keys = condition.keySet();
            }
            
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    sql += "and suf." + key + " like ? ";
                    args.add("%" + condition.get(key) + "%");
                }
            }
            
            dao = getDao();
            GenericRawResults<String[]> result = dao.queryRaw(sql, args.toArray(new String[0]));
            
            List<String[]> roomPeopleRelationships = result.getResults();
            for (String[] roomPeopleRelationship : roomPeopleRelationships) {
                SbssUnitListVo sbssUnitList = new SbssUnitListVo();
                sbssUnitList.setId(roomPeopleRelationship[0]);
                sbssUnitList.setName(roomPeopleRelationship[1]);
                sbssUnitList.setAddress(roomPeopleRelationship[2]);
                sbssUnitList.setCheck_status(roomPeopleRelationship[3]);
                sbssUnitList.setUnit_type(roomPeopleRelationship[4]);
                sbssUnitList.setLive_status(roomPeopleRelationship[8]);
                
                list.add(sbssUnitList);
            }
        } catch (Exception e) {
            ErrorLog.SaveErrorbyThread(e);
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * The subquery selects units with an active link to houseId. The left joins then return one
     * row per active link that unit has to houseId, so several rows can still share one
     * unit id until the dedupe below.
     */
    public List<SbssUnitListVo> getSbssUnitListInSQL(Map<String, String> condition, String houseId) {
        List<SbssUnitListVo> list = new ArrayList<SbssUnitListVo>();
        try {
            List<String> args = new ArrayList<String>();
            // DISTINCT removes only rows that are identical in every column, so two links from one
            // unit to this house differ in suh.id and both survive.
            String sql = 
                    "SELECT DISTINCT suh.unit_id, su.NAME, su.unit_type, su.address, su.check_status, su.handle_status, suh.id, suh.live_status, sh.gz_x, sh.gz_y "
                    + "FROM SbssUnit su "
                    + "LEFT JOIN SbssUnitHouse suh ON suh.unit_id = su.id "
                    + "LEFT JOIN SbssHouseForm sh ON sh.id = suh.house_id " 
                    + "WHERE su.status = '1' " 
                    + " and su.id IN ( SELECT DISTINCT unit_id FROM SbssUnitHouse WHERE house_id = ?"
                    + " and status = '1') "
                    + " and suh.house_id = ? and suh.status = '1' ";
            // The house id is bound twice, first for the subquery and then for suh.house_id,
            // matching the order of the two placeholders.
            args.add(String.valueOf(houseId));
            args.add(String.valueOf(houseId));
            
                    Set<String> keys = null;
            if (condition != null && condition.size() > 0) {
                keys = condition.keySet();
            }
            
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    sql += "and su." + key + " like ? ";
                    args.add("%" + condition.get(key) + "%");
                }
            }
            
            dao = getDao();
            GenericRawResults<String[]> result = dao.queryRaw(sql, args.toArray(new String[0]));
            
            List<String[]> roomPeopleRelationships = result.getResults();
            // Mapping by position: 0 unit id, 1 name, 2 unit_type, 3 address, 4 check_status, 6
            // link id, 7 live_status, 8 and 9 the house's gz_x and gz_y.
            for (String[] roomPeopleRelationship : roomPeopleRelationships) {
                SbssUnitListVo sbssUnitList = new SbssUnitListVo();
                sbssUnitList.setId(roomPeopleRelationship[0]);
                sbssUnitList.setName(roomPeopleRelationship[1]);
                sbssUnitList.setUnit_type(roomPeopleRelationship[2]);
                sbssUnitList.setAddress(roomPeopleRelationship[3]);
                sbssUnitList.setCheck_status(roomPeopleRelationship[4]);
                sbssUnitList.setH_u_id(roomPeopleRelationship[6]);
                sbssUnitList.setLive_status(roomPeopleRelationship[7]);
                sbssUnitList.setGz_x(roomPeopleRelationship[8]);
                sbssUnitList.setGz_y(roomPeopleRelationship[9]);
                
                list.add(sbssUnitList);
            }
        } catch (SQLException e) {
            ErrorLog.SaveErrorbyThread(e);
            e.printStackTrace();
        }
        // 按单位ID去重，保留首次出现的记录
        List<SbssUnitListVo> calculatedList = new ArrayList<>();
        // Holds the ids already kept. Rows for u1, u2, u1 give u1 from the first row, then u2, and
        // the second u1 row, with its own link id and coordinates, is dropped. Row order comes
        // from the database, since the SQL has no ORDER BY.
        Set<String> unitIdSet = new HashSet<>();
        for (SbssUnitListVo unit : list) {
            String unitId = unit.getId();
            if (!unitIdSet.contains(unitId)) {
                unitIdSet.add(unitId);
                calculatedList.add(unit);
            }
        }
        return calculatedList;
    }
    
    /**
     * 获取可关联的单位
     */
    public List<BuildHouseInfoVo> getRelatableUnitListInSQL(String houseId, String roomNumber, String socialCreditCode,
            String address) {
        try {
            List<BuildHouseInfoVo> list = new ArrayList<BuildHouseInfoVo>();
            List<String> args = new ArrayList<String>();
            // Lists units with status 1 that have no status-1 link to houseId, because the
            // correlated count must be 0. The 1 = 1 lets each optional filter below begin with
            // AND.
            String sql =
                    " SELECT  su.id,su.name,su.grid_code  FROM  SbssUnit su  WHERE  1 = 1  AND su.status = 1 "
                    + " AND (  SELECT count(*)  FROM  SbssUnitHouse suh   WHERE    suh.status = 1 "
                    + "  AND suh.unit_id = su.id   AND suh.house_id = ?  ) = 0";
            args.add(String.valueOf(houseId));
            
            // Each filter is added only when its argument is non-empty, and each adds one
            // placeholder and one argument, which keeps them in step. roomNumber is matched
            // against the unit name.
            if (!StringUtils.isEmpty(roomNumber)) {
                sql += " AND name like ?";
                args.add("%" + roomNumber + "%");
            }
            if (!StringUtils.isEmpty(socialCreditCode)) {
                sql += " AND social_credit_code like ?";
                args.add("%" + socialCreditCode + "%");
            }
            if (!StringUtils.isEmpty(address)) {
                sql += " AND address like ?";
                args.add("%" + address + "%");
            }
            
            dao = getDao();
            GenericRawResults<String[]> result = dao.queryRaw(sql, args.toArray(new String[0]));
            List<String[]> roomPeopleRelationships = result.getResults();
            for (String[] roomPeopleRelationship : roomPeopleRelationships) {
                BuildHouseInfoVo roomPeopleRelationShip = new BuildHouseInfoVo();
                roomPeopleRelationShip.setId(roomPeopleRelationship[0]);
                // The unit name goes into the roomNumber field of BuildHouseInfoVo.
                roomPeopleRelationShip.setRoomNumber(roomPeopleRelationship[1]);
                roomPeopleRelationShip.setGridCode(roomPeopleRelationship[2]);
                
                list.add(roomPeopleRelationShip);
            }
            return list;
        } catch (SQLException e) {
            ErrorLog.SaveErrorbyThread(e);
            e.printStackTrace();
            // On failure this method returns null, while the other list queries here return an
            // empty or partial list.
            return null;
        }
    }
    
    public void delAll() {
        try {
            dao = getDao();
            // Removes every SbssUnit row in one raw statement, whatever its status.
            dao.executeRaw("delete from SbssUnit");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    public List<SbssUnit> getListByIds(String ids) {
        List<SbssUnit> list = new ArrayList<SbssUnit>();
        try {
            if (StringUtils.isEmpty(ids)) { return list; }
            // Expects comma-separated, quoted ids, e.g. 'a1','b2', which become a1 and b2. A piece
            // shorter than two characters makes substring throw StringIndexOutOfBoundsException,
            // which is not caught, and a space after a comma shifts the cut by one.
            String[] idss = ids.split(",");
            Object[] strings = new Object[idss.length];
            for (int i = 0; i < idss.length; i++) {
                // 去掉每个ID两端的引号
                strings[i] = idss[i].substring(1, idss[i].length() - 1);
                
            }
            dao = getDao();
            QueryBuilder<SbssUnit, String> qb = dao.queryBuilder();
            Where<SbssUnit, String> where = qb.where();
            // 默认查找1状态的
            where.eq("status", "1");
            where.and().in("id", strings);
            // Only status-1 units whose id is in the list come back; ids without a matching row
            // are simply absent.
            PreparedQuery<SbssUnit> pq = qb.prepare();
            list = dao.query(pq);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
    
}
