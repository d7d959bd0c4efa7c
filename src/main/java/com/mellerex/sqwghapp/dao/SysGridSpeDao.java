/*
 * Stores and looks up grid-feature records, using speCode, speName and ssjzdm columns, in the
 * local ORMLite database through a single shared instance. Every method first loads the SysGridSpe
 * Dao into the shared dao field. Lookups by id, code or name use QueryBuilder and return the first
 * match or null. The raw SQL reads return SelectionItem lists of id, speName and speCode, with
 * ssjzdm added in getAllGridList. addBatchConfigure writes a whole list with createOrUpdate in one
 * batch. Query errors are logged and return null or an empty name, while batch errors become an
 * Error.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGridSpe;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.okay.log.ErrorLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class SysGridSpeDao extends BaseDao{
	private static String LOG_TAG = SysGridSpeDao.class.getName();
	protected Dao<SysGridSpe, Integer> dao = null;
	private static SysGridSpeDao instance;
	public SysGridSpeDao(Context context) {
		super(context);
	}
	public static SysGridSpeDao getInstance() {
		if (instance == null) {
			synchronized (SysGridSpeDao.class) {
				if (instance == null) {
					synchronized (SysGridSpeDao.class) {
						// The first call builds the instance from the activity that is current at
						// that moment. Later calls reuse that instance.
						instance = new SysGridSpeDao(AppManager.getAppManager().currentActivity());
					}
				}
			}
		}
		return instance;
	}
	private Dao<SysGridSpe, Integer> getDao() throws SQLException {
		return getHelper().getDao(SysGridSpe.class);
	}
	
	/**
	 * 根据ID查询实体
	 * @param ID
	 */
	public SysGridSpe getGridByID(String ID) {
		try {
			dao = getDao();
			QueryBuilder<SysGridSpe, Integer> queryBuilder = dao.queryBuilder();
			Where<SysGridSpe, Integer> where = queryBuilder.where();
			where.eq("id", ID);
			PreparedQuery<SysGridSpe> preparedQuery = queryBuilder.prepare();
			List<SysGridSpe> list = dao.query(preparedQuery);
			if (list != null && list.size() >= 1) {
				return list.get(0);
			}
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 根据CODE查询实体
	 * @param CODE
	 */
	public SysGridSpe getGridByCODE(String CODE) {
		try {
			dao = getDao();
			QueryBuilder<SysGridSpe, Integer> queryBuilder = dao.queryBuilder();
			Where<SysGridSpe, Integer> where = queryBuilder.where();
			where.eq("speCode", CODE).and().eq("status", 1);
			PreparedQuery<SysGridSpe> preparedQuery = queryBuilder.prepare();
			List<SysGridSpe> list = dao.query(preparedQuery);
			if(list!=null && list.size()>=1){
				return list.get(0);
			}
		} catch (Exception e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
		}
		return null;
	}
	
	/**
	 * 根据name查询实体
	 * @param NAME
	 */
	public SysGridSpe getGridByNAME(String NAME) {
		try {
			dao = getDao();
			QueryBuilder<SysGridSpe, Integer> queryBuilder = dao.queryBuilder();
			Where<SysGridSpe, Integer> where = queryBuilder.where();
			where.eq("speName", NAME);
			PreparedQuery<SysGridSpe> preparedQuery = queryBuilder.prepare();
			List<SysGridSpe> list = dao.query(preparedQuery);
			if (list != null && list.size() >= 1) {
				return list.get(0);
			}
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
		}
		return null;
	}
	
	public void addBatchConfigure(final List<SysGridSpe> spes) throws Exception {
		try {
			dao = getDao();
			// Every row goes through createOrUpdate inside one callBatchTasks call, which updates
			// an existing id instead of adding a duplicate.
			dao.callBatchTasks(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					long start = System.currentTimeMillis();
					for (SysGridSpe sysSpe : spes) {
						dao.createOrUpdate(sysSpe);
					}
					long end = System.currentTimeMillis();
					Log.d("插入时间", (end - start) + "[" + spes.size() + "]");
					return null;
				}
			});
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
			// A SQLException becomes an unchecked Error holding only its message. Other exceptions
			// propagate as declared.
			throw new Error(e.getMessage());
		}
	}
    
	/**
	 * 根据Code查询实体
	 * @param code
	 */
	public SysGridSpe getGridByCode(String code){		
		try {
			// Returned even when nothing matches, so the result is never null on success, just
			// empty.
			SysGridSpe spe = new SysGridSpe();
			dao = getDao();
			
			String sql = String.format("select %s,%s,%s from %s where %s=? order by speCode", "id","speName", "speCode", "SysGridSpe", "speCode");
			GenericRawResults<String[]> dataList = dao.queryRaw(sql, code);
			Iterator<String[]> itr = dataList.iterator();
			// When several rows share a speCode, each one overwrites the previous, and the last in
			// speCode order is kept.
			while(itr.hasNext()){
				String[] row = itr.next();
				spe.setId(row[0]);
				spe.setSpeName(row[1]);
				spe.setSpeCode(row[2]);
			}
			return spe;
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return null;			
	}
	
	/**
	 * 根据编码查询网格特色
	 * @param code
	 */
	public List<SelectionItem> getListByCode(String code){		
		try {
			List<SelectionItem> list = new ArrayList<SelectionItem>();
			dao = getDao();
			
			// Filters on the ssjzdm column, not speCode, and keeps only status 1 rows, sorted by
			// speCode.
			String sql = String.format("select %s,%s,%s from %s where %s=? and status = 1 order by speCode", 
					"id","speName", "speCode", "SysGridSpe", "ssjzdm");
			GenericRawResults<String[]> dataList = dao.queryRaw(sql, code);
			Iterator<String[]> itr = dataList.iterator();
			while(itr.hasNext()){
				String[] row = itr.next();
				list.add(new SelectionItem(row[0],row[1],row[2]));
			}
			return list;
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return null;			
	}
	
	/**
	 * 获取所有网格特色集合
	 */
	public List<SelectionItem> getAllGridList(){
		try {
			List<SelectionItem> list = new ArrayList<SelectionItem>();
			dao = getDao();

			// Reads every row without any status filter. The fourth column, ssjzdm, goes into the
			// four-argument SelectionItem.
			String sql = String.format("select %s,%s,%s,%s from %s", "id", "speName", "speCode", "ssjzdm", "SysGridSpe");
			GenericRawResults<String[]> dataList = dao.queryRaw(sql);
			Iterator<String[]> itr = dataList.iterator();
			while (itr.hasNext()) {
				String[] row = itr.next();
				list.add(new SelectionItem(row[0], row[1],row[2],row[3]));
			}
			return list;
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 根据CODE查询网格名称
	 * @param CODE
	 */
	public String getGridNameByCODE(String CODE) {
		// Returned as is when no row matches or the query fails. Otherwise it holds the speName of
		// the last matching row.
		String name = "";
		try {
			dao = getDao();
			String sql = String.format("select %s from %s where %s=?", "speName", "SysGridSpe", "speCode");
			GenericRawResults<String[]> dataList = dao.queryRaw(sql, CODE);
			Iterator<String[]> itr = dataList.iterator();
			while (itr.hasNext()) {
				String[] row = itr.next();
				name = row[0];
			}
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
		}
		return name;
	}
    
	
}
