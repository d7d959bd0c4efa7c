/*
 * Resolves a city or environment key to a service host: getHost picks the matching encrypted
 * constant through an if/else chain and decrypts it with AESBASE64Util before returning it.
 * enCrypUrl, reached from main, runs the reverse step on one fixed URL and logs the result. Key
 * constants and host constants are paired only by the branches in getHost, so adding a host needs
 * a key field, a host field and a new branch.
 */
package com.mellerex.sqwghapp.utils;

import android.util.Log;

public class EncryptUrlUtil {

    /**
     * City keys compared with equals in getHost; the fields are static but not final, so
     * reassigning one changes which argument matches its branch.
     */
    public static String BAI_YUN = "baiyun";
    public static String TIAN_HE = "tianhe";
    public static String YUE_XIU = "yuexiu";
    public static String HAI_ZHU = "haizhu";
    public static String NAN_SHA = "nansha";
    public static String CHONG_HUA = "chonghua";
    // 广州
    public static String GUANGZHOU = "guangzhou";
    public static String GUANGZHOU_YQ = "guangzhou_yq";
    public static String GUANGZHOU_YQ_WAIWANG = "guangzhou_yq_publicnet";
    public static String GUANGZHOU_FK = "guangzhou_fk";
    /**
     * The key value does not follow the field name; getHost pairs it with HOST_mj.
     */
    public static String GUANGZHOU_MY = "mjl";
    public static String TEST_237 = "test237";
    public static String TEST_236 = "test236";
    public static String TEST_mz = "testmz";
    /**
     * getHost pairs this key with HOST_GZ_141, not with a host field named for 246.
     */
    public static String GUANGZHOU_246 = "guangzhou_246";
    public static String GUANGZHOU_YQ_https = "guangzhou_yq_https";
    public static String changsha_100 = "changsha_100";

    /**
     * Encrypted host values, Base64 text handed unchanged to AESBASE64Util.deCrypt; each is read
     * only by its own branch in getHost.
     */
    public static String HOST_GZ = "RDc0RTBEODNDMTA2NTFCM0NERUM1RTJCN0FCMTQzNUUxRUE4NDZEQTdFRDVB RkE0NUU1RjkyQTc0RDFGRDg0OQ==";
    public static String HOST_GZ_141 = "QkMxMTFGRjg3OEYzQTAwNjRDODUwNThGMzk0OEZEMjQ1NjUyMzFFM0ZCNzk3 MzFFMzdBNDNBREYxQUY3Mzc0Qw==";
    public static String HOST_GZ_YQ = "RDc0RTBEODNDMTA2NTFCM0NERUM1RTJCN0FCMTQzNUVDOUVEMEM0ODRCMDVF NjFDQzRDQ0QyMTE4ODVDNDAxMw==";
    public static String HOST_GZ_YQ_WAIWANG = "NzA1MzRBRDNERDRBNkZGOTNCNjQ3NjJENzgwMDc3NzI0MTA3RUU1RTMwQUU3 MzFCRjA1MkM5OUMzQTBGRDVCNw==";
    public static String HOST_GZ_YQ_https = "Qjg3NEVCNkIyQjM3RDZEMURFMDNGNTU4REZDODQyREZCODIzRDAwREM4NTdD ODBFMDdEODdCMzE5RjA5REY5Rg==";
    public static String HOST_GZ_FK = "M0FGQTI1QzkwNTQ2MUQ1QzM3QjExODNBNjhDNEMxRjRCNTEyRjg1OUFFODk2 QzZBMDY3RUJCN0NCMDhFRDMzMg==";
    public static String HOST_CH = "NDREMTZCRTc1MTVGODU1MTlCNkZGNkFBNEVBOUExMzY1MkE4RUIzOEI2Q0Yy QTM5NDA2NkZGNUZGOUNDMTYyRQ==";
    public static String HOST_BY = "NDREMTZCRTc1MTVGODU1MTlCNkZGNkFBNEVBOUExMzY0MzFDNUI0QTg2QTBE RjMxMzMxNzdDMTFBNDkzMkE5QQ==";
    public static String HOST_TH = "NzYxMjdEOURFOTM5RjA5NDIyQkJGNjRBNjgyMzQ5RjVEOEJEOUJCNjdCRjU4 MDE3QzNEODlCN0QwODlCMDMxQQ==";
    public static String HOST_YX = "RTVBRDU1MUNBRTMxQ0ZEMEEyNTlFRDE5Q0U5MzZGREM5NTQ3OUM0NzczQkRB NjJFRURCOUQ1OEMyQzZEOUYwQg==";
    public static String HOST_HZ = "MzU2OTBGRDUwMUNGQTMwNTlGQzEzQjJEOEQ0MUJGODUxNTAwNDIxMTlFODE5 MDFDQ0M4QjM4ODAzMDQwNjhFOQ==";
    public static String HOST_NS = "MThCREEwMkM1ODVBNzU1MTg5QkMwMjdFNzFGOTlDQjYwM0RDRDU1Q0Y4MjRD NUVFNjM1MEUwNkExMjcwREQ1NQ==";
    public static String HOST_236 = "RDc0RTBEODNDMTA2NTFCM0NERUM1RTJCN0FCMTQzNUU4QkQxODFFOTcwNEVD NTQyNzI1NzA4RTJFQjZEM0I3OA==";
    public static String HOST_237 = "RDc0RTBEODNDMTA2NTFCM0NERUM1RTJCN0FCMTQzNUU3QjIwODUzQjhCMTU1 MEYyNDU5MTI4RTUyMUE0MzE5Qg==";
    public static String HOST_mj = "Njk3OUFBMUM4MDNBRDM3M0Q4MENBOTBGNzg0RkNEOENGRjk2NzYyMzFDQTZB ODUzMTEwQzRCNzJENUU5NTcxRg==";
    public static String HOST_mz = "NEFDQTI2N0Y0NENGMTczRDQyRTgzNjc0MDg2OEQ1MUExOUIyRTU0MzAxMjAy OUMyNzMzM0NCRTMxMEY0MEI3Nw==";
    public static String HOST_CHANGSHA = "RUQ1RTZFMjY4OTI2Q0VEOTcxOTc1Q0JCMUZEQzQ5OTBENzczQUNEQTI5NDc3 QjZCMTczNUEzNjJDRUIyNDk1QQ==";

    /**
     * 根据城市标识获取解密后的服务地址
     *
     * @param city
     **/
    public static String getHost(String city) {
        // An unmatched or null city leaves this empty string, which is still passed to deCrypt;
        // calling equals on the constant keeps a null city from throwing.
        String hostUrl = "";
        // The first match wins; since every key value is distinct, the order only changes how many
        // comparisons run.
        if (TEST_237.equals(city)) {
            hostUrl = HOST_237;
        } else if (TEST_236.equals(city)) {
            hostUrl = HOST_236;
        } else if (TEST_mz.equals(city)) {
            hostUrl = HOST_mz;
        } else if (NAN_SHA.equals(city)) {
            hostUrl = HOST_NS;
        } else if (BAI_YUN.equals(city)) {
            hostUrl = HOST_BY;
        } else if (TIAN_HE.equals(city)) {
            hostUrl = HOST_TH;
        } else if (YUE_XIU.equals(city)) {
            hostUrl = HOST_YX;
        } else if (HAI_ZHU.equals(city)) {
            hostUrl = HOST_HZ;
        } else if (CHONG_HUA.equals(city)) {
            hostUrl = HOST_CH;
        } else if (GUANGZHOU.equals(city)) {
            hostUrl = HOST_GZ;
        } else if (GUANGZHOU_YQ.equals(city)) {
            hostUrl = HOST_GZ_YQ;
        } else if (GUANGZHOU_YQ_WAIWANG.equals(city)) {
            hostUrl = HOST_GZ_YQ_WAIWANG;
        } else if (GUANGZHOU_FK.equals(city)) {
            hostUrl = HOST_GZ_FK;
        } else if (GUANGZHOU_YQ_https.equals(city)) {
            hostUrl = HOST_GZ_YQ_https;
        } else if (GUANGZHOU_MY.equals(city)) {
            hostUrl = HOST_mj;
        } else if (GUANGZHOU_246.equals(city)) {
            hostUrl = HOST_GZ_141;
        } else if (changsha_100.equals(city)) {
            hostUrl = HOST_CHANGSHA;
        }

        // If deCrypt throws, the trace is printed and hostUrl keeps the still-encrypted constant,
        // so callers receive that text rather than an exception.
        try {
            hostUrl = (String) AESBASE64Util.deCrypt(hostUrl);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return hostUrl;
    }

    /**
     * Entry point that only runs enCrypUrl.
     */
    public static void main(String[] args) {
        enCrypUrl();
    }

    /**
     * 加密一个地址并输出到日志
     */
    public static void enCrypUrl() {
        // Stays null if enCrypt throws; the catch then prints the trace and nothing is logged.
        String enCryptUrl = null;
        try {
            // Encrypts one fixed URL with the same utility whose deCrypt getHost uses, and logs
            // the result at error level under a marker tag.
            enCryptUrl = AESBASE64Util.enCrypt("http://192.168.0.100");
            Log.e("encrypturl============", enCryptUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
