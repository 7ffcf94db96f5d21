/*
 * Logged-in member profile parsed from JSON by DDUserSharePreference.getUser, with a permission
 * flag.
 */
package com.alsavo.commons.bean;

public class DDUserBean {
    public String memberId;
    public String memberName;
    public DDImage avatar;
    /** 可删除别人的帖子 */
    public boolean members_post_del;
}
