/*
 * Stores and reads SbssIllegalBuidingForm rows through an ORMLite Dao keyed by a String id.
 * Callers use the shared instance from getInstance. Each method first fetches the Dao from the
 * BaseDao helper into the dao field, then makes one call on it. SQLExceptions are printed and not
 * passed on, so a failure shows only as null, a missing row or an unchanged table.
 */
package com.mellerex.sqwghapp.dao.sbss;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssIllegalBuidingForm;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 
 * Function: (非法建筑). <br/>
 * 
 */
public class SbssIllegalBuildingFormDao extends BaseDao {

	private static SbssIllegalBuildingFormDao instance = null;
	private static String LOG_TAG = SbssIllegalBuildingFormDao.class.getName();

	/**
	 * Creates the instance lazily with double-checked locking. The first call builds it with the
	 * activity AppManager reports as current, and every later call returns that same object.
	 */
	public static SbssIllegalBuildingFormDao getInstance() {
		if (instance == null) {
			synchronized (SbssIllegalBuildingFormDao.class) {
				if (instance == null) {
					synchronized (SbssIllegalBuildingFormDao.class) {
						instance = new SbssIllegalBuildingFormDao(AppManager
								.getAppManager().currentActivity());
					}
				}
			}
		}
		return instance;
	}

	protected Dao<SbssIllegalBuidingForm, String> dao = null;

	public SbssIllegalBuildingFormDao(Context context) {
		super(context);
	}

	private Dao<SbssIllegalBuidingForm, String> getDao() throws SQLException {
		return getHelper().getDao(SbssIllegalBuidingForm.class);
	}

	public void addSbssIllegalBuidingFormList(
			final List<SbssIllegalBuidingForm> forms) throws Exception {
		try {
			dao = getDao();
			// The loop runs inside callBatchTasks so all writes go through one batch.
			// createOrUpdate inserts a form whose id is new and updates one whose id already
			// exists, so a list holding the same id twice keeps the later copy.
			dao.callBatchTasks(new Callable<Boolean>() {
				
				@Override
				public Boolean call() throws Exception {
					long start = System.currentTimeMillis();
					for (SbssIllegalBuidingForm form : forms) {
						dao.createOrUpdate(form);
					}
					// Logs the elapsed milliseconds and the list size; 40 ms for 12 forms gives
					// "40[12]".
					Log.d("插入时间", System.currentTimeMillis() - start + "["
							+ forms.size() + "]");
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public void addSbssIllegalBuidingForm(SbssIllegalBuidingForm form) {
		try {
			dao = getDao();
			dao.create(form);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public SbssIllegalBuidingForm getSbssIllegalBuidingFormByID(String id) {
		SbssIllegalBuidingForm houseForm = null;
		try {
			dao = getDao();
			houseForm = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return houseForm;
	}

	public List<SbssIllegalBuidingForm> getAllSbssIllegalBuidingForm() {
		try {
			dao = getDao();
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Callers get null, not an empty list, when the query fails.
		return null;
	}

	public void updateSbssIllegalBuidingForm(SbssIllegalBuidingForm form) {
		try {
			dao = getDao();
			dao.update(form);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void delById(String id) {
		try {
			dao = getDao();
			dao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void delAll() {
		try {
			dao = getDao();
			// One raw statement clears the whole table without loading any rows.
			dao.executeRaw("delete from SbssIllegalBuidingForm");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
