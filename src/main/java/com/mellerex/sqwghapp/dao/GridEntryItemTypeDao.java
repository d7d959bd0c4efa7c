/*
 * Looks up and stores event item type rows through an ORMLite DAO taken from the helper in
 * BaseDao. Three single-row lookups each build a query with one equality filter (on id, code or
 * itemType) and return the first match. Two list methods run raw SQL and turn each row into a
 * SelectionItem. A batch method writes a list inside one batch task. Every method first reloads
 * the shared dao field from the helper, so no call needs to come before another.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.GridEntryItemType;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.okay.log.ErrorLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 事件类型 Dao代理
 */
public class GridEntryItemTypeDao extends BaseDao {
    private static String LOG_TAG = GridEntryItemTypeDao.class.getName();
    
    /**
     * Lazily created single instance returned by getInstance.
     */
    private static GridEntryItemTypeDao instance;
    
    /**
     * Each method overwrites this field from getDao() before it is used; the batch callback reads
     * it from within the anonymous Callable.
     */
    protected Dao<GridEntryItemType, Integer> dao = null;
    
    /**
     * 构造函数
     * @param context 上下文
     */
    public GridEntryItemTypeDao(Context context) {
    	super(context);
    }
  //同步锁
    public static GridEntryItemTypeDao getInstance(){
    	// Double-checked creation: the outer check skips the lock once the instance exists, and
    	// the inner check stops a second thread that waited on the lock from building another one.
    	if (instance == null) {
		    synchronized (GridEntryItemTypeDao.class) {
		        if (instance == null) {
		            // The context passed in is whatever activity AppManager reports as current at
		            // the first call, and every later caller gets the same object.
		            instance = new GridEntryItemTypeDao(AppManager.getAppManager().currentActivity());
		        }
		    }
		}
		return instance;
    }
    private Dao<GridEntryItemType, Integer> getDao() throws SQLException {
        return getHelper().getDao(GridEntryItemType.class);
    }
    
    /**
     * 根据类型ID获取类型
     * @param itemTypeID
     * @return
     */
    public GridEntryItemType getGridEntryItemTypeByID(String itemTypeID){
    	
    	try {
			dao=getDao();
			QueryBuilder<GridEntryItemType, Integer> queryBuilder=dao.queryBuilder();
			queryBuilder.where().eq("id",itemTypeID);
			PreparedQuery<GridEntryItemType> preparedQuery = queryBuilder.prepare();
			List<GridEntryItemType>list=dao.query(preparedQuery);
			// Only the first matching row is returned; further matches are ignored, and an empty
			// result falls through to the null return.
			if(list!=null&&list.size()>=1){
				return list.get(0);
			}
		} catch (SQLException e) {
			// A query failure is logged and the method returns null, so callers cannot tell a
			// failure from no match.
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG,e.getMessage());
		}
        return null;
    }
    
    /**
     * 根据类型Code获取类型
     * @param itemTypeCode
     * @return
     */
    public GridEntryItemType getGridEntryItemTypeByCODE(String itemTypeCode){
    	try {
			dao=getDao();
			QueryBuilder<GridEntryItemType, Integer> queryBuilder=dao.queryBuilder();
			queryBuilder.where().eq("code",itemTypeCode);
			PreparedQuery<GridEntryItemType> preparedQuery = queryBuilder.prepare();
			List<GridEntryItemType>list=dao.query(preparedQuery);
			if(list!=null&&list.size()>=1){
				return list.get(0);
			}
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG,e.getMessage());
		}
        return null;
    }
    
    /**
     * 根据类型名获取类型
     * @param itemTypeName
     * @return
     */
    public GridEntryItemType getGridEntryItemTypeByNAME(String itemTypeName){
    	try {
			dao=getDao();
			QueryBuilder<GridEntryItemType, Integer> queryBuilder=dao.queryBuilder();
			queryBuilder.where().eq("itemType",itemTypeName);
			PreparedQuery<GridEntryItemType> preparedQuery = queryBuilder.prepare();
			List<GridEntryItemType>list=dao.query(preparedQuery);
			if(list!=null&&list.size()>=1){
				return list.get(0);
			}
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG,e.getMessage());
		}
        return null;
    }
	/**
	 * 批量增加数据
	 * @param types	数据集合
	 * @throws Exception
	 */
	public void addBatchConfigure(final List<GridEntryItemType> types) throws Exception {
		try {
			dao=getDao();
			// callBatchTasks runs the whole loop as one batch, so the list is written together
			// instead of one call per commit.
			dao.callBatchTasks(new Callable<Boolean>() {
					@Override
					public Boolean call() throws Exception {
						long begin=System.currentTimeMillis();
						for (GridEntryItemType i : types) {
							// createOrUpdate inserts a new row or updates the one with the same
							// id, so sending the same list twice does not add duplicates.
							dao.createOrUpdate(i);
						}
						long end=System.currentTimeMillis();
						Log.d("插入时间", (end-begin)+"["+types.size()+"]");
						return null;
					}
			});
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG,e.getMessage());
			// The SQLException is rethrown as an Error carrying only the message, which ordinary
			// catch (Exception) handlers in callers will not catch.
			throw new Error(e.getMessage());
		}
	}
	/**
	 * 获取子项列表
	 * @param parentID
	 * @return
	 */
	public List<SelectionItem> getListByParentID(String parentID) {
		try {
			List<SelectionItem> list = new ArrayList<SelectionItem>();
			dao = getDao();
			// Builds "select id,itemType,code from GridEntryItemType where parentId=? order by
			// order_by", and the single placeholder is bound below.
			String sqlstr = String.format("select %s,%s,%s from %s where %s=? order by %s",
					"id",
					"itemType",
					"code",
					"GridEntryItemType",
					"parentId",
					"order_by");
			String[] attrs;
			// String.valueOf turns a null parentID into the text "null", so the query then matches
			// only rows whose parentId holds that text.
			for (String[] items : dao.queryRaw(sqlstr, String.valueOf(parentID))) {
				attrs = items;
				// The positions follow the select order: 0 is id, 1 is itemType, 2 is code.
				SelectionItem whitem = new SelectionItem(attrs[0], attrs[1],attrs[2]);
				list.add(whitem);
			}
			return list;
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
			// Returns null on failure but an empty list when no rows match.
			return null;
		}
	}
	
	/**
	* 根据类型Code获取列表
	* @param itemTypeCode
	* @return
	*/
	public List<SelectionItem> getGridEntryItemTypeByItemTypeCode(String itemTypeCode) {
		try {
			List<SelectionItem> list = new ArrayList<SelectionItem>();
			dao = getDao();
			// Same mapping as getListByParentID but filtered on code with no ordering, so the row
			// order depends on the database.
			String sqlstr = String.format("select %s,%s,%s from %s where %s=?",
			"id",
			"itemType",
			"code",
			"GridEntryItemType",
			"code");
			String[] attrs;
			for (String[] items : dao.queryRaw(sqlstr, String.valueOf(itemTypeCode))) {
			attrs = items;
			SelectionItem whitem = new SelectionItem(attrs[0], attrs[1],attrs[2]);
			list.add(whitem);
			}
			return list;
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
			return null;
		}
	}
}
