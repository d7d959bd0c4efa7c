/*
 * Stores and reads the links between cars and inspection records in the local database through
 * ORMLite, using one shared instance from getInstance(). Each method first fetches the ORMLite Dao
 * from the helper provided by BaseDao and stores it in the dao field, which the batch callable
 * later reads. Single-row writes, reads and deletes go straight to the Dao. The lookups by record
 * id, car id or both run raw SQL with bound parameters and rebuild each entity column by column.
 * The two bulk deletes run those lookups first and then delete each returned entity one at a time.
 * SQLExceptions are printed and swallowed everywhere except the list insert, which rethrows.
 */
package com.mellerex.sqwghapp.dao.inspection;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordCarRelateInfo;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class InspectRecordCarRelateDao extends BaseDao{

    private static String LOG_TAG = InspectRecordCarRelateDao.class.getName();
    private static InspectRecordCarRelateDao instance;
    /**
     * Reassigned at the start of every method, and shared with the anonymous callable in the list
     * insert, which reads it while the batch runs.
     */
    protected Dao<InspectRecordCarRelateInfo, String> dao = null;

    public InspectRecordCarRelateDao(Context context) {
        super(context);
    }

    /**
     * 获取InspectRecordCarRelateDao实例
     *
     * @return InspectRecordCarRelateDao
     */
    public static InspectRecordCarRelateDao getInstance() {
        // The first call builds the instance with the activity AppManager reports as current, and
        // later calls return that same object whatever activity is current then.
        if (instance == null)
            synchronized (InspectRecordCarRelateDao.class) {
                if (instance == null)
                    synchronized (InspectRecordCarRelateDao.class) {
                        instance = new InspectRecordCarRelateDao(AppManager.getAppManager().currentActivity());
                    }
            }
        return instance;
    }

    /**
     * Throws SQLException if the helper cannot supply the Dao, and each caller handles that in its
     * own catch block.
     */
    private Dao<InspectRecordCarRelateInfo, String> getDao() throws SQLException {
        return getHelper().getDao(InspectRecordCarRelateInfo.class);
    }


    public void addInspectRecordCarRelateInfo(InspectRecordCarRelateInfo obj){
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date date = new Date();

            dao=getDao();
            // createOrUpdate inserts the row when no row has the object's id and updates it
            // otherwise. A failure is only printed, so the caller cannot tell whether the write
            // happened.
            dao.createOrUpdate(obj);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    public void addInspectRecordCarRelateInfoList(final List<InspectRecordCarRelateInfo> infos) throws Exception {
        try {
            dao=getDao();
            // callBatchTasks lets ORMLite run every createOrUpdate below as one batch instead of
            // committing each row separately.
            dao.callBatchTasks(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    long startTime = System.currentTimeMillis();
                    for (InspectRecordCarRelateInfo vo : infos ) {
                        dao.createOrUpdate(vo);
                    }
                    long endTime = System.currentTimeMillis();
                    // Logs the elapsed milliseconds followed by the row count, so 12 rows written
                    // in 35 ms log as "35[12]".
                    Log.d("插入时间", (endTime - startTime) + "[" + infos.size() + "]");
                    return null;
                }
            });
        } catch (SQLException e1) {
            e1.printStackTrace();
            // Rethrown so the caller learns the batch failed. Non-SQL exceptions raised inside
            // call() also propagate, through the method's throws Exception.
            throw e1;
        }
    }

    public InspectRecordCarRelateInfo getInspectRecordCarRelateInfoByID(String id){
        InspectRecordCarRelateInfo Info=null;
        try {
            dao=getDao();
            // queryForId gives null when no row has this id, and Info also stays null when the
            // query throws, so callers see the same result in both cases.
            Info=dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return Info;
    }

    public List<InspectRecordCarRelateInfo> getAllInspectRecordCarRelateInfo(){
        List<InspectRecordCarRelateInfo> list=null;
        try {
            dao=getDao();
            // An empty table yields an empty list, while a failed query leaves list null.
            list=dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void updateInspectRecordCarRelateInfo(InspectRecordCarRelateInfo info){
        try {
            dao=getDao();
            // update matches the row by the entity's id, so an entity whose id has no row changes
            // nothing.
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
            // The matching rows are looked up first and then each entity is deleted by its id. The
            // lookup catches its own errors, so a failed lookup deletes nothing.
            List<InspectRecordCarRelateInfo> list = getInspectRecordCarRelateInfoList(recId);
            if(null!=list&&list.size()>0){
                for(int i=0;i<list.size();i++){
                    dao.delete(list.get(i));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delByCarId(String carId){
        try {
            dao=getDao();
            // Same two-step delete as above, but the rows are matched on carId instead of
            // recordId.
            List<InspectRecordCarRelateInfo> list = getInspectRecordCarRelateInfoListByCarId(carId);
            if(null!=list&&list.size()>0){
                for(int i=0;i<list.size();i++){
                    dao.delete(list.get(i));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<InspectRecordCarRelateInfo> getInspectRecordCarRelateInfoList(String recId){
        List<InspectRecordCarRelateInfo> list=new ArrayList<InspectRecordCarRelateInfo>();
        InspectRecordCarRelateInfo info=null;
        // The order of these names fixes the indices of objs below: index 0 is id and index 6 is
        // objectStr. Reordering one without the other scrambles the fields.
        String[] selectList=new String[7];
        selectList[0]="id";
        selectList[1]="carId";
        selectList[2]="recordId";
        selectList[3]="carNumber";
        selectList[4]="carType";
        selectList[5]="objects";
        selectList[6]="objectStr";

        try{
            dao=getDao();
            // Produces "select id,carId,recordId,carNumber,carType,objects,objectStr from
            // InspectRecordCarRelateInfo where recordId = ?". recId is bound to the placeholder,
            // not spliced into the text.
            String sql=String.format("select %s,%s,%s,%s,%s,%s,%s from %s where %s = ?",selectList[0],selectList[1],selectList[2],selectList[3],selectList[4],selectList[5],selectList[6],"InspectRecordCarRelateInfo",selectList[2]);
            // queryRaw yields each row as a String[] of column values in select order.
            for(String[] objs : dao.queryRaw(sql, recId)){
                info=new InspectRecordCarRelateInfo();
                info.setId(objs[0]);
                info.setCarId(objs[1]);
                info.setRecordId(objs[2]);
                info.setCarNumber(objs[3]);
                info.setCarType(objs[4]);
                info.setObjects(objs[5]);
                info.setObjectStr(objs[6]);
                list.add(info);
            }
        }catch(Exception e){
            // Any exception ends the loop, and the rows collected so far are still returned.
            e.printStackTrace();
        }
        return list;
    }

    public List<InspectRecordCarRelateInfo> getInspectRecordCarRelateInfoListByCarId(String carId){
        List<InspectRecordCarRelateInfo> list=new ArrayList<InspectRecordCarRelateInfo>();
        InspectRecordCarRelateInfo info=null;
        String[] selectList=new String[7];
        selectList[0]="id";
        selectList[1]="carId";
        selectList[2]="recordId";
        selectList[3]="carNumber";
        selectList[4]="carType";
        selectList[5]="objects";
        selectList[6]="objectStr";

        try{
            dao=getDao();
            // Same query as the record lookup, but the where clause uses selectList[1], so it
            // filters on carId.
            String sql=String.format("select %s,%s,%s,%s,%s,%s,%s from %s where %s = ?",selectList[0],selectList[1],selectList[2],selectList[3],selectList[4],selectList[5],selectList[6],"InspectRecordCarRelateInfo",selectList[1]);
            for(String[] objs : dao.queryRaw(sql, carId)){
                info=new InspectRecordCarRelateInfo();
                info.setId(objs[0]);
                info.setCarId(objs[1]);
                info.setRecordId(objs[2]);
                info.setCarNumber(objs[3]);
                info.setCarType(objs[4]);
                info.setObjects(objs[5]);
                info.setObjectStr(objs[6]);
                list.add(info);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return list;
    }

    public List<InspectRecordCarRelateInfo> getInspectRecordCarRelateInfoByIds(String recordId,String carId){
        List<InspectRecordCarRelateInfo> list=new ArrayList<InspectRecordCarRelateInfo>();
        InspectRecordCarRelateInfo info=null;
        String[] selectList=new String[7];
        selectList[0]="id";
        selectList[1]="carId";
        selectList[2]="recordId";
        selectList[3]="carNumber";
        selectList[4]="carType";
        selectList[5]="objects";
        selectList[6]="objectStr";

        try{
            dao=getDao();
            // Filters on both columns, recordId first and then carId, so the arguments to queryRaw
            // must follow that order.
            String sql=String.format("select %s,%s,%s,%s,%s,%s,%s from %s where %s = ? and %s = ?",selectList[0],selectList[1],selectList[2],selectList[3],selectList[4],selectList[5],selectList[6],"InspectRecordCarRelateInfo",selectList[2],selectList[1]);
            for(String[] objs : dao.queryRaw(sql, recordId, carId)){
                info=new InspectRecordCarRelateInfo();
                info.setId(objs[0]);
                info.setCarId(objs[1]);
                info.setRecordId(objs[2]);
                info.setCarNumber(objs[3]);
                info.setCarType(objs[4]);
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
