/*
 * Fields shared by comments and replies to them: ids, type, parent comment id, text, time and
 * author; SeekhelpCommentBean extends it.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;

/**
 * 回复(评论的评论)
 */
public class SeekhelpReplyBean implements Serializable {
    public String id;
    public String cid;
    public String commentType;
    public String commentFid;
    public String sortId;
    public String content;
    public String createTime;
    public String memberId;
    public String memberName;
    public DDImage memberAvatar;
}
