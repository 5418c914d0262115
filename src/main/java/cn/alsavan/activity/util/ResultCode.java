/*
 * Shared integer request and result codes, so screens that start each other and read results
 * compare against the same constants. ResultOK and REQUEST_CODE sit apart from the run from 1001
 * to 1011, where each value appears once, so any one of those codes identifies a single request.
 */
package cn.alsavan.activity.util;

public class ResultCode {

    public static final int ResultOK = 1;

    public static final int REQUEST_CODE = 100;

    public static final int NOTEAT_REPLAY = 1001;
    /**
     * 请求-新帖子 code
     */
    public static final int POST = 1002;
    /**
     * 请求-帖子详情 code
     */
    public static final int POST_DETAIL = 1003;

    public static final int NOTEAT_REPLAY_1 = 1004;

    public static final int NOTEAT_REPLAY_2 = 1005;

    /**
     * 请求-帖子详情回复 code
     */
    public static final int POST_DETAIL_REPLAY = 1006;

    public static final int SEND_POST_SUCCESS = 1007;

    /**
     * 请求-帖子列表 code
     */
    public static final int POST_LIST = 1008;
    /**
     * 请求-确认用户信息 code
     */
    public static final int CONFIRM_USERINFO = 1009;

    /**
     * 请求-注册成功 code
     */
    public static final int REGISTER_SUCCESS = 1010;

    /**
     * 请求-发布帖子 code
     */
    public static final int SEND_POST = 1011;

}
