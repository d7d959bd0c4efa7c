/*
 * Builds the server base URLs from a host taken from EncryptUrlUtil, a port and project path
 * names. The composed paths are static fields set once when the class loads, so assigning HOST or
 * PORT later does not change servicePath or the download paths.
 */
package com.mellerex.sqwghapp.common;

import com.mellerex.sqwghapp.AppConfig;
import com.mellerex.sqwghapp.utils.EncryptUrlUtil;

import java.io.File;

public class NetInfo
{
    public static String HOST = EncryptUrlUtil.getHost("guangzhou_fk");
    public static String PICSIZE = "1";

    public static final String PROJECTNAME = "csfw_mobileserver";
    public final static String PROJECTNAME1 = "csfw_web";
    public final static String PROJECTNAME2 = "csfw_web/hz";
    public static final String FOLDER = "ws/";
    public static final String RESTFOLDER = "/attached";
    public static final String IMAGETGET = "rest/image/get";
    public static final String IMAGETHUMB = "rest/image/thumb";
    public static final String FILEUPLOAD = "/rest/file/upload";
    public static final String UPDATERELEALEPATH = "mobileUpdate";

    /**
     * Not final, but its value is read into the composed paths when the class is initialised.
     */
    public static  String PORT = "8091";
    public static final String UPDATEFILENAME = AppConfig.UPDATEFILENAME;
    /** 云平台地址 **/
    public static String servicePath = HOST + ":" + PORT + File.separator + PROJECTNAME
            + File.separator + FOLDER;
    /**
     * LoadViewPagerImg puts this in front of each attachment URL. With the default port it is HOST
     * followed by :8091/csfw_mobileserver, since File.separator is "/" on Android.
     */
    public static String servicedownPath = HOST + ":" + PORT + File.separator + PROJECTNAME;
    public static String servicedownPath1 = HOST + ":" + PORT + File.separator + PROJECTNAME;
    public static String servicedownPath2 = HOST + ":" + PORT + File.separator + PROJECTNAME2;

}
