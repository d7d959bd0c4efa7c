/*
 * Stores and queries the attachments of public opinion records through an ORMLite DAO keyed by a
 * String id. Single writes, updates and deletes act on one row, and batch inserts run inside one
 * batch task. The lookups work by id, by owning opinion id, or by a map of column filters combined
 * into one LIKE query. Almost every failure is only printed, and the getters then return null or
 * an empty list.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.social.SocialAttachment;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.okay.log.ErrorLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 舆情附件  dao代理
 */
public class SocialAttachmentDao extends BaseDao{
	private static String LOG_TAG = SocialAttachmentDao.class.getName();
	
	private static SocialAttachmentDao instance;

	/**
	 * The key type is String, so queryForId and deleteById take the attachment id as text.
	 */
	protected Dao<SocialAttachment, String> dao = null;
	public SocialAttachmentDao(Context context) {
		super(context);
	}
  //同步锁
	public static SocialAttachmentDao getInstance(){
		if (instance == null) {
		    synchronized (SocialAttachmentDao.class) {
		        if (instance == null) {
		            instance = new SocialAttachmentDao(AppManager.getAppManager().currentActivity());
		        }
		    }
		}
		return instance;
	}
	private Dao<SocialAttachment, String> getDao() throws SQLException {
       return getHelper().getDao(SocialAttachment.class);
    }
	   /**
	    * 增加舆情附件
	   * 
	    * @param socialAttachment
	    */
	   public void addSocialAttachment(SocialAttachment socialAttachment) {
	       try {
	           dao = getDao();

	           // create inserts a new row; errors such as an id that already exists are only
	           // printed, so the caller is not told.
	           dao.create(socialAttachment);
	       } catch (SQLException e) {
	           e.printStackTrace();
	       }
	   }
	   
       /**
        * 删除舆情附件列表
        * @param list
        */
		public void delSocialAttachmentLs(List<SocialAttachment> list) {
			try {
				dao = getDao();
				// A null or empty list does nothing; otherwise each attachment is deleted by its
				// own call, outside any batch.
				if (list != null && list.size() > 0) {
					for (SocialAttachment m : list) {
						dao.delete(m);
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		/**
		  * 批量增加舆情附件
		  * 
		  * @param socialAttachment
		  */
		 public void addSocialAttachmentList(final List<SocialAttachment> socialAttachment) throws Exception {
			 try {
				 dao = getDao();
					dao.callBatchTasks(new Callable<Boolean>() {
							@Override
							public Boolean call() throws Exception {
								long begin=System.currentTimeMillis();
								for (SocialAttachment i : socialAttachment) {
									// createOrUpdate keys on the id, so attachments already stored
									// are updated instead of duplicated.
									dao.createOrUpdate(i);
								}
								long end=System.currentTimeMillis();
								Log.d("插入时间", (end-begin)+"["+socialAttachment.size()+"]");
								return null;
							}
					});
		       } catch (SQLException e) {
		          e.printStackTrace();
		       }
		 }
		   
	   /**
	    * 通过id获取舆情附件
	    * 
	    * @param id
	    * @return
	    */
	   public SocialAttachment getSocialAttachmentByID(String id) {
	       SocialAttachment socialAttachment = null;
	       try {
	           dao = getDao();

	           // queryForId returns null when no row has this id, and the null is passed through.
	           socialAttachment = dao.queryForId(id);
	       } catch (SQLException e) {
	           e.printStackTrace();
	       }
	       return socialAttachment;
	   }
	   
	   /**
	    * 
	    * 通过舆情Id获取相关舆情附件
	    * 
	    * @param id
	   * @return
	    */
	   	 public List<SocialAttachment> getSocialAttachmentBySocialId(String id){
		        try {
		        	dao=getDao();
		        	QueryBuilder<SocialAttachment, String> queryBuilder=dao.queryBuilder();
		        	// Matches every attachment whose socialId equals the given opinion id; an
		        	// opinion with no attachments gives an empty list.
		        	queryBuilder.where().eq("socialId", id);
		        	PreparedQuery<SocialAttachment> preparedQuery = queryBuilder.prepare();
		        	return dao.query(preparedQuery);
				} catch (SQLException e) {
					ErrorLog.SaveErrorbyThread(e);
					Log.i(LOG_TAG, e.getMessage());
				}
		    	// Reached only after a caught failure, so null here means the query failed, not
		    	// that nothing matched.
		    	return null;
		    }
	   /**
	    * 获取全部的舆情附件列表
	    * 
	    * @return
	    */
	   public List<SocialAttachment> getAllSocialAttachment() {
	       List<SocialAttachment> socialAttachments = null;
	       try {
	           dao = getDao();

	           // Left null if loading fails.
	           socialAttachments = dao.queryForAll();
	       } catch (SQLException e) {
	           e.printStackTrace();
	       }
	       return socialAttachments;
	   }
	   
	   /**
	    * 更新舆情附件
	    * 
	    * @param socialAttachment
	    */
	   public void updateSocialAttachment(SocialAttachment socialAttachment) {
	       try {
	           dao = getDao();
	           // update writes all fields of the row with the same id as the argument.
	           dao.update(socialAttachment);
	       } catch (SQLException e) {
	           e.printStackTrace();
	       }
	   }
	   
	   /**
	    * 通过id删除舆情附件
	    * 
	    * @param id
	    */
	   public void delById(String id) {
	       try {
	           dao = getDao();
	           dao.deleteById(id);
	       } catch (SQLException e) {
	           e.printStackTrace();
	       }
	   }
	   
	   /**
	    * Runs a LIKE match, key column against value; all map entries are combined with AND.
	    */
	   public  List<SocialAttachment> getSocialAttachmentList(
				Map<String,String> map){
			// If the map is empty no where clause is created and every attachment comes back; if
			// the query fails the list is still empty rather than null.
			List<SocialAttachment> sList= new ArrayList<SocialAttachment>();
			try {
		    	dao=getDao();
			       QueryBuilder<SocialAttachment, String> queryBuilder=dao.queryBuilder();
			       // One where clause is shared, and each further key is joined with and()
			       Where<SocialAttachment, String> where = null;
			       for(String key:map.keySet()){
			    	   if (where == null) {
			    		   where = queryBuilder.where();
			    	   } else {
			    		   where.and();
			    	   }
			    	   where.like(key, "%"+map.get(key)+"%");
			    	   Log.v(key, "%"+map.get(key)+"%");
			       }
		       	PreparedQuery<SocialAttachment> preparedQuery = queryBuilder.prepare();
				sList=dao.query(preparedQuery);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return sList;
		}
}
