/*
 * Reads the raw answer into a ResultBean. A code equal to RESULT_OK goes to onSuccess, with the
 * data also kept in resultData; any other code goes to onFail; an exception while parsing goes to
 * onError with DATA_ERROR. By default onError forwards to onFail with the NetCode's code and text.
 */
package com.android.volley;

import com.alsavo.http.NetCode;
import com.alsavo.http.data.ResultBean;

/**
 * DDHttp的回调: 应答读成ResultBean后分给onSuccess或onFail, 读不出时onError
 */
public class RequestCallBack<T> {
    public String resultData;

    public void onResponse(String data) {
        ResultBean bean;
        try {
            bean = new ResultBean(data);
        } catch (Exception e) {
            onError(NetCode.DATA_ERROR);
            return;
        }
        if (bean.code == NetCode.RESULT_OK.code) {
            resultData = bean.data;
            onSuccess(bean.code, bean.msg, resultData);
        } else {
            onFail(bean.code, bean.msg);
        }
    }

    public void onError(NetCode code) {
        onFail(code.code, code.codeStr);
    }

    protected void onSuccess(int code, String msg, String data) {
    }

    protected void onFail(int code, String msg) {
    }
}
