/*
 * Stores and reads the links between people and inspection records in the local database through
 * ORMLite, using one shared instance from getInstance(). Before each use, every method fetches the
 * Dao from the BaseDao helper into the dao field, which the batch callable also reads. Single-row
 * operations call the Dao directly. The lookups by record id or by popId run raw SQL with one
 * bound parameter and map the seven returned columns onto new entities. Bulk deletes reuse those
 * lookups and then delete each returned entity. SQLExceptions are printed and swallowed, except in
 * the list insert, which rethrows them.
 */
package com.mellerex.sqwghapp.dao.inspection;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordPopRelateInfo;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class InspectRecordPopRelateDao extends BaseDao{

    private static String LOG_TAG = InspectRecordPopRelateDao.class.getName();
    private static InspectRecordPopRelateDao instance;
    /**
     * Refetched by each method and shared with the anonymous callable of the list insert.
     */
    protected Dao<InspectRecordPopRelateInfo, String> dao = null;

    public InspectRecordPopRelateDao(Context context) {
        super(context);
    }

    /**
     * 获取InspectRecordPopRelateDao实例
     *
     * @return InspectRecordPopRelateDao
     */
    public static InspectRecordPopRelateDao getInstance() {
        // The first call builds the instance from AppManager's current activity, and every later
        // call returns that object.
        if (instance == null)
            synchronized (InspectRecordPopRelateDao.class) {
                if (instance == null)
                    synchronized (InspectRecordPopRelateDao.class) {
                        instance = new InspectRecordPopRelateDao(AppManager.getAppManager().currentActivity());
                    }
            }
        return instance;
    }

    private Dao<InspectRecordPopRelateInfo, String> getDao() throws SQLException {
        return getHelper().getDao(InspectRecordPopRelateInfo.class);
    }


    public void addInspectRecordPopRelateInfo(InspectRecordPopRelateInfo obj){
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date date = new Date();

            dao=getDao();
            // Inserts when the object's id has no row and updates the row otherwise. Errors are
            // printed only, so the caller gets no signal.
            dao.createOrUpdate(obj);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    public void addInspectRecordPopRelateInfoList(final List<InspectRecordPopRelateInfo> infos) throws Exception{
        try {
            dao=getDao();
            // Runs every createOrUpdate below as one ORMLite batch rather than as separate writes.
            dao.callBatchTasks(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    long startTime = System.currentTimeMillis();
                    for (InspectRecordPopRelateInfo vo : infos ) {
                        dao.createOrUpdate(vo);
                    }
                    long endTime = System.currentTimeMillis();
                    // The log shows elapsed milliseconds, then the count in brackets, for example
                    // "20[5]" for five rows.
                    Log.d("插入时间", (endTime - startTime) + "[" + infos.size() + "]");
                    return null;
                }
            });
        } catch (SQLException e1) {
            e1.printStackTrace();
            // Rethrown so the caller can react to a failed batch.
            throw e1;
        }
    }

    public InspectRecordPopRelateInfo getInspectRecordPopRelateInfoByID(String id){
        InspectRecordPopRelateInfo Info=null;
        try {
            dao=getDao();
            // A missing id and a failed query both leave Info null.
            Info=dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return Info;
    }

    public List<InspectRecordPopRelateInfo> getAllInspectRecordPopRelateInfo(){
        List<InspectRecordPopRelateInfo> list=null;
        try {
            dao=getDao();
            // Null means the query failed. An empty table gives an empty list.
            list=dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void updateInspectRecordPopRelateInfo(InspectRecordPopRelateInfo info){
        try {
            dao=getDao();
            // Matches by the entity's id, so an id with no row updates nothing.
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

    public void delByRecordId(String recId){
        try {
            dao=getDao();
            // Looks the rows up by recordId and then deletes each entity by its id. An empty list,
            // including one from a failed lookup, deletes nothing.
            List<InspectRecordPopRelateInfo> list = getInspectRecordPopRelateInfoList(recId);
            if(null!=list&&list.size()>0){
                for(int i=0;i<list.size();i++){
                    dao.delete(list.get(i));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delByPopId(String popId){
        try {
            dao=getDao();
            // Same look-up-then-delete approach, keyed on popId.
            List<InspectRecordPopRelateInfo> list = getInspectRecordPopRelateInfoListByPopId(popId);
            if(null!=list&&list.size()>0){
                for(int i=0;i<list.size();i++){
                    dao.delete(list.get(i));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<InspectRecordPopRelateInfo> getInspectRecordPopRelateInfoList(String recId){
        List<InspectRecordPopRelateInfo> list=new ArrayList<InspectRecordPopRelateInfo>();
        InspectRecordPopRelateInfo info=null;
        // The objs indices used below depend on this order, with 0 as id through 6 as objectStr,
        // so the two must change together.
        String[] selectList=new String[7];
        selectList[0]="id";
        selectList[1]="popId";
        selectList[2]="recordId";
        selectList[3]="name";
        selectList[4]="cardNumber";
        selectList[5]="objects";
        selectList[6]="objectStr";

        try{
            dao=getDao();
            // Builds "select id,popId,recordId,name,cardNumber,objects,objectStr from
            // InspectRecordPopRelateInfo where recordId = ?", with recId bound to the placeholder.
            String sql=String.format("select %s,%s,%s,%s,%s,%s,%s from %s where %s = ?",selectList[0],selectList[1],selectList[2],selectList[3],selectList[4],selectList[5],selectList[6],"InspectRecordPopRelateInfo",selectList[2]);
            for(String[] objs : dao.queryRaw(sql, recId)){
                info=new InspectRecordPopRelateInfo();
                info.setId(objs[0]);
                info.setPopId(objs[1]);
                info.setRecordId(objs[2]);
                info.setName(objs[3]);
                info.setCardNumber(objs[4]);
                info.setObjects(objs[5]);
                info.setObjectStr(objs[6]);
                list.add(info);
            }
        }catch(Exception e){
            // Any failure stops the loop, and the rows read before it are still returned.
            e.printStackTrace();
        }
        return list;
    }

    public List<InspectRecordPopRelateInfo> getInspectRecordPopRelateInfoListByPopId(String popId){
        List<InspectRecordPopRelateInfo> list=new ArrayList<InspectRecordPopRelateInfo>();
        InspectRecordPopRelateInfo info=null;
        String[] selectList=new String[7];
        selectList[0]="id";
        selectList[1]="popId";
        selectList[2]="recordId";
        selectList[3]="name";
        selectList[4]="cardNumber";
        selectList[5]="objects";
        selectList[6]="objectStr";

        try{
            dao=getDao();
            // The where clause uses selectList[1], so this query filters on popId.
            String sql=String.format("select %s,%s,%s,%s,%s,%s,%s from %s where %s = ?",selectList[0],selectList[1],selectList[2],selectList[3],selectList[4],selectList[5],selectList[6],"InspectRecordPopRelateInfo",selectList[1]);
            for(String[] objs : dao.queryRaw(sql, popId)){
                info=new InspectRecordPopRelateInfo();
                info.setId(objs[0]);
                info.setPopId(objs[1]);
                info.setRecordId(objs[2]);
                info.setName(objs[3]);
                info.setCardNumber(objs[4]);
                info.setObjects(objs[5]);
                info.setObjectStr(objs[6]);
                list.add(info);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return list;
    }
}
