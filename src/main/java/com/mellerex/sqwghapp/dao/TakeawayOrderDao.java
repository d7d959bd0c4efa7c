/*
 * Manages takeaway order rows keyed by a String id through an ORMLite DAO: single and batch
 * upserts, lookup by id, full listing, update, delete, and a LIKE search over four text columns.
 * Each method first reloads the helper's DAO into the shared dao field. Most methods print a
 * SQLException and carry on, with the lookups returning null, while the batch method rethrows it.
 * The constructor is protected, so code outside this package and its subclasses obtains the object
 * through getInstance.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.takeaway.TakeawayOrder;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class TakeawayOrderDao extends BaseDao {

	private static String LOG_TAG = TakeawayOrderDao.class.getName();

	private static TakeawayOrderDao instance;

	public static TakeawayOrderDao getInstance() {
		if (instance == null) {
			synchronized (TakeawayOrderDao.class) {
				if (instance == null) {
					synchronized (TakeawayOrderDao.class) {
						instance = new TakeawayOrderDao(AppManager
								.getAppManager().currentActivity());
					}
				}
			}
		}
		return instance;
	}

	protected Dao<TakeawayOrder, String> dao = null;

	protected TakeawayOrderDao(Context context) {
		super(context);
	}

	/**
	 * @title 获取数据库dao的方法
	 */
	private Dao<TakeawayOrder, String> getDao() throws SQLException {
		return getHelper().getDao(TakeawayOrder.class);
	}

	/**
	 * @title 增加外卖订单实体
	 * @param 要插入的外卖订单实体
	 */
	public void addTakeawayOrder(TakeawayOrder takeawayOrder) {
		try {
			dao = getDao();
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date newDate = new Date();

			// createOrUpdate inserts the order if its id is not yet stored and otherwise
			// overwrites the existing row.
			dao.createOrUpdate(takeawayOrder);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @title 批量增加外卖订单实体
	 * @param ls
	 *            传入外卖订单实体数组
	 */
	public void addTakeawayOrderList(final List<TakeawayOrder> ls)
			throws Exception {
		try {
			dao = getDao();
			Callable<Boolean> callable = new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					long t = System.currentTimeMillis();
					for (TakeawayOrder takeawayOrder : ls) {
						dao.createOrUpdate(takeawayOrder);
					}
					Log.d("插入时间", (System.currentTimeMillis() - t) + "["
							+ ls.size() + "]");
					return null;
				}
			};
			// Failures are printed and rethrown so callers know the batch was not written.
			dao.callBatchTasks(callable);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * @title 根据外卖id 获取外卖订单实体
	 * @return 返回外卖订单实体
	 */
	public TakeawayOrder getTakeawayOrderByID(String id) {
		TakeawayOrder takeawayOrder = null;
		try {
			dao = getDao();
			// Returns null both when no order has this id and when the query fails.
			takeawayOrder = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return takeawayOrder;
	}

	/**
	 * @title 查询数据库里所有外卖订单实体
	 * @return 查询数据库里所有外卖实体
	 */
	public List<TakeawayOrder> getAllTakeawayOrder() {
		List<TakeawayOrder> takeawayOrdertList = null;
		try {
			dao = getDao();
			// Null here signals a failed query; an empty table gives an empty list.
			takeawayOrdertList = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return takeawayOrdertList;
	}

	/**
	 * @title 修改单个外卖订单实体
	 * @param 传入外卖订单实体
	 */
	public void updateTakeawayOrder(TakeawayOrder takeawayOrder) {
		try {
			dao = getDao();
			// update writes to the row with the same id and does not insert an order that is not
			// yet stored.
			dao.update(takeawayOrder);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @title 删除单个外卖订单实体
	 * @param id
	 *            外卖订单id
	 */
	public void delTakeawayOrderById(String id) {
		try {
			dao = getDao();
			dao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 搜索外卖订单列表
	 * 
	 * @param unitName
	 *            单位名称
	 * @param contactName
	 *            联系人姓名
	 * @param contactTel
	 *            联系人电话
	 * @param address
	 *            地址
	 * @return 返回外卖实体列表
	 */
	public List<TakeawayOrder> getTakeawayOrderList(String unitName,
			String contactName, String contactTel, String address) {
		List<TakeawayOrder> list = new ArrayList<TakeawayOrder>();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			dao = getDao();
			// The select order fixes the array positions read below: 0 id, 1 unitName, 2 unitId, 3
			// orderTime, 4 deliveryTime, 5 name, 6 phone, 7 address.
			String sql = String
					.format("select %s,%s,%s,%s,%s,%s,%s,%s from %s where %s like ? and %s like ? and %s like ? and %s like ?",
							"id", "unitName",
							"unitId",
							"orderTime",
							"deliveryTime",
							"name",
							"phone",
							"address",
							"TakeawayOrder",
							"unitName",
							"name",
							"address",
							"phone"
							);
			// The arguments follow the placeholder order unitName, name, address, phone, which
			// differs from the method's parameter order. Each value is wrapped in % for substring
			// matching: an empty string gives "%%", which matches every non-NULL value, while a
			// null argument becomes "%null%".
			GenericRawResults<String[]> results = dao.queryRaw(sql,
					"%" + unitName + "%", "%" + contactName + "%",
					"%" + address + "%", "%" + contactTel + "%");
			for (String[] arr : results) {
				TakeawayOrder takeawayOrder = new TakeawayOrder();
				takeawayOrder.setId(arr[0]);
				takeawayOrder.setUnitName(arr[1]);
				takeawayOrder.setUnitId(arr[2]);
				takeawayOrder.setOrderTime(arr[3]);
				takeawayOrder.setDeliveryTime(arr[4]);
				takeawayOrder.setName(arr[5]);
				takeawayOrder.setPhone(arr[6]);
				takeawayOrder.setAddress(arr[7]);
				list.add(takeawayOrder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}
