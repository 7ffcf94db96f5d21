/*
 * Like entry on a help post: the member who liked it and that member's avatar.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;

/**
 * 赞
 */
public class SeekhelpJointBean implements Serializable {
    public String memberId;
    public DDImage memberAvatar;
}
