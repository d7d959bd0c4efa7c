/*
 * Stores and looks up records that describe attachment files on the device, each record linked to
 * another row through related_id and saved through ORMLite. The many add...Attachment wrappers
 * only fix the code, table_name, target_type and tableNameDbCode strings. They all pass those to
 * the nine-argument addSbssAttachment, which reads the file on disk, fills a new record with a
 * random UUID id and inserts it. Each method that touches the table first reassigns the shared dao
 * field from the helper that BaseDao provides, so no call order between methods is needed. SQL
 * failures are printed and turned into null, an empty list, false or nothing, depending on the
 * method; only addSbssAttachmentList rethrows them.
 */
package com.mellerex.sqwghapp.dao.sbss;

import android.content.Context;
import android.util.Log;

import com.mellerex.sqwghapp.AppManager;
import com.mellerex.sqwghapp.dao.BaseDao;
import com.mellerex.sqwghapp.entity.sbss.SbssAttachment;
import com.mellerex.sqwghapp.entity.vo.BuildHouseInfoVo;
import com.mellerex.sqwghapp.utils.UUIDUtil;
import com.mellerex.uiwidget.utils.StringUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Gets its database helper from BaseDao through getHelper, and every table access below goes
 * through that helper.
 */
public class SbssAttachmentDao extends BaseDao {

    private static String LOG_TAG = SbssAttachmentDao.class.getName();
    /**
     * Holds the lazily created shared instance. It is volatile so that a thread which reads it as
     * non-null also sees a fully constructed object.
     */
    private static volatile SbssAttachmentDao instance;

    /**
     * The constructor is public, so callers can also build separate instances that do not share
     * the singleton's dao field.
     */
    public SbssAttachmentDao(Context context) {
        super(context);
    }

    /**
     * Builds the shared instance on first call, bound to the application context of whatever
     * activity AppManager reports as current at that moment. Later calls return that same
     * instance whatever activity is current
     * then.
     */
    public static SbssAttachmentDao getInstance() {
        // The first null check avoids taking the lock once the instance exists. The check inside
        // the lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (SbssAttachmentDao.class) {
                if (instance == null) {
                    synchronized (SbssAttachmentDao.class) {
                        instance = new SbssAttachmentDao(AppManager
                                .getAppManager().currentActivity().getApplicationContext());
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Shared by all methods of this instance and overwritten on every call. The batch Callable in
     * addSbssAttachmentList reads it through this field rather than through a local variable.
     */
    protected Dao<SbssAttachment, String> dao = null;

    /**
     * Asks the helper for the ORMLite DAO of SbssAttachment keyed by a String id.
     */
    private Dao<SbssAttachment, String> getDao() throws SQLException {
        return this.getHelper().getDao(SbssAttachment.class);
    }

    /**
     * 批量添加或更新
     */
    public void addSbssAttachmentList(final List<SbssAttachment> ls) throws Exception {
        try {
            dao = getDao();
            // Runs the whole loop through ORMLite's batch mode, so the writes are grouped instead
            // of being committed one at a time.
            dao.callBatchTasks(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    long start = System.currentTimeMillis();
                    for (SbssAttachment t : ls) {
                        // Inserts when no row has this id and updates the existing row otherwise,
                        // so sending the same list again does not create duplicate rows.
                        dao.createOrUpdate(t);
                    }
                    // The log line reads elapsed milliseconds then the record count, for example
                    // "120[40]" for 40 records written in 120 ms. An empty list logs "[0]" after
                    // writing nothing.
                    long end = System.currentTimeMillis() - start;
                    Log.d("插入时间", "" + end + "[" + ls.size() + "]");
                    // The Boolean returned by the callable is never read by this method.
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
            // Unlike the other methods, this one rethrows after printing, so the caller learns
            // that the batch failed.
            throw e;
        }
    }

    /**
     * 添加
     *
     * @param obj SbssAttachment
     */
    public void addSbssAttachment(SbssAttachment obj) {
        try {
            dao = getDao();
            // 插入数据
            dao.create(obj);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    ///以下是封装的生成-附件方法

    /**
     * 针对sbss_recurrent_togz表的能力
     *
     * @param downAttachmentFileName 下载后的附件路径
     * @param related_id             关联记录id
     * @param target_type            录入类型
     * @param creator                创建人
     * @return
     */
    public boolean addSbssRecFollowAttachment(String downAttachmentFileName,
                                              String related_id, String target_type, String creator, String tableNameDbCode) {
        // Passes an empty code, remark and file_desc, and fixes table_name to sbss_recurrent_togz.
        // The other table wrappers below follow the same pattern with their own table name.
        return addSbssAttachment(downAttachmentFileName, related_id, "",
                "sbss_recurrent_togz", target_type, "", "", creator, tableNameDbCode);
    }

    /**
     * if是头像
     *
     * @param downAttachmentFileName 下载后的附件路径
     * @param related_id             关联记录id
     * @param creator
     * @return
     */
    public boolean addSbssRecFollowHeadAttachment(
            String downAttachmentFileName, String related_id, String creator) {
        // The head variant fixes target_type to sbss_recurrent_togz_head and tableNameDbCode to
        // insSbssRecTo.
        return addSbssRecFollowAttachment(downAttachmentFileName, related_id,
                "sbss_recurrent_togz_head", creator, "insSbssRecTo");
    }

    /**
     * 针对sbss_employee表的能力
     */
    public boolean addSbssEmployeeAttachment(String downAttachmentFileName,
                                             String related_id, String target_type, String creator,
                                             String tableNameDbCode) {
        return addSbssAttachment(downAttachmentFileName, related_id, "",
                "sbss_employee", target_type, "", "", creator, tableNameDbCode);
    }

    /**
     * if是头像
     *
     * @param downAttachmentFileName 下载后的附件路径
     * @param related_id             关联记录id
     * @param creator
     * @return
     */
    public boolean addSbssEmployeeHeadAttachment(
            String downAttachmentFileName, String related_id, String creator) {
        return addSbssEmployeeAttachment(downAttachmentFileName, related_id,
                "sbss_employee_head", creator, "insertSbssEmployee");
    }

    /**
     * 针对sbss_unit表的能力
     */
    public boolean addSbssUnitAttachment(String downAttachmentFileName,
                                         String related_id, String target_type, String creator,
                                         String tableNameDbCode) {
        return addSbssAttachment(downAttachmentFileName, related_id, "",
                "sbss_unit", target_type, "", "", creator, tableNameDbCode);
    }

    /**
     * 针对sbss_unit表的新增能力
     */
    public boolean addSbssUnitAddAttachment(String downAttachmentFileName,
                                            String related_id, String creator) {
        return addSbssUnitAttachment(downAttachmentFileName, related_id,
                "sbss_unit_add", creator, "insertSbssUnit");
    }

    /**
     * 针对sbss_population表的能力
     */
    public boolean addSbssPopulationAttachment(String downAttachmentFileName,
                                               String related_id, String target_type, String creator,
                                               String tableNameDbCode) {
        return addSbssAttachment(downAttachmentFileName, related_id, "",
                "sbss_population", target_type, "", "", creator, tableNameDbCode);
    }

    /**
     * if是头像
     *
     * @param downAttachmentFileName 下载后的附件路径
     * @param related_id             关联记录id
     * @param creator
     * @return
     */
    public boolean addSbssPopulationHeadAttachment(
            String downAttachmentFileName, String related_id, String creator) {
        return addSbssPopulationAttachment(downAttachmentFileName, related_id,
                "sbss_population_head", creator, "insertSbssPopulation");
    }

    /**
     * 房屋附件信息-针对sbss_house表的能力
     */
    public boolean addSbsHouseAttachment(String downAttachmentFileName,
                                         String related_id, String target_type, String creator,
                                         String tableNameDbCode) {
        return addSbssAttachment(downAttachmentFileName, related_id, "",
                "sbss_house", target_type, "", "", creator, tableNameDbCode);
    }

    /**
     * 房屋附件信息-新增
     */
    public boolean addSbssHouseAddAttachment(String downAttachmentFileName,
                                             String related_id, String creator) {
        return addSbsHouseAttachment(downAttachmentFileName, related_id,
                "sbss_house_add", creator, "insertSbssHouse");
    }

    /**
     * 房屋附件信息-外观
     */

    public boolean addSbssHouseSenceAttachment(String downAttachmentFileName,
                                               String related_id, String creator) {
        return addSbsHouseAttachment(downAttachmentFileName, related_id,
                "set_appearance", creator, "insertSbssHouse");
    }

    /**
     * 房屋附件信息-结构
     */
    public boolean addSbssHouseStructureAttachment(
            String downAttachmentFileName, String related_id, String creator) {
        return addSbsHouseAttachment(downAttachmentFileName, related_id,
                "set_structure", creator, "insertSbssHouse");
    }

    /**
     * 房屋附件信息-其他
     */
    public boolean addSbssHouseOtherAttachment(String downAttachmentFileName,
                                               String related_id, String creator) {
        return addSbsHouseAttachment(downAttachmentFileName, related_id,
                "set_other", creator, "insertSbssHouse");
    }

    /**
     * 房屋附件信息-门牌
     */
    public boolean addSbssHouseDoorAttachment(String downAttachmentFileName,
                                              String related_id, String creator) {
        return addSbsHouseAttachment(downAttachmentFileName, related_id,
                "set_doorplate", creator, "insertSbssHouse");
    }

    /**
     * 门牌附件信息-针对sbss_doorplate表的能力
     */
    public boolean addSbssDoorplateAttachment(String downAttachmentFileName, String related_id, String target_type, String creator, String tableNameDbCode) {
        // Of all the table wrappers, this is the only one that passes a non-empty code,
        // set_doorplate. Every doorplate record therefore carries that code, whatever its
        // target_type.
        return addSbssAttachment(downAttachmentFileName, related_id, "set_doorplate", "sbss_doorplate", target_type, "", "", creator, tableNameDbCode);
    }

    /**
     * 门牌-新增
     *
     * @param downAttachmentFileName
     * @param related_id
     * @param creator
     * @return
     */
    public boolean addSbssDoorplateAddAttachment(String downAttachmentFileName, String related_id, String creator) {
        return addSbssDoorplateAttachment(downAttachmentFileName, related_id, "sbss_doorplate_add", creator, "insertSbssDoorplate");
    }

    /**
     * 门牌-查勘现场照片
     */
    public boolean addSbssDoorplateSenceAttachment(String downAttachmentFileName, String related_id, String creator) {
        return addSbssDoorplateAttachment(downAttachmentFileName, related_id, "doorplate_check_scenePic", creator, "insertSbssDoorplate");
    }

    /**
     * 门牌-查勘指引照片
     */
    public boolean addSbssDoorplateGuideAttachment(String downAttachmentFileName, String related_id, String creator) {
        return addSbssDoorplateAttachment(downAttachmentFileName, related_id, "doorplate_check_guidePic", creator, "insertSbssDoorplate");
    }
 
    /**
     * 建筑物附件信息-针对sbss_building表的能力
     */
    public boolean addSbssBuildingAttachment(String downAttachmentFileName,
                                             String related_id, String target_type, String creator, String tableNameDbCode) {
        return addSbssAttachment(downAttachmentFileName, related_id, "",
                "sbss_building", target_type, "", "", creator, tableNameDbCode);
    }

    /**
     * 建筑物附件信息-新增
     */
    public boolean addSbssBuildingAddAttachment(String downAttachmentFileName,
                                                String related_id, String creator) {
        return addSbssBuildingAttachment(downAttachmentFileName, related_id,
                "sbss_building_add", creator, "insertSbssBuilding");
    }

    /**
     * 建筑物附件信息-现场核实
     */
    public boolean addSbssBuildingCheckAttachment(String downAttachmentFileName,
                                                  String related_id, String creator) {
        return addSbssBuildingAttachment(downAttachmentFileName, related_id,
                "sbss_building_locale", creator, "insertSbssBuilding");
    }

    /**
     * 房屋附件信息-针对sbss_housebuild_form表的能力
     */
    public boolean addSbsHouseBuildAttachment(String downAttachmentFileName,
                                              String related_id, String target_type, String creator, String tableNameDbCode) {
        return addSbssAttachment(downAttachmentFileName, related_id, "",
                "sbss_housebuild_form", target_type, "", "", creator, tableNameDbCode);
    }

    /**
     * 房屋附件信息-外观
     */

    public boolean addSbssHouseBuiildAddAttachment(
            String downAttachmentFileName, String related_id, String creator) {
        // All four housebuild variants reuse tableNameDbCode insertSbssHouse, the same value as
        // the sbss_house wrappers. They differ from those only in table_name and target_type.
        return addSbsHouseBuildAttachment(downAttachmentFileName, related_id,
                "houseBuild_appearance", creator, "insertSbssHouse");
    }

    /**
     * 房屋附件信息-门牌
     */
    public boolean addSbssHouseBuiildDoorAttachment(
            String downAttachmentFileName, String related_id, String creator) {
        return addSbsHouseBuildAttachment(downAttachmentFileName, related_id,
                "houseBuild_doorplate", creator, "insertSbssHouse");
    }

    /**
     * 房屋附件信息-结构
     */
    public boolean addSbssHouseBuiildStructureAttachment(
            String downAttachmentFileName, String related_id, String creator) {
        return addSbsHouseBuildAttachment(downAttachmentFileName, related_id,
                "houseBuild_structure", creator, "insertSbssHouse");
    }

    /**
     * 房屋附件信息-其他
     */
    public boolean addSbssHouseBuiildOtherAttachment(
            String downAttachmentFileName, String related_id, String creator) {
        return addSbsHouseBuildAttachment(downAttachmentFileName, related_id,
                "houseBuild_other", creator, "insertSbssHouse");
    }

    /**
     * 违章建筑表附件信息
     */
    public boolean addSbssIllegalBuildingAttachment(
            String downAttachmentFileName, String related_id, String creator) {
        // Goes through the housebuild wrapper, so the record's table_name is sbss_housebuild_form.
        // sbss_illegalbuilding_form is stored as tableNameDbCode, and illegalbuilding as
        // target_type.
        return addSbsHouseBuildAttachment(downAttachmentFileName, related_id,
                "illegalbuilding", creator, "sbss_illegalbuilding_form");
    }

    /**
     * 下载的附件保存到数据库
     *
     * @param file_path  下载后的附件路径
     * @param related_id 关联记录id
     * @param table_name 表名
     * @param creator    创建人
     * @return
     */
    public boolean addSbssAttachment(String file_path,
                                     String related_id, String code, String table_name,
                                     String target_type, String remark, String file_desc,
                                     String creator, String tableNameDbCodes) {

        // A path that does not exist returns false before any record is built or the database is
        // touched.
        File f = new File(file_path);
        if (!f.exists()) {
            return false;
        }
        String suffix = "";
        // The suffix is the text after the last dot of the file name. For example, IMG_01.jpg
        // gives jpg, archive.tar.gz gives gz, photo gives an empty string, and a name ending in a
        // dot also gives an empty string.
        int index = f.getName().lastIndexOf(".");
        if (index == -1) {
            suffix = "";
        } else {
            suffix = f.getName().substring(index + 1, f.getName().length());
        }
        SbssAttachment attach = new SbssAttachment();
        attach.setRelated_id(related_id);
        attach.setFile_path(file_path);
        attach.setFile_size((f.length() / 8) + "");
        attach.setCode(code);
        attach.setTable_name(table_name);
        attach.setTarget_type(target_type);

        // Stores only the last path segment here, while file_path keeps the full path that
        // delByFilePath and getSbssAttachmentByPath match on.
        attach.setFile_name(f.getName());
        attach.setFile_type(suffix);
        attach.setFile_desc(file_desc);
        attach.setTableNameDbCode(tableNameDbCodes);
        attach.setRemark(remark);

        // Status 1 is the value that getSbssAttachmentList filters on, so every record added here
        // shows up in that search.
        attach.setStatus("1");
        attach.setCreator(creator);
        attach.setUpdateUser(creator);
        // Two separate new Date() calls, so createTime and updateTime can differ by a few
        // milliseconds.
        attach.setCreateTime(new Date());
        attach.setUpdateTime(new Date());

        // A fresh random id for each call means that adding the same file twice makes two rows.
        // delByFilePath removes all rows for a path for this reason.
        attach.setId(UUIDUtil.getRandomUUID().toString());
        try {
            dao = getDao();
            // Returns true only once the insert has succeeded. An SQL failure is printed and the
            // method falls through to return false.
            dao.create(attach);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 查询
     *
     * @param id String
     * @return SbssAttachment
     */
    public SbssAttachment getSbssAttachmentByID(String id) {
        SbssAttachment t = null;
        try {
            dao = getDao();
            // queryForId gives null when no row has this id. The method also returns null after an
            // SQL error, so callers cannot tell the two cases apart.
            t = dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 按关联记录id查询
     *
     * @return List<SbssAttachment>
     */
    public List<SbssAttachment> getSbssAttachmentByRelatedID(Object[] id) {
        List<SbssAttachment> list = null;
        QueryBuilder<SbssAttachment, String> collectionQb;
        try {
            dao = getDao();
            collectionQb = dao.queryBuilder();
            Where<SbssAttachment, String> collectionWhere = collectionQb.where();
            // Matches rows whose related_id equals any of the given values, giving one query for
            // several parent records.
            collectionWhere.in("related_id", id);
            PreparedQuery<SbssAttachment> preparedQuery = collectionQb.prepare();
            // On an SQL error list stays null, so callers get null rather than an empty list.
            list = dao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 按关联记录id查询
     *
     * @return List<SbssAttachment>
     */
    public List<SbssAttachment> getSbssAttachmentByRelatedID(List<String> id) {
        List<SbssAttachment> list = null;
        QueryBuilder<SbssAttachment, String> collectionQb;
        try {
            dao = getDao();
            collectionQb = dao.queryBuilder();
            Where<SbssAttachment, String> collectionWhere = collectionQb.where();
            // Same IN query as the array overload, taking the ids as a List. It also returns null
            // on an SQL error.
            collectionWhere.in("related_id", id);
            PreparedQuery<SbssAttachment> preparedQuery = collectionQb.prepare();
            list = dao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 查全部
     *
     * @return List<SbssAttachment>
     */
    public List<SbssAttachment> getAllBuilding() {
        List<SbssAttachment> list = null;
        try {
            dao = getDao();
            // Returns every attachment row whatever its status, or null if the query fails.
            list = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 更新
     *
     * @param taction SbssAttachment
     */
    public void updateSbssAttachment(SbssAttachment taction) {
        try {
            dao = getDao();
            // Updates the row with the object's id. The count of updated rows is ignored, so a
            // missing row goes unnoticed.
            dao.update(taction);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除
     *
     * @param id String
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
     * 删除
     */
    public void delByRelateId(String related_id) {
        try {
            dao = getDao();
            DeleteBuilder<SbssAttachment, String> collectionDb = dao.deleteBuilder();
            // Deletes every row for the related record, whatever its status, in one statement.
            collectionDb.where().eq("related_id", related_id);
            dao.delete(collectionDb.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 高级查询 --按传入的字段模糊查询
     *
     * @param params Map<String, String>
     * @return List<SbssAttachment>
     */
    public List<SbssAttachment> getSbssAttachmentList(
            Map<String, String> params) {
        List<SbssAttachment> list = new ArrayList<SbssAttachment>();
        try {
            dao = getDao();
            QueryBuilder<SbssAttachment, String> collectionQb = dao.queryBuilder();
            Where<SbssAttachment, String> collectionWhere = collectionQb.where();

            // 没被删除的
            collectionWhere.eq("status", "1");

            // Each map entry adds AND key LIKE %value%. The value is bound as a parameter through
            // SelectArg, and the key is used directly as the column name. For example, {file_name:
            // door} gives status = 1 AND file_name LIKE %door%. An empty map leaves only the
            // status filter, and a null value becomes the text %null%.
            Set<String> keys = params.keySet();
            for (String key : keys) {
                collectionWhere.and().like(key,
                        new SelectArg("%" + params.get(key) + "%"));
                Log.v(key, "%" + params.get(key) + "%");
            }

            // Sorts ascending on updateTime, so the least recently updated rows come first.
            collectionQb.orderBy("updateTime", true);

            PreparedQuery<SbssAttachment> preparedQuery = collectionQb.prepare();
            // If the query throws, list is still the empty list created at the start, so callers
            // never receive null from this method.
            list = dao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.d("jdh", e.getMessage());
        }
        return list;
    }


    /**
     * 查询已录入建筑物房屋列表
     *
     * @param params
     * @return
     */
    public List<BuildHouseInfoVo> getAvailableBuildingList(
            Map<String, String> params) {
        List<SbssAttachment> list = new ArrayList<SbssAttachment>();
        List<BuildHouseInfoVo> result = new ArrayList<BuildHouseInfoVo>();
        try {
            dao = getDao();
            QueryBuilder<SbssAttachment, String> collectionQb = dao.queryBuilder();
            Where<SbssAttachment, String> collectionWhere = collectionQb.where();

            // 没被删除的
            collectionWhere.ne("status", "0");

            Set<String> keys = params.keySet();
            for (String key : keys) {
                collectionWhere.and().like(key,
                        new SelectArg("%" + params.get(key) + "%"));
                Log.v(key, "%" + params.get(key) + "%");
            }

            collectionQb.orderBy("updateTime", true);

            PreparedQuery<SbssAttachment> preparedQuery = collectionQb.prepare();
            list = dao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.d("jdh", e.getMessage());
        }
        return result;
    }

    public void delAll() {
        try {
            dao = getDao();
            // Removes every row from the SbssAttachment table in one raw statement, whatever its
            // status, and leaves the files on disk alone.
            dao.executeRaw("delete from SbssAttachment");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据本地路径删除对应记录
     *
     * @param filePath
     */
    public void delByFilePath(String filePath) {
        // A null or empty path returns at once without querying.
        if (StringUtils.isEmpty(filePath)) {
            return;
        }
        try {
            dao = getDao();
            // The lookup swallows its own SQL errors and returns an empty list, so a failed lookup
            // deletes nothing and reports nothing.
            List<SbssAttachment> attachments = getSbssAttachmentByPath(filePath);
            if (attachments != null && attachments.size() > 0) {
                for (int i = 0; i < attachments.size(); i++) {
                    String id = attachments.get(i).getId();
                    // Rows without an id are skipped, because deleteById needs a key. The other
                    // rows are deleted one by one, not in a batch.
                    if (!StringUtils.isEmpty(id)) {
                        dao.deleteById(id);
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过本地路径查询数据是否存在
     *
     * @param filePath
     * @return
     */
    public List<SbssAttachment> getSbssAttachmentByPath(String filePath) {
        List<SbssAttachment> results = new ArrayList<SbssAttachment>();
        try {
            dao = getDao();
            QueryBuilder<SbssAttachment, String> collectionQb = dao.queryBuilder();
            // Matches the stored path exactly, not with LIKE, so the same file under a different
            // path form will not be found.
            collectionQb.where().eq("file_path", filePath);
            // Runs the query through the builder itself. An empty list comes back both when
            // nothing matches and when the query fails.
            results = collectionQb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return results;
    }

}
