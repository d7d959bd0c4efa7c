/*
 * Stores user rows through an ORMLite DAO, either one at a time with add or as a batch with
 * addBatch; both insert new ids and update existing ones. getInstance creates a shared instance
 * lazily from the activity current at the first call, and each method refreshes the shared dao
 * field before using it.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.j256.ormlite.dao.Dao;
import com.okay.log.ErrorLog;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class SysUserDao extends BaseDao {

	private static String LOG_TAG = SysUserDao.class.getName();

	private static SysUserDao instance;

	public static SysUserDao getInstance() {
		if (instance == null) {
			synchronized (SysUserDao.class) {
				if (instance == null) {
					synchronized (SysUserDao.class) {
						instance = new SysUserDao(AppManager.getAppManager()
								.currentActivity());
					}
				}
			}
		}
		return instance;
	}

	protected Dao<SysUser, Integer> dao = null;

	public SysUserDao(Context context) {
		super(context);
	}

	private Dao<SysUser, Integer> getDao() throws SQLException {
		return getHelper().getDao(SysUser.class);
	}

	/**
	 * 批量保存用户
	 * 
	 * @param ls
	 * @throws Exception 
	 */
	public void addBatch(final List<SysUser> ls) throws Exception {
		try {
			dao = getDao();

			Callable<Boolean> callable = new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					long t = System.currentTimeMillis();
					for (SysUser SysUser : ls) {
						dao.createOrUpdate(SysUser);
					}
					Log.d("插入时间", (System.currentTimeMillis() - t) + "["
							+ ls.size() + "]");
					return null;
				}
			};
			// All upserts run as a single batch. The callable's return value is unused; it logs
			// only the elapsed milliseconds and the row count.
			dao.callBatchTasks(callable);
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
			throw new Error(e.getMessage());
		}
	}
	
	/**
	 * 插入实体
	 * @param configure
	 * @throws Exception
	 */
	public void add(SysUser configure) throws Exception {
		try {
			dao = getDao();
			dao.createOrUpdate(configure);
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
			// Failures are recorded and printed, then surface as an Error, so a catch (Exception)
			// around add will not see them.
			throw new Error(e.getMessage());
		}

	}

}
