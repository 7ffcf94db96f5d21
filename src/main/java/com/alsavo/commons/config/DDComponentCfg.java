/*
 * Identifies one header component of a list by its id.
 */
package com.alsavo.commons.config;

/**
 * 列表头部的组件, id对应listcontents的compData
 */
public class DDComponentCfg {
    public String id;
}
