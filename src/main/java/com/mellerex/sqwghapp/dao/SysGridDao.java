/*
 * Stores and looks up grid records in the local ORMLite database through a single shared instance.
 * Each method first fetches the SysGrid Dao into the shared dao field. Lookups by id, code or name
 * use QueryBuilder and return the first matching entity or null. The other reads run raw SQL and
 * return SelectionItem lists built from the id, name and code columns, plus parentId in
 * getAllGridList. addBatchConfigure writes a list with createOrUpdate in one batch. Query failures
 * are logged and return null or an empty name, while batch failures become an Error.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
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

public class SysGridDao extends BaseDao {
	private static String LOG_TAG = SysGridDao.class.getName();
	/**
	 * Every method reassigns this field before use, and the batch callable reads it back, so it
	 * holds the Dao fetched by the latest call.
	 */
	protected Dao<SysGrid, Integer> dao = null;
	private static volatile SysGridDao instance;

	public SysGridDao(Context context) {
		super(context);
	}

	/**
	 * The outer null check skips locking once the instance exists. The first call builds the
	 * instance with the activity that is current at that moment as its context.
	 */
	public static SysGridDao getInstance() {
		if (instance == null) {
			synchronized (SysGridDao.class) {
				if (instance == null) {
					synchronized (SysGridDao.class) {
						instance = new SysGridDao(AppManager.getAppManager().currentActivity());
					}
				}
			}
		}
		return instance;
	}

	private Dao<SysGrid, Integer> getDao() throws SQLException {
		return getHelper().getDao(SysGrid.class);
	}

	/**
	 * 根据ID查询实体
	 * 
	 * @param ID
	 */
	public SysGrid getGridByID(String ID) {
		try {
			dao = getDao();
			QueryBuilder<SysGrid, Integer> queryBuilder = dao.queryBuilder();
			Where<SysGrid, Integer> where = queryBuilder.where();
			where.eq("id", ID);
			PreparedQuery<SysGrid> preparedQuery = queryBuilder.prepare();
			List<SysGrid> SysGridList = dao.query(preparedQuery);
			if (SysGridList != null && SysGridList.size() >= 1) {
				return SysGridList.get(0);
			}
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());

		}
		return null;
	}

	/**
	 * 根据CODE查询实体
	 * 
	 * @param CODE
	 */
	public SysGrid getGridByCODE(String CODE) {
		try {
			dao = getDao();
			QueryBuilder<SysGrid, Integer> queryBuilder = dao.queryBuilder();
			Where<SysGrid, Integer> where = queryBuilder.where();
			where.eq("code", CODE);
			PreparedQuery<SysGrid> preparedQuery = queryBuilder.prepare();
			List<SysGrid> SysGridList = dao.query(preparedQuery);
			if(SysGridList!=null && SysGridList.size()>=1){
				return SysGridList.get(0);
			}
		} catch (Exception e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 根据name查询实体
	 * 
	 * @param NAME
	 */
	public SysGrid getGridByNAME(String NAME) {
		try {
			dao = getDao();
			QueryBuilder<SysGrid, Integer> queryBuilder = dao.queryBuilder();
			Where<SysGrid, Integer> where = queryBuilder.where();
			where.eq("name", NAME);
			PreparedQuery<SysGrid> preparedQuery = queryBuilder.prepare();
			List<SysGrid> SysGridList = dao.query(preparedQuery);
			if(SysGridList!=null && SysGridList.size()>=1){
				return SysGridList.get(0);
			}
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
		}
		return null;
	}

	public void addBatchConfigure(final List<SysGrid> grids) throws Exception {
		try {
			dao = getDao();
			dao.callBatchTasks(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					long start = System.currentTimeMillis();
					for (SysGrid sysGrid : grids) {
						// createOrUpdate inserts new rows and updates rows whose id already
						// exists, so loading the same list twice does not duplicate rows.
						dao.createOrUpdate(sysGrid);
					}
					long end = System.currentTimeMillis();
					Log.d("插入时间", (end - start) + "[" + grids.size() + "]");
					return null;
				}
			});
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
			// A SQLException is rethrown as an unchecked Error carrying only its message. Other
			// exceptions pass through through the declared throws Exception.
			throw new Error(e.getMessage());
		}
	}

	/**
	 * 根据Code查询实体
	 * 
	 * @param code
	 */
	public SysGrid getGridByCode(String code) {
		try {
			// This object is returned even when no row matches, so the caller gets a SysGrid with
			// unset fields instead of null. That differs from getGridByCODE, which returns null in
			// that case.
			SysGrid grid = new SysGrid();
			dao = getDao();

			String sql = String.format("select %s,%s,%s from %s where %s=? order by code", "id", "name", "code", "SysGrid", "code");
			GenericRawResults<String[]> dataList = dao.queryRaw(sql, code);
			Iterator<String[]> itr = dataList.iterator();
			// Each row overwrites the fields of the previous one, so with several rows sharing a
			// code, the last one in code order wins.
			while (itr.hasNext()) {
				String[] row = itr.next();
				grid.setId(row[0]);
				grid.setName(row[1]);
				grid.setCode(row[2]);
			}
			return grid;
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据ParentID查询实体
	 * 
	 * @param ParentID
	 */
	public List<SelectionItem> getListByParentID(String ParentID) {
		try {
			List<SelectionItem> gridlist = new ArrayList<SelectionItem>();
			dao = getDao();

			// Only rows with status 1 are included, sorted by code. An unknown ParentID gives an
			// empty list.
			String sql = String.format("select %s,%s,%s from %s where %s=? and status = 1 order by code", "id", "name", "code", "SysGrid", "parentId");
			GenericRawResults<String[]> dataList = dao.queryRaw(sql, ParentID);
			Iterator<String[]> itr = dataList.iterator();
			while (itr.hasNext()) {
				String[] row = itr.next();
				gridlist.add(new SelectionItem(row[0], row[1], row[2]));
			}
			return gridlist;
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取所有网格集合
	 */
	public List<SelectionItem> getAllGridList() {
		try {
			List<SelectionItem> gridlist = new ArrayList<SelectionItem>();
			dao = getDao();

			String sql = String.format("select %s,%s,%s,%s from %s", "id", "name", "code", "parentId", "SysGrid");
			GenericRawResults<String[]> dataList = dao.queryRaw(sql);
			Iterator<String[]> itr = dataList.iterator();
			while (itr.hasNext()) {
				String[] row = itr.next();
				// Uses the four-argument SelectionItem, which also carries parentId, so a caller
				// can rebuild the hierarchy from one unfiltered read of every grid.
				gridlist.add(new SelectionItem(row[0], row[1], row[2], row[3]));
			}
			return gridlist;
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据级别查询实体
	 * 
	 * @param grade
	 */
	public List<SelectionItem> getListByGrade(String grade) {
		try {
			List<SelectionItem> selectlist = new ArrayList<SelectionItem>();
			dao = getDao();

			// Unlike getListByParentID, this query applies no status filter and no ordering.
			String sql = String.format("select %s,%s,%s from %s where %s=?", "id", "name", "code", "SysGrid", "grade");
			GenericRawResults<String[]> dataList = dao.queryRaw(sql, grade);
			Iterator<String[]> itr = dataList.iterator();
			while (itr.hasNext()) {
				String[] row = itr.next();
				selectlist.add(new SelectionItem(row[0], row[1], row[2]));
			}
			return selectlist;
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 根据CODE查询网格名称
	 * 
	 * @param CODE
	 */
	public String getGridNameByCODE(String CODE) {
		// The method returns this empty string when no row matches or the query fails.
		String name ="";
		try {
			dao = getDao();
			String sql = String.format("select %s from %s where %s=?", "name", "SysGrid", "code");
			GenericRawResults<String[]> dataList = dao.queryRaw(sql, CODE);
			Iterator<String[]> itr = dataList.iterator();
			while (itr.hasNext()) {
				String[] row = itr.next();
				// With several matching rows, the name from the last row returned is kept.
				name = row[0];
			}
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
		}
		return name;
	}
}
