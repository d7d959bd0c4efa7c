/*
 * Reads and writes SbssDataSync rows through an ORMLite Dao that each method fetches from the
 * inherited helper and stores in the shared dao field before use. Single-row and list writes go
 * through create, update and createOrUpdate, while deletes go by primary key or by related_id.
 * Reads either use the query builder or raw SQL whose string rows are turned into entities,
 * strings or quoted id lists. The related_id deletes first call getSbssDataSyncByRelatedId and
 * then delete each returned row by its id. One shared instance is reached through getInstance,
 * bound to whichever activity AppManager reports as current when it is first requested.
 */
package com.mellerex.sqwghapp.dao.sbss;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.uiwidget.utils.StringUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * DAO over the SbssDataSync table. Every method except addSbssDataSyncList swallows SQLException,
 * prints it and returns an empty list, null or nothing, so callers cannot tell "no rows" from
 * "query failed". addSbssDataSyncList prints the SQLException and rethrows it.
 */
public class SbssDataSyncDao extends BaseDao {
	/**
	 * Shared instance handed out by getInstance; volatile so a thread that reads it as non-null
	 * also sees it fully constructed.
	 */
	private static volatile SbssDataSyncDao instance;

	public SbssDataSyncDao(Context context) {
		super(context);
	}
	
	/**
	 * Creates the shared instance on the first call and rechecks under the class lock so
	 * concurrent first calls build only one, then returns that same object; the public constructor
	 * still lets callers make separate instances.
	 */
	public static SbssDataSyncDao getInstance(){
		if(instance == null){
			synchronized(SbssDataSyncDao.class){
				if(instance == null){
					synchronized(SbssDataSyncDao.class)
					{
						// The context is the activity current at first use, and it stays with the
						// instance for every later call.
						instance = new SbssDataSyncDao(AppManager.getAppManager().currentActivity());

					}
				}
			}
		}
		return instance;
	}
    private static String LOG_TAG = SbssDataSyncDao.class.getName();

    /**
     * Set by each method from getDao before use; the batch callable in addSbssDataSyncList reads
     * this field when it runs.
     */
    protected Dao<SbssDataSync, String> dao = null;

    /**
     * Asks the inherited helper for the ORMLite Dao of SbssDataSync keyed by a String id; every
     * public method calls it again rather than relying on an earlier value.
     */
    private Dao<SbssDataSync, String> getDao() throws SQLException {
        return getHelper().getDao(SbssDataSync.class);
    }
    
    
    public void addSbssDataSync(SbssDataSync event){
    	try{
    		dao = getDao();
    		dao.create(event);
    	}catch (SQLException e) {
			e.printStackTrace();
		}
    }


    /**
     * 事务添加
     *
     * @param syncs
     * @throws java.sql.SQLException
     */
    public void addSbssDataSyncList(final List<SbssDataSync> syncs) throws Exception {
        try{
            dao = getDao();
            // callBatchTasks runs every createOrUpdate as one batch; an exception thrown inside
            // call() propagates, and a SQLException is printed here before it is rethrown.
            dao.callBatchTasks(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    long start = System.currentTimeMillis();
                    for (SbssDataSync sbssDoorbuildForm : syncs) {
                        // createOrUpdate inserts the row when its id is not yet stored and updates
                        // it otherwise, so repeated syncs of the same ids overwrite rather than
                        // duplicate.
                        dao.createOrUpdate(sbssDoorbuildForm);
                    }
                    long ss = System.currentTimeMillis() - start;

                    // Logs the elapsed milliseconds and the list size, e.g. 35 ms for 120 rows
                    // prints "35[120]".
                    Log.d("插入时间", ss + "[" + syncs.size() + "]");
                    // The Boolean result of callBatchTasks is not used above, so null is returned.
                    return null;
                }

            });
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * id查询事件
     *
     * @param id
     * @return
     */
    public SbssDataSync getEventFormByID(String id) {
        SbssDataSync eventForm = null;

        try {
            dao = getDao();
            // queryForId returns null when no row has this id, the same value returned on a failed
            // query.
            eventForm = dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return eventForm;
    }

    public List<SbssDataSync> getAllSbssDataSync() {
        List<SbssDataSync> sbssDataSyncs = null;
        try {
            dao = getDao();
            // Returns null, not an empty list, if the query fails.
            sbssDataSyncs = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sbssDataSyncs;
    }

    public void updateSbssDataSync(SbssDataSync dataSync) {
        try {
            dao = getDao();
            // update writes every field of the given entity to the row with the same id; an entity
            // whose id is not stored changes no row.
            dao.update(dataSync);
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

    public void delAll() {
        try {
            dao = getDao();
            // Raw delete with no where clause, clearing the whole table in one statement.
            dao.executeRaw("delete from SbssDataSync");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param relatedId 相关的ID
     */
    public void delByRelatedId(String relatedId) {
        try {
            dao = getDao();
            // Rows are looked up first and then deleted one by one by id; because the lookup
            // returns an empty list on failure, a failed lookup deletes nothing.
            List<SbssDataSync> sbssDataSyncs = getSbssDataSyncByRelatedId(relatedId);
            if (sbssDataSyncs != null && sbssDataSyncs.size() > 0) {
                for (int j = 0; j < sbssDataSyncs.size(); j++) {
                    String id = sbssDataSyncs.get(j).getId();
                    if (!StringUtils.isEmpty(id)) {
                        dao.deleteById(id);
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    //批量删除数据
    public void delByRelatedIdList(List<String> relatedIdList) {
        try {
            dao = getDao();
            // A null or empty list deletes nothing; a SQLException from deleteById ends the whole
            // loop, leaving earlier deletions done and later related ids untouched.
            if (relatedIdList != null && relatedIdList.size() > 0) {
                for (int i = 0; i < relatedIdList.size(); i++) {
                    List<SbssDataSync> sbssDataSyncs = getSbssDataSyncByRelatedId(relatedIdList.get(i));
                    if (sbssDataSyncs != null && sbssDataSyncs.size() > 0) {
                        for (int j = 0; j < sbssDataSyncs.size(); j++) {
                            String id = sbssDataSyncs.get(j).getId();
                            if (!StringUtils.isEmpty(id)) {
                                dao.deleteById(id);
                            }
                        }
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据关联id获取
     *
     * @param relatedId
     * @return
     */
    public List<SbssDataSync> getSbssDataSyncByRelatedId(String relatedId) {
        List<SbssDataSync> sbssDataSyncs = new ArrayList<>();
        try {
            dao = getDao();
            QueryBuilder queryBuilder = dao.queryBuilder();
            // eq matches related_id exactly; the list stays the empty ArrayList if the query
            // throws before assignment.
            queryBuilder.where().eq("related_id", relatedId);
            sbssDataSyncs = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sbssDataSyncs;
    }

    public List<SbssDataSync> getSbssDataSyncBySbssType(String sbssType) {
        List<SbssDataSync> sbssDataSyncs = new ArrayList<>();
        try {
            dao = getDao();
            QueryBuilder queryBuilder = dao.queryBuilder();
            // in with a single value matches rows whose sbss_type equals sbssType.
            queryBuilder.where().in("sbss_type", sbssType);
            sbssDataSyncs = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sbssDataSyncs;
    }

    /**
     * 获取比对的id
     */
    public Map<String, String> getIdsToCheck(List<String> list) {
        // Keyed by each sbss_type in list; a type with no rows maps to null.
        Map<String, String> currDatas = new HashMap<>();
        try {
            dao = getDao();
            QueryBuilder queryBuilderTemp = dao.queryBuilder();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    queryBuilderTemp = dao.queryBuilder();
                    // The table and column names are fixed, so only the sbss_type value is bound
                    // through the ? placeholder.
                    String format = String.format("select distinct %s from %s where  %s = ? ",
                            "related_id",
                            "SbssDataSync",
                            "sbss_type");
                    GenericRawResults<String[]> tempData = dao.queryRaw(format, String.valueOf(list.get(i)));
                    StringBuilder buffer = new StringBuilder();
                    for (String[] str : tempData) {
                        // Each distinct related_id is wrapped in single quotes and followed by a
                        // comma, so ids a and b build 'a','b', and the substring below drops the
                        // final comma to give 'a','b'.
                        buffer.append("'" + str[0] + "',");
                    }
                    String data = buffer.toString();
                    // An empty buffer means no rows matched, so the map stores null instead of an
                    // empty string; a type repeated in list just overwrites its own entry.
                    currDatas.put(list.get(i), StringUtils.isEmpty(data) ? null : data.substring(0, data.length() - 1));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return currDatas;
    }

    /**
     *
     * 按sbss_type分别查询指定type下的关联id，拼接成带引号、逗号分隔的字符串
     * @param list
     * @param type
     * @return
     */
    public Map<String, String> getIdsByHandleTypeAndTable(List<String> list,String type) {
        Map<String, String> currDatas = new HashMap<>();
        try {
            dao = getDao();
            QueryBuilder queryBuilderTemp = dao.queryBuilder();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    queryBuilderTemp = dao.queryBuilder();
                    // Same quoting and joining as getIdsToCheck, but a row must match both the
                    // sbss_type from list and the single type argument.
                    String format = String.format("select distinct %s from %s where  %s = ? and %s = ?",
                            "related_id",
                            "SbssDataSync",
                            "sbss_type",
                            "type");
                    GenericRawResults<String[]> tempData = dao.queryRaw(format,
                            String.valueOf(list.get(i)), String.valueOf(type));
                    StringBuilder buffer = new StringBuilder();
                    for (String[] str : tempData) {
                        buffer.append("'" + str[0] + "',");
                    }
                    String data = buffer.toString();
                    currDatas.put(list.get(i), StringUtils.isEmpty(data) ? null : data.substring(0, data.length() - 1));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return currDatas;
    }


    public List<SbssDataSync> getAllSbssEntity() {
        List<SbssDataSync> eventForm = new ArrayList<>();
        try {
            dao = getDao();
            QueryBuilder queryBuilder = dao.queryBuilder();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            queryBuilder = dao.queryBuilder();
            // GROUP BY related_id yields one row per related_id ordered by createTime descending;
            // the query does not say which row of a group supplies id, sbss_name, sbss_type and
            // createTime.
            String format1 = String.format("select distinct %s,%s,%s,%s,%s from %s GROUP BY %s ORDER BY %s DESC",
                    "id",
                    "related_id",
                    "sbss_name",
                    "sbss_type",
                    "createTime",
                    "SbssDataSync","related_id","createTime");

            GenericRawResults<String[]> sbssData = dao.queryRaw(format1);

            try {
            // Array indices follow the select order: id, related_id, sbss_name, sbss_type,
            // createTime.
            for (String[] str : sbssData) {
                String id = str[0];
                String related_id = str[1];
                String sbss_name = str[2];
                String sbss_type = str[3];
                String createTime = str[4];
                SbssDataSync dataSync = new SbssDataSync();
                dataSync.setId(id);
                dataSync.setRelated_id(related_id);
                dataSync.setSbss_name(sbss_name);
                dataSync.setSbss_type(sbss_type);
                // createTime text must match "yyyy-MM-dd HH:mm:ss"; a row whose text cannot be
                // parsed is kept with a null createTime.
                Date time = null;
                if (!StringUtils.isEmpty(createTime)) {
                    try {
                        time = format.parse(createTime);
                    } catch (ParseException pe) {
                        pe.printStackTrace();
                    }
                }
                dataSync.setCreateTime(time);
                eventForm.add(dataSync);
            }
            } finally {
                // Closes the raw result set even when building an entity throws.
                sbssData.close();
            }

        } catch (Exception e) {
            // Catches Exception, not only SQLException, so any failure returns the entities built
            // so far.
            e.printStackTrace();
        }
        return eventForm;

    }

    public List<String> getAllSbssDataId() {
        List<String> datas = new ArrayList<>();
        try {
            dao = getDao();
            QueryBuilder queryBuilder = dao.queryBuilder();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            queryBuilder = dao.queryBuilder();
            // One related_id per group, newest createTime first, the same ordering as
            // getAllSbssEntity.
            String format1 = String.format("select distinct %s from %s  GROUP BY %s ORDER BY %s DESC",
                    "related_id",
                    "SbssDataSync","related_id","createTime");
            GenericRawResults<String[]> sbssData = dao.queryRaw(format1);
            for (String[] str : sbssData) {
                datas.add(str[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;

    }


    public List<SbssDataSync> getSbssDataSyncByRelatedIdGroup(List<String> relatedId) {
        List<SbssDataSync> sbssDataSyncs = new ArrayList<>();
        try {
            dao = getDao();
            QueryBuilder queryBuilder = dao.queryBuilder();
            // Returns rows whose related_id is any value in the list.
            queryBuilder.where().in("related_id", relatedId);
            sbssDataSyncs = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sbssDataSyncs;
    }


    

}
