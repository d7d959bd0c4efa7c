/*
 * Keeps one row per table name recording when that table's data was last updated, through an
 * ORMLite Dao of VersionEntity keyed by Integer. getInstance creates one shared instance whose
 * context is the activity current at the first call, and each data method first refreshes the dao
 * field from getDao and then works on it. find looks a row up by tableName, and the upetime
 * overloads and getUpdateTime build on it: one stamps an existing row with the current time, the
 * other inserts or updates with a given date, and getUpdateTime turns the stored date into a
 * string. SQLExceptions are logged and swallowed everywhere except the batch insert.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.VersionEntity;
import com.mellerex.sqwghapp.utils.DateUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.okay.log.ErrorLog;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class VersionDao extends BaseDao {
	// Log tag
	private static String LOG_TAG = VersionDao.class.getName();
	
	/**
	 * Declared volatile so the unlocked null check in getInstance sees a fully constructed
	 * instance once another thread has assigned it.
	 */
	private static volatile VersionDao instance;
    /**
     * Dao Table Class
     */
    protected Dao<VersionEntity, Integer> dao = null;
    
    /**
     * Constructors
     * @param context
     */
    public VersionDao (Context context) {
        super(context);
    }
    
    /**
     * Singleton
     * @return
     */
    public static VersionDao getInstance(){
		if (instance == null) {
			synchronized (VersionDao.class) {
				if (instance == null) {
					synchronized (VersionDao.class) {
						instance = new VersionDao(AppManager.getAppManager().currentActivity());
					}
				}
			}
		}
		return instance;
	}
    
    /**
     * Get Table Dao
     * @return
     * @throws SQLException
     */
    private Dao<VersionEntity, Integer> getDao()
            throws SQLException {
        return getHelper().getDao(
        		VersionEntity.class);
    }
    
    /**
     * 批量添加或更新 版本信息
     * @param entityList
     * @throws Exception 
     */
    public void addBatchConfigure(final List<VersionEntity> entityList) throws Exception{
		try {
			dao = getDao();
			// Runs the callable as one ORMLite batch; inside it createOrUpdate inserts each entity
			// whose id is new and updates the rest, and the debug log shows elapsed milliseconds
			// with the list size, such as 35[12].
			dao.callBatchTasks(new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					long startTime = System.currentTimeMillis();
					for (VersionEntity temp : entityList) {
						dao.createOrUpdate(temp);
					}
					long endTime = System.currentTimeMillis();
					long irs = endTime - startTime;
					Log.d("插入时间", irs + "[" + entityList.size() + "]");
					return null;
				}
			});

		} catch (SQLException e) {		
			// The SQLException is recorded and logged, then rethrown as an Error carrying only its
			// message, so a caller that catches Exception will not catch it.
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
			throw new Error(e.getMessage());
		}
	}
	
    public void add( VersionEntity entity ) {
        try {           
            dao = getDao();
            //create row
            dao.create( entity );
        } catch ( SQLException e ) {
        	Log.v(LOG_TAG, e.getMessage());
        }       
    }

    public void update( VersionEntity entity ) {
        try {
            dao = getDao();
            //update row
            dao.update( entity );
        } catch ( SQLException e ) {
        	ErrorLog.SaveErrorbyThread(e);
        	Log.v(LOG_TAG, e.getMessage());
        }
    }
    
    /**
     * Stamps an existing row with the current time; when find returns null, because no row exists
     * or the query failed, nothing is written.
     */
    public void upetime(String tableName){
    	VersionEntity entity = find(tableName);
    	if (entity == null){
    		return;
    	}
    	Date nowDateTimeDate = DateUtils.getNowDateTimeDate();
		entity.setUpdateDate(nowDateTimeDate);
		this.update(entity);
    }
    
    /**
     * Unlike the one-argument form, a missing row is created here with the given date, so after
     * this call a row exists for tableName unless add fails.
     */
    public void upetime( String tableName, Date date){
    	VersionEntity entity = find(tableName);
    	if(entity == null){
    		//add
    		entity = new VersionEntity();
    		entity.setTableName(tableName);
    		entity.setUpdateDate(date);
    		add(entity);
    		return;
    	} else {
    		//update
    		entity.setUpdateDate(date);
    		this.update(entity);
    	}
    }
    

    /**
     * Returns the first row whose tableName column equals the argument, or null when none matches
     * or the query throws.
     */
    public VersionEntity find(String tableName) {
        try {
            dao = getDao();
            QueryBuilder<VersionEntity,Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("tableName",tableName);
            PreparedQuery<VersionEntity> prepare = queryBuilder.prepare();
          
            List<VersionEntity> query = dao.query(prepare);
            if(query !=null && query.size()>=1){
            	return query.get(0);
            }
        } catch ( SQLException e ) {
        	ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
        }
        return null;
    }
    
    /**
     * 根据表名称获取更新时间
     * @param tableName
     * @return
     */
    public String getUpdateTime(String tableName){
    	VersionEntity versionEntity = find(tableName);
    	Date date = null;
    	// With no row the date stays null and is still passed to DateUtils.convertDatetoString.
    	if (versionEntity != null){
    		date = versionEntity.getUpdateDate();
    	}
    	return DateUtils.convertDatetoString(date);
    }

}
