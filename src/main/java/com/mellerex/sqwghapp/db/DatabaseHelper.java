/*
 * Creates, drops and rebuilds the tables of one encrypted SQLite database through OrmLite's
 * SQLCipher open helper. The base helper opens the file with the password from getPassword and
 * compares the stored schema version with DATABASE_VERSION. A new file gets onCreate, which
 * creates one table per entity class. A lower stored version gets onUpgrade, which drops every
 * known table through dropTablesIfExist and then reruns onCreate, so an upgrade throws away local
 * rows instead of migrating them. DropAllTable does the same drop-and-create on demand and then
 * calls VersionDao's upetime for a list of table names. The same entity list is written out in
 * onCreate, DropAllTable, dropTablesIfExist and dropTables, so a new table has to be added to all
 * four.
 */
package com.mellerex.sqwghapp.db;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.dao.VersionDao;
import com.mellerex.sqwghapp.entity.Task.Task;
import com.mellerex.sqwghapp.entity.Task.TaskAttachment;
import com.mellerex.sqwghapp.entity.VersionEntity;
import com.mellerex.sqwghapp.entity.arcgisMap.GisCoordinateMatch;
import com.mellerex.sqwghapp.entity.cmd.CmdInspectionRecord;
import com.mellerex.sqwghapp.entity.cmd.CmdTraceInfo;
import com.mellerex.sqwghapp.entity.event.CitizenAttachment;
import com.mellerex.sqwghapp.entity.event.EventAttachment;
import com.mellerex.sqwghapp.entity.event.EventCatalog;
import com.mellerex.sqwghapp.entity.event.EventCitizen;
import com.mellerex.sqwghapp.entity.event.EventDataSync;
import com.mellerex.sqwghapp.entity.event.EventDoorAddress;
import com.mellerex.sqwghapp.entity.event.EventExtFromGridItem;
import com.mellerex.sqwghapp.entity.event.EventFlowData;
import com.mellerex.sqwghapp.entity.event.EventForm;
import com.mellerex.sqwghapp.entity.event.EventItem;
import com.mellerex.sqwghapp.entity.event.EventRefer;
import com.mellerex.sqwghapp.entity.event.GridEntryItemItem;
import com.mellerex.sqwghapp.entity.event.GridEntryItemType;
import com.mellerex.sqwghapp.entity.fireUnit.FireUnit;
import com.mellerex.sqwghapp.entity.foundation.Building;
import com.mellerex.sqwghapp.entity.foundation.CitypartCatalog;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectAttaInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordBaseInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordCarInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordCarRelateInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordPersonInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectRecordPopRelateInfo;
import com.mellerex.sqwghapp.entity.inspectionInfo.InspectSuspiciousItemInfo;
import com.mellerex.sqwghapp.entity.sbss.SbssAttachment;
import com.mellerex.sqwghapp.entity.sbss.SbssBuilding;
import com.mellerex.sqwghapp.entity.sbss.SbssDataSync;
import com.mellerex.sqwghapp.entity.sbss.SbssDoorbuildForm;
import com.mellerex.sqwghapp.entity.sbss.SbssDoorplateForm;
import com.mellerex.sqwghapp.entity.sbss.SbssEmployee;
import com.mellerex.sqwghapp.entity.sbss.SbssEnterprise;
import com.mellerex.sqwghapp.entity.sbss.SbssForeignerForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHouseWaterForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildForm;
import com.mellerex.sqwghapp.entity.sbss.SbssHousebuildPublicForm;
import com.mellerex.sqwghapp.entity.sbss.SbssIllegalBuidingForm;
import com.mellerex.sqwghapp.entity.sbss.SbssInspectRecord;
import com.mellerex.sqwghapp.entity.sbss.SbssPopHouseForm;
import com.mellerex.sqwghapp.entity.sbss.SbssPopulationForm;
import com.mellerex.sqwghapp.entity.sbss.SbssRecFollow;
import com.mellerex.sqwghapp.entity.sbss.SbssRecurrentPopulationForm;
import com.mellerex.sqwghapp.entity.sbss.SbssSelfemployForm;
import com.mellerex.sqwghapp.entity.sbss.SbssSocialOrganiza;
import com.mellerex.sqwghapp.entity.sbss.SbssStudentForm;
import com.mellerex.sqwghapp.entity.sbss.SbssUnit;
import com.mellerex.sqwghapp.entity.sbss.SbssUnitHouse;
import com.mellerex.sqwghapp.entity.social.SocialAttachment;
import com.mellerex.sqwghapp.entity.social.SocialOpinion;
import com.mellerex.sqwghapp.entity.sys.PoliceDistrict;
import com.mellerex.sqwghapp.entity.sys.SysDistrict;
import com.mellerex.sqwghapp.entity.sys.SysGrid;
import com.mellerex.sqwghapp.entity.sys.SysGridSpe;
import com.mellerex.sqwghapp.entity.sys.SysMenu;
import com.mellerex.sqwghapp.entity.sys.SysParam;
import com.mellerex.sqwghapp.entity.sys.SysParamType;
import com.mellerex.sqwghapp.entity.sys.SysUser;
import com.mellerex.sqwghapp.entity.takeaway.TakeawayOrder;
import com.j256.ormlite.cipher.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * One helper maps one database file. The name, version and key are static, so every instance opens
 * the same file, expects the same schema version and uses the same password.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper{
	/**
	 * The fully qualified class name, used as the log tag for every message written here.
	 */
	private final String LOG_NAME=getClass().getName();
    /**
     * This name is passed both to the base constructor and to deleteDatabase. The two refer to the
     * same file only while this static is left unchanged after a helper is built.
     */
    public static String DATABASE_NAME = "official.db";  
    /**
     * Returned by getPassword and also passed directly to getWritableDatabase in DropAllTable.
     * Both paths must use the same value, or the encrypted file cannot be read.
     */
    private static String KEY="DATABASE_KEY_PLACEHOLDER";// 数据库加密密钥
    /**
     * Held only so that deleteDataBase can reach Context.deleteDatabase.
     */
    private Context mContext;
    // 如果添加了新表或者修改了表结构请提升版本号，系统会自动根据版本号重新建表
    private static int DATABASE_VERSION = 90; 

    /**
     * Passes a null cursor factory and the static version. With DATABASE_VERSION at 90, a device
     * whose stored version is 89 gets onUpgrade(db, cs, 89, 90) on its next open. That call drops
     * every table and recreates it empty. A device with no file gets onCreate.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);  
        // Stores the context for deleteDataBase. The base class gets the same context through
        // super.
        this.mContext = context;
    }
    
    //删除数据库
    public void deleteDataBase(){
    	// Removes the file named by DATABASE_NAME from the app's private database storage. A later
    	// open through a helper finds no file and goes through onCreate again.
    	mContext.deleteDatabase(DATABASE_NAME);
    }
    
    /**
     * 获取密码
     */
    @Override
    public String getPassword() {
    	// The base helper reads this password whenever it opens the SQLCipher file. Because KEY is
    	// static, every instance returns the same value.
    	return KEY;
    }
    
    /**
     *drop all tables which allready existed,then recreate all the tables
     */
    public void DropAllTable(){
    	// The whole rebuild runs in one try block that logs and swallows any exception. The caller
    	// cannot tell whether it succeeded, and a failure partway leaves some tables dropped and
    	// not yet recreated.
    	try {
        	// This raw SQLCipher handle is used only for the sqlite_master lookups in
        	// dropTablesIfExist. Dropping and creating tables go through connectionSource instead.
        	SQLiteDatabase db = getWritableDatabase(KEY);  
            // connectionSource is the field inherited from the OrmLite helper. Every drop and
            // create below goes through it.
            if(connectionSource==null){
            	getConnectionSource();
            }
    		// The drop must come before the creates. createTableIfNotExists leaves an existing
    		// table as it is, so without this step old column layouts would survive the rebuild.
    		dropTablesIfExist(db, connectionSource);
    		//创建需要加密的表
            TableUtils.createTableIfNotExists(connectionSource, VersionEntity.class);
    		TableUtils.createTableIfNotExists(connectionSource, SysParam.class);    		
    		TableUtils.createTableIfNotExists(connectionSource, SysDistrict.class);
    		TableUtils.createTableIfNotExists(connectionSource, SysParamType.class);
    		TableUtils.createTableIfNotExists(connectionSource, Building.class);
            TableUtils.createTableIfNotExists(connectionSource, SysMenu.class);
            TableUtils.createTableIfNotExists(connectionSource, SysGrid.class);
            TableUtils.createTableIfNotExists(connectionSource, PoliceDistrict.class);
            TableUtils.createTableIfNotExists(connectionSource, SysUser.class);
            TableUtils.createTableIfNotExists(connectionSource, EventForm.class);
            TableUtils.createTableIfNotExists(connectionSource, EventRefer.class);
            TableUtils.createTableIfNotExists(connectionSource, CitizenAttachment.class);
            TableUtils.createTableIfNotExists(connectionSource, EventCitizen.class);
            TableUtils.createTableIfNotExists(connectionSource, EventCatalog.class);
            TableUtils.createTableIfNotExists(connectionSource, EventItem.class);
            TableUtils.createTableIfNotExists(connectionSource, GridEntryItemType.class);
            TableUtils.createTableIfNotExists(connectionSource, GridEntryItemItem.class);
            TableUtils.createTableIfNotExists(connectionSource, CmdTraceInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, CmdInspectionRecord.class);
            TableUtils.createTableIfNotExists(connectionSource, CitypartCatalog.class);
            TableUtils.createTableIfNotExists(connectionSource, SocialOpinion.class);
            TableUtils.createTableIfNotExists(connectionSource, EventAttachment.class);
            TableUtils.createTableIfNotExists(connectionSource, SocialAttachment.class);
            TableUtils.createTableIfNotExists(connectionSource, Task.class);
            TableUtils.createTableIfNotExists(connectionSource, TaskAttachment.class);
            TableUtils.createTableIfNotExists(connectionSource, FireUnit.class);
            TableUtils.createTableIfNotExists(connectionSource, InspectAttaInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, InspectRecordBaseInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, InspectRecordCarInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, InspectRecordCarRelateInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, InspectRecordPersonInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, InspectRecordPopRelateInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, InspectSuspiciousItemInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, TakeawayOrder.class);
            TableUtils.createTableIfNotExists(connectionSource, GisCoordinateMatch.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssInspectRecord.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssBuilding.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssDoorplateForm.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssHouseForm.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssEmployee.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssPopulationForm.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssRecurrentPopulationForm.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssForeignerForm.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssUnit.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssEnterprise.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssSocialOrganiza.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssSelfemployForm.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssUnitHouse.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssDataSync.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssAttachment.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssRecFollow.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssPopHouseForm.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssHousebuildPublicForm.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssDoorbuildForm.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssHousebuildForm.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssStudentForm.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssHouseWaterForm.class);
            TableUtils.createTableIfNotExists(connectionSource, EventDataSync.class);
            TableUtils.createTableIfNotExists(connectionSource, EventFlowData.class);
            TableUtils.createTableIfNotExists(connectionSource, EventDoorAddress.class);
            TableUtils.createTableIfNotExists(connectionSource, EventExtFromGridItem.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssIllegalBuidingForm.class);
            // This is the last class created. The upetime calls that follow depend on the Version
            // table already being recreated at the top of this list.
            TableUtils.createTableIfNotExists(connectionSource, SysGridSpe.class);
            //修改版本表，使用新表同步数据    		
    		VersionDao.getInstance().upetime("SysParam", null);
    		VersionDao.getInstance().upetime("SysDistrict", null);
    		VersionDao.getInstance().upetime("SysParamType", null);
    		VersionDao.getInstance().upetime("SysGrid", null);
    	    VersionDao.getInstance().upetime("EventCatalog", null);
    	    VersionDao.getInstance().upetime("EventItem", null);
    	    VersionDao.getInstance().upetime("GridEntryItemType", null);
    	    VersionDao.getInstance().upetime("GridEntryItemItem", null);
    	    VersionDao.getInstance().upetime("InspectAttaInfo", null);
    	    VersionDao.getInstance().upetime("InspectRecordBaseInfo", null);
    	    VersionDao.getInstance().upetime("InspectRecordCarInfo", null);
    	    VersionDao.getInstance().upetime("InspectRecordCarRelateInfo", null);
    	    VersionDao.getInstance().upetime("InspectRecordPersonInfo", null);
    	    VersionDao.getInstance().upetime("InspectRecordPopRelateInfo", null);
    	    VersionDao.getInstance().upetime("InspectSuspiciousItemInfo", null);
    	    VersionDao.getInstance().upetime("TakeawayOrder", null);
    	    VersionDao.getInstance().upetime("GisCoordinateMatch", null);
    	    VersionDao.getInstance().upetime("SbssInspectRecord", null);
    	    VersionDao.getInstance().upetime("SbssBuilding", null);
    	    VersionDao.getInstance().upetime("SbssDoorplateForm", null);
    	    VersionDao.getInstance().upetime("SbssHouseForm", null);
    	    VersionDao.getInstance().upetime("SbssEmployee", null);
    	    VersionDao.getInstance().upetime("SbssPopulationForm", null);
    	    VersionDao.getInstance().upetime("SbssRecurrentPopulationForm", null);
    	    VersionDao.getInstance().upetime("SbssForeignerForm", null);
    	    VersionDao.getInstance().upetime("SbssUnit", null);
    	    VersionDao.getInstance().upetime("SbssEnterprise", null);
    	    VersionDao.getInstance().upetime("SbssSocialOrganiza", null);
    	    VersionDao.getInstance().upetime("SbssSelfemployForm", null);
    	    VersionDao.getInstance().upetime("SbssUnitHouse", null);
    	    VersionDao.getInstance().upetime("SbssDataSync", null);
    	    VersionDao.getInstance().upetime("SbssAttachment", null);
    	    VersionDao.getInstance().upetime("SbssRecFollow", null);
    	    VersionDao.getInstance().upetime("SbssPopHouseForm", null);
    	    VersionDao.getInstance().upetime("SbssHousebuildPublicForm", null);
    	    VersionDao.getInstance().upetime("SbssDoorbuildForm", null);
    	    VersionDao.getInstance().upetime("SbssHousebuildForm", null);
    	    VersionDao.getInstance().upetime("SbssStudentForm", null);
    	    VersionDao.getInstance().upetime("SbssHouseWaterForm", null);
    	    VersionDao.getInstance().upetime("EventDataSync", null);
    	    VersionDao.getInstance().upetime("EventFlowData", null);
    	    VersionDao.getInstance().upetime("EventDoorAddress", null);
    	    VersionDao.getInstance().upetime("EventExtFromGridItem", null);
    	    VersionDao.getInstance().upetime("SbssIllegalBuidingForm", null);
    	    VersionDao.getInstance().upetime("SysGridSpe", null);
    	    
		} catch (Exception e) {
			// Failures are logged only, unlike onCreate and onUpgrade, which rethrow. A failed
			// rebuild therefore does not stop the caller.
			Log.e(LOG_NAME, "删除表失败",e);
		}
    }
    
    /**
     *create all the tables
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // Runs when the base helper opens a file with no schema version yet, and again from
        // onUpgrade after the drops. The db argument is not used. Every table is created through
        // connectionSource.
        try {
        	Log.d(LOG_NAME, "创建数据表");
        	//创建需要加密的表
            TableUtils.createTableIfNotExists(connectionSource, VersionEntity.class);
    		TableUtils.createTableIfNotExists(connectionSource, SysParam.class);    		
    		TableUtils.createTableIfNotExists(connectionSource, SysDistrict.class);
    		TableUtils.createTableIfNotExists(connectionSource, SysParamType.class);
    		TableUtils.createTableIfNotExists(connectionSource, Building.class);
            TableUtils.createTableIfNotExists(connectionSource, SysMenu.class);
            TableUtils.createTableIfNotExists(connectionSource, SysGrid.class);
            TableUtils.createTableIfNotExists(connectionSource, PoliceDistrict.class);
            TableUtils.createTableIfNotExists(connectionSource, SysUser.class);
            TableUtils.createTableIfNotExists(connectionSource, EventForm.class);
            TableUtils.createTableIfNotExists(connectionSource, EventRefer.class);
            TableUtils.createTableIfNotExists(connectionSource, CitizenAttachment.class);
            TableUtils.createTableIfNotExists(connectionSource, EventCitizen.class);
            TableUtils.createTableIfNotExists(connectionSource, EventCatalog.class);
            TableUtils.createTableIfNotExists(connectionSource, EventItem.class);
            TableUtils.createTableIfNotExists(connectionSource, GridEntryItemType.class);
            TableUtils.createTableIfNotExists(connectionSource, GridEntryItemItem.class);
            TableUtils.createTableIfNotExists(connectionSource, CmdTraceInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, CmdInspectionRecord.class);
            TableUtils.createTableIfNotExists(connectionSource, CitypartCatalog.class);
            TableUtils.createTableIfNotExists(connectionSource, SocialOpinion.class);
            TableUtils.createTableIfNotExists(connectionSource, EventAttachment.class);
            TableUtils.createTableIfNotExists(connectionSource, SocialAttachment.class);
            TableUtils.createTableIfNotExists(connectionSource, Task.class);
            TableUtils.createTableIfNotExists(connectionSource, TaskAttachment.class);
            TableUtils.createTableIfNotExists(connectionSource, FireUnit.class);
            TableUtils.createTableIfNotExists(connectionSource, InspectAttaInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, InspectRecordBaseInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, InspectRecordCarInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, InspectRecordCarRelateInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, InspectRecordPersonInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, InspectRecordPopRelateInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, InspectSuspiciousItemInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, TakeawayOrder.class);
            TableUtils.createTableIfNotExists(connectionSource, GisCoordinateMatch.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssInspectRecord.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssBuilding.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssDoorplateForm.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssHouseForm.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssEmployee.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssPopulationForm.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssRecurrentPopulationForm.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssForeignerForm.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssUnit.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssEnterprise.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssSocialOrganiza.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssSelfemployForm.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssUnitHouse.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssDataSync.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssAttachment.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssRecFollow.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssPopHouseForm.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssHousebuildPublicForm.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssDoorbuildForm.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssHousebuildForm.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssStudentForm.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssHouseWaterForm.class);
            TableUtils.createTableIfNotExists(connectionSource, EventDataSync.class);
            TableUtils.createTableIfNotExists(connectionSource, EventFlowData.class);
            TableUtils.createTableIfNotExists(connectionSource, EventDoorAddress.class);
            TableUtils.createTableIfNotExists(connectionSource, EventExtFromGridItem.class);
            TableUtils.createTableIfNotExists(connectionSource, SbssIllegalBuidingForm.class);
            // SysGridSpe ends the list. Each class here also has an entry in dropTablesIfExist, so
            // that an upgrade removes it before it is recreated.
            TableUtils.createTableIfNotExists(connectionSource, SysGridSpe.class);
		} catch (Exception e) {
			Log.e(LOG_NAME, "创建数据库失败", e);
			// Wrapping and rethrowing makes the open that triggered onCreate fail, instead of
			// handing out a database with some tables missing.
			throw new RuntimeException(e);
		}
    }

    /**
     *In case of change in database of next version
     *drop all existing tables and create them again
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,int oldVersion, int newVersion) {
    	// The base helper calls this when the stored version is lower than the one passed to the
    	// constructor. It is also the only path that clears old data as part of opening the
    	// database.
    	try {
    		Log.d(LOG_NAME, "更新数据库");
            // The guard returns when the version does not go up. For example, old 90 and new 90
            // leave the tables alone, while old 89 and new 90 continue to the drop and rebuild.
            if(oldVersion>=newVersion)return;
            //删除所有表
            dropTablesIfExist(db, connectionSource);
            Log.d(LOG_NAME, "表删除完成");
            //重新创建表
    		onCreate(db, connectionSource);
		} catch (Exception e) {
			Log.e(LOG_NAME, "更新数据库失败",e);
			// Rethrowing makes the open fail, instead of returning a database whose tables were
			// dropped but not recreated.
			throw new RuntimeException(e);
		}
    }
    
    /**
     * 如果表存在则删除
     */
    private void dropTablesIfExist(SQLiteDatabase db,
    		ConnectionSource connectionSource) throws Exception {
    	// The string is the table name looked up in sqlite_master, while the class decides what
    	// TableUtils drops. For VersionEntity the name checked is "Version", not the class name.
    	// If a string does not match the real table name, that table is logged as absent and left
    	// in place, and onCreate then keeps its old layout.
    	dropTabbleIsExist(db, connectionSource, VersionEntity.class,"Version");
    	// Each call catches and logs its own failure. A table that cannot be dropped does not stop
    	// the ones after it, even though this method declares Exception.
    	dropTabbleIsExist(db, connectionSource,SysParam.class,"SysParam");
    	dropTabbleIsExist(db, connectionSource, SysDistrict.class,"SysDistrict");
    	dropTabbleIsExist(db, connectionSource, SysParamType.class,"SysParamType");
    	dropTabbleIsExist(db, connectionSource, Building.class,"Building");
    	dropTabbleIsExist(db, connectionSource, SysMenu.class,"SysMenu");
    	dropTabbleIsExist(db, connectionSource, SysGrid.class,"SysGrid");
    	dropTabbleIsExist(db, connectionSource, PoliceDistrict.class,"PoliceDistrict");
    	dropTabbleIsExist(db, connectionSource, SysUser.class,"SysUser");
    	dropTabbleIsExist(db, connectionSource, EventForm.class,"EventForm");
    	dropTabbleIsExist(db, connectionSource, EventRefer.class,"EventRefer");
    	dropTabbleIsExist(db, connectionSource, CitizenAttachment.class,"CitizenAttachment");
    	dropTabbleIsExist(db, connectionSource, EventCitizen.class,"EventCitizen");
    	dropTabbleIsExist(db, connectionSource, EventCatalog.class,"EventCatalog");
    	dropTabbleIsExist(db, connectionSource, EventItem.class,"EventItem");
    	dropTabbleIsExist(db, connectionSource, GridEntryItemType.class,"GridEntryItemType");
    	dropTabbleIsExist(db, connectionSource, GridEntryItemItem.class,"GridEntryItemItem");
    	dropTabbleIsExist(db, connectionSource, CmdTraceInfo.class,"CmdTraceInfo");
    	dropTabbleIsExist(db, connectionSource, CmdInspectionRecord.class,"CmdInspectionRecord");
    	dropTabbleIsExist(db, connectionSource, CitypartCatalog.class,"CitypartCatalog");
    	dropTabbleIsExist(db, connectionSource, SocialOpinion.class,"SocialOpinion");
    	dropTabbleIsExist(db, connectionSource, EventAttachment.class,"EventAttachment");
    	dropTabbleIsExist(db, connectionSource, SocialAttachment.class,"SocialAttachment");
    	dropTabbleIsExist(db, connectionSource, Task.class,"Task");
    	dropTabbleIsExist(db, connectionSource, TaskAttachment.class,"TaskAttachment");
    	dropTabbleIsExist(db, connectionSource, FireUnit.class,"FireUnit");
    	dropTabbleIsExist(db, connectionSource, InspectAttaInfo.class,"InspectAttaInfo");
    	dropTabbleIsExist(db, connectionSource, InspectRecordBaseInfo.class,"InspectRecordBaseInfo");
    	dropTabbleIsExist(db, connectionSource, InspectRecordCarInfo.class,"InspectRecordCarInfo");
    	dropTabbleIsExist(db, connectionSource, InspectRecordCarRelateInfo.class,"InspectRecordCarRelateInfo");
    	dropTabbleIsExist(db, connectionSource, InspectRecordPersonInfo.class,"InspectRecordPersonInfo");
    	dropTabbleIsExist(db, connectionSource, InspectRecordPopRelateInfo.class,"InspectRecordPopRelateInfo");
    	dropTabbleIsExist(db, connectionSource, InspectSuspiciousItemInfo.class,"InspectSuspiciousItemInfo");
    	dropTabbleIsExist(db, connectionSource, TakeawayOrder.class,"TakeawayOrder");
    	dropTabbleIsExist(db, connectionSource, GisCoordinateMatch.class,"GisCoordinateMatch");
    	dropTabbleIsExist(db, connectionSource, SbssInspectRecord.class,"SbssInspectRecord");
    	dropTabbleIsExist(db, connectionSource, SbssBuilding.class,"SbssBuilding");
    	dropTabbleIsExist(db, connectionSource, SbssDoorplateForm.class,"SbssDoorplateForm");
    	dropTabbleIsExist(db, connectionSource, SbssHouseForm.class,"SbssHouseForm");
    	dropTabbleIsExist(db, connectionSource, SbssEmployee.class,"SbssEmployee");
    	dropTabbleIsExist(db, connectionSource, SbssPopulationForm.class,"SbssPopulationForm");
    	dropTabbleIsExist(db, connectionSource, SbssRecurrentPopulationForm.class,"SbssRecurrentPopulationForm");
    	dropTabbleIsExist(db, connectionSource, SbssForeignerForm.class,"SbssForeignerForm");
    	dropTabbleIsExist(db, connectionSource, SbssUnit.class,"SbssUnit");
    	dropTabbleIsExist(db, connectionSource, SbssEnterprise.class,"SbssEnterprise");
    	dropTabbleIsExist(db, connectionSource, SbssSocialOrganiza.class,"SbssSocialOrganiza");
    	dropTabbleIsExist(db, connectionSource, SbssSelfemployForm.class,"SbssSelfemployForm");
    	dropTabbleIsExist(db, connectionSource, SbssUnitHouse.class,"SbssUnitHouse");
    	dropTabbleIsExist(db, connectionSource, SbssDataSync.class,"SbssDataSync");
    	dropTabbleIsExist(db, connectionSource, SbssAttachment.class,"SbssAttachment");
    	dropTabbleIsExist(db, connectionSource, SbssRecFollow.class,"SbssRecFollow");
    	dropTabbleIsExist(db, connectionSource, SbssPopHouseForm.class,"SbssPopHouseForm");
    	dropTabbleIsExist(db, connectionSource, SbssHousebuildPublicForm.class,"SbssHousebuildPublicForm");
    	dropTabbleIsExist(db, connectionSource, SbssDoorbuildForm.class,"SbssDoorbuildForm");
    	dropTabbleIsExist(db, connectionSource, SbssHousebuildForm.class,"SbssHousebuildForm");
    	dropTabbleIsExist(db, connectionSource, SbssStudentForm.class,"SbssStudentForm");
    	dropTabbleIsExist(db, connectionSource, SbssHouseWaterForm.class,"SbssHouseWaterForm");
    	dropTabbleIsExist(db, connectionSource, EventDataSync.class,"EventDataSync");
    	dropTabbleIsExist(db, connectionSource, EventFlowData.class,"EventFlowData");
    	dropTabbleIsExist(db, connectionSource, EventDoorAddress.class,"EventDoorAddress");
    	dropTabbleIsExist(db, connectionSource, EventExtFromGridItem.class,"EventExtFromGridItem");
    	dropTabbleIsExist(db, connectionSource, SbssIllegalBuidingForm.class,"SbssIllegalBuidingForm");
    	// This list must cover every class that onCreate creates. A class missing here survives
    	// every upgrade with its old schema.
    	dropTabbleIsExist(db, connectionSource, SysGridSpe.class,"SysGridSpe");
    }
    
    /**
     * Drops the same classes by their OrmLite mapping, without checking sqlite_master first. The
     * true flag asks TableUtils to ignore errors such as a table that does not exist.
     */
    private void dropTables(ConnectionSource connectionSource) throws Exception{
    	// Passing true for ignoreErrors lets a missing table be skipped instead of ending the
    	// sequence at the first class that has no table.
    	TableUtils.dropTable(connectionSource, VersionEntity.class, true);
    	TableUtils.dropTable(connectionSource, SysParam.class, true);
    	TableUtils.dropTable(connectionSource, SysDistrict.class, true);
    	TableUtils.dropTable(connectionSource, SysParamType.class, true);
    	TableUtils.dropTable(connectionSource, Building.class, true);
    	TableUtils.dropTable(connectionSource, SysMenu.class, true);
    	TableUtils.dropTable(connectionSource, SysGrid.class, true);
    	TableUtils.dropTable(connectionSource, PoliceDistrict.class, true);
    	TableUtils.dropTable(connectionSource, SysUser.class, true);
    	TableUtils.dropTable(connectionSource, EventForm.class, true);
    	TableUtils.dropTable(connectionSource, EventRefer.class, true);
    	TableUtils.dropTable(connectionSource, CitizenAttachment.class, true);
    	TableUtils.dropTable(connectionSource, EventCitizen.class, true);
    	TableUtils.dropTable(connectionSource, EventCatalog.class, true);
    	TableUtils.dropTable(connectionSource, EventItem.class, true);
    	TableUtils.dropTable(connectionSource, GridEntryItemType.class, true);
    	TableUtils.dropTable(connectionSource, GridEntryItemItem.class, true);
    	TableUtils.dropTable(connectionSource, CmdTraceInfo.class, true);
    	TableUtils.dropTable(connectionSource, CmdInspectionRecord.class, true);
    	TableUtils.dropTable(connectionSource, CitypartCatalog.class, true);
    	TableUtils.dropTable(connectionSource, SocialOpinion.class, true);
    	TableUtils.dropTable(connectionSource, EventAttachment.class, true);
    	TableUtils.dropTable(connectionSource, SocialAttachment.class, true);
    	TableUtils.dropTable(connectionSource, Task.class, true);
    	TableUtils.dropTable(connectionSource, TaskAttachment.class, true);
    	TableUtils.dropTable(connectionSource, FireUnit.class, true);
    	TableUtils.dropTable(connectionSource, InspectAttaInfo.class, true);
    	TableUtils.dropTable(connectionSource, InspectRecordBaseInfo.class, true);
    	TableUtils.dropTable(connectionSource, InspectRecordCarInfo.class, true);
    	TableUtils.dropTable(connectionSource, InspectRecordCarRelateInfo.class, true);
    	TableUtils.dropTable(connectionSource, InspectRecordPersonInfo.class, true);
    	TableUtils.dropTable(connectionSource, InspectRecordPopRelateInfo.class, true);
    	TableUtils.dropTable(connectionSource, InspectSuspiciousItemInfo.class, true);
    	TableUtils.dropTable(connectionSource, TakeawayOrder.class, true);
    	TableUtils.dropTable(connectionSource, GisCoordinateMatch.class, true);
    	TableUtils.dropTable(connectionSource, SbssInspectRecord.class, true);
    	TableUtils.dropTable(connectionSource, SbssBuilding.class, true);
    	TableUtils.dropTable(connectionSource, SbssDoorplateForm.class, true);
    	TableUtils.dropTable(connectionSource, SbssHouseForm.class, true);
    	TableUtils.dropTable(connectionSource, SbssEmployee.class, true);
    	TableUtils.dropTable(connectionSource, SbssPopulationForm.class, true);
    	TableUtils.dropTable(connectionSource, SbssRecurrentPopulationForm.class, true);
    	TableUtils.dropTable(connectionSource, SbssForeignerForm.class, true);
    	TableUtils.dropTable(connectionSource, SbssUnit.class, true);
    	TableUtils.dropTable(connectionSource, SbssEnterprise.class, true);
    	TableUtils.dropTable(connectionSource, SbssSocialOrganiza.class, true);
    	TableUtils.dropTable(connectionSource, SbssSelfemployForm.class, true);
    	TableUtils.dropTable(connectionSource, SbssUnitHouse.class, true);
    	TableUtils.dropTable(connectionSource, SbssDataSync.class, true);
    	TableUtils.dropTable(connectionSource, SbssAttachment.class, true);
    	TableUtils.dropTable(connectionSource, SbssRecFollow.class, true);
    	TableUtils.dropTable(connectionSource, SbssPopHouseForm.class, true);
    	TableUtils.dropTable(connectionSource, SbssHousebuildPublicForm.class, true);
    	TableUtils.dropTable(connectionSource, SbssDoorbuildForm.class, true);
    	TableUtils.dropTable(connectionSource, SbssHousebuildForm.class, true);
    	TableUtils.dropTable(connectionSource, SbssStudentForm.class, true);
    	TableUtils.dropTable(connectionSource, SbssHouseWaterForm.class, true);
    	TableUtils.dropTable(connectionSource, EventDataSync.class, true);
    	TableUtils.dropTable(connectionSource, EventFlowData.class, true);
    	TableUtils.dropTable(connectionSource, EventDoorAddress.class, true);
    	TableUtils.dropTable(connectionSource, EventExtFromGridItem.class, true);
    	TableUtils.dropTable(connectionSource, SbssIllegalBuidingForm.class, true);
    	TableUtils.dropTable(connectionSource, SysGridSpe.class, true);
    }
    
    /**
     * Drops one table only if sqlite_master lists a table with the given name. Any error is logged
     * and swallowed, so the caller always moves on to the next table.
     */
    private void dropTabbleIsExist(SQLiteDatabase db, ConnectionSource connectionSource,Class tableClass,String tableName) {
    	// Starting at null lets finally close the cursor only when rawQuery actually returned one.
    	Cursor cur = null;
    	try{
    		// tableName is placed inside a single-quoted SQL literal, so it must not contain a
    		// quote. The callers pass fixed names such as "SysParam". The count query returns
    		// exactly one row, holding 0 or 1 for a table name.
    		cur = db.rawQuery("select count(*) as c from  sqlite_master  where type ='table' and name ='"+tableName+"' ", null);
			// moveToNext moves to the single aggregate row, and getInt(0) reads the count. For
			// "SysParam", a count of 1 leads to the drop and a count of 0 leads to the not-found
			// log.
			if(cur.moveToNext() && cur.getInt(0) > 0){
				// The drop uses the class's OrmLite mapping, not tableName. The check and the drop
				// agree only while the passed name equals the table name that class maps to. ret
				// is logged and not otherwise used.
				int ret = TableUtils.dropTable(connectionSource, tableClass, true);
				// Both outcomes log at error level, so a normal upgrade writes one error-level
				// line per table.
				Log.e(LOG_NAME, "表存在："+tableClass.getSimpleName().trim()+",表名"+tableName+"       删除信息：" + ret);
			}else{
				Log.e(LOG_NAME, "表不存在："+tableClass.getSimpleName().trim()+",表名"+tableName);
			}
    	}catch(Exception e){
    		// A failing query or drop is logged with the class and table name and goes no further.
    		// The remaining tables in dropTablesIfExist are still processed.
    		Log.e(LOG_NAME, "删除表失败："+tableClass.getSimpleName().trim()+",表名"+tableName,e);
    	}finally{
    		// Closing here covers the success path, the not-found path and the exception path
    		// alike, so no cursor stays open after each table check.
    		if(cur != null){
    			cur.close();
    		}
    	}
    }
}
