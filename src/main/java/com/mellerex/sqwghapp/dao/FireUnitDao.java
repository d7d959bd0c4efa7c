/*
 * Stores and queries FireUnit rows through an ORMLite Dao from BaseDao's helper, behind one lazily
 * created shared instance. Simple methods refresh the shared dao field and make one ORMLite call.
 * The two map-driven searches turn each map entry into a LIKE condition: one uses the query
 * builder on FireUnit alone, and the other uses raw SQL that also joins SysGrid to add community
 * and town names. Failures are printed or saved to ErrorLog and show up as null, an empty list or
 * no effect.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.fireUnit.FireUnit;
import com.mellerex.sqwghapp.entity.vo.FireUnitVo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.okay.log.ErrorLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class FireUnitDao extends BaseDao{

	private static String LOG_TAG = FireUnitDao.class.getName();
	private static FireUnitDao instance;
	
	protected FireUnitDao(Context context) {
		super(context);
	}

	
	/**
	 * The first call builds the instance with the current activity as Context, and every later
	 * call reuses it.
	 */
	public static FireUnitDao getInstance()
	{
		if (instance == null) {
			synchronized (FireUnitDao.class) {
				if (instance == null)
					instance = new FireUnitDao(
							AppManager.getAppManager().currentActivity());
			}
		}
		return instance;
	}
	
	protected Dao<FireUnit, String> dao = null;

	private Dao<FireUnit, String> getDao() throws SQLException {
		return getHelper().getDao(FireUnit.class);
	}

	/**
	 * 增加函数
	 * 
	 * @param fireUnit 消防单位
	 */
	public void addFireUnit(FireUnit fireUnit) {

		try {
			dao = this.getDao();

			dao.create(fireUnit);

		} catch (SQLException e) {

			e.printStackTrace();
		}
	}
	
	
	/**
	 * 批量增加函数
	 * 
	 * @param fireUnits 消防单位
	 */
	public void addFireUnitList(final List<FireUnit> fireUnits) throws Exception {
		try {
			dao = this.getDao();
			// createOrUpdate updates rows whose id already exists; a SQLException is printed below
			// and not passed to the caller.
			dao.callBatchTasks(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					long start = System.currentTimeMillis();
					for (FireUnit f : fireUnits) {
						dao.createOrUpdate(f);
					}
					Log.d("插入时间", System.currentTimeMillis() - start+"["+fireUnits.size()+"]");
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 根据ID查询消防单位
	 * 
	 * @param id
	 * @return
	 */
	public FireUnit getFireUnitByID(String id) {
		FireUnit fireUnit = null;
		try {
			dao = this.getDao();
			fireUnit = dao.queryForId(id);

		} catch (SQLException e) {
			
			e.printStackTrace();
		}
		return fireUnit;
	}
	
	/**
	 * 根据名称查询消防单位
	 * 
	 * @param name
	 * @return
	 */
	public FireUnit getFireUnitByNAME(String name) {

		FireUnit fireUnit = null;

		try {
			dao = this.getDao();
			QueryBuilder<FireUnit, String> qb = dao.queryBuilder();
			// The first unit whose name equals the argument is returned; null means no match or a
			// failure saved to ErrorLog.
			qb.where().eq("name", name);
			PreparedQuery<FireUnit> pq = qb.prepare();
			List<FireUnit> fireUnits = dao.query(pq);
			if(fireUnits != null && fireUnits.size()>=1){
				return fireUnits.get(0);
			}
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			Log.i(LOG_TAG, e.getMessage());
		}
		return fireUnit;
	}
	
	
	/**
	 * 查询所有
	 */
	public List<FireUnit> getAllFireUnit() {
		List<FireUnit> fireUnits = null;
		try {
			dao = this.getDao();

			// 通过Dao接口来进行查询
			fireUnits = dao.queryForAll();

		} catch (SQLException e) {
			
			e.printStackTrace();
		}

		return fireUnits;
	}

	/**
	 * 根据ID修改
	 * 
	 * @param FireUnit 消防单位
	 */
	public void updateFireUnit(FireUnit FireUnit) {
		try {
			dao = this.getDao();
			dao.update(FireUnit);

		} catch (SQLException e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * 根据ID来删除函数
	 * 
	 * @param SysUserId
	 */
	public void delById(String SysUserId) {
		try {
			dao = this.getDao();
			dao.deleteById(SysUserId);

		} catch (SQLException e) {
			
			e.printStackTrace();
		}
	}
	/**
	 * 根据一系列属性获得一个列表
	 * 
	 * @param params
	 * @return
	 */
	public List<FireUnit> getFireUnitFormList(Map<String, String> params)
	{
		List<FireUnit> fireUnits = new ArrayList<FireUnit>();
		try {
			dao = this.getDao();
			QueryBuilder<FireUnit, String> qb = dao.queryBuilder();
			
			Where<FireUnit, String> where = null;
			// Each key is a column and its value is wrapped as %value%, with conditions joined by
			// AND. For example, {name=A, address=B} queries name LIKE '%A%' AND address LIKE
			// '%B%'. An empty map adds no where clause and returns every row, and an error returns
			// the empty list made above.
			for (String key : params.keySet()) {
				if (where == null) {
					where = qb.where();
				} else {
					where.and();
				}
				where.like(key, "%"+params.get(key)+"%");
				Log.v(key,"%"+params.get(key)+"%");
			}
			PreparedQuery<FireUnit> pq = qb.prepare();
			fireUnits = dao.query(pq);

		} catch (java.sql.SQLException ex) {
			ex.printStackTrace();
		}
		return fireUnits;
		
	}
	
	
	
	/**
	 * 根据参数获取列表
	 * @param params
	 * @return
	 */
	public List<FireUnitVo> getListByParamMap(Map<String, String> params) {
		try {
			List<FireUnitVo> fireUnits = new ArrayList<FireUnitVo>();
			dao = this.getDao();

			String alias = "fn.";
			List<String> args = new ArrayList<String>();
			// LEFT JOIN to the SysGrid row whose code equals gridCode supplies community, and its
			// parent supplies town; units without a grid keep null names. gridCode is the first
			// bound argument and gets no wildcards.
			String sql = String
					.format("select fn.%s,fn.%s,fn.%s,fn.%s,fn.%s,sg.name community,sg2.name town from %s fn "
							+ "LEFT JOIN SysGrid sg on fn.gridCode = sg.code "
							+ "LEFT JOIN SysGrid sg2 on sg.parentId = sg2.ID "
							+ "where fn.%s like ?", 
							"id", "name","securityLevel", "address", "unitType",
							"FireUnit", "gridCode");
			args.add(String.valueOf(params.get("gridCode")));
			
			// The same pass appends the fn.key LIKE condition and its %value% argument, so the
			// placeholders and args stay in the same order.
			for (String key : params.keySet()) {
				if(key.equals("gridCode")){
					continue;
				}
				sql += "and "+alias+key+" like ?";
				args.add("%"+params.get(key)+"%");
			}
			System.out.print("sql+++++"+sql);

			GenericRawResults<String[]> rawResults = dao.queryRaw(sql, args.toArray(new String[args.size()]));

			// Indexes follow the select list: 0 id, 1 name, 2 securityLevel, 3 address, 4
			// unitType, 5 community, 6 town.
			for (String[] resultArray : rawResults) {
				FireUnitVo vo = new FireUnitVo();

				vo.setId(resultArray[0]);
				vo.setName(resultArray[1]);
				vo.setSecurity_level(resultArray[2]);
				vo.setAddress(resultArray[3]);
				vo.setUnit_type(resultArray[4]);
				vo.setCommunity(resultArray[5]);
				vo.setTown(resultArray[6]);
				fireUnits.add(vo);
			}

			return fireUnits;
		} catch (SQLException e) {
			ErrorLog.SaveErrorbyThread(e);
			e.printStackTrace();
		}
		// Reached only after a SQLException, so null means failure while an empty list means no
		// match.
		return null;
	}
}
