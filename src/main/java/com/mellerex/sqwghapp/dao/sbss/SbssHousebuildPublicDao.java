/*
 * Writes and reads SbssHousebuildPublicForm rows through ORMLite via a lazily created singleton;
 * every method reloads the Dao into the shared dao field before using it. It offers single insert,
 * batch upsert, lookup and update by id, and deleting all rows. Only the batch method rethrows
 * SQLException; the rest print it and return null or do nothing.
 */
package com.mellerex.sqwghapp.dao.sbss;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildPublicForm;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class SbssHousebuildPublicDao extends BaseDao {
	private static SbssHousebuildPublicDao instance = null;
	/**
	 * Reassigned by each method; the batch callable reads it when executed.
	 */
	protected Dao<SbssHousebuildPublicForm, String> dao = null;
	private static String LOG_TAG = SbssHousebuildPublicForm.class.getName();

	public SbssHousebuildPublicDao(Context context) {
		super(context);
	}

	/**
	 * The first call binds the instance to whatever AppManager.currentActivity() returns; later
	 * calls reuse it.
	 */
	public static SbssHousebuildPublicDao getInstance() {
		if (instance == null) {
			synchronized (SbssHousebuildPublicDao.class) {
				if (instance == null) {
					synchronized (SbssHousebuildPublicDao.class) {
						instance = new SbssHousebuildPublicDao(AppManager.getAppManager().currentActivity());
					}
				}
			}
		}
		return instance;
	}

	private Dao<SbssHousebuildPublicForm, String> getDao() throws SQLException {
		return getHelper().getDao(SbssHousebuildPublicForm.class);
	}

	public void addSbssHousebuildPublicForm(SbssHousebuildPublicForm form) {
		try {
			dao = getDao();
			dao.create(form);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Upserts all forms inside one ORMLite batch. SQLException is logged and, like other exceptions,
	 * propagates to the caller.
	 */
	public void addSbssHousebuildPublicList(final List<SbssHousebuildPublicForm> forms) throws Exception {
		try {
			dao = getDao();
			dao.callBatchTasks(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					long startTime = System.currentTimeMillis();
					for (SbssHousebuildPublicForm form : forms) {
						dao.createOrUpdate(form);
					}
					long endTime = System.currentTimeMillis();
					// Elapsed milliseconds, then the number of forms in brackets.
					Log.d("插入时间", (endTime - startTime) + "[" + forms.size() + "]");
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Returns the SbssHousebuildPublicForm with this id, or null when none exists or the query
	 * throws.
	 */
	public SbssHousebuildPublicForm getSbssRecFollowByID(String id) {
		try {
			dao = getDao();
			return dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Writes uform over the row with the same id; if no row has that id, nothing changes.
	 */
	public void updateSbssRecFollow(SbssHousebuildPublicForm uform) {
		try {
			dao = getDao();
			dao.update(uform);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every SbssHousebuildPublicForm row in one raw statement.
	 */
	public void delAll() {
		try {
			dao = getDao();
			dao.executeRaw("delete from SbssHousebuildPublicForm");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
