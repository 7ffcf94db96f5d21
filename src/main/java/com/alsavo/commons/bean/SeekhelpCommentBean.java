/*
 * Comment on a help post: the reply fields plus location, like state, counters and a list of its
 * replies that is created on first use.
 */
package com.alsavo.commons.bean;

import java.util.ArrayList;

/**
 * 评论: commentType为"main"(评论帖子)或"vice"(回复commentFid的评论)
 */
public class SeekhelpCommentBean extends SeekhelpReplyBean {
    public String location;
    public boolean is_joint;
    public int jointNum;
    public int commentNum;
    private ArrayList<SeekhelpReplyBean> replyList;

    public ArrayList<SeekhelpReplyBean> getReplyList() {
        // Creates and stores an empty list on the first call when none was parsed, so callers
        // never get null and additions to the returned list stay on the comment.
        return replyList == null ? replyList = new ArrayList<SeekhelpReplyBean>() : replyList;
    }
}
