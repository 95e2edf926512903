/*
 * Holds the integer and string constants shared across the package: page and report kinds, node
 * types, permission request codes, alignment values, operation names, and result codes for the
 * login, add-server, refresh and gesture flows. No state is kept here. The values matter only in
 * how callers compare them, and many groups reuse the same numbers. For example, 1 is at once
 * TO_MAIN_PAGE, CPR, VA_UP, REFRESH_SUCCESS, LOGIN_USER_PASS_WRONG, ADD_CONNECT_FAIL and
 * CALL_PHONE_PERMISSION_REQUESTCODE. A code therefore has meaning only inside its own group, and
 * two codes from different groups must never be compared with each other.
 */
package com.fr.android.ifbase;

public class IFConstants {
    public static final int MAIN_PAGE = 5;
    public static final int BI = 7;


    public static final int TO_MAIN_PAGE = 1;


    /**
     * CPR, CPT and FRM take the values 1, 2 and 4, which are distinct bits, so every combination
     * of them gives a different sum.
     */
    public static final int CPR = 1;

    public static final int CPT = 2;

    public static final int FRM = 4;

    /**
     * BI_DATA_TYPE_QUARTER has the value 7, the same as BI and FINE_BI_SUB_NODE_TYPE_BI, so these
     * codes can only be told apart by the context they are read in.
     */
    public static final int BI_DATA_TYPE_YEAR = 6;
    public static final int BI_DATA_TYPE_QUARTER = 7;

    /**
     * The comma is the separator between image names, and IMAGE_MAX_NUM caps their count at 8.
     */
    public static final String IMAGE_NAME_GAP = ",";
    public static final int IMAGE_MAX_NUM = 8;


    /**
     * The four root node types take the distinct values 0 to 3.
     */
    public static final int FINE_BI_ROOT_NODE_TYPE_NORMAL = 0;
    public static final int FINE_BI_ROOT_NODE_TYPE_MY_REPORTS = 1;
    public static final int FINE_BI_ROOT_NODE_TYPE_SHARE_TO_ME = 2;
    public static final int FINE_BI_ROOT_NODE_TYPE_FAVORITE = 3;
    /**
     * fine bi service类型
     */
    public static final int FINE_BI_SUB_NODE_TYPE_BI = 7;
    public static final int BI_VERTICAL_MOVE_AREA = 140;
    public static final int BI_HORIZONTAL_MOVE_AREA = 60;
    public static final float BI_HORIZONTAL_HEIGHT_RATIO = 0.66f;

    /**
     * 电话权限的请求码
     */
    public static final int CALL_PHONE_PERMISSION_REQUESTCODE = 1;
    /**
     * vpn权限请求码
     */
    public static final int VPN_PERMISSION_REQUEST_CODE = 2;

    /**
     * 高德地图定位权限请求码
     */
    public static final int AMAP_LOCATION_PERMISSION_REQUEST_CODE = 3;


    /**
     * 二维码扫描权限请求码
     */
    public static final int QRCODE_SCAN_PERMISSION_REQUEST_CODE = 4;

    /**
     * 获取移动设备设备ID权限
     */
    public static final int GET_DEVICE_ID_PERMISSION_REQUEST_CODE = 5;

    /**
     * 写入文件请求码
     */
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 6;
    /**
     * 读取文件请求码
     */
    public static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 7;

    /**
     * The value 0 lies outside the permission request codes 1 to 7 above, so a permission result
     * can tell this request apart from all of them.
     */
    public static final int LOCATION_PERMISSION_REQUESTCODE = 0;

    public static final int HUNDRED_FU_PER_INCH = 36576;
    /**
     * 组件的右对齐枚举
     */
    public final static int ALIGN_RIGHT = 4;
    /**
     * 组件的居中对齐枚举
     */
    public final static int ALIGN_CENTER = 0;

    public final static String OP_ID = "id";

    public final static String OP_FS_MOBILE_MAIN = "fs_mobile_main";
    public final static String OP_FS_MAIN_CMD = "entry_report";
    public final static String OP_FS_MAIN = "fs_main";
    public final static String OP_FS_MOBILE_CONNECT_MAIN = "fs_mobile_connect_main";
    public final static String OP_FS_LOAD = "fs_load";


    public final static int VA_UP = 1;
    public final static int VA_DOWN = 3;

    /**
     * 返回默认值，一般为-1
     */
    public final static int DEFAULT_VALUE = -1;

    /**
     * 下载失败，刷新失败
     */
    public final static int REFRESH_FAILED = 0;
    /**
     * 下载成功，刷新成功
     */
    public final static int REFRESH_SUCCESS = 1;
    /**
     * 取消下载，刷新取消
     */
    public final static int REFRESH_CANCEL = 2;

    /**
     * livedata CR/CT 的ID常量
     */
    public final static int ID_VAL = -101123;

    /**
     * ID_I_CREATE is the string form of -1, the value DEFAULT_VALUE and NULL hold as ints, so it
     * has to be compared with equals on strings, not against those int constants.
     */
    public final static String ID_I_CREATE = "-1";


    public static final int NULL = -1;

    /**
     * IO_ECEPTION and DIR both hold 0, so they can only be told apart by the context they are read
     * in.
     */
    public static final int IO_ECEPTION = 0;

    public static final int DIR = 0;

    public static final int URL = 3;
    /**
     * 登录成功
     */
    public final static int LOGIN_SUCCESS = 0;

    /**
     * 用户名或者密码错误
     */
    public final static int LOGIN_USER_PASS_WRONG = 1;

    /**
     * 服务器没有安装lic，不能通过验证
     */
    public final static int LOGIN_NO_LIC = 2;

    /**
     * 未在后台对用户授权移动端开发
     */
    public final static int LOGIN_DEVUNSUPPORT = 3;

    /**
     * 服务器的版本过低，不支持移动端的请求
     */
    public final static int LOGIN_SERVER_VERSION_LOW = 4;

    /**
     * 验证过程中连接失败
     */
    public final static int LOGIN_CONNECT_FAIL = 5;

    /**
     * 验证过程中用户取消了操作
     */
    public final static int LOGIN_CANCEL = 6;

    /**
     * 服务器默认的自定义错误
     */
    public final static int LOGIN_CUSTOM_MSG = 7;

    /**
     * 需要短信验证码
     */
    public final static int LOGIN_NEED_SMS = 8;

    //登录失败的自定义信息
    public static final String KEY_CUSTOM_MSG = "custom_msg";

    /**
     * VPN
     */
    public final static int VPN_LOGIN_FAIL = 111;
    /**
     * The VPN codes 111 and 112 lie outside the LOGIN_ codes 0 to 8, so the two groups never
     * collide.
     */
    public final static int VPN_LOGIN_OK =112;

    /**
     * 手势密码重试过多
     */
    public static final int GESTURE_RESULT_RETRY_TOO_MANY = 1;
    /**
     * 手势密码重置成功
     */
    public static final int GESTURE_RESULT_RESET_SUCCESS = 2;
    /**
     * 手势切换用户
     */
    public static final int GESTURE_RESULT_SWITCH_USER = 3;
    /**
     * 忘记手势
     */
    public static final int GESTURE_RESULT_FORGET_GESTURE = 4;
    /**
     * 手势密码解锁成功
     */
    public static final int GESTURE_RESULT_UNLOCK_SUCCESS = 5;
    /**
     * 放弃操作
     */
    public static final int GESTURE_RESULT_ABANDONED = 0;


    /**
     * 添加测试成功
     */
    public final static int ADD_TEST_SUCESS = 0;

    /**
     * 连接服务器失败
     */
    public final static int ADD_CONNECT_FAIL = 1;

    /**
     * 服务器的版本过低，不支持移动端的请求
     */
    public final static int ADD_SERVER_VERSION_LOW = 2;

    /**
     * 服务器端已存在与当前需要添加的服务器名重复的服务器
     */
    public final static int ADD_NAME_REPEAT = 3;

    /**
     * 服务器没有lic
     */
    public final static int ADD_NO_LIC = 4;

    /**
     * 添加过程中用户取消了操作
     */
    public final static int ADD_CANCEL = 5;

    /**
     * 无法解析服务器返回的数据
     */
    public final static int ADD_SERVER_CANT_DECODE = 6;
}
