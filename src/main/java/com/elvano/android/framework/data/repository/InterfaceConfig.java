/*
 * Turns a request tag into the URL the repository calls. getHttpApiUrl returns fixed endpoints
 * used as they are, while getHttpApiUrl2 appends a caller-supplied id or ticket to a base path.
 * The same tag is carried through to the presenter callbacks, which is how a result is matched to
 * its request. A tag works only with the method that has a case for it; called through the other
 * method it gets an empty URL.
 */
package com.elvano.android.framework.data.repository;

public class InterfaceConfig {

    /**
     * 用于常量请求的类型
     */
    public enum HttpHelperTag {
        /**
         * Tags carry no URL themselves; a new tag needs a case in one of the switch methods below.
         */
        Http_Tag_Home_Banner,//首页广告轮播图
        Http_Tag_Home_Games,//首页游戏
        Http_Tag_Rank_List,//排行榜
        Http_Tag_Game_Detail,//游戏详情
        Http_Tag_Start_Play,//开始玩游戏状态
        Http_Tag_Home_Blog,//游戏圈
        Http_Tag_Home_Game_News,//根据游戏id 最新资讯列表
        Http_Tag_Login_Validate,//通知账户服
        Http_Tag_Logout,//退出登录
        Http_Tag_User_Info,//用户基本信息
        Http_Tag_Update_User_Info,//更新用户信息
        Http_Tag_Check_Version,//检测版本
        Http_Tag_Feedback,//帮助与反馈提交接口
        Http_Tag_Login,//业务服务器登录
        Http_Tag_Refresh_Token,//业务服务器登录更新token
        Http_Tag_User_Like,//用户喜欢的游戏 post用户喜欢游戏
        Http_Tag_User_UnLike,//用户不喜欢游戏
        Http_Tag_User_Like_List,//喜欢的游戏列表
        Http_Tag_User_Comment,//用户给游戏评论
        Http_Tag_User_Comment_List,//获取评论列表
        Http_Tag_Hw_data,//华为云游戏数据获取
        Http_Tag_Hw_token,//华为游戏token
        Http_Tag_Get_Token,//正常玩游戏生成token到队列生成queue
        Http_Tag_Give_Up,//排队等待放弃根据queue
        Http_Tag_Get_Token_By_Queue,//排队取token
        Http_Tag_Get_Ticket_Queue,//排队
        Http_Tag_Queue_Down,//退出队列
        Http_Tag_Queue_Down_And_Start,//轮询退出队列并且开始游戏
        Http_Check_Update,//检测app新的版本
        Http_Tag_Queue_Is_Exist,//是否正在轮询排队
        Http_Tag_Queue_Give_Up_Ticket,//轮询过程中对排队放弃通过ticket
        Http_Tag_Queue_Poll,//加入排队并轮询
        Http_Tag_Queue_Give_Up_Poll,//轮询过程中取token处于游戏中
        Http_Tag_DDY_Get_Order,//DDY生成订单
    }


    /**
     * Used by doGetRequestData, doPostRequestData and doUpdateFileRequestData; a null tag throws
     * NullPointerException from the switch.
     */
    public static String getHttpApiUrl(HttpHelperTag type) {
        String url = "";
        switch (type) {
            case Http_Tag_Home_Banner:
                url = HttpConstant.HOME_BANNER;
                break;
            // Home games and the rank list share one endpoint, as do the two version-check tags
            // below.
            case Http_Tag_Home_Games:
            case Http_Tag_Rank_List:
                url = HttpConstant.HOME_GAMES;
                break;
            case Http_Tag_Home_Blog:
              url = HttpConstant.HOME_BLOG;
                break;
            case Http_Tag_Home_Game_News:
                url =HttpConstant.HOME_GAME_NEWS;
                break;
            case Http_Tag_Login_Validate:
                url = HttpConstant.LOGIN_VALIDATE;
                break;

            case Http_Tag_Logout:
                url = HttpConstant.LOGIN_LOGOUT;
                break;

            case Http_Tag_Feedback:
                url = HttpConstant.SET_FEEDBACK;
                break;
            case Http_Tag_Check_Version:
             case Http_Check_Update:
                url = HttpConstant.APP_CHECK_VERSION;
                break;
            case Http_Tag_Login:
                url = HttpConstant.USER_LOGIN;
                break;
            // Bare user-info path ending in a slash; getHttpApiUrl2 maps the same tag with the
            // user id appended.
            case Http_Tag_User_Info:
                url = HttpConstant.USER_INFO;
                break;
            case Http_Tag_User_Like:
                url = HttpConstant.USER_LIKE;
                break;
            case Http_Tag_User_Like_List:
                url = HttpConstant.USER_LIKE_LIST;
                break;
            case Http_Tag_User_Comment:
                url = HttpConstant.USER_COMMENT;
                break;
            case Http_Tag_User_Comment_List:
                url = HttpConstant.USER_COMMENT_LIST;
                break;
            case Http_Tag_Hw_data:
                url = HttpConstant.Yun_Game;
                break;
            case Http_Tag_Hw_token:
                url = HttpConstant.Yun_Token;
                break;
            case Http_Tag_Get_Token:
                url = HttpConstant.GET_TOKEN;
                break;
            case Http_Tag_Get_Ticket_Queue:
                url = HttpConstant.GET_TICKET_QUEUE;
                break;
            case Http_Tag_DDY_Get_Order:
                url = HttpConstant.DDY_GET_ORDER;
                break;
        }
        // Tags with no case here, such as Http_Tag_Game_Detail, return the initial empty url.
        return url;
    }

    /**
     * Package-private and used by doGetRequestData2. The suffix is joined without encoding, and a
     * null suffix becomes the text null; Http_Tag_Queue_Poll with ticket T9 yields QUEUE_POLL
     * followed by T9.
     */
    static String getHttpApiUrl2(HttpHelperTag type, String params) {
        String url = "";
        switch (type) {
            case Http_Tag_Game_Detail:
                url = HttpConstant.GAME_DETAIL+params;
                break;
            case Http_Tag_Start_Play:
                url = HttpConstant.START_PLAY+params;
                break;
            case Http_Tag_User_Info:
                url = HttpConstant.USER_INFO+params;
                break;
            // Token refresh is mapped only here, so it needs a suffix and goes through
            // doGetRequestData2.
            case Http_Tag_Refresh_Token:
                url = HttpConstant.USER_REFRESH_TOKEN+params;
                break;
            case Http_Tag_User_UnLike:
                url = HttpConstant.USER_UNLIKE+params;
                break;
            case Http_Tag_Give_Up:
                url = HttpConstant.GIVE_UP+params;
                break;
            case Http_Tag_Get_Token_By_Queue:
                url = HttpConstant.GET_TOKEN_BY_QUEUE+params;
                break;
            case Http_Tag_Queue_Down:
                url = HttpConstant.QUEUE_DOWN+params;
                break;
            case Http_Tag_Queue_Is_Exist:
                url = HttpConstant.QUEUE_IS_EXIST+params;
                break;
            case Http_Tag_Queue_Give_Up_Ticket:
                url = HttpConstant.QUEUE_GIVE_UP_TICKET+params;
                break;
            case Http_Tag_Queue_Poll:
                url = HttpConstant.QUEUE_POLL+params;
                break;
            // Both tags resolve to QUEUE_GIVE_UP_POLL plus the given suffix.
            case Http_Tag_Queue_Give_Up_Poll:
            case Http_Tag_Queue_Down_And_Start:
                url = HttpConstant.QUEUE_GIVE_UP_POLL+params;
                break;
        }
        return url;
    }
}
