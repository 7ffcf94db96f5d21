/*
 * Callback base that turns a successful response's data string into a list of T. onSuccess(int,
 * String, String) reads T from the subclass's generic superclass, parses data with
 * DDJsonUtils.parseList, and hands the list to the abstract onSuccess(ArrayList).
 */
package com.alsavo.http.data;

import com.android.volley.RequestCallBack;
import com.alsavo.utils.DDJsonUtils;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

/**
 * data为T的数组
 */
public abstract class ArrayRCB<T> extends RequestCallBack<T> {

    @Override
    @SuppressWarnings("unchecked")
    protected void onSuccess(int code, String msg, String data) {
        // Works only when the runtime class directly extends ArrayRCB with a concrete type
        // argument, e.g. new ArrayRCB<SeekhelpSectionBean>() {...}; a raw, generic or deeper
        // subclass fails here with a ClassCastException.
        Class<T> cls = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        onSuccess(DDJsonUtils.parseList(data, cls));
    }

    public abstract void onSuccess(ArrayList<T> ts);
}
