/*
 * Looks up and bulk-writes GisCoordinateMatch rows, each holding an a_map_x/a_map_y pair and a
 * b_map_x/b_map_y pair, through an ORMLite Dao from BaseDao's helper. The lookups find a row by id
 * or by exact equality on one pair and return the first match, or null on no match or error.
 * getAllList reads all four coordinates with raw SQL, and a failed batch write is rethrown as an
 * Error.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.arcgisMap.GisCoordinateMatch;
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
import java.util.concurrent.Callable;

public class GisCoordinateMatchDao extends BaseDao{

	private static String LOG_TAG = GisCoordinateMatchDao.class.getName();
	private static GisCoordinateMatchDao instance;
	
	public GisCoordinateMatchDao(Context context) {
		super(context);
	}
	
	public static GisCoordinateMatchDao getInstance()
	{
		if (instance == null) {
			synchronized (GisCoordinateMatchDao.class) {
				if (instance == null)
					instance = new GisCoordinateMatchDao(
							AppManager.getAppManager().currentActivity());
			}
		}
		return instance;
	}
	
	/**
	 * Keyed by Integer, but the id lookup below passes a String to an eq on the id column instead
	 * of calling queryForId.
	 */
	protected Dao<GisCoordinateMatch, Integer> dao = null;

	private Dao<GisCoordinateMatch, Integer> getDao() throws SQLException {
		return getHelper().getDao(GisCoordinateMatch.class);
	}
	
	
	/**
	 * 根据ID查询GisCoordinateMatch
	 * 
	 * @param id
	 * @return
	 */
	public GisCoordinateMatch getGisCoordinateMatchByID(String id) {

		try {
			dao = this.getDao();
			QueryBuilder<GisCoordinateMatch, Integer> qb = dao.queryBuilder();
			qb.where().eq("id", id);
			PreparedQuery<GisCoordinateMatch> pq = qb.prepare();
			List<GisCoordinateMatch> matchs = dao.query(pq);
			if(matchs != null && matchs.size()>=1){
				return matchs.get(0);
			}
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 根据arcgisX X和Y  获取对象
	 * @param arcgisX
	 * @param arcgisY
	 * @return
	 */
	public GisCoordinateMatch getGisCoordinateMatchByArcgisXY(Double arcgisX,Double arcgisY) {

		try {
			dao = this.getDao();
			QueryBuilder<GisCoordinateMatch, Integer> qb = dao.queryBuilder();
			// Both a_map columns must equal the arguments exactly, so a point that differs only by
			// rounding finds nothing and returns null.
			Where<GisCoordinateMatch, Integer> where = qb.where();
			where.eq("a_map_x", arcgisX);
			where.and();
			where.eq("a_map_y", arcgisY);
			PreparedQuery<GisCoordinateMatch> pq = qb.prepare();
			List<GisCoordinateMatch> matchs = dao.query(pq);
			if(matchs != null && matchs.size()>=1){
				return matchs.get(0);
			}
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
		}
		return null;
	}
	
	/**
	 * 根据baiduX X和Y  获取对象
	 * @param baiduX
	 * @param baiduY
	 * @return
	 */
	public GisCoordinateMatch getGisCoordinateMatchByBaiduXY(Double baiduX,Double baiduY) {

		try {
			dao = this.getDao();
			QueryBuilder<GisCoordinateMatch, Integer> qb = dao.queryBuilder();
			// The same exact-match rule applies to the b_map columns.
			Where<GisCoordinateMatch, Integer> where = qb.where();
			where.eq("b_map_x", baiduX);
			where.and();
			where.eq("b_map_y", baiduY);
			PreparedQuery<GisCoordinateMatch> pq = qb.prepare();
			List<GisCoordinateMatch> matchs = dao.query(pq);
			if(matchs != null && matchs.size()>=1){
				return matchs.get(0);
			}
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
		}
		return null;
	}
	

	/**
	 * Every entry goes through createOrUpdate in one batch. On a SQLException the error is saved
	 * to ErrorLog and logged, then thrown as an Error, so callers receive an Error and not an
	 * Exception.
	 */
	public void addBatchConfigure(final List<GisCoordinateMatch> batchs) throws Exception {
		try {
			dao = this.getDao();
			dao.callBatchTasks(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					long start = System.currentTimeMillis();

					for (GisCoordinateMatch f : batchs) {
						dao.createOrUpdate(f);
					}

					Log.d("插入时间", System.currentTimeMillis() - start+"["+batchs.size()+"]");
					return null;
				}
			});
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
			throw new Error(e.getMessage());
		} 
	}

	/**
	 * 查询所有
	 * @return
	 */
	public List<GisCoordinateMatch> getAllList() {
		
		try {
			List<GisCoordinateMatch> soeMatches = new ArrayList<GisCoordinateMatch>();
			dao = this.getDao();

			String sql = String
					.format("select %s, %s, %s, %s from %s",
							"a_map_x", "a_map_y", "b_map_x", "b_map_y", "GisCoordinateMatch");

			GenericRawResults<String[]> rawResults = dao
					.queryRaw(sql);

			// Text that StringUtils.isEmpty reports as empty becomes a null Double, and the rest
			// goes through Double.valueOf in select order. For example, the row "12.5","","3","4"
			// gives 12.5, null, 3.0 and 4.0; the id is not read.
			for (String[] resultArray : rawResults) {
				GisCoordinateMatch soeMatch = new GisCoordinateMatch(
						StringUtils.isEmpty(resultArray[0])?null:Double.valueOf(resultArray[0]),
						StringUtils.isEmpty(resultArray[1])?null:Double.valueOf(resultArray[1]),
						StringUtils.isEmpty(resultArray[2])?null:Double.valueOf(resultArray[2]),
						StringUtils.isEmpty(resultArray[3])?null:Double.valueOf(resultArray[3])); 
				soeMatches.add(soeMatch);
			}

			return soeMatches;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception, including a NumberFormatException from Double.valueOf, lands here, which
		// drops the rows already parsed and returns null.
		return null;
	}
	

	
}
