/*
 * Forum section with its name, avatar and an isChoose flag for selection state.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;

/**
 * 版块
 */
public class SeekhelpSectionBean implements Serializable {
    public String id;
    public String name;
    public DDImage avatar;
    public boolean isChoose;
}
