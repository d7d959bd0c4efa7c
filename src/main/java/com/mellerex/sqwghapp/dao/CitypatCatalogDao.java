/*
 * Reads CitypartCatalog rows, keyed by Integer in ORMLite, and writes them in batches, reached
 * through a process-wide instance from getInstance(). The id and name lookups return the first
 * matching row or null. getListByParentID runs raw SQL and turns each row into a SelectionItem of
 * id, name and parentId, for choosing children of a parent. Each method re-fetches the Dao into
 * the shared dao field first. The lookups save a SQLException through ErrorLog and return null,
 * while the batch insert rethrows it.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.foundation.CitypartCatalog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.okay.log.ErrorLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 
 * 类名：CitypatCatalogDao
 * 功能：CitypartCatalog 数据交互
 */
public class CitypatCatalogDao extends BaseDao {
	
	private static String LOG_TAG = CitypatCatalogDao.class.getName();
	
	private static CitypatCatalogDao instance;
	
	public static CitypatCatalogDao getInstance()
	{
		synchronized (CitypatCatalogDao.class) {// 解决双重锁的问题
			if(CitypatCatalogDao.instance==null)
			{				
				synchronized (CitypatCatalogDao.class) {// 解决双重锁的问题
					// The instance keeps the current Activity itself as its context, not the
					// application context.
					CitypatCatalogDao.instance = new CitypatCatalogDao(AppManager.getAppManager().currentActivity());
				}
			}
		}
		 
		return CitypatCatalogDao.instance; 
	}
	
	public CitypatCatalogDao(Context activity)
	{
		super(activity);
	}

	/**
	 * The Dao key type is Integer, while the lookups below compare columns to strings in where
	 * clauses.
	 */
	protected Dao<CitypartCatalog, Integer> dao = null;
	

	
	private Dao<CitypartCatalog, Integer> getDao() throws SQLException {
		return getHelper().getDao(CitypartCatalog.class);	 
	}

	/**************************************************************************************************
	 * 根据ID查询
	 **************************************************************************************************/
	public CitypartCatalog getCitypartByID(String id ) {
		try { 
			dao = getDao(); 
			QueryBuilder<CitypartCatalog, Integer> qureybuilder = dao.queryBuilder();
			// Matches by a where clause on the id column, not queryForId, so the String argument
			// can be used with the Integer-keyed Dao.
			qureybuilder.where().eq("id",id);		
			
			PreparedQuery<CitypartCatalog> pQuery = qureybuilder.prepare();
			List<CitypartCatalog> citypartCatalogs = dao.query(pQuery);
			// If several rows share the id, only the first returned is used; none gives null.
			if (citypartCatalogs != null && citypartCatalogs.size() >= 1) {
				return citypartCatalogs.get(0);
			}
		} catch (SQLException e) { 
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
		}
		return null;
	}

	
	
	
	public CitypartCatalog getCatalogByNAME(String name ) {
		try { 
			dao = getDao(); 
			QueryBuilder<CitypartCatalog, Integer> qureybuilder = dao.queryBuilder();
			// Exact match on name; with duplicate names the first row the query returns wins.
			qureybuilder.where().eq("name",name);
			
			PreparedQuery<CitypartCatalog> pQuery = qureybuilder.prepare();
			List<CitypartCatalog> AjicheCatalogs = dao.query(pQuery);
			if (AjicheCatalogs != null && AjicheCatalogs.size() >= 1) {
				
				return AjicheCatalogs.get(0);
			}
		} catch (SQLException e) { 
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
		}
		return null;
	}
	
	
	public List<SelectionItem> getListByParentID(String parentId)
	{
		List<SelectionItem> items = null;
		try {
			items=new ArrayList<SelectionItem>();
			dao = getDao();
			 // Formats to a fixed select of the three columns from the CitypartCatalog table, with
			 // parentId left as a bound ? parameter.
			 String sqlString = String.format("select %s,%s,%s from %s where %s=?", 
					 	"id", "name", "parentId",
						"CitypartCatalog", "parentId");
			 
			 // parentId is bound as a parameter; null is bound as the text "null"
			 GenericRawResults<String[]> result = dao.queryRaw(sqlString, String.valueOf(parentId));	
			 SelectionItem item=null;
			  for (String[] resultArray : result) { 
				   // Columns arrive in select order, so index 0 is id, 1 is name and 2 is
				   // parentId, matching the SelectionItem constructor arguments.
				   item = new SelectionItem(resultArray[0],resultArray[1],resultArray[2]);
				   items.add(item);
				  }  
			// A parent with no children gives an empty list; null comes back only after a
			// SQLException.
			return items;
		} catch (SQLException e) { 
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		} 

		return null;
	}

	/**
	 * @param ls
	 * @throws Exception 
	 */
	public void addCitypartCatalogList(final List<CitypartCatalog> ls) throws Exception  {
		try {
			dao =getDao();

			// Each item is inserted or, if its id already exists, updated, all within one batch
			// call; a SQLException is printed and rethrown.
			dao.callBatchTasks(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					long start = System.currentTimeMillis();
					for (CitypartCatalog item : ls) {
						dao.createOrUpdate(item);
					}
					long end = System.currentTimeMillis();
					Log.d("插入时间", (end - start) + "["+ls.size()+"]");
					return null;
				}
			});
		} catch (SQLException e) { 
			e.printStackTrace();
			throw e;
		}  
	}
	
	
 
}
