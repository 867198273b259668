/*
 * Holds the fixed server addresses and the numeric and string codes the client shares with its
 * servers, and builds per-host endpoint addresses. Every builder joins the https scheme, a host
 * passed in by the caller, and a private suffix that starts with the port and then the path. The
 * caller must therefore pass a bare host with no scheme, port or trailing slash. For example, the
 * host "host-a" in getDeleteFileUrl gives the https scheme, then host-a, then the 8086 port and
 * the file delete path. The class keeps no state, so every member can be used without an instance.
 */
package com.brisarel.appstreamlib.args;

public class HttpArgs {
    /**
     * A complete address used as is; unlike the suffix constants below, it does not depend on a
     * caller-supplied host.
     */
    public static final String BUG_REPORT_URL = "https://streaming-cloud.example:9096/api/v1/bug/report";
    /**
     * Private base that the four page constants below extend by plain concatenation, so changing
     * it moves all four pages together.
     */
    private static final String PAGE_URL = "https://streaming-cloud.example:9090/protocol/";
    private static final String HTTPS_PREFIX = "https://";
    /**
     * Bare host with no scheme or port; getGCUploadUrl puts HTTPS_PREFIX in front of it and its
     * own port suffix after it.
     */
    public static final String BASE_URL = "streaming-cloud.example";
    public static final String API_URL = "https://streaming-cloud.example:9090/api/";
    public static final String KNOWN_ISSUE_PAGE = PAGE_URL + "knownIssue.html";
    public static final String PROTOCOL_PAGE = PAGE_URL + "server_protocol.html";
    public static final String SHARE_PAGE = PAGE_URL + "page/introduction.html";
    public static final String SHAREING_PAGE = PAGE_URL + "page/sharing.html";

    //刷新手机信息的URL
    private static final String RENEW_MOBILE_SUFFIX = ":8086/api/v1/mobile/renewminfo";

    //启动Activity的URL
    private static final String START_ACVIVITY_SUFFIX = ":8086/api/v1/mobile/shortcut";
    //挂载网盘的URL
    private static final String MOUNT_DISK_SUFFIX = ":8086/api/v1/disk/mount";
    //卸载网盘的URL
    private static final String UNMOUNT_DISK_SUFFIX = ":8086/api/v1/disk/umount";
    //网盘文件操作的URL
    private static final String FILE_OPERATOR_SUFFIX = ":8086/api/v1/file/operate";
    //创建网盘目录的URL
    private static final String CREATE_DIR_SUFFIX = ":8086/api/v1/file/create";
    //删除文件
    private static final String DELETE_FILE_SUFFIX = ":8086/api/v1/file/del";
    //执行宏的URL
    private static final String OPERATE_MACRO_SUFFIX = ":8086/api/v1/macro/operate";
    //文件传输的URL
    private static final String TRANSFER_URL_SUFFIX = ":8086/api/v1/mobile/transfer";
    //灵动之机资源浏览器的URL
    private static final String PHONE_EXPLORER_URL_SUFFIX = ":8086/api/v1/file/browse";
    //手机下载文件的URL
    private static final String PHONE_DOWNLOAD_URL_SUFFIX = ":8086/api/v1/file/download";
    //上传文件到手机的URL
    private static final String PHONE_UPLOAD_URL_SUFFIX = ":8086/api/v1/file/upload";
    //上传APK文件的URL
    private static final String PHONE_UPLOAD_APK_URL_SUFFIX = ":8086/api/v1/file/apk";
    //获取主屏快捷方式支持的安卓APP列表的URL
    private static final String SUPPORT_APPS_URL_SUFFIX = ":8086/api/v1/shortcut/list";
    //获取主屏快捷方式的URL
    private static final String GET_CONCERN_LIST_URL_SUFFIX = ":8086/api/v1/mobile/getconcern";
    //添加主屏快捷方式的URL
    private static final String SET_CONCERN_URL_SUFFIX = ":8086/api/v1/mobile/setconcern";
    //客服QQ群的URL
    public static final String SERVICE = "http://qm.qq.com/cgi-bin/qm/qr?k=YOUR_GROUP_KEY";

    //获取灵动之机snapshot接口的URL
    private static final String GET_MOBILE_SNAPSHOT_SUFFIX = ":8086/api/v1/mobile/screenshot";

    /**
     * Country calling code kept as a string without a leading plus sign.
     */
    public static final String PHONE_NUM_PREFIX_CN = "86";

    /**
     * APP_CODE equals APP_CODE_APPSTREAM (both 0), so it selects the same value as that constant
     * and not APP_CODE_HIGGSSTREAM (1).
     */
    public static final int APP_CODE = 0;
    public static final int APP_CODE_APPSTREAM = 0;
    public static final int APP_CODE_HIGGSSTREAM = 1;


    public static final int CODE_USER_NOT_EXIST=102;
    public static final int CODE_TOKEN_ABADATE=302;
    public static final int CODE_NOT_LOGIN=303;
    public static final int CODE_PHONE_NOT_RUN=520;

    public static final int AUTH_TYPE_ACCOUNT = 1;
    public static final int AUTH_TYPE_ID_CODE = 2;
    public static final int AUTH_TYPE_WECHAT = 3;
    public static final int AUTH_TYPE_QQ = 4;

    public static final int LANG_CODE_CN = 0;
    public static final int LANG_CODE_EN = 1;
    public static final String ROOT_PATH = "./";

    public static final int REQ_CODE_GET_ALL_APP = 0;
    public static final int REQ_CODE_PACKAGE_NAME_ONLY = 1;
    public static final int REQ_CODE_ALL_INFO = 2;
    public static final int REQ_CODE_GET_INSTALLED_ONLY = 4;
    /**
     * Parameter key names; a reader only finds a value if it uses exactly the same spelling as the
     * writer.
     */
    public static final String PARAM_FROM_APPSTORE="fromAppstore";
    public static final String PARAM_TRIAL_APP_ICON_URL = "trialAppIconUrl";
    public static final String PARAM_TRIAL_APP_NAME = "trialAppName";
    public static final String PARAM_SHORTCUT_PKGNAME = "shortcutPkgname";
    public static final String PARAM_SHORTCUT_MID = "shortcutMid";

    public static final int FILE_TYPE_MOBILE = 0;
    public static final int FILE_TYPE_CLOUD_DISK = 1;

    /**
     * Pay types start at 1, so the int default of 0 matches none of them.
     */
    public static final int PAYTYPE_POCKET = 1;
    public static final int PAYTYPE_WECHAT = 2;
    public static final int PAYTYPE_ALIPAY = 3;
    public static final int PAYTYPE_REWARD = 4;

    /**
     * Like the builders below it, a null prefix still yields a string, because Java string
     * concatenation writes it as "null".
     */
    public static String getStartAcvivityUrl(String prefix) {
        return HTTPS_PREFIX + prefix + START_ACVIVITY_SUFFIX;
    }

    public static String getRenewMobileUrl(String prefix) {
        return HTTPS_PREFIX + prefix + RENEW_MOBILE_SUFFIX;
    }

    public static String getMountDiskUrl(String prefix) {
        return HTTPS_PREFIX + prefix + MOUNT_DISK_SUFFIX;
    }

    public static String getUnmountDiskUrl(String prefix) {
        return HTTPS_PREFIX + prefix + UNMOUNT_DISK_SUFFIX;
    }

    public static String getFileOperateUrl(String prefix) {
        return HTTPS_PREFIX + prefix + FILE_OPERATOR_SUFFIX;
    }

    public static String getCreateDirUrl(String prefix) {
        return HTTPS_PREFIX + prefix + CREATE_DIR_SUFFIX;
    }

    public static String getDeleteFileUrl(String prefix) {
        return HTTPS_PREFIX + prefix + DELETE_FILE_SUFFIX;
    }

    public static String getOperateMacroUrl(String prefix) {
        return HTTPS_PREFIX + prefix + OPERATE_MACRO_SUFFIX;
    }

    public static String getTransferUrl(String prefix) {
        return HTTPS_PREFIX + prefix + TRANSFER_URL_SUFFIX;
    }

    public static String getNetPhoneExplorerUrl(String prefix) {
        return HTTPS_PREFIX + prefix + PHONE_EXPLORER_URL_SUFFIX;
    }

    public static String getNetPhoneFileDownloadUrl(String prefix) {
        return HTTPS_PREFIX + prefix + PHONE_DOWNLOAD_URL_SUFFIX;
    }

    public static String getNetPhoneFileUploadUrl(String prefix) {
        return HTTPS_PREFIX + prefix + PHONE_UPLOAD_URL_SUFFIX;
    }

    public static String getNetPhoneAPKUploadUrl(String prefix) {
        return HTTPS_PREFIX + prefix + PHONE_UPLOAD_APK_URL_SUFFIX;
    }

    public static String getSupportAPPListUrl(String prefix) {
        return HTTPS_PREFIX + prefix + SUPPORT_APPS_URL_SUFFIX;
    }

    public static String getConcernListUrl(String prefix) {
        return HTTPS_PREFIX + prefix + GET_CONCERN_LIST_URL_SUFFIX;
    }

    /**
     * Despite the set prefix, it only returns an address and changes no state.
     */
    public static String setConcernAppsUrl(String prefix) {
        return HTTPS_PREFIX + prefix + SET_CONCERN_URL_SUFFIX;
    }

    public static String getPhoneSnapshotUrl(String prefix){
        return HTTPS_PREFIX+prefix+GET_MOBILE_SNAPSHOT_SUFFIX;
    }

    /**
     * A full prefix that ends in a slash, so a name appended to it lands directly after the path.
     */
    public static final String GC_DOWNLOAD_PREFIX = "https://streaming-cloud.example:9093/api/app/down4higgs/";
    private static final String GC_UPLOAD_SUFFIX = ":9093/api/app/upload4higgs";
    /**
     * Uses the fixed BASE_URL with port 9093 rather than a caller host, so it takes no argument,
     * unlike the 8086 builders.
     */
    public static String getGCUploadUrl(){
        return HTTPS_PREFIX+BASE_URL+GC_UPLOAD_SUFFIX;
    }

}
