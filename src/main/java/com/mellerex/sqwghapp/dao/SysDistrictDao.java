/*
 * Stores and looks up district records in the app's local ORMLite database through a single shared
 * instance. Every method first fetches the SysDistrict Dao from the helper into the shared dao
 * field and then works through it. addBatchConfigure loads a list of rows with createOrUpdate
 * inside one batch call. The lookups run raw SQL that selects id, value and code, and wrap each
 * row as a SelectionItem. A failed lookup is logged through ErrorLog and returns null or false,
 * while a failed batch is rethrown as an Error.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysDistrict;
import com.mellerex.uiwidget.utils.StringUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.okay.log.ErrorLog;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class SysDistrictDao extends BaseDao{
	

	private static String LOG_TAG = SysDistrictDao.class.getName();

	/**
	 * Every method reassigns this field from getDao() before using it, and the batch callable
	 * reads it back, so it holds whichever Dao the latest call fetched.
	 */
	protected Dao<SysDistrict, Integer> dao=null;
	
	private static SysDistrictDao instance;
	 
	public SysDistrictDao(Context context) {
		super(context);
	}
	
	/**
	 * The first call builds the instance with the activity AppManager reports as current at that
	 * moment. Later calls return that same instance no matter which activity is in front.
	 */
	public static SysDistrictDao getInstance(){
		if (instance == null) {
			synchronized (SysDistrictDao.class) {
				if (instance == null) {
					synchronized (SysDistrictDao.class) {
						instance = new SysDistrictDao(AppManager.getAppManager().currentActivity());
					}
				}
			}
		}
		return instance;
	}
	
	
	private Dao<SysDistrict, Integer> getDao() throws SQLException {
		return getHelper().getDao(SysDistrict.class);
	}

	public void addBatchConfigure(final List<SysDistrict> districts) throws Exception {
		try {
			dao = getDao();
			// callBatchTasks groups the per-row writes into one batch, so a large list is not
			// committed one row at a time.
			dao.callBatchTasks(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					long start = System.currentTimeMillis();
					for (SysDistrict sysDistrict : districts) {
						dao.createOrUpdate(sysDistrict);
					}
					long end = System.currentTimeMillis();
					// Logs the elapsed milliseconds and the row count, for example "120[500]".
					Log.d("插入时间", (end - start) + "[" + districts.size() + "]");
					return null;
				}
			});
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
			// Only a SQLException is turned into an unchecked Error that keeps just the message.
			// Any other exception from the callable passes through unchanged because the method
			// declares throws Exception.
			throw new Error(e.getMessage());
		}
	}
    
	/**
	 * 根据Code获得地址字典
	 * @param code 地址编码
	 */
	public SelectionItem getParamByCode(String code){		
		try {
			List<SelectionItem> gradeList = new ArrayList<SelectionItem>();
			dao = getDao();
			
			String sql = String.format("select %s,%s,%s from %s where %s=?", "id","value", "code", "SysDistrict", "code");
			// String.valueOf binds a null code as the text "null", so a null argument matches no
			// ordinary code rather than failing.
			GenericRawResults<String[]> dataList = dao.queryRaw(sql, String.valueOf(code));
			Iterator<String[]> itr = dataList.iterator();
			SelectionItem selectitem=null;
			while(itr.hasNext()){
				String[] row = itr.next();
				selectitem = new SelectionItem(row[0],row[1],row[2]);
				// Only the first matching row is used, and the results are closed before it is
				// returned.
				dataList.close();
				return selectitem;
			}
		} catch (SQLException | IOException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		// Reached when no row matches or the query fails.
		return null;			
	}
	
	/**
	 * 根据value获得字典
	 * @param value 名称
	 */
	public SelectionItem getParamByValue(String value){		
		try {
			List<SelectionItem> gradeList = new ArrayList<SelectionItem>();
			dao = getDao();
			
			String sql = String.format("select %s,%s,%s from %s where %s=?", "id","value", "code", "SysDistrict", "value");
			GenericRawResults<String[]> dataList = dao.queryRaw(sql, value);
			Iterator<String[]> itr = dataList.iterator();
			SelectionItem selectitem=null;
			while(itr.hasNext()){
				String[] row = itr.next();
				selectitem = new SelectionItem(row[0],row[1],row[2]);
				dataList.close();
				return selectitem;
			}
		} catch (SQLException | IOException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return null;			
	}
    
	/**
	 * 根据上级编码获得下级地址字典
	 * @param CODE 上级地址编码
	 * @param level 上级地址编码位数
	 */
	public List<SelectionItem> getParamListByCode(String CODE,int level){		
		try {
			List<SelectionItem> gradeList = new ArrayList<SelectionItem>();
			dao = getDao();
			// 六位编码中上级编码之后的部分补零
			String lastRep="";
			// Pads with 6 minus level zeros. For example, level 4 gives "00" and level 2 gives
			// "0000". When level is 6 or more, the padding stays empty.
			for(int i=0;i<6-level;i++){
				lastRep+="0";
			}
			// With level 4, the query keeps codes LIKE the prefix, whose substr(code,1,4) differs
			// from the second parameter, and whose substr(code,5,2) equals '00'. The inner query
			// sorts by code, and the outer group by code keeps one row per distinct code.
			String sql = String.format("select * from (select %s,%s,%s from %s where %s like ? and substr(%s,%s,%s) != ? "
					+ "and substr(%s,%s,%s) = '%s' order by %s asc )codePlan group by %s", "id","value", "code", "SysDistrict", "code","code",1,level,"code",level+1,6-level,lastRep, "code", "code");
			Log.d("district",sql);
			// The two bound values are CODE followed by "%" for the LIKE test and CODE followed by
			// "00" for the != test. For example, CODE "1101" binds "1101%" and "110100".
			GenericRawResults<String[]> dataList = dao.queryRaw(sql, CODE + "%", CODE + "00");
			Iterator<String[]> itr = dataList.iterator();
			while(itr.hasNext()){
				String[] row = itr.next();
				gradeList.add(new SelectionItem(row[0],row[1],row[2]));
			}
			// No matching rows gives an empty list, while a SQLException gives null, so callers
			// must handle both.
			return gradeList;
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return null;			
	}
	
	
	/**
	 * 根据Code判断地址是否存在
	 * @param code 地址编码
	 */
	public boolean isExist(String code){		
		try {
			List<SelectionItem> districtList = new ArrayList<SelectionItem>();
			dao = getDao();
			
			String sql = String.format("select %s,%s,%s from %s where %s=?", "id","value", "code", "SysDistrict", "code");
			GenericRawResults<String[]> dataList = dao.queryRaw(sql, code);
			Iterator<String[]> itr = dataList.iterator();
			while(itr.hasNext()){
				String[] row = itr.next();
				SelectionItem selectitem = new SelectionItem(row[0],row[1],row[2]);
				// A matching row counts only when its id is non-empty according to
				// StringUtils.isEmpty. A row with an empty id is skipped, and the next row is
				// checked.
				if(!StringUtils.isEmpty(selectitem.getId())){
					dataList.close();
					return true;
				}
			}
		} catch (SQLException | IOException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return false;			
	}
}
