/*
 * Stores and queries SbssDoorbuildForm rows through an ORMLite Dao that every method fetches from
 * the inherited helper into the dao field before use. Writes are single creates, updates and a
 * batched createOrUpdate list. Reads go by id, by housebuild_id, or by substring matches over
 * caller-chosen columns, and deletes clear the whole table or every row of one housebuild_id.
 */
package com.mellerex.sqwghapp.dao.sbss;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssDoorbuildForm;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * DAO over the SbssDoorbuildForm table; errors are printed and swallowed, except in
 * addSbssDoorBuildList, which prints a SQLException and rethrows it.
 */
public class SbssDoorbuildDao extends BaseDao {

	private static SbssDoorbuildDao instance;

	public SbssDoorbuildDao(Context context) {
		super(context);
	}
	
	/**
	 * Creates the shared instance on first use, bound to the activity AppManager reports as
	 * current, and returns that same instance afterwards.
	 */
	public static SbssDoorbuildDao getInstance(){
		if(instance == null){
			synchronized(SbssDoorbuildDao.class){
				if(instance == null){
					synchronized(SbssDoorbuildDao.class){
						instance = new SbssDoorbuildDao(AppManager.getAppManager().currentActivity());
					}
				}
			}
		}
		
		return instance;
	}
	private static String LOG_TAG = SbssDoorbuildForm.class.getName();

	protected Dao<SbssDoorbuildForm, String> dao = null;

	/**
	 * 获取Dao
	 * 
	 * @return
	 * @throws java.sql.SQLException
	 */

	private Dao<SbssDoorbuildForm, String> getDao() throws SQLException {
		return getHelper().getDao(SbssDoorbuildForm.class);
	}

	public void addSbssDoorbuildForm(SbssDoorbuildForm form){
		try {
			dao = getDao();
			dao.create(form);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 事务添加
	 * @param forms
	 * @throws java.sql.SQLException
	 */
	public void addSbssDoorBuildList(final List<SbssDoorbuildForm> forms) throws Exception{
		try {
			dao = getDao();
			dao.callBatchTasks(new Callable<Boolean>(){
		        @Override
		        public Boolean call() throws Exception {
		        	//增加记录
		        	long start = System.currentTimeMillis();
		        	for(SbssDoorbuildForm sbssDoorbuildForm : forms){
		        		// createOrUpdate inserts forms whose id is new and updates existing ones;
		        		// the whole loop runs inside callBatchTasks.
		        		dao.createOrUpdate(sbssDoorbuildForm);
					}
		        	long ss = System.currentTimeMillis() - start;
		        	
		        	// Logs elapsed milliseconds followed by the list size in brackets.
		        	Log.d("插入时间", ss+ "["+forms.size()+"]");
		        	return null;
		        }
		    });
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 通过ID查询单个SbssDoorbuildForm
	 * 
	 * @throws java.sql.SQLException
	 */

	public SbssDoorbuildForm getById(String id) {
		SbssDoorbuildForm resultForm = null;
		try {
			dao = getDao();
			// null when no form has this id or when the query fails.
			resultForm = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return resultForm;
	}
	
	
	/**
	 * 通过housebuild_id查询第一条SbssDoorbuildForm（doorId未使用）
	 * 
	 * @throws java.sql.SQLException
	 */

	public SbssDoorbuildForm getByHouseBuildIdAndDoorId(String id,String doorId) {
		SbssDoorbuildForm resultForm = null;
		try {
			dao = getDao();
			QueryBuilder<SbssDoorbuildForm, String> QueryBuilder = dao.queryBuilder();
			QueryBuilder.where().eq("housebuild_id", id);
			PreparedQuery<SbssDoorbuildForm> prepare = QueryBuilder.prepare();
			// Only the first matching form is returned, and no order is set, so with several forms
			// per housebuild_id the choice is left to the database.
			List<SbssDoorbuildForm> list = dao.query(prepare);
			if(list.size() > 0){
				resultForm = list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return resultForm;
	}


	public void updateSbssDoorbuild(SbssDoorbuildForm form) {
		try {
			dao = getDao();
			dao.update(form);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取SbssDoorbuildHouse列表
	 */

	public List<SbssDoorbuildForm> getSbssHouseList(Map<String, String> queryMap) {
		List<SbssDoorbuildForm> sbssList = new ArrayList<SbssDoorbuildForm>();
		try {
			dao = getDao();
			QueryBuilder<SbssDoorbuildForm, String> queryBuilder = dao
					.queryBuilder();
			// Each key is a column name and each value is matched as a substring; all keys are
			// combined with AND on a single where clause.
			Where<SbssDoorbuildForm, String> where = null;
			// An empty map never calls where, so the query returns every form; a null map throws
			// NullPointerException, which this catch does not handle.
			for (String key : queryMap.keySet()) {
				if (where == null) {
					where = queryBuilder.where();
				} else {
					where.and();
				}
				where.like(key, "%" + queryMap.get(key) + "%");
				// Each pattern is logged at verbose level with the column name as tag.
				Log.v(key, "%" + queryMap.get(key) + "%");
			}
			PreparedQuery<SbssDoorbuildForm> prepare = queryBuilder.prepare();
			sbssList = dao.query(prepare);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return sbssList;
	}


	public void delAll() {
		try {
			dao = getDao();
			dao.executeRaw("delete from SbssDoorbuildForm");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void delAllByHouseBuildId(String id) {
		try {
			dao = getDao();
			// String.valueOf turns a null id into the text "null", which is then bound as the
			// housebuild_id value.
			dao.executeRaw("delete from SbssDoorbuildForm where housebuild_id= ?", String.valueOf(id));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
