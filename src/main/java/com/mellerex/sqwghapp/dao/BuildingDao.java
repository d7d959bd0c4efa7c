/*
 * Reads and writes Building rows through one ORMLite Dao<Building, String>, reached through a
 * shared process-wide instance from getInstance(). Each public method first re-fetches the Dao
 * from the inherited helper into the dao field, then runs a single ORMLite call. Batch insert
 * rethrows SQLException. The single-row methods print it and return nothing, or null. The map
 * search builds a LIKE filter per entry, joined with AND. The dao field is shared instance state
 * that every call overwrites.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.foundation.Building;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 
 * 类名：BuildingDao
 * 功能：Building 数据交互
 */
public class BuildingDao extends BaseDao {
	
	private static String LOG_TAG =BuildingDao.class.getName();
	
	private static BuildingDao instance;
	
	/**
	 * Single instance per process, built from the application context of whichever activity is
	 * current on the first call; later calls keep that context.
	 */
	public static BuildingDao getInstance()
	{ 
		// Both blocks lock the same class monitor, so the null check and the construction happen
		// while the lock is held.
		synchronized (BuildingDao.class) {// 解决双重锁的问题
			if(BuildingDao.instance==null)
			{				
				synchronized (BuildingDao.class) {// 解决双重锁的问题
					BuildingDao.instance = new BuildingDao(AppManager.getAppManager().currentActivity().getApplicationContext());  
				}
			} 
		}
		return BuildingDao.instance; 
		 
	}
	
	public BuildingDao(Context activity)
	{
		super(activity);
	}

	/**
	 * Set on every call and read by the batch callable, so it holds whatever Dao the most recent
	 * method fetched.
	 */
	protected Dao<Building, String> dao = null;
	

	
	/**
	 * Looks the Dao up through the helper on each call, so the first call after Close() opens a
	 * new helper.
	 */
	private Dao<Building, String> getDao()  throws SQLException{
		return getHelper().getDao(Building.class);	 
	}
	


	

	
	/**
	 * 批量插入
	 * @param ls
	 * @throws Exception 
	 */
	public void addBuildingList(final List<Building> ls) throws Exception
	{ 
		try {
			dao = getDao();
			// callBatchTasks runs the loop as one batch, so every item is written in a single
			// pass; the Boolean result is always null and is not used.
			dao.callBatchTasks(new Callable<Boolean>() { 
				public Boolean call() throws Exception {
					long start = System.currentTimeMillis();
					for (Building item : ls) {
						// createOrUpdate inserts a row whose id is new and updates one that
						// exists, so list entries with duplicate ids leave the last one stored.
						dao.createOrUpdate(item);
					}
					long end = System.currentTimeMillis();
					Log.d("插入时间", (end - start) + "["+ls.size()+"]");
					return null; 
				} 
			});
		} catch (SQLException e) {
			e.printStackTrace();
			// The SQLException is printed and then rethrown, unlike the single-row methods below;
			// other exceptions from the batch also reach the caller, since the method declares
			// throws Exception.
			throw e;
		}
	}
	
	
 
	/**************************************************************************************************
	 * 增加
	 **************************************************************************************************/
	public void addBuilding(Building item){
		try { 
			dao = getDao();
			dao.create(item);
			
		} catch (SQLException e) { 
			e.printStackTrace();
		}  
	}

	/**************************************************************************************************
	 * 根据ID查询
	 **************************************************************************************************/
	
	public Building getBuildingByID(String id )
	{ 
		try {
			dao = getDao();
			// Returns null when no row has that id, and also when the query fails.
			return dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
  

	
	/**************************************************************************************************
	 * 获取全部列表
	 **************************************************************************************************/
	public List<Building> getAllBuilding(){
		try { 
			dao = getDao(); 
			return dao.queryForAll();
		} catch (SQLException e) { 
			e.printStackTrace(); 
		}     
		// Reached only after a SQLException, so callers cannot tell a failure from a null result
		// except through the printed trace.
		return null;
	}
	

    /**************************************************************************************************
     * 修改
     **************************************************************************************************/
    public void updateBuilding(Building item)
    {
        try { 
            dao = getDao(); 
            dao.update(item);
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
	public List<Building> getBuildingList(Map<String, String> map){
        // Starts empty, so a failed query returns an empty list, not null as getAllBuilding does.
        List<Building> list=new ArrayList<Building>();
        try { 
        	dao=getDao();
            QueryBuilder<Building, String>builder = dao.queryBuilder(); 
        	// A null map throws NullPointerException here, which the SQLException catch does not
        	// handle; an empty map adds no WHERE clause, so every row is returned.
        	Iterator it = map.keySet().iterator();  
        	Where<Building, String> where = null;
            while (it.hasNext())
            { 
            	// The first key opens the WHERE clause and each later key chains an AND, e.g.
            	// {name:"A", code:"7"} gives name LIKE '%A%' AND code LIKE '%7%'.
            	String key = (String)it.next();
            	where = (where == null) ? builder.where() : where.and();
            	where.like(key, "%"+map.get(key)+"%"); 
            	Log.v(key, "%"+map.get(key)+"%");
            } //and where set the condition of query
			PreparedQuery<Building> pQuery= builder.prepare();	 
             list = dao.query(pQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
    }	
	

}
