/*
 * Callback base that turns a successful response's data string into one T via
 * DDJsonUtils.parseBean, using the type argument of the subclass's generic superclass. It also
 * keeps the raw response body, returned by getData.
 */
package com.alsavo.http.data;

import com.android.volley.RequestCallBack;
import com.alsavo.utils.DDJsonUtils;

import java.lang.reflect.ParameterizedType;

/**
 * data为T的对象
 */
public abstract class ObjectRCB<T> extends RequestCallBack<T> {
    private String response;

    @Override
    public void onResponse(String data) {
        // Saved before super.onResponse runs, so the full body is already available to any
        // callback the superclass triggers while handling it.
        response = data;
        super.onResponse(data);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onSuccess(int code, String msg, String data) {
        // As in ArrayRCB, the runtime class must extend ObjectRCB directly with a concrete type
        // argument, or this cast throws ClassCastException.
        Class<T> cls = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        onSuccess(DDJsonUtils.parseBean(data, cls));
    }

    protected abstract void onSuccess(T t);

    /** 完整的应答 */
    public String getData() {
        return response;
    }
}
