/*
 * Holds the endpoint URLs, each built once at class load by joining the base URL to a path. Only
 * the help page and the play URL are public; the rest are package-private and reached through
 * InterfaceConfig, which maps request tags onto them. Paths ending in a slash expect an id or
 * ticket that getHttpApiUrl2 appends.
 */
package com.elvano.android.framework.data.repository;

public class HttpConstant {
    public static final String H5_REPORT="http://cg.game.example/help/feedback?m=1";
    private static final String BASE_URL = "http://cg.game.example/";
    private static final String GTA_URL = "profile_portal.example/";

    /**
     * Ends in a query key, so callers append the game id as its value: GAME_PLAY plus 7 ends with
     * play?id=7.
     */
    public static final String GAME_PLAY =BASE_URL + "play?id=";

    static final String HOME_BANNER =BASE_URL + "index/banner";//首页广告
    static final String HOME_GAMES =BASE_URL + "api/v1/gameInfos";//首页游戏列表和分类游戏列表
    static final String HOME_BLOG =BASE_URL + "index/game-blogs";//游戏圈
    static final String HOME_GAME_NEWS =BASE_URL + "game/news";//游戏最新资讯

    /**
     * The trailing slash makes an appended id a path segment: GAME_DETAIL plus 42 ends with
     * gameInfos/42.
     */
    static final String GAME_DETAIL =BASE_URL+"api/v1/gameInfos/";//拼接游戏id 游戏详情
    static final String START_PLAY =BASE_URL+"api/v1/gameInfos/play/";//拼接游戏id 开始游戏

    static final String LOGIN_VALIDATE =BASE_URL + "user/validate";//登录通知账户服经行登录
    static final String LOGIN_LOGOUT =BASE_URL + "user/logout";//退出登录

    static final String SET_FEEDBACK=BASE_URL+"user/comment"; //帮助与反馈一般提交问题接口

    static final String APP_CHECK_VERSION=BASE_URL+"api/v1/app-versions/detail";//检测游戏版本详情
    static final String USER_LOGIN=BASE_URL + "api/v1/platform-users";//post用户登录
    static final String USER_REFRESH_TOKEN=BASE_URL + "api/v1/platform-users/token/";//刷新用户token
    static final String USER_INFO=BASE_URL +"api/v1/platform-users/";//加 userId获取用户的基本信息

    static final String USER_LIKE=BASE_URL + "api/v1/like-plays";//post喜欢游戏
    static final String USER_UNLIKE=BASE_URL + "api/v1/like-plays/like/";//取消喜欢游戏
    static final String USER_LIKE_LIST=BASE_URL + "api/v1/like-plays/append";//我的游戏列表
    /**
     * Same string as USER_COMMENT_LIST, so the comment and comment-list tags reach one endpoint.
     */
    static final String USER_COMMENT=BASE_URL + "api/v1/comments";//评论游戏
    static final String USER_COMMENT_LIST=BASE_URL + "api/v1/comments";//评论游戏列表

    static final String Yun_Game=BASE_URL + "api/v1/cloud-phones/append/detail";//获取游戏华为云游戏的地址
    static final String Yun_Token=BASE_URL + "api/v1/game-tokens";//获取华为云游戏所需要的token

    /**
     * Equal to DDY_GET_ORDER, so both tags resolve to this one path.
     */
    static final String GET_TOKEN=BASE_URL + "api/v1/game-tokens/append/phone";//生成token到队列里面，
    static final String DDY_GET_ORDER=BASE_URL + "api/v1/game-tokens/append/phone";//生成DDY订单
    static final String GET_TICKET_QUEUE=BASE_URL + "api/v1/game-tokens/phone/ticket";//获取正在排队的token号
    static final String GET_TOKEN_BY_QUEUE=BASE_URL + "api/v1/game-tokens/phone/";//通过token号取token
    static final String GIVE_UP=BASE_URL + "api/v1/game-tokens/give-up/";//通过token号放弃存在队列中的排队

    static final String QUEUE_DOWN=BASE_URL + "api/v1/game-tokens/queue-down/";//退出队列
    /**
     * Each queue-ups path ends in a slash for the ticket that getHttpApiUrl2 appends.
     */
    static final String QUEUE_POLL=BASE_URL + "api/v1/queue-ups/phone-ticket/";//拼接ticket 加入队列并轮询
    static final String QUEUE_IS_EXIST=BASE_URL + "api/v1/queue-ups/exist/";//拼接ticket查询是否处于排队轮询调用状态
    static final String QUEUE_GIVE_UP_TICKET=BASE_URL + "api/v1/queue-ups/give-up/";//拼接ticket 放弃在队列当中排队
    static final String QUEUE_GIVE_UP_POLL=BASE_URL + "api/v1/queue-ups/queue-down/";//拼接ticket 轮询拿到token处于游戏状态
}
