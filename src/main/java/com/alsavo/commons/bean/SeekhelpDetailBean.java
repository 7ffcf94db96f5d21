/*
 * Help post as received from the API: author, section, text and counters, plus three lists for
 * images, likes and comments. Each list getter creates and keeps an empty list on first use, so
 * callers can iterate or append without null checks and see the same list on later calls. The
 * class is Serializable, and every field it holds is a String, a primitive, an ArrayList or a
 * Serializable bean, so a whole post, lists included, can be serialized.
 */
package com.alsavo.commons.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 求助帖: 正文中每张图片为"[图片]", 图片按顺序在contentImg中
 */
public class SeekhelpDetailBean implements Serializable {
    public String id;
    public String sortId;
    public String sectionName;
    public String memberId;
    public String memberName;
    public DDImage memberAvatar;
    public String location;
    public String createTime;
    public String content = "";
    public boolean is_joint;
    public int jointNum;
    public int commentNum;
    private ArrayList<DDImage> contentImg;
    private ArrayList<SeekhelpJointBean> jointList;
    private ArrayList<SeekhelpCommentBean> commentList;

    public boolean isValid() {
        // A post counts as loaded only when id is non-null and non-empty; a freshly constructed
        // bean returns false.
        return !TextUtils.isEmpty(id);
    }

    public ArrayList<DDImage> getContentImg() {
        // Assigning inside the ternary makes the first call store the new list, so text rendering
        // can pair the n-th image marker with element n of this same list.
        return contentImg == null ? contentImg = new ArrayList<DDImage>() : contentImg;
    }

    public ArrayList<SeekhelpJointBean> getJointList() {
        return jointList == null ? jointList = new ArrayList<SeekhelpJointBean>() : jointList;
    }

    public ArrayList<SeekhelpCommentBean> getCommentList() {
        return commentList == null ? commentList = new ArrayList<SeekhelpCommentBean>() : commentList;
    }
}
