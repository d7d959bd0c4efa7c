/*
 * Stores and queries CitizenAttachment rows through an ORMLite Dao<CitizenAttachment, String>,
 * reached through a shared process-wide instance from getInstance(). Every method re-fetches the
 * Dao into the shared dao field from the inherited helper before its one ORMLite call. The batch
 * writer rethrows SQLException. The citizen lookup logs it through ErrorLog. The other methods
 * print it and return null or nothing. The lookups cover the primary key, the citizenId column and
 * any set of column substrings.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.event.CitizenAttachment;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.okay.log.ErrorLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 
 * 类名：CitizenAttachmentDao
 * 功能：CitizenAttachment 数据交互
 */
public class CitizenAttachmentDao extends BaseDao {
	
	private static String LOG_TAG = CitizenAttachmentDao.class.getName();
	private static CitizenAttachmentDao instance;
	
	/**
	 * Single instance per process, created with the application context of the activity current at the first call.
	 */
	public static CitizenAttachmentDao getInstance()
	{
		synchronized (CitizenAttachmentDao.class) {// 解决双重锁的问题
			if(CitizenAttachmentDao.instance==null)
			{				
				synchronized (CitizenAttachmentDao.class) {// 解决双重锁的问题
					CitizenAttachmentDao.instance = new CitizenAttachmentDao(AppManager.getAppManager().currentActivity().getApplicationContext());
				}
			}
		}
		 
		return CitizenAttachmentDao.instance; 
	}
	
	public CitizenAttachmentDao(Context activity)
	{
		super(activity);
	}

	/**
	 * Overwritten by every method and read by the batch callable, so it holds the Dao fetched by
	 * the most recent call.
	 */
	protected Dao<CitizenAttachment, String> dao = null;
	

	
	private Dao<CitizenAttachment, String> getDao() throws SQLException {
		return getHelper().getDao(CitizenAttachment.class);	 
	}

	/**************************************************************************************************
	 * 增加
	 **************************************************************************************************/
	public void addCitizenAttachment(CitizenAttachment CitizenAttachment){
		try {
			dao = getDao();
			dao.create(CitizenAttachment);

		} catch (SQLException e) {
			e.printStackTrace();
		} 
	}

    public void delCitizenAttachmentLs(List<CitizenAttachment> list){ 
    	try {
			dao = getDao();
			// A null or empty list deletes nothing, and the Dao is still fetched first.
			if(list!=null&&list.size()>0)
			{
				for(CitizenAttachment citizenAttachment:list)
				{
					// Deletes one statement per element; a SQLException stops the loop, and rows
					// already deleted stay deleted.
					dao.delete(citizenAttachment);
				}
			}
		} catch (SQLException e) { 
			e.printStackTrace();
		}
        
    }
	public void addCitizenAttachmentList(final List<CitizenAttachment> ls) throws Exception {
		try {
			dao = getDao();
			// Runs all createOrUpdate calls as one batch; an id already present is updated instead
			// of inserted.
			dao.callBatchTasks(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					long start = System.currentTimeMillis();
					for (CitizenAttachment item : ls) {
						dao.createOrUpdate(item);
					}
					long end = System.currentTimeMillis();
					Log.d("插入时间", (end - start) + "["+ls.size()+"]");
					return null;
				}
			});
		} catch (SQLException e) { 
			e.printStackTrace();
			// Rethrown after printing so the caller learns the batch failed; the single-row
			// methods here swallow it.
			throw e;
		}
	}
	/**************************************************************************************************
	 * 根据ID查询
	 **************************************************************************************************/
	
	public CitizenAttachment getCitizenAttachmentByID(String id )
	{
		try {
			dao = getDao();
			// Null when the id is absent or the query fails.
			return dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

    public List<CitizenAttachment> getCitizenAttachmentByCitizenId(String citizenId )
    {
        try {
            dao = getDao();
            QueryBuilder<CitizenAttachment, String> qureybuilder = dao.queryBuilder();
            
            // Exact match on the citizenId column, so every attachment of that citizen is
            // returned, or an empty list when there are none.
            qureybuilder.where().eq("citizenId", citizenId);		
            
            PreparedQuery<CitizenAttachment> pQuery = qureybuilder.prepare();
            return dao.query(pQuery);
        } catch (SQLException e) {
        	// The error is saved via ErrorLog and logged, and the method then returns null instead
        	// of a list.
        	ErrorLog.SaveErrorbyThread(e);
            Log.i(LOG_TAG, e.getMessage());
        }
        return null;
    }

	/**************************************************************************************************
	 * 获取全部列表
	 **************************************************************************************************/
	public List<CitizenAttachment> getAllCitizenAttachment(){
		try { 
			dao = getDao(); 
			// Null only after a SQLException; an empty table gives an empty list.
			return dao.queryForAll();
		} catch (SQLException e) { 
			e.printStackTrace();
		}
		return null;
	}

    /**************************************************************************************************
     * 修改
     **************************************************************************************************/
    public void updateCitizenAttachment(CitizenAttachment citizenAttachment)
    {
        try { 
            dao = getDao(); 
            dao.update(citizenAttachment);
        } catch (SQLException e) { 
            e.printStackTrace(); 
        }       
    } 	
	/**************************************************************************************************
	 * 刪除
	 **************************************************************************************************/
	public void delById(String id ){
		try { 
			dao = getDao();  
			dao.deleteById(id);
		} catch (SQLException e) { 
			e.printStackTrace();
		}
	} 
	
	
	/**************************************************************************************************
	 * 根据字段查询列表
	 **************************************************************************************************/	
	public List<CitizenAttachment> getCitizenAttachmentList(Map<String, String> map){
        // Kept as the result when the query fails, so this method returns an empty list, not null.
        List<CitizenAttachment> list=new ArrayList<CitizenAttachment>();
        try { 
            dao=getDao();
        	QueryBuilder<CitizenAttachment, String>builder = dao.queryBuilder(); 
        	// A null map throws NullPointerException, which is not caught; an empty map leaves the
        	// query without WHERE, returning all rows.
        	Iterator it = map.keySet().iterator(); 
        	Where<CitizenAttachment, String> where = null;

            while (it.hasNext())
            { 
            	String key = (String)it.next();
            	// ORMLite's Where.and() changes the same Where object, so the next like() is ANDed
            	// without reassigning where; e.g. two keys give a LIKE '%x%' AND b LIKE '%y%'.
            	if (where == null) {
            		where = builder.where();
            	} else {
            		where.and();
            	}
            	where.like(key, "%"+map.get(key)+"%"); 
            	Log.v(key, "%"+map.get(key)+"%");
            } //and where set the condition of query
			// Prepared after the loop so every LIKE condition is in the statement.
			PreparedQuery<CitizenAttachment> pQuery= builder.prepare();	 
             list = dao.query(pQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
}
