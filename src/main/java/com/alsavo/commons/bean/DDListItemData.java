/*
 * Wraps one row payload as an untyped Object with an optional DDComponentCfg, so one list can mix
 * content rows and component rows; readers cast item themselves.
 */
package com.alsavo.commons.bean;

import com.alsavo.commons.config.DDComponentCfg;

/**
 * 列表的一项: 列表内容(cfg为null)或组件的内容列表
 */
public class DDListItemData {
    public DDComponentCfg cfg;
    public Object item;

    public DDListItemData(DDComponentCfg cfg, Object item) {
        this.cfg = cfg;
        this.item = item;
    }
}
