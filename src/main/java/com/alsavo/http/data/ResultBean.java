/*
 * Parses one API response body into code, msg and the data part as a raw JSON string. The presence
 * of the ErrorCode key alone marks a failure; any other object counts as success, with code 0 and
 * the success label from NetCode.
 */
package com.alsavo.http.data;

import com.alsavo.http.NetCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口应答: 成功为{"data": X}, 失败为{"ErrorCode": .., "ErrorText": ..}
 */
public class ResultBean {
    public int code;
    public String msg;
    public String data;

    public ResultBean(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.has("ErrorCode")) {
                // A non-numeric ErrorCode falls back to DATA_ERROR's -1; e.g.
                // {"ErrorCode":3,"ErrorText":"x"} gives code 3, msg "x" and data null.
                code = obj.optInt("ErrorCode", NetCode.DATA_ERROR.code);
                msg = obj.optString("ErrorText");
            } else {
                code = NetCode.RESULT_OK.code;
                msg = NetCode.RESULT_OK.codeStr;
                // A missing or JSON-null data key gives null; anything else becomes a string, e.g.
                // {"data":[1,2]} gives "[1,2]" and {"data":"a"} gives "a".
                data = obj.isNull("data") ? null : obj.get("data").toString();
            }
        } catch (JSONException e) {
            // A body that is not a JSON object is rethrown unchecked, so callers must catch
            // IllegalArgumentException, not JSONException.
            throw new IllegalArgumentException(e);
        }
    }
}
