/*
 * Stores and reads suspicious items tied to another record by relatedId, in the local database
 * through ORMLite, using one shared instance from getInstance(). Each method fetches the Dao from
 * the BaseDao helper into the dao field before use. The single insert uses create, so an id that
 * already has a row makes it fail, while the batch insert uses createOrUpdate and overwrites such
 * rows. The lookup by relatedId runs raw SQL and returns null on any error, unlike the sibling
 * lookups, and delByRelaterId checks for that null before deleting each returned item.
 */
package com.mellerex.sqwghapp.dao.inspection;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectSuspiciousItemInfo;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class InspectSuspiciousItemDao extends BaseDao{

	private static String LOG_TAG = InspectSuspiciousItemDao.class.getName();
	private static volatile InspectSuspiciousItemDao instance;
	protected Dao<InspectSuspiciousItemInfo, String> dao = null;

	public InspectSuspiciousItemDao(Context context) {
		super(context);
	}

	/**
	 * 获取InspectSuspiciousItemDao实例
	 * 
	 * @return InspectSuspiciousItemDao
	 */
	public static InspectSuspiciousItemDao getInstance() {
		if (instance == null)
			synchronized (InspectSuspiciousItemDao.class) {
				if (instance == null)
					synchronized (InspectSuspiciousItemDao.class) {
						// Built once from AppManager's current activity, then returned on every
						// call.
						instance = new InspectSuspiciousItemDao(AppManager.getAppManager().currentActivity());
					}
			}
		return instance;
	}

	private Dao<InspectSuspiciousItemInfo, String> getDao() throws SQLException {
		return getHelper().getDao(InspectSuspiciousItemInfo.class);
	}

	public void addInspectSuspiciousItemInfo(InspectSuspiciousItemInfo obj){
		try {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			Date date = new Date();

			dao=getDao();
			// create fails when the id already exists, and that failure is only printed.
			dao.create(obj);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
	}

	public void addInspectSuspiciousItemInfoList(final List<InspectSuspiciousItemInfo> infos) throws Exception{
		try {
			dao=getDao();
			// Runs all createOrUpdate calls in one ORMLite batch. A SQLException from it is
			// rethrown to the caller.
			dao.callBatchTasks(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					long startTime = System.currentTimeMillis();
					for (InspectSuspiciousItemInfo vo : infos ) {
						dao.createOrUpdate(vo);
					}
					long endTime = System.currentTimeMillis();
					Log.d("插入时间", (endTime - startTime) + "[" + infos.size() + "]");
					return null;
				}
			});
		} catch (SQLException e1) {
			e1.printStackTrace();
			throw e1;
		}
	}

	public InspectSuspiciousItemInfo getInspectSuspiciousItemInfoByID(String id){
		InspectSuspiciousItemInfo Info=null;
		try {
			dao=getDao();
			// Returns null for an unknown id and also when the query fails.
			Info=dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return Info;
	}

	public List<InspectSuspiciousItemInfo> getAllInspectSuspiciousItemInfo(){
		List<InspectSuspiciousItemInfo> list=null;
		try {
			dao=getDao();
			list=dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void updateInspectSuspiciousItemInfo(InspectSuspiciousItemInfo info){
		try {
			dao=getDao();
			dao.update(info);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void delById(String id){
		try {
			dao=getDao();
			dao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public void delByRelaterId(String relaterId){
		try {
			dao=getDao();
			// A null or empty lookup result deletes nothing. Otherwise each entity is deleted by
			// its id.
			List<InspectSuspiciousItemInfo> list = getInspectSuspiciousItemInfoList(relaterId);
			if(null!=list&&list.size()>0){
				for(int i=0;i<list.size();i++){
					dao.delete(list.get(i));
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<InspectSuspiciousItemInfo> getInspectSuspiciousItemInfoList(String relaterId){
		List<InspectSuspiciousItemInfo> list=new ArrayList<InspectSuspiciousItemInfo>();
		InspectSuspiciousItemInfo info=null;
		String[] selectList=new String[4];
		selectList[0]="id";
		selectList[1]="remarks";
		selectList[2]="type";
		selectList[3]="relatedId";

		try{
			dao=getDao();
			// Produces "select id,remarks,type,relatedId from InspectSuspiciousItemInfo where
			// relatedId = ?", with relaterId bound to the placeholder.
			String sql=String.format("select %s,%s,%s,%s from %s where %s = ?",selectList[0],selectList[1],selectList[2],selectList[3],"InspectSuspiciousItemInfo",selectList[3]);
			for(String[] objs : dao.queryRaw(sql, relaterId)){
				info=new InspectSuspiciousItemInfo();
				info.setId(objs[0]);
				info.setRemarks(objs[1]);
				info.setType(objs[2]);
				info.setRelatedId(objs[3]);
				list.add(info);
			}
		}catch(Exception e){
			e.printStackTrace();
			// Discards any rows already read, so callers get null rather than a partial list.
			list=null;
		}
		return list;
	}
}
