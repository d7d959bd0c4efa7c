/*
 * Persists SbssHouseWaterForm rows through ORMLite via a lazily created singleton whose methods
 * each refetch the Dao into the shared dao field. Besides single-row create, read, update and
 * delete and a batch upsert, it offers two lookups. Each returns the first row with status '1' for
 * a house or a building, optionally narrowed by LIKE filters. SQLExceptions are printed and turned
 * into null or no effect, except in the batch method, which rethrows them.
 */
package com.mellerex.sqwghapp.dao.sbss;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseWaterForm;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class SbssHouseWaterDao extends BaseDao {
	private static SbssHouseWaterDao instance = null;
	private static String LOG_TAG = SbssHouseWaterDao.class.getName();
	/**
	 * Shared by all methods and read by the batch callable when it runs.
	 */
	protected Dao<SbssHouseWaterForm, String> dao = null;

	public SbssHouseWaterDao(Context context) {
		super(context);
	}

	/**
	 * The first call binds the instance to whatever AppManager.currentActivity() returns; all
	 * later calls reuse it.
	 */
	public static SbssHouseWaterDao getInstance() {
		if(instance == null) {
			synchronized(SbssHouseWaterDao.class) {
				if(instance == null) {
					synchronized (SbssHouseWaterDao.class) {
						instance = new SbssHouseWaterDao(AppManager.getAppManager().currentActivity());
					}
				}
			}
		}
		return instance;
	}
	
	private Dao<SbssHouseWaterForm, String> getDao() throws SQLException{
		return getHelper().getDao(SbssHouseWaterForm.class);
	}
	
	/**
	 * Upserts every form in one ORMLite batch. SQLException is printed and rethrown; other
	 * exceptions reach the caller as well.
	 */
	public void addSbssHouseWaterFormList(final List<SbssHouseWaterForm> forms) throws Exception{
		try {
			dao = getDao();
			dao.callBatchTasks(new Callable<Boolean>(){
				@Override
				public Boolean call() throws Exception {
					long startTime = System.currentTimeMillis();
					for (SbssHouseWaterForm sbssHouseWaterForm : forms) {
						dao.createOrUpdate(sbssHouseWaterForm);
					}
					long endTime = System.currentTimeMillis();
					// Elapsed milliseconds, then the form count in brackets.
					Log.d("插入时间", (endTime-startTime)+"["+forms.size()+"]");
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * create inserts without the overwrite that the batch method's createOrUpdate performs; any
	 * SQLException is only printed.
	 */
	public void addSbssHouseWaterForm(SbssHouseWaterForm hf) {
		try {
			dao = getDao();
			dao.create(hf);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public SbssHouseWaterForm getSbssHouseWaterFormByID(String id) {
		try {
			dao = getDao();
			return dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns null, not an empty list, when the query throws.
	 */
	public List<SbssHouseWaterForm> getAllSbssHouseWaterForm() {
		try {
			dao = getDao();
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void updateSbssHouseWaterForm(SbssHouseWaterForm hf) {
		try {
			dao = getDao();
			dao.update(hf);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void delById(String id){
		try {
			dao = getDao();
			dao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * ANDs status '1', one LIKE '%value%' per map entry with the key as column, and house_id equal
	 * to houseId; a map {k: 12} adds k LIKE '%12%'. Returns the first row in database order, or
	 * null when nothing matches or the query throws.
	 */
	public SbssHouseWaterForm getRelatableWaterByHouseId(Map<String, String> queryMap, String houseId){
		List<SbssHouseWaterForm> form = new ArrayList<SbssHouseWaterForm>();
		try {
			dao = getDao();
			QueryBuilder<SbssHouseWaterForm, String> qb = dao.queryBuilder();
			Where<SbssHouseWaterForm, String> where = qb.where();
			where.eq("status", "1");
			if(queryMap != null && queryMap.size()>0){
				for(String key : queryMap.keySet()){
					where.and().like(key,"%"+queryMap.get(key)+"%");
					// Logs each pattern at verbose level with the column name as tag.
					Log.v(key,"%"+queryMap.get(key)+"%");
				}
			}
			where.and().eq("house_id", houseId);
			PreparedQuery<SbssHouseWaterForm> pq = qb.prepare();
			form = dao.query(pq);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(form!=null&&form.size()>0){
			return form.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * Same filters as getRelatableWaterByHouseId except that the last term compares housebuild_id.
	 */
	public SbssHouseWaterForm getRelatableWaterByHouseBuildId(Map<String, String> queryMap, String houseBuildId){
		List<SbssHouseWaterForm> form = new ArrayList<SbssHouseWaterForm>();
		try {
			dao = getDao();
			QueryBuilder<SbssHouseWaterForm, String> qb = dao.queryBuilder();
			Where<SbssHouseWaterForm, String> where = qb.where();
			where.eq("status", "1");
			if(queryMap != null && queryMap.size()>0){
				for(String key : queryMap.keySet()){
					where.and().like(key,"%"+queryMap.get(key)+"%");
					Log.v(key,"%"+queryMap.get(key)+"%");
				}
			}
			where.and().eq("housebuild_id", houseBuildId);
			PreparedQuery<SbssHouseWaterForm> pq = qb.prepare();
			form = dao.query(pq);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(form!=null&&form.size()>0){
			return form.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * Deletes every row of SbssHouseWaterForm with one raw statement; errors are only printed.
	 */
	public void delAll(){
		try {
			dao = getDao();
			dao.executeRaw("delete from SbssHouseWaterForm");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
