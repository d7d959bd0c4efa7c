/*
 * Saves, loads, updates and deletes public opinion rows through an ORMLite DAO keyed by a String
 * id. Single-row methods print failures and return null or do nothing. Batch insert writes a list
 * inside one batch task. The filtered list method runs raw SQL with four LIKE conditions and
 * rebuilds each SocialOpinion by hand from the string columns, parsing createTime as a date.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.social.SocialOpinion;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 舆情dao
 *
 */
public class SocialOpinionDao extends BaseDao{
	private static String LOG_TAG = SocialOpinionDao.class.getName();
	
	private static SocialOpinionDao instance;

	/**
	 * Reloaded from the helper before each use, including before the batch callback reads it.
	 */
	protected Dao<SocialOpinion, String> dao = null;
	public SocialOpinionDao(Context context) {
		super(context);
	}
  //同步锁
	public static SocialOpinionDao getInstance(){
		if (instance == null) {
		    synchronized (SocialOpinionDao.class) {
		        if (instance == null) {
		            instance = new SocialOpinionDao(AppManager.getAppManager().currentActivity());
		        }
		    }
		}
		return instance;
	}
    private Dao<SocialOpinion, String> getDao() throws SQLException {
        return getHelper().getDao(SocialOpinion.class);
    }
    /**
     * 增加 单个舆情
     * @param opinion
     */
    public void addSocialOpinion(SocialOpinion opinion){
    	try {
    		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		Date date = new Date();
            dao = getDao();
            // A failed insert is printed and not reported to the caller.
            dao.create(opinion);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * 批量增加 舆情
     * @param opinions
     * @throws Exception
     */
    public void addSocialOpinionList(final List<SocialOpinion> opinions) throws Exception {
		try {
			dao = getDao();
			dao.callBatchTasks(new Callable<Boolean>() {
					@Override
					public Boolean call() throws Exception {
						long begin=System.currentTimeMillis();
						for (SocialOpinion i : opinions) {
							// createOrUpdate keys on the id, so an opinion sent twice updates its
							// row instead of adding another.
							dao.createOrUpdate(i);
						}
						long end=System.currentTimeMillis();
						Log.d("插入时间", (end-begin)+"["+opinions.size()+"]");
						return null;
					}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

    /**
     * 获取舆情
     * @param id
     * @return
     */
    public SocialOpinion getSocialOpinionByID(String id){
    	SocialOpinion opinion = null;
    	try {
			dao = getDao();
			// Null when the id is unknown or the query fails.
			opinion = dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return opinion;
    }
    
    /**
     * 获取舆情列表
     * @return
     */
    public List<SocialOpinion> getAllSocialOpinion(){
    	List<SocialOpinion> opinions = null;
    	try {
			dao = getDao();
			opinions = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return opinions;
    }
    
    /**
     * 更新舆情
     * @param opinion
     */
    public void updateSocialOpinion(SocialOpinion opinion){
    	try {
    		dao = getDao();
			dao.update(opinion);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 通过id删除舆情
     * @param id
     */
    public void delById(String id){
    	try {
    		dao = getDao();
			// deleteById removes only the opinion row; its attachments are not touched here.
			dao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 获取舆情列表
     * @param gridCode
     * @param source
     * @param category
     * @param affectLevel
     * @return
     */
    public List<SocialOpinion> getSocialOpinionList(
			String gridCode, String source ,String category,String affectLevel
			){
		List<SocialOpinion> opinions  = new ArrayList<SocialOpinion>();
		try {
			dao = getDao();
			// The nine selected columns set the positions read below: 0 id, 1 title, 2 createTime,
			// and so on through 8 tags.
			String sqlstr = String.format(
					"select %s,%s,%s,%s,%s,%s,%s,%s,%s " +
					"from %s "+
					"where  %s like ? and %s like ?  and %s like ? and %s like ?", 
					"id","title","createTime","gridCode","category","source","content","affectLevel","tags",
					"SocialOpinion",
					"gridCode",
					"source",
					"category",
					"affectLevel"
						);
			String[] attrs;
			// A null filter becomes "%%", which matches any non-null value, so only rows where
			// that column is NULL drop out.
			for (String[] items : dao.queryRaw(sqlstr,
					"%"+(gridCode==null?"":gridCode)+"%",
					"%"+(source==null?"":source)+"%",
					"%"+(category==null?"":category)+"%",
					"%"+(affectLevel==null?"":affectLevel)+"%")) {
				attrs = items;
				SocialOpinion opinion = new SocialOpinion();
				   opinion.setId(attrs[0]);
				   opinion.setTitle(attrs[1]);
				   try {
					   // createTime must read as "yyyy-MM-dd HH:mm:ss", for example "2000-01-02
					   // 03:04:05"; if parsing fails, the field is left unset and the row is still
					   // added.
					   opinion.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(attrs[2]));
				   } catch (Exception e) {
					   e.printStackTrace();
				   }
				   opinion.setGridCode(attrs[3]);
				   opinion.setCategory(attrs[4]);
				   opinion.setSource(attrs[5]);
				   opinion.setContent(attrs[6]);
				   opinion.setAffectLevel(attrs[7]);
				   opinion.setTags(attrs[8]);
				
				opinions.add(opinion);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return opinions;
	}
}
