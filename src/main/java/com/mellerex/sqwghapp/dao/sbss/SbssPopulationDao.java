/*
 * Stores and queries SbssPopulationForm rows in an ORMLite table. It also joins them with
 * SbssPopHouseForm and SbssHouseForm to list the people linked to a house, or those not yet linked
 * to it. Callers use the shared instance from getInstance, and each method reloads the Dao into
 * the dao field before use. Filtered lookups take a map from column name to text: keys go into the
 * SQL as column names and values are bound as %value% LIKE patterns. Apart from the batch insert,
 * every method prints SQLExceptions and returns null, an empty list or nothing.
 */
package com.mellerex.sqwghapp.dao.sbss;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssPopulationForm;
import com.mellerex.sqwghapp.entity.vo.SbssPopulationVo;
import com.mellerex.uiwidget.utils.StringUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 
 * Function: (人口信息). <br/>
 * 
 */
public class SbssPopulationDao extends BaseDao {

	private static SbssPopulationDao instance = null;
	private static String LOG_TAG = SbssPopulationDao.class.getName();

	/**
	 * Lazily creates one instance with AppManager's current activity as its Context and reuses it
	 * afterwards.
	 */
	public static SbssPopulationDao getInstance() {
		if (instance == null) {
			synchronized (SbssBuildingDao.class) {
				if (instance == null) {
					synchronized (SbssBuildingDao.class) {
						instance = new SbssPopulationDao(AppManager
								.getAppManager().currentActivity());
					}
				}
			}
		}
		return instance;
	}

	protected Dao<SbssPopulationForm, String> dao = null;

	public SbssPopulationDao(Context context) {
		super(context);
	}

	private Dao<SbssPopulationForm, String> getDao() throws SQLException {
		return getHelper().getDao(SbssPopulationForm.class);
	}

	/**
	 * All forms are written in one batch. createOrUpdate keys on id, so duplicates keep the last
	 * copy. An SQLException is printed and rethrown.
	 */
	public void addSbssPopulationList(final List<SbssPopulationForm> forms)
			throws Exception {
		try {
			dao = getDao();
			dao.callBatchTasks(new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					long start = System.currentTimeMillis();
					for (SbssPopulationForm form : forms) {
						dao.createOrUpdate(form);
					}
					// "120[300]" in the log means 300 forms were written in 120 ms.
					Log.d("插入时间", System.currentTimeMillis() - start + "["
							+ forms.size() + "]");
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}

	}

	public void addSbssPopulation(SbssPopulationForm houseForm) {
		try {
			dao = getDao();
			dao.create(houseForm);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public SbssPopulationForm getSbssPopulationByID(String id) {
		SbssPopulationForm houseForm = null;
		try {
			dao = getDao();
			houseForm = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return houseForm;
	}

	public List<SbssPopulationForm> getAllPopulation() {
		try {
			dao = getDao();
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void updateSbssPopulation(SbssPopulationForm houseForm) {
		try {
			dao = getDao();
			dao.update(houseForm);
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

	/**
	 * Deletes each form by its id, one statement at a time and outside any batch; a null or empty
	 * list does nothing.
	 */
	public void delSbssPopulationLs(List<SbssPopulationForm> populationLs) {
		try {
			dao = getDao();
			if (populationLs != null && populationLs.size() > 0) {
				for (SbssPopulationForm form : populationLs) {
					dao.delete(form);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<SbssPopulationForm> getSbssPopulationList(
			Map<String, String> params) {
		List<SbssPopulationForm> list = new ArrayList<SbssPopulationForm>();
		try {
			dao = getDao();
			QueryBuilder<SbssPopulationForm, String> builder = dao
					.queryBuilder();
			// The base filter requires status not equal to "0", and is_gov equal to "0" or null. A
			// row with a null status fails the not-equal test in SQL and is left out.
			Where<SbssPopulationForm, String> where = builder.where();
			where.and(where.ne("status", "0"),
					where.or(where.eq("is_gov", "0"), where.isNull("is_gov")));

			// Each map entry adds AND key LIKE %value%, so {name: "li"} keeps names containing
			// "li". An empty map leaves only the base filter.
			for (String key : params.keySet()) {
				where.and().like(key, "%" + params.get(key) + "%");
				Log.v(key, "%" + params.get(key) + "%");
			}
			// true means ascending, so the oldest updateTime comes first.
			builder.orderBy("updateTime", true);
			PreparedQuery<SbssPopulationForm> prepareQuery = builder.prepare();
			list = dao.query(prepareQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<SbssPopulationForm> getPopuListByIds(Map<String, String> params,
			List<String> ids) {
		List<SbssPopulationForm> list = new ArrayList<SbssPopulationForm>();
		try {
			dao = getDao();
			QueryBuilder<SbssPopulationForm, String> builder = dao
					.queryBuilder();
			Where<SbssPopulationForm, String> where = builder.where();
			where.and(where.ne("status", "0"),
					where.or(where.eq("is_gov", "0"), where.isNull("is_gov")));

			for (String key : params.keySet()) {
				where.and().like(key, "%" + params.get(key) + "%");
				Log.v(key, "%" + params.get(key) + "%");
			}
			// Ordering and the WHERE clause are separate parts of the builder, so the IN condition
			// added next still filters rows. Only rows whose id is in ids are kept.
			builder.orderBy("updateTime", true);
			where.and().in("id", ids);
			PreparedQuery<SbssPopulationForm> prepareQuery = builder.prepare();
			list = dao.query(prepareQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 
	 * getRelatableList:(未关联人口列表). <br/>
	 * 
	 * @param params
	 * @return
	 *
	 */
	public List<SbssPopulationForm> getRelatableList(
			Map<String, String> params, String houseId) {
		List<SbssPopulationForm> list = new ArrayList<SbssPopulationForm>();
		try {
			dao = getDao();
			QueryBuilder<SbssPopulationForm, String> builder = dao
					.queryBuilder();
			Where<SbssPopulationForm, String> where = builder.where();
			where.eq("status", "1");

			for (String key : params.keySet()) {
				where.and().like(key, "%" + params.get(key) + "%");
				Log.v(key, "%" + params.get(key) + "%");
			}

			where.and().ne("house_id", houseId);
			// At this point the query reads status = '1', then each LIKE filter, then house_id !=
			// houseId. A row whose house_id is null also fails that test in SQL and is not listed.
			PreparedQuery<SbssPopulationForm> prepareQuery = builder.prepare();
			list = dao.query(prepareQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 
	 * getListByIds:(根据ids查询). <br/>
	 * 
	 * @param ids
	 * @return
	 *
	 */
	public List<SbssPopulationForm> getListByIds(String ids) {
		List<SbssPopulationForm> list = new ArrayList<SbssPopulationForm>();
		try {
			// A null or empty ids string returns the empty list before the database is touched.
			if (StringUtils.isEmpty(ids)) {
				return list;
			}
			// ids comes as comma-separated quoted values: "'a1','b2'" splits into "'a1'" and
			// "'b2'", and dropping the first and last character gives a1 and b2. A piece shorter
			// than two characters makes substring throw, and this method does not catch that.
			String[] idStrings = ids.split(",");
			Object[] objs = new Object[idStrings.length];
			// 去掉每个id首尾的引号
			for (int i = 0; i < idStrings.length; i++) {
				objs[i] = idStrings[i].substring(1,
						idStrings[i].length() - 1);
			}
			dao = getDao();
			QueryBuilder<SbssPopulationForm, String> builder = dao
					.queryBuilder();
			Where<SbssPopulationForm, String> where = builder.where();
			where.eq("status", "1");
			where.and().in("id", objs);
			// Returns only rows with status "1" whose id is in the trimmed list.
			PreparedQuery<SbssPopulationForm> prepareQuery = builder.prepare();
			list = dao.query(prepareQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 
	 * getListByIdNumber:(根据证件号码查询). <br/>
	 * 
	 * @param idNumber
	 * @return
	 *
	 */
	public List<SbssPopulationForm> getListByIdNumber(String idNumber) {
		List<SbssPopulationForm> list = new ArrayList<SbssPopulationForm>();
		try {
			dao = getDao();
			QueryBuilder<SbssPopulationForm, String> builder = dao
					.queryBuilder();
			Where<SbssPopulationForm, String> where = builder.where();
			where.eq("status", "1");
			where.and().eq("id_number", idNumber);
			// Matches id_number exactly among rows with status "1"; more than one row can come
			// back.
			PreparedQuery<SbssPopulationForm> prepareQuery = builder.prepare();
			list = dao.query(prepareQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<SbssPopulationVo> getHousePopList(Map<String, String> params) {
		ArrayList<SbssPopulationVo> list = new ArrayList<SbssPopulationVo>();
		try {
			List<String> args = new ArrayList<String>();
			// The select list has 26 columns, indexes 0 to 25, and the mapping loop below reads
			// them by position, so adding or reordering a column means shifting those indexes. The
			// query starts from SbssPopHouseForm, so a link row with no matching person still
			// comes back with null person fields.
			String sql = "select sp.id,\n" + "sp.hid,\n" + "sp.batch_number,\n"
					+ "sp.house_id,\n" + "sp.grid_code,\n"
					+ "sp.population_type,\n" + "sp.name,\n" + "sp.nation,\n"
					+ "sp.sex,\n" + "sp.birth,\n" + "sp.id_card_type,\n"
					+ "sp.id_number,\n" + "sp.address,\n"
					+ "sp.hukou_policesation,\n" + "sp.hukou_provence,\n"
					+ "sp.hukou_city,\n" + "sp.hukou_county,\n"
					+ "sp.hukou_street,\n" + "sp.hukou_address,\n"
					+ "sp.source,\n" + "sp.check_status,\n" + "sh.gz_x,\n"
					+ "sh.gz_y,\n" + "sh.grid_code gridCod,\n"
					+ "shp.id h_p_id,\n" + "shp.is_write from "
					+ "SbssPopHouseForm shp  left join SbssPopulationForm sp on sp.id = shp.population_id "
					+ "left join SbssHouseForm sh on shp.house_id = sh.id "
					+ "where shp.house_id = ?";
			// The house id is bound to shp.house_id = ?. String.valueOf turns a missing key into
			// the text "null".
			args.add(String.valueOf(params.get("house_id")));

			if (params != null && !params.isEmpty()) {
				// Every entry adds AND key LIKE ?, with the key written into the SQL as is. The
				// map's house_id entry is therefore also added as a LIKE filter, alongside the
				// equality above.
				for (Map.Entry<String, String> entry : params.entrySet()) {
					sql += " and " + entry.getKey() + " like ? ";
					args.add("%" + entry.getValue() + "%");
				}
			}

			// The rows with the newest sp.updateTime come first.
			sql += " order by sp.updateTime desc";

			dao = getDao();
			GenericRawResults<String[]> rawResults = dao.queryRaw(sql,
					args.toArray(new String[args.size()]));
			// Indexes follow the select list; the columns SbssPopulationVo has no field for are
			// skipped.
			for (String[] resultArray : rawResults) {
				SbssPopulationVo vo = new SbssPopulationVo();
				vo.setId(resultArray[0]);
				vo.setBatch_number(resultArray[2]);
				vo.setHouse_id(resultArray[3]);
				vo.setGrid_code(resultArray[4]);
				vo.setPopulation_type(resultArray[5]);
				vo.setName(resultArray[6]);
				vo.setNation(resultArray[7]);
				vo.setSex(resultArray[8]);
				vo.setId_number(resultArray[11]);
				vo.setAddress(resultArray[12]);
				vo.setCheck_status(resultArray[20]);
				vo.setGz_x(resultArray[21]);
				vo.setGz_y(resultArray[22]);
				vo.setGridCode(resultArray[23]);
				vo.setH_p_id(resultArray[24]);
				vo.setIs_write(resultArray[25]);
				list.add(vo);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * getCanRelatePopListByHouseId:(可关联的人口信息). <br/>
	 * 
	 * @param params
	 * @return
	 */
	public List<SbssPopulationForm> getCanRelatePopListByHouseId(
			Map<String, String> params, String houseId, boolean isHouseBuild) {
		List<SbssPopulationForm> list = new ArrayList<SbssPopulationForm>();
		try {
			List<String> args = new ArrayList<String>();
			// Lists people who are not yet linked. The subquery collects population_id from
			// SbssPopHouseForm links to this house, or to this building when isHouseBuild is true,
			// where live_status is not '3' and status is '1'. The outer query keeps rows with
			// STATUS 1 that fall outside that set, so a link with live_status '3' does not exclude
			// the person.
			String sql = "SELECT id, population_type, name, address, id_number, check_status, is_gov, house_id FROM SbssPopulationForm WHERE id NOT IN ( SELECT population_id FROM SbssPopHouseForm WHERE ";
			if (!isHouseBuild) {
				sql += "house_id = ?";
			} else {
				sql += "housebuild_id = ?";
			}
			// A null houseId is bound as the text "null".
			args.add(String.valueOf(houseId));
			sql += " AND live_status != '3' AND STATUS = '1' )";
			sql += " AND STATUS = 1";
			if (params != null && !params.isEmpty()) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					sql += " and " + entry.getKey() + " like ? ";
					args.add("%" + entry.getValue() + "%");
				}
			}
			dao = getDao();
			GenericRawResults<String[]> rawResults = dao.queryRaw(sql,
					args.toArray(new String[args.size()]));
			// 将每行结果转换为人口信息并加入返回列表
			for (String[] resultArray : rawResults) {
				SbssPopulationForm form = new SbssPopulationForm();
				form.setId(resultArray[0]);
				form.setPopulation_type(resultArray[1]);
				form.setName(resultArray[2]);
				form.setAddress(resultArray[3]);
				form.setId_number(resultArray[4]);

				form.setCheck_status(resultArray[5]);
				form.setIs_gov(resultArray[6]);
				form.setHouse_id(resultArray[7]);

				list.add(form);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void delAll() {
		try {
			dao = getDao();
			// Removes every population row in one raw statement; link rows in SbssPopHouseForm are
			// not touched here.
			dao.executeRaw("delete from SbssPopulationForm");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
