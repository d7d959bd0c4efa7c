/*
 * Upserts parameter type rows in a single batch through an ORMLite DAO, using a lazily created
 * shared instance bound to the activity current at the first getInstance call. The DAO is stored
 * in the dao field before the batch callable reads it.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.sys.SysParamType;
import com.j256.ormlite.dao.Dao;
import com.okay.log.ErrorLog;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class SysParamTypeDao extends BaseDao {

	private static String LOG_TAG = SysParamTypeDao.class.getName();

	private static SysParamTypeDao instance;

	protected Dao<SysParamType, Integer> dao = null;

	public static SysParamTypeDao getInstance() {
		if (instance == null) {
			synchronized (SysParamTypeDao.class) {
				if (instance == null) {
					synchronized (SysParamTypeDao.class) {
						instance = new SysParamTypeDao(AppManager
								.getAppManager().currentActivity());
					}
				}
			}
		}
		return instance;
	}

	public SysParamTypeDao(Context context) {
		super(context);
	}

	private Dao<SysParamType, Integer> getDao() throws SQLException {
		return getHelper().getDao(SysParamType.class);
	}

	/**
	 * 批量保存系统参数类型
	 * 
	 * @param ls
	 * @throws Exception 
	 */
	public void addBatchConfigure(final List<SysParamType> ls) throws Exception {
		try {
			dao = getDao();

			Callable<Boolean> callable = new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					long t = System.currentTimeMillis();
					for (SysParamType SysParamType : ls) {
						dao.createOrUpdate(SysParamType);
					}
					Log.d("插入时间", (System.currentTimeMillis() - t) + "["
							+ ls.size() + "]");
					return null;
				}
			};
			// Each row is inserted or, if its id already exists, updated. A SQLException is
			// recorded by ErrorLog, logged and rethrown as an Error carrying only the message.
			dao.callBatchTasks(callable);
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
			throw new Error(e.getMessage());
		}
	}

}
