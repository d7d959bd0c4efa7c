/*
 * Stores and queries GridEntryItemItem rows through an ORMLite Dao from BaseDao's helper, behind a
 * lazily created shared instance. Besides single-row create, update, delete and lookups by id,
 * name or code, it builds selection lists. getGridEntryItemItemByCatalogCode reads the items of
 * one item type with raw SQL and labels each one with a name fetched from SysParamDao. Each method
 * refreshes the shared dao field first, and the batch callback reads that field.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.event.GridEntryItemItem;
import com.mellerex.uiwidget.utils.StringUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.okay.log.ErrorLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class GridEntryItemItemDao extends BaseDao{

	private static String LOG_TAG = GridEntryItemItemDao.class.getName();
	private static GridEntryItemItemDao instance;
	
	public GridEntryItemItemDao(Context context) {
		super(context);
	}

	
	/**
	 * The first call builds the instance with the current activity as Context, and later calls
	 * reuse it. The second null check inside the lock keeps concurrent first callers from building
	 * two instances.
	 */
	public static GridEntryItemItemDao getInstance()
	{
		if (instance == null) {
			synchronized (GridEntryItemItemDao.class) {
				if (instance == null)
					instance = new GridEntryItemItemDao(
							AppManager.getAppManager().currentActivity());
			}
		}
		return instance;
	}
	
	protected Dao<GridEntryItemItem, String> dao = null;

	private Dao<GridEntryItemItem, String> getDao() throws SQLException {
		return getHelper().getDao(GridEntryItemItem.class);
	}

	/**
	 * 增加函数
	 * 
	 * @param gridEntryItemItem
	 */
	public void addEventForm(GridEntryItemItem gridEntryItemItem) {

		try {
			dao = this.getDao();
			dao.create(gridEntryItemItem);

		} catch (SQLException e) {

			e.printStackTrace();
		}
	}
	
	
	/**
	 * 批量添加GridEntryItemItem
	 * @param gridEntryItemItems
	 * @throws Exception
	 */
	public void addGridEntryItemItemList(final List<GridEntryItemItem> gridEntryItemItems) throws Exception {
		try {
			dao = this.getDao();
			// Every item goes through createOrUpdate in one batch, which updates rows whose id
			// already exists.
			dao.callBatchTasks(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					long start = System.currentTimeMillis();
					for (GridEntryItemItem f : gridEntryItemItems) {
						dao.createOrUpdate(f);
					}
					Log.d("插入时间", System.currentTimeMillis() - start+"["+gridEntryItemItems.size()+"]");
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
			// The exception is rethrown after printing, so the caller learns the batch failed,
			// unlike the single-row methods.
			throw e;
		} 
	}
	
	/**
	 * 根据ID查询GridEntryItemItem
	 * 
	 * @param eventFormID
	 * @return
	 */
	public GridEntryItemItem getGridEntryItemItemByID(String eventFormID) {
		GridEntryItemItem gridEntryItemItem = null;
		try {
			dao = this.getDao();
			gridEntryItemItem = dao.queryForId(eventFormID);

		} catch (SQLException e) {
			
			e.printStackTrace();
		}
		return gridEntryItemItem;
	}
	
	/**
	 * 根据名称查询GridEntryItemItem
	 * 
	 * @param applicationName
	 * @return
	 */
	public GridEntryItemItem getGridEntryItemItemByNAME(String applicationName) {
		try {
			dao = this.getDao();
			QueryBuilder<GridEntryItemItem, String> qb = dao
					.queryBuilder();
			// Returns the first item whose applicationName equals the argument. null means no
			// match or a failure, which is saved to ErrorLog and logged.
			qb.where().eq("applicationName", applicationName);
			PreparedQuery<GridEntryItemItem> pq = qb.prepare();
			List<GridEntryItemItem> defaultSelectionItems = dao.query(pq);

			if (defaultSelectionItems != null
					&& defaultSelectionItems.size() >= 1) {
				return defaultSelectionItems.get(0);
			}
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
		}
		return null;
	}
	
	/**
	 * 根据编码查询GridEntryItemItem
	 * 
	 * @param applicationCode
	 * @return
	 */
	public GridEntryItemItem getGridEntryItemItemByCode(String applicationCode) {
		try {
			dao = this.getDao();
			QueryBuilder<GridEntryItemItem, String> qb = dao
					.queryBuilder();
			// Same lookup on applicationCode; when several rows share a code, only the first one
			// the query returns is used.
			qb.where().eq("applicationCode", applicationCode);
			PreparedQuery<GridEntryItemItem> pq = qb.prepare();
			List<GridEntryItemItem> defaultSelectionItems = dao.query(pq);

			if (defaultSelectionItems != null
					&& defaultSelectionItems.size() >= 1) {
				return defaultSelectionItems.get(0);
			}
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
		}
		return null;
	}
	
	public List<SelectionItem> getGridEntryItemItemByCatalogCode(String itemTypeCode) {

		try {
			List<SelectionItem> gridEntryItemItems = new ArrayList<SelectionItem>();
			dao = this.getDao();
			// itemTypeCode is bound as a parameter, while the applicationStatus value '2' is
			// written into the SQL text. Rows come back sorted by the order_by column, which sets
			// the order of the returned list.
			String sql = String
					.format("select %s,%s,%s,%s from %s where %s=? and %s='%s' order by %s",
							"id", "applicationName", "applicationCode", "itemBussinessType",
							"GridEntryItemItem", "itemTypeCode","applicationStatus","2","order_by");
							
			GenericRawResults<String[]> rawResults = dao.queryRaw(sql, String.valueOf(itemTypeCode));

			// Each row becomes a SelectionItem of id, display text and code. A non-empty
			// itemBussinessType is looked up as code of the "itemType" param; if one is found, its
			// name is put in brackets before the item name. For example, type "01" with a param
			// named "A" on an item named "Check" gives "(A)Check". Without a type or a matching
			// param, the text is just the name.
			for (String[] resultArray : rawResults) {
				String label = "";
				if(!StringUtils.isEmpty(resultArray[3])){
					// This runs one SysParamDao lookup for each row that has a business type.
					SelectionItem sysParam = SysParamDao.getInstance().getParamByCode("itemType", resultArray[3]);
					if(sysParam!=null)
						label = "("+sysParam.getName()+")";
				}
				gridEntryItemItems.add(new SelectionItem(resultArray[0],label+resultArray[1],resultArray[2]));
			}

			return gridEntryItemItems;
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		// Reached only after a SQLException, so null means failure and an empty list means no
		// match.
		return null;
	
		
	}
	
	/**
	 * 查询所有
	 */
	public List<GridEntryItemItem> getAllEventForm() {
		// Stays null when the query throws.
		List<GridEntryItemItem> gridEntryItemItems = null;
		try {
			dao = this.getDao();

			// 通过Dao接口来进行查询
			gridEntryItemItems = dao.queryForAll();

		} catch (SQLException e) {
			
			e.printStackTrace();
		}

		return gridEntryItemItems;
	}

	/**
	 * 根据ID修改
	 * 
	 * @param gridEntryItemItem
	 */
	public void updateEventForm(GridEntryItemItem gridEntryItemItem) {
		try {
			dao = this.getDao();
			dao.update(gridEntryItemItem);

		} catch (SQLException e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * 根据ID来删除函数
	 * 
	 * @param eventFormId
	 */
	public void delById(String eventFormId) {
		try {
			dao = this.getDao();
			dao.deleteById(eventFormId);

		} catch (SQLException e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据一系列属性获得一个列表
	 * 
	 * @param params
	 * @return
	 */
	public List<GridEntryItemItem> getEventFormList(Map<String, String> params)
	{
		List<GridEntryItemItem> gridEntryItemItems = new ArrayList<GridEntryItemItem>();
		try {
			dao = this.getDao();
			QueryBuilder<GridEntryItemItem, String> qb = dao.queryBuilder();
			
			Where<GridEntryItemItem, String> where = null;
			// Each key names a column matched with LIKE '%value%', with conditions joined by AND.
			// An empty map leaves no where clause and returns every row, and a failure returns the
			// empty list made above.
			for (String key : params.keySet()) {
				if (where == null)
					where = qb.where();
				else
					where.and();
				where.like(key, "%"+params.get(key)+"%");
				Log.v(key,"%"+params.get(key)+"%");
			}
			PreparedQuery<GridEntryItemItem> pq = qb.prepare();
			gridEntryItemItems = dao.query(pq);

		} catch (java.sql.SQLException ex) {
			ex.printStackTrace();
		}
		return gridEntryItemItems;
		
	}
	
}
