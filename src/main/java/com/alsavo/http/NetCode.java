package com.alsavo.http;

/**
 * Result codes with a label each; ResultBean uses RESULT_OK and DATA_ERROR, DDHttp reports
 * NET_ERROR.
 */
public enum NetCode {
    RESULT_OK(0, "成功"),
    DATA_ERROR(-1, "数据解析错误"),
    NET_ERROR(-2, "网络连接失败");

    public final int code;
    public final String codeStr;

    NetCode(int code, String codeStr) {
        this.code = code;
        this.codeStr = codeStr;
    }
}
