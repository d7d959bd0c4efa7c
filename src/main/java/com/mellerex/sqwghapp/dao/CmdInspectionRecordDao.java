/*
 * Keeps CmdInspectionRecord rows through an ORMLite Dao<CmdInspectionRecord, String>, reached
 * through a process-wide instance from getInstance(). Each method re-fetches the Dao into the
 * shared dao field. Insert and both reads turn a SQLException into a java.lang.Error carrying only
 * its message, while the deletes log it and continue. Deletion works by one id, a list of ids, a
 * list of records mapped to their ids, or the whole table through raw SQL.
 */
package com.mellerex.sqwghapp.dao;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.entity.cmd.CmdInspectionRecord;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.okay.log.ErrorLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CmdInspectionRecordDao  extends BaseDao{

    private static String LOG_TAG =CmdInspectionRecordDao.class.getName();

    private static CmdInspectionRecordDao instance;

    public static CmdInspectionRecordDao getInstance()
    {
        synchronized (CmdInspectionRecordDao.class) {// 解决双重锁的问题
            if(CmdInspectionRecordDao.instance==null)
            {
                synchronized (CmdInspectionRecordDao.class) {// 解决双重锁的问题
                    // Built from the current Activity itself, which stays the context of this
                    // single instance.
                    CmdInspectionRecordDao.instance = new CmdInspectionRecordDao(AppManager.getAppManager().currentActivity());
                }
            }

        }

        return CmdInspectionRecordDao.instance;

    }

    public CmdInspectionRecordDao(Context activity) {
        super(activity);
    }

    protected Dao<CmdInspectionRecord, String> dao = null;



    private Dao<CmdInspectionRecord, String> getDao() throws SQLException {
        return getHelper().getDao(CmdInspectionRecord.class);
    }

    /**
     * Inserts one record; a duplicate key or other SQLException is saved through ErrorLog, then
     * raised as an Error.
     */
    public void add(CmdInspectionRecord floatCameraDynaData) {

        try {
            dao =getDao();
            dao.create(floatCameraDynaData);

        } catch (SQLException e) {
            ErrorLog.SaveErrorbyThread(e);
            Log.i(LOG_TAG, e.getMessage());
            // Error is not an Exception, so a caller's catch (Exception) does not stop it, and the
            // original stack trace is not carried over.
            throw new Error(e.getMessage());
        }

    }

    public List<CmdInspectionRecord> getAllDynaTable() {

        try {

            dao =getDao();
            // Any read failure surfaces as an Error in the same way as add().
            return dao.queryForAll();
        } catch (SQLException e) {
            ErrorLog.SaveErrorbyThread(e);
            Log.i(LOG_TAG, e.getMessage());
            throw new Error(e.getMessage());
        }

    }


    /*
    根据ID获取记录
     */
    public CmdInspectionRecord getDynaById(String id){
        try {
            dao =getDao();
            // Null when no record has that id; a query failure raises an Error instead.
            return dao.queryForId(id);
        } catch (SQLException e) {
            ErrorLog.SaveErrorbyThread(e);
            Log.i(LOG_TAG, e.getMessage());
            throw new Error(e.getMessage());
        }
    }
    /**************************************************************************************************
     * 删除
     **************************************************************************************************/
    public void delByID(String id) {
        try {
            dao =getDao();
            DeleteBuilder<CmdInspectionRecord, String> deleteBuilder = dao.deleteBuilder();
            // Deletes through a prepared where on the id column; an id that matches nothing
            // deletes zero rows without error.
            deleteBuilder.where().eq("id", id);
            PreparedDelete<CmdInspectionRecord> deletePr = deleteBuilder.prepare();
            dao.delete(deletePr );

        } catch (SQLException e) {
            ErrorLog.SaveErrorbyThread(e);
            // Failure is logged and swallowed, so the caller is not told the delete did not
            // happen.
            Log.v(LOG_TAG, e.getMessage());
        }
    }
    /**************************************************************************************************
     * 批量删除
     **************************************************************************************************/
    public void delByIDs(List<String> list) {
        try {
            dao =getDao();
            DeleteBuilder<CmdInspectionRecord, String> deleteBuilder = dao.deleteBuilder();
            // A single DELETE with an IN clause removes all listed ids in one statement.
            deleteBuilder.where().in("id", list);
            PreparedDelete<CmdInspectionRecord> deletePr = deleteBuilder.prepare();
            int delCount= dao.delete(deletePr );
            // Logs how many rows the IN delete removed, e.g. 2 when three ids are given and one is
            // already gone.
            Log.i(LOG_TAG, "" + delCount);
        } catch (SQLException e) {
            ErrorLog.SaveErrorbyThread(e);
            Log.v(LOG_TAG, e.getMessage());
        }
    }
    /**************************************************************************************************
     * 按照实体批量删除
     **************************************************************************************************/
    public void delByTraceInfos(List<CmdInspectionRecord> list) {
        // A null list returns without touching the database; an empty list still goes on to
        // delByIDs.
        if(list==null)
        {
            return;
        }
        List<String> ids=new ArrayList<String>();
        for(int i=0;i<list.size();i++)
        {
            // Collects each record's id so the whole list is removed in one IN delete.
            ids.add(list.get(i).getId());
        }
        delByIDs(ids);
    }
    /**************************************************************************************************
     * 删除所有
     **************************************************************************************************/
    public void delAll() {

        try {
            dao =getDao();
            // Removes every row in the CmdInspectionRecord table; a failure is only printed.
            dao.executeRaw("delete from CmdInspectionRecord");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


}
