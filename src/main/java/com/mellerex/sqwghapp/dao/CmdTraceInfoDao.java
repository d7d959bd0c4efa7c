/*
 * Stores and deletes CmdTraceInfo rows through an ORMLite Dao<CmdTraceInfo, Integer>, reached
 * through a process-wide instance from getInstance(). Each method re-fetches the Dao into the
 * shared dao field before its ORMLite call. Batch insert and the read-all turn a SQLException into
 * an Error, the single insert only prints it, and the deletes log and swallow it. Deletion works
 * by id, by id list, or by a list of records reduced to their ids.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.cmd.CmdTraceInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.okay.log.ErrorLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 
 *  
 * 类名：CmdTraceInfoDao
 * 功能：CmdTraceInfo 数据交互
 */
public class CmdTraceInfoDao extends BaseDao {

	private static String LOG_TAG =CmdTraceInfoDao.class.getName();

	private static CmdTraceInfoDao instance;

	public static CmdTraceInfoDao getInstance()
	{

		synchronized (CmdTraceInfoDao.class) {// 解决双重锁的问题
			if(CmdTraceInfoDao.instance==null)
			{
				synchronized (CmdTraceInfoDao.class) {// 解决双重锁的问题
					// The current Activity itself becomes the context of this lasting instance.
					CmdTraceInfoDao.instance = new CmdTraceInfoDao(AppManager.getAppManager().currentActivity());
				}
			}

		}
		return instance;

	}

	public CmdTraceInfoDao(Context context) {
		super(context);
	}

	/**
	 * Keyed by Integer, while the deletes compare the id column to String values in where clauses.
	 */
	protected Dao<CmdTraceInfo, Integer> dao = null;


	private Dao<CmdTraceInfo, Integer> getDao() throws SQLException {
		return getHelper().getDao(CmdTraceInfo.class);

	}
	/**************************************************************************************************
	 * 增加
	 **************************************************************************************************/

	public void addBatch(final List<CmdTraceInfo> ls) throws Exception {
		try {
			dao = this.getDao();
			// One batch call that inserts new ids and updates existing ones; the Boolean result is
			// always null.
			dao.callBatchTasks(new Callable<Boolean>() { 
				public Boolean call() throws Exception {
					long start = System.currentTimeMillis();
					for (CmdTraceInfo item : ls) {
						dao.createOrUpdate(item);
					}
					long end = System.currentTimeMillis();
					Log.d("插入时间", (end - start) + "["+ls.size()+"]");
					return null; 
				} 
			});
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
			// Raised as Error with only the message, so it passes any catch (Exception) in
			// callers.
			throw new Error(e.getMessage());
		}
	}
	public void add(CmdTraceInfo floatCameraDynaData) {

		try {
			dao = this.getDao();
			dao.create(floatCameraDynaData);

		} catch (SQLException e) {
			// Unlike addBatch, a failed single insert is only printed and the caller continues.
			e.printStackTrace();
		}
	}
	/**************************************************************************************************
	 * 获取全部动态表
	 **************************************************************************************************/
	public List<CmdTraceInfo> getAllDynaTable() {

		try {

			dao = this.getDao();
			// Read failures surface as an Error, as in addBatch.
			return dao.queryForAll();
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
			throw new Error(e.getMessage());
		}

	}

	/**************************************************************************************************
	 * 删除
	 **************************************************************************************************/
	public void delByID(String id) {
		try {
			dao = this.getDao();
			DeleteBuilder<CmdTraceInfo, Integer> deleteBuilder =dao.deleteBuilder();
			// Uses a where on the id column rather than deleteById, so the String id works with
			// the Integer-keyed Dao.
			deleteBuilder.where().eq("id", id);
			PreparedDelete<CmdTraceInfo> deletePr = deleteBuilder.prepare();
			dao.delete(deletePr );

		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.v(LOG_TAG, e.getMessage());
		}
	}
	/**************************************************************************************************
	 * 批量删除
	 **************************************************************************************************/
	public void delByIDs(List<String> list) {
		try {
			dao =this.getDao();
			DeleteBuilder<CmdTraceInfo, Integer> deleteBuilder = dao.deleteBuilder();
			// All listed ids go into one IN clause, so a single statement removes them.
			deleteBuilder.where().in("id", list);
			PreparedDelete<CmdTraceInfo> deletePr = deleteBuilder.prepare();
			int delCount= dao.delete(deletePr );
			Log.i(LOG_TAG, "delCount:" + delCount);
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.v(LOG_TAG, "delError:"+e.getMessage());
		}
	}
	/**************************************************************************************************
	 * 按照实体批量删除
	 **************************************************************************************************/
	public void delByTraceInfos(List<CmdTraceInfo> list) {
		// Null returns at once; an empty list is still passed to delByIDs.
		if(list==null)
		{
			return;
		}
		List<String> ids=new ArrayList<String>();
		for(int i=0;i<list.size();i++)
		{
			// Records with the same id give repeated ids, which the IN clause treats as one.
			ids.add(list.get(i).getId());
		}
		delByIDs(ids);
	}
}
