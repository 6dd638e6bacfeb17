/*
 * Template for a pass-through push message. type holds one of the string constants below, and the
 * other fields carry the message id, texts, friend and user ids, URLs and a raw payload.
 */
package com.valvanor.cloud.model;

/**
 * 客户端透传消息模板
 */
public class PushMsg1 extends BaseModel {
    /**
     * 空间动态 DT
     */
    public static final String NEWSFEED = "DT";
    /**
     * The constants mix short codes with full camel-case names, so matching on type must use the
     * exact string, including its case.
     */
    public static final String FEEDBACK = "ProblemFeedBack";
    /**
     * 园区公告 GG
     */
    public static final String NOTIFAVTION = "GG";
    /**
     * 智能应用 YY
     */
    public static final String APPS = "YY";
    /**
     * 生活账单 DD
     */
    public static final String BILLS = "DD";
    public static final String APPROVE = "Approve";

    /**
     * These two constants are identical to their own names, unlike the short codes above.
     */
    public static final String AD_MSG = "AD_MSG";
    public static final String DDK_MSG = "DDK_MSG";
    // 朋友
    public static final String APPLY_FRIEND = "applyforFriend";
    public static final String ACCEPT_FRIEND = "acceptFriend";

    // 办公室分享
    public static final String OFFICESHARE = "OfficeShare";
    /**
     * The report constants come in pairs, one for an item and one for a comment on it, for both
     * topics and activities.
     */
    public static final String TOPIC = "Topic";
    public static final String TopicReport = "TopicReport";
    public static final String TopicCommentReport = "TopicCommentReport";
    public static final String ActivityReport = "ActivityReport";
    public static final String ActivityCommentReport = "ActivityCommentReport";
    public static final String ACTIVITY = "Activity";
    /**
     * Friend-related type values are the apply, accept, delete and QR constants.
     */
    public static final String DEL_FRIEND = "delFriend";
    public static final String QR_FRIEND = "qrFriend";

    public String type;

    /** 每个消息的唯一ID */
    public String msgId;
    public String title;
    public String simpleDesc;
    public String content;

    /**
     * Filled only for friend messages. Other types can leave it null.
     */
    public String friendId;

    public String mobileUrl;
    public String userId;

    /**
     * Kept as an unparsed string. Any structure inside it is decoded elsewhere.
     */
    public String payload;

    public String url;
}
