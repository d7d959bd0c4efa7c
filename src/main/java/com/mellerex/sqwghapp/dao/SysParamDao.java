/*
 * Reads and writes system parameter rows through an ORMLite DAO. One batch method upserts a list;
 * the query methods run raw parameterised SQL against the SysParam table and turn each result row
 * into a SelectionItem, passing columns in select order. Each method first stores the helper's DAO
 * in the shared dao field and then uses it. List queries return an empty list when nothing matches
 * and null when a SQLException occurs; single-row lookups return the first match, or null.
 * getInstance creates one shared instance lazily from the activity that is current at the first
 * call.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.SelectionItem;
import com.mellerex.sqwghapp.entity.sys.SysParam;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.okay.log.ErrorLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SysParamDao extends BaseDao {

	private static String LOG_TAG = SysParamDao.class.getName();

	/**
	 * Volatile, so a thread that passes the unsynchronized null test in getInstance sees a fully
	 * built object.
	 */
	private static volatile SysParamDao instance;

	/**
	 * The instance is bound to whatever activity AppManager reports as current on the first call,
	 * and later calls return that same object whichever activity is current.
	 */
	public static SysParamDao getInstance() {
		if (instance == null) {
			synchronized (SysParamDao.class) {
				if (instance == null) {
					synchronized (SysParamDao.class) {
						instance = new SysParamDao(AppManager.getAppManager()
								.currentActivity());
					}
				}
			}
		}
		return instance;
	}

	/**
	 * Each method reassigns this before use. The batch callable reads this field when it runs, so
	 * it relies on addBatchConfigure having set it just before.
	 */
	protected Dao<SysParam, Integer> dao = null;

	public SysParamDao(Context context) {
		super(context);
	}

	private Dao<SysParam, Integer> getDao() throws SQLException {
		return getHelper().getDao(SysParam.class);
	}

	/**
	 * A failure to close is only logged as a warning, so the lookup methods still return the row
	 * they already read.
	 */
	private static void closeResults(GenericRawResults<String[]> results) {
		try {
			results.close();
		} catch (Exception e) {
			Log.w(LOG_TAG, e);
		}
	}

	/**
	 * 批量保存系统参数
	 * 
	 * @param ls
	 * @throws Exception
	 */
	public void addBatchConfigure(final List<SysParam> ls) throws Exception {
		try {
			dao = getDao();

			Callable<Boolean> callable = new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					long t = System.currentTimeMillis();
					for (SysParam SysParam : ls) {
						dao.createOrUpdate(SysParam);
					}
					Log.d("插入时间", (System.currentTimeMillis() - t) + "["
							+ ls.size() + "]");
					return null;
				}
			};
			// callBatchTasks runs the whole loop as one batch. createOrUpdate inserts rows whose
			// id is not yet stored and updates the others, so loading the same list twice does not
			// duplicate rows.
			dao.callBatchTasks(callable);
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
			// The SQLException is recorded and logged, then rethrown as an Error carrying only its
			// message, which passes through callers' catch (Exception) blocks.
			throw new Error(e.getMessage());
		}
	}

	/**
	 * 根据参数类型代码获取参数列表
	 * 
	 * @param code 参数类型代码
	 * 
	 * @return List<SelectionItem>
	 */
	public List<SelectionItem> getParamListByCode(String code) {
		try {
			List<SelectionItem> list = new ArrayList<SelectionItem>();
			dao = getDao();
			String sql = String.format("select %s,%s,%s from %s where %s=?",
					"id", "value",
					"code", "SysParam",
					"paramTypeCode");
			// String.valueOf turns a null code into the text "null", so a null argument matches
			// only rows whose type code is that literal text instead of failing.
			GenericRawResults<String[]> results = dao.queryRaw(sql,
					String.valueOf(code));
			for (String[] arr : results) {
				list.add(new SelectionItem(arr[0], arr[1], arr[2]));
			}
			return list;
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 根据参数类型代码获取参数列表，按序号排序
	 * 
	 * @param code 参数类型代码
	 * 
	 * @return List<SelectionItem>
	 */
	public List<SelectionItem> getParamListWithSeqByCode(String code) {
		try {
			List<SelectionItem> list = new ArrayList<SelectionItem>();
			dao = getDao();
			String sql = String.format("select %s,%s,%s,%s from %s where %s=? order by %s",
					"id", "value",
					"code", "isdef", "SysParam",
					"paramTypeCode", "seq");
			GenericRawResults<String[]> results = dao.queryRaw(sql,
					String.valueOf(code));
			for (String[] arr : results) {
				// The fourth column is isdef, and rows arrive sorted by the seq column.
				list.add(new SelectionItem(arr[0], arr[1], arr[2],arr[3]));
			}
			return list;
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Despite its name, this overload filters on type code and remark without ordering by seq and
	 * builds three-value items. getParamListByCode(typecode, remark) is the variant that sorts by
	 * seq and includes isdef.
	 */
	public List<SelectionItem> getParamListWithSeqByCode(String code,String remark) {
		try {
			List<SelectionItem> list = new ArrayList<SelectionItem>();
			dao = getDao();
			String sql = String.format("select %s,%s,%s from %s where %s=? and %s=?",
					"id", "value",
					"code", "SysParam",
					"paramTypeCode", "remark");
			GenericRawResults<String[]> results = dao.queryRaw(sql,
					String.valueOf(code), String.valueOf(remark));
			for (String[] arr : results) {
				list.add(new SelectionItem(arr[0], arr[1], arr[2]));
			}
			return list;
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据参数类型代码和备注获取参数列表，按序号排序
	 * 
	 * @param typecode 参数类型代码
	 * @param remark 备注
	 * 
	 * @return List<SelectionItem>
	 */
	public List<SelectionItem> getParamListByCode(String typecode,
			String remark) {
		try {
			List<SelectionItem> list = new ArrayList<SelectionItem>();
			dao = getDao();
			String sql = String.format("select %s,%s,%s,%s from %s where %s=? and %s=? order by %s",
					"id", "value",
					"code","isdef", "SysParam",
					"paramTypeCode",
					"remark",
					"seq");
			GenericRawResults<String[]> results = dao.queryRaw(sql,
					String.valueOf(typecode), String.valueOf(remark));
			for (String[] arr : results) {
				list.add(new SelectionItem(arr[0], arr[1], arr[2],arr[3]));
			}
			return list;
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the first row matching both type code and code, closing the result set before
	 * returning it. Null means there was no match or some exception occurred; here the exception
	 * is only logged and not passed to ErrorLog.
	 */
	public SelectionItem getParamByCode(String typecode, String code) {
		try {
			dao = getDao();
			String sql = String.format(
					"select %s,%s,%s from %s where %s=? and  %s=? ",
					"id", "value",
					"code", "SysParam",
					"paramTypeCode",
					"code");
			GenericRawResults<String[]> results = dao.queryRaw(sql,
					String.valueOf(typecode), String.valueOf(code));
			SelectionItem item;
			for (String[] arr : results) {
				item = new SelectionItem(arr[0], arr[1], arr[2]);
				closeResults(results);
				return item;
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "getParamByCode", e);
		}
		return null;
	}
	
	public SelectionItem getParamByCodeWithSeq(String typecode, String code) {
		try {
			dao = getDao();
			String sql = String.format(
					"select %s,%s,%s,%s from %s where %s=? and  %s=? ",
					"id", "value",
					"code","seq", "SysParam",
					"paramTypeCode",
					"code");
			GenericRawResults<String[]> results = dao.queryRaw(sql,
					String.valueOf(typecode), String.valueOf(code));
			SelectionItem item;
			for (String[] arr : results) {
				item = new SelectionItem(arr[0], arr[1], arr[2],arr[3]);
				closeResults(results);
				return item;
			}
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reverse lookup from a stored value to its item: the first row of the given type whose value
	 * column equals value, or null.
	 */
	public SelectionItem getCodeByValue(String typeCode, String value) {
		try {
			dao = getDao();
			String sql = String.format(
					"select %s,%s,%s from %s where %s=? and  %s=? ",
					"id", "value",
					"code", "SysParam",
					"paramTypeCode",
					"value");
			GenericRawResults<String[]> results = dao.queryRaw(sql,
					String.valueOf(typeCode), String.valueOf(value));
			SelectionItem item;
			for (String[] arr : results) {
				item = new SelectionItem(arr[0], arr[1], arr[2]);
				closeResults(results);
				return item;
			}
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据参数类型名称获取参数列表
	 * 
	 * @param name 参数类型名称
	 * 
	 * @return List<SelectionItem>
	 */
	public List<SelectionItem> getParamListByName(String name) {
		try {
			List<SelectionItem> list = new ArrayList<SelectionItem>();
			dao = getDao();
			// The subquery maps the type name to its code in SysParamType. If no type has that
			// name, it yields NULL, the equality never holds and an empty list is returned.
			String sql = String
					.format("select %s,%s,%s from %s where %s=(select %s from %s where name=?)",
							"id", "value",
							"code", "SysParam",
							"paramTypeCode",
							"code", "SysParamType");
			GenericRawResults<String[]> results = dao.queryRaw(sql,
					String.valueOf(name));
			for (String[] arr : results) {
				list.add(new SelectionItem(arr[0], arr[1], arr[2]));
			}
			return list;
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		return null;
	}

}
