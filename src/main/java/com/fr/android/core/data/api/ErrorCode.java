/*
 * Integer error codes for server responses, along with the JSON key they are read from. The
 * top-level constants cover general outcomes, with SUCCESS at 0. The nested Report and BI classes
 * hold service codes written as BEGIN plus an offset, which keeps them inside their own BEGIN–END
 * range. MODULE, Type and SubType hold small classification numbers. IFRequestErrorParser either
 * copies a code directly from the response's errorCode field, or maps older responses that lack
 * that field onto EMPTY_DATA, EXCEED_LIMIT, AUTH_TIMEOUT, DATA_DELETED, UNKNOWN or
 * Report.SESSION_TIMEOUT.
 */
package com.fr.android.core.data.api;

public class ErrorCode {

  /**
   * IFRequestErrorParser checks for this key to decide whether a response carries an explicit
   * code.
   */
  public static final String KEY_ERROR_CODE                = "errorCode";

  /**
   * 操作成功
   */
  public static final int    SUCCESS                       = 0;

  /**
   * 未知异常
   */
  public static final int    UNKNOWN                       = -1;

  /**
   * HTTP请求错误
   */
  public static final int    HTTP_ERROR                    = -2;

  /**
   * 空数据
   */
  public static final int    EMPTY_DATA                    = -3;

  /**
   * 聚合需要二次验证
   */
  public static final int    NEED_SMS_VERIFICATION         = 22400029;

  /**
   * 注册码超限
   */
  public static final int    EXCEED_LIMIT                  = -11;

  /**
   * session过期
   */
  public static final int    SESSION_TIMEOUT               = -12;

  /**
   * 聚合认证超时
   */
  public static final int    AUTH_TIMEOUT                  = -13;

  /**
   * 删除报表/数据插件导致报错
   */
  public static final int    DATA_DELETED                  = -14;

  /**
   * These continue the negative sequence after DATA_DELETED (-14).
   */
  public static final int    REPORT_LOW_SERVER_VERSION     = -15;   // 服务器版本过低
  public static final int    LOGIN_CUSTOM_ERROR_MSG        = -16;   // 登录提示错误：xxx自定义的错误信息e
  public static final int    NO_LIC                        = -17;   // 无可用许可

  /**
   * 报表服务错误码，字段:errorCode
   */
  public static final class Report {

    /**
     * 报表服务错误码范围开始
     */
    public static final int BEGIN                   = 10000000;

    /**
     * 报表服务错误码范围结束
     */
    public static final int END                     = 19999999;

    /**
     * 修改密码 -> 密码修改成功,但请求重新登录的超时问题
     */
    public static final int CHANGE_PASSWORD_TIMEOUT = 21300001;

    /**
     * BEGIN + 1300007 = 11300007, which lies inside the Report range 10000000–19999999.
     */
    public static final int LOGIN_FAIL              = BEGIN + 1300007;

    /**
     * Shares its name with the top-level SESSION_TIMEOUT (-12) but has a different value,
     * 11300008. IFRequestErrorParser assigns this one for session timeouts reported without an
     * errorCode.
     */
    public static final int SESSION_TIMEOUT              = BEGIN + 1300008;

    /**
     * 设备解绑，需要重新绑定
     */
    public static final int UNBIND_DEVICE           = BEGIN + 1300099;

    /**
     * 当前设备类型不支持
     */
    public static final int DEVICE_UN_SUPPORT       = BEGIN + 1305000;

  }

  /**
   * bi错误码，字段:errorCode
   */
  public static final class BI {

    /**
     * bi服务错误码范围开始
     */
    public static final int BEGIN = 60000000;

    /**
     * bi服务错误码范围结束
     */
    public static final int END = 69999999;

    /**
     * 正常
     */
    public static final int NORMAL             = BEGIN + 2400000;

    /**
     * 错误
     */
    public static final int ERROR              = BEGIN + 2400001;

    /**
     * 数据未找到
     */
    public static final int DATA_MISS          = BEGIN + 2400002;

    /**
     * 无权限
     */
    public static final int NO_AUTHORITY       = BEGIN + 2400003;

    /**
     * 无数据
     */
    public static final int NO_DATA            = BEGIN + 2400004;

    /**
     * 数据没有设置完全
     */
    public static final int INCOMPLETE_DATA    = BEGIN + 2400005;

    /**
     * 超过大数据平台限制
     */
    public static final int EXCEED_LIMITATION  = BEGIN + 2400006;
  }


  /**
   * API模块
   */
  public static final class MODULE {

    /**
     * 报表模块
     */
    public static final int REPORT = 1;

    /**
     * BI模块
     */
    public static final int BI = 6;

  }


  /**
   * 错误级别
   */
  public static final class Type {

    /**
     * 提示，错误，警告信息
     */
    public static final int ERROR = 1;

    /**
     * 正常流程信息
     */
    public static final int INFO = 2;

  }

  /**
   * 级别的级别
   */
  public static final class SubType {

    /**
     * 不支持，URL无法访问等
     */
    public static final int UNSUPPORT = 1;

    /**
     * 错误
     */
    public static final int ERROR = 2;

    /**
     * 异常
     */
    public static final int EXCEPTION = 3;

    /**
     * 需要弹出对话框提示
     */
    public static final int Tip = 4;
  }


}
