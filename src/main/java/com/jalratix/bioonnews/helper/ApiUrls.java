/*
 * Holds the endpoint addresses the app calls as mutable static strings, and decides which hosts
 * may receive the user's login data. Most addresses point at one gateway host. The meeting
 * endpoints point at a second host and carry uid and token in the query string. Entries containing
 * %s are templates whose placeholders must be filled in the written order before use; the rest are
 * used as they stand. isOwnHost reads the hosts of appLoginUrl and meetSignUrl at each call, so it
 * follows any reassignment of those two fields.
 */
package com.jalratix.bioonnews.helper;

import android.net.Uri;

/**
 * 存放接口地址的类
 */
public class ApiUrls {
    public static String addCommentUrl = "https://gateway.example/app-edu/course/addComment";     // 提交评论

    public static String authStatusUrl = "https://gateway.example/app/api/auth_status";           // 获取用户认证状态
    public static String commentUpVoteUrl = "https://gateway.example/app-edu/course/commentUpVote";// 课程评论顶
    public static String jalratixAuthUrl = "https://gateway.example/app/api/appauth";              // 认证
    public static String courseUpVoteUrl = "https://gateway.example/app-edu/course/courseUpVote";  // 课程顶
    /**
     * The placeholder is a path segment: filling "12" gives .../live/topic/12, so a value
     * containing a slash would add extra segments.
     */
    public static String liveTopicUrl = "https://gateway.example/app-edu/live/topic/%s";           // 获取直播topic
    public static String followCourseUrl = "https://gateway.example/app-edu/course/followCourse";  // 课程关注
    public static String getProvinceUrl = "https://gateway.example/CoreUser/auth/getProvince";     // 获取省
    public static String unFollowCourseUrl = "https://gateway.example/app-edu/course/unFollowCourse";// 课程取消关注
    public static String getCityUrl = "https://gateway.example/CoreUser/auth/getCity";            // 获取市
    public static String courseLearnedUrl = "https://gateway.example/app-edu/course/courseLearned";// 保存用户学习历史
    public static String getHospitalUrl = "https://gateway.example/CoreUser/auth/getHospital";    // 获取医院
    /**
     * Only the page is templated; formatting with "2" gives ...getMeetingList?page=2.
     */
    public static String meetingListUrl = "https://gateway.example/app-meeting/getMeetingList?page=%s";// 会议列表
    /**
     * type_id is inserted into the query exactly as given, so it must already be URL-safe.
     */
    public static String getTitleUrl = "https://gateway.example/CoreUser/auth/getTitle?type_id=%s";   // 获取职业
    public static String liveCountUrl = "https://gateway.example/app-mooc/getLiveCount";                  // 直播课程数量


    public static String userUrl = "https://gateway.example/CoreUser/User/%s";                   // 用户接口
    public static String counterSharedCourseUrl ="https://gateway.example/app-edu/course/counterSharedIncrement";// 课程分享计数
    public static String integralMallUrl = "https://gateway.example/app/integral/mall";          // 积分商城
    public static String searchKeyWordNewsUrl = "https://gateway.example/app-news/article/get-search-key-word"; // 新闻搜索关键词
    /**
     * The category id goes into the query as given, with no encoding applied here.
     */
    public static String integralGoodsUrl = "https://gateway.example/app/integral/classify/goods?cid=%s";// 根据分类查询积分商品列表
    public static String searchKeyWordCourseUrl = "https://gateway.example/app-edu/course/get-search-key-word";// 课程搜索关键词
    public static String userAddressUrl = "https://gateway.example/app/show/user/address";          // 用户地址信息
    public static String toolAllUrl = "https://gateway.example/CoreMy/Home/tool-all";                // 所有工具接口
    public static String mallExchangeUrl = "https://gateway.example/app/mall/exchange";          // 积分商城兑换
    /**
     * The three placeholders are filled in the order module, classid, position. Swapping them
     * still forms a valid URL but asks for a different slot, so the mistake shows up only as wrong
     * ads.
     */
    public static String adListUrl = "https://gateway.example/core-edu/ad/show-list?module=%s&classid=%s&position=%s";// 获取广告列表
    public static String myExchangeUrl = "https://gateway.example/app/mall/my/exchange";         // 兑换记录
    /**
     * The arguments are version and model_type, in that order.
     */
    public static String applicationInfoUrl = "https://gateway.example/core-cloud/application/info?version=%s&model_type=%s";// 软件更新
    public static String myLiveUrl = "https://gateway.example/app-edu/my/live";
    /**
     * title is free text placed into the query unencoded, so spaces, & or non-ASCII text must be
     * URL-encoded by the caller before formatting.
     */
    public static String courseByTagUrl = "https://gateway.example/app-edu/course/get-list-by-tag?title=%s&page=%s";// 根据tag获取课程列表
    public static String surveyListUrl = "https://gateway.example/survey/list";                     // 获取调研列表
    public static String categoryListUrl = "https://gateway.example/app-edu/category/get-list";   // 获取课程学科分类列表


    public static String feedbackCommentUrl = "https://gateway.example/comment-api/AppCommentJson/feedback-comment";// 评论反馈
    /**
     * Addresses on this second host take uid and token as query parameters, so those values appear
     * in the URL itself rather than in a header.
     */
    public static String meetCountUrl = "https://legacy.example/app-api.php/meet/getMeetcount?uid=%s&token=%s";// 获取会议总数据
    public static String addFeedbackUrl = "https://gateway.example/comment-api/AppCommentJson/add-feedback";// 添加反馈
    public static String guestInfoUrl = "https://legacy.example/app-api.php/meet/getGuestInfo?meetid=%s&uid=%s&token=%s";// 会议客人信息
    /**
     * The order here is meetid, page, uid, token. subByUidUrl and signByUidUrl put uid first, so
     * each template needs its arguments in its own order.
     */
    public static String meetNewsUrl = "https://legacy.example/app-api.php/meet/getMeetNews?meetid=%s&page=%s&uid=%s&token=%s";// 会议新闻
    /**
     * This template takes uid, page and token, with no meeting id.
     */
    public static String subByUidUrl = "https://legacy.example/app-api.php/meet/getSubByUid?uid=%s&page=%s&token=%s";// 根据用户id获取会议预订列表
    public static String signByUidUrl = "https://legacy.example/app-api.php/meet/getSignByUid?uid=%s&page=%s&token=%s";// 根据用户id获取用户报名列表
    public static String partnersInfoUrl = "https://legacy.example/app-api.php/meet/getPartnersInfo?meetid=%s&uid=%s&token=%s";// 获取支持单位信息
    public static String contactInfoUrl = "https://legacy.example/app-api.php/meet/getContactInfo?meetid=%s&uid=%s&token=%s";// 获取联系方式信息
    /**
     * Sign and Sub have no placeholders but share the second host. meetSignUrl is also the
     * reference isOwnHost uses for that host, so changing it changes which host is accepted.
     */
    public static String meetSignUrl = "https://legacy.example/app-api.php/meet/Sign";// 会议报名
    public static String meetSubUrl = "https://legacy.example/app-api.php/meet/Sub";     // 会议预订
    public static String schedulesUrl = "https://legacy.example/app-api.php/meet/getSchedules?meetid=%s&uid=%s&token=%s";// 会议日程

    public static String categoryListNewsUrl = "https://gateway.example/app-news/article/show-category-list?type=%s"; // 获取新闻类型列表
    public static String meetAttachUrl = "https://legacy.example/app-api.php/meet/getMeetAttach?meetid=%s&page=%s&uid=%s&token=%s";// 会议附件信息
    /**
     * Both id and classid are required, in that order.
     */
    public static String showArticleUrl = "https://gateway.example/app-news/article/show-article?id=%s&classid=%s";// 展示文章
    public static String spaceUrl = "https://gateway.example/user-api/getSpace";       // 获取个人主页
    /**
     * This template needs three values: jid, keyword and page. The keyword must be URL-encoded
     * first. An empty keyword still yields a well-formed query ending in keyword=&page=.
     */
    public static String showListUrl = "https://gateway.example/app-news/article/show-list?jid=%s&keyword=%s&page=%s";// 展示文章列表
    public static String userStatisticsUrl = "https://gateway.example/user-api/getUserStatistics";  // 获取个人主页用户统计信息
    /**
     * The article id travels in the query here, while addLikeUserUrl below takes none.
     * cancelLikeUrl uses the same single-id shape.
     */
    public static String addLikeUrl = "https://gateway.example/app-news/article/add-like?id=%s"; // 收藏文章
    public static String addLikeUserUrl = "https://gateway.example/user-api/addLike";               // 收藏资讯
    public static String cancelLikeUrl = "https://gateway.example/app-news/article/cancel-like?id=%s";// 取消收藏文章
    public static String userProfileUrl = "https://gateway.example/user-api/getUserProfile";        // 获取用户信息
    public static String upVoteIncrementUrl = "https://gateway.example/app-news/article/counterUpVoteIncrement";// 文章顶计数
    public static String moocShowListUrl = "https://gateway.example/app-mooc/show-list";          // 课程列表
    public static String sharedIncrementUrl = "https://gateway.example/app-news/article/counterSharedIncrement";// 分享文章增加计数
    public static String fansListUrl = "https://gateway.example/user-api/getFansList";              // 获取粉丝列表
    public static String appLoginUrl = "https://gateway.example/user-mobile-api/appLogin";          // 用户登录api
    public static String followListUrl = "https://gateway.example/user-api/getFollowList";          // 获取关注列表
    public static String appLogoutUrl = "https://gateway.example/user-mobile-api/appLogout";        // 用户退出登录
    public static String followUserUrl = "https://gateway.example/user-api/followUser";             // 关注用户
    public static String registerUrl = "https://gateway.example/user-mobile-api/registerByMobile"; // 手机用户注册
    public static String unfollowUserUrl = "https://gateway.example/user-api/unfollowUser";         // 取消关注用户
    public static String showLikeListUrl = "https://gateway.example/app-news/article/show-like-list?page=%s";// 获取收藏列表
    /**
     * The ad id is a path segment; formatting with 7 gives .../ad/hit/7.
     */
    public static String adHitUrl = "https://gateway.example/core-edu/ad/hit/%s";                // 广告点击
    public static String feedbackUrl = "https://gateway.example/app-member/feedback";             // 意见反馈
    public static String courseKeywordListUrl = "https://gateway.example/app-edu/course/get-list-by-keyword";// 根据关键词获取课程列表
    public static String memberInfoUrl = "https://gateway.example/app-member/getMemberInfo";      // 获取用户详情
    public static String latestCourseUrl = "https://gateway.example/app-edu/course/getLatest";    // 获取最新课程
    public static String updateMemberInfoUrl = "https://gateway.example/app-member/updateMemberInfo";// 更新用户信息
    public static String moreSeriesUrl = "https://gateway.example/app-edu/course/getMoreSeries";  // 获取更多系列课程
    public static String setAvatarUrl = "https://gateway.example/app-member/setAvatarByRaw";      // 更改用户头像
    public static String courseTagListUrl = "https://gateway.example/app-edu/course/get-list-by-tag"; // 根据课程tag获取课程列表
    public static String resetPasswordUrl = "https://gateway.example/app-member/resetPasswordByMobile";// 重置密码
    public static String seriesCourseUrl = "https://gateway.example/app-edu/course/getSeriesCourse";// 获取系列课程列表
    public static String postCommentUrl = "https://gateway.example/comment-api/AppCommentJson/post.do";// 提交评论
    public static String bindDeviceUrl = "https://gateway.example/CommonPush/bindDevice";          // 绑定设备
    /**
     * Page-only templates such as this one and learnedCourseListUrl need exactly one argument.
     * With String.format, extra arguments are ignored and a missing one throws
     * MissingFormatArgumentException.
     */
    public static String attentionCourseListUrl = "https://gateway.example/app-member/course/getAttentionCourseList?page=%s";// 获取用户关注课程列表
    public static String replaceDeviceTokenUrl = "https://gateway.example/CommonPush/replaceDeviceToken";// 更新设备token
    public static String learnedCourseListUrl = "https://gateway.example/app-member/course/getLearnedCourseList?page=%s";// 获取用户学习记录
    public static String addEventLogUrl = "https://gateway.example/CommonPush/addEventLog";        // 统计事件
    public static String liveListUrl = "https://gateway.example/app-mooc/getLiveList?page=%s";  // 直播课程列表

    public static String createTopicUrl = "https://gateway.example/app/api/create_topic";        // 新增topic接口
    public static String registerCheckcodeUrl = "https://gateway.example/user-mobile-api/registerCheckcode";// 获取注册验证码
    public static String topicListUrl = "https://gateway.example/app/api/topic_list";            // 获取话题列表
    public static String updateMobileUrl = "https://gateway.example/user-mobile-api/updateMobile";  // 更新手机用户信息
    /**
     * The topic id fills the last path segment, and solveUrl below has the same shape.
     */
    public static String replayListUrl = "https://gateway.example/app/api/replay_list/%s";       // 获取回复列表
    /**
     * The arguments are str_id, then page. courseCommentListUrl further down takes the same pair
     * in the same order on the course path.
     */
    public static String commentListUrl = "https://gateway.example/comment-api/AppCommentJson/getComment.do?str_id=%s&page=%s";// 课程获取评论列表
    public static String solveUrl = "https://gateway.example/app/api/solve/%s";                   // 修改话题为已解决
    public static String upVoteCommentUrl = "https://gateway.example/comment-api/AppCommentJson/upvote.do";// 顶评论
    public static String replayCountUrl = "https://gateway.example/app/api/replay_count";         // 话题加回复数
    public static String courseUrl = "https://gateway.example/app-edu/course/getCourse";          // 获取课程详情
    public static String userInfoUrl = "https://gateway.example/app/api/user_info";               // 获取用户信息
    public static String courseCommentListUrl = "https://gateway.example/app-edu/course/getCourseComment?str_id=%s&page=%s";// 课程评论列表
    public static String authenticationUrl = "https://gateway.example/app/api/authentication";    // 工作认证

    /** 地址是否在应用自己的服务器（网关或会议接口）上；用户的登录信息只发往这里。 */
    public static boolean isOwnHost(String url) {
        // Uri.parse does not throw on malformed text. A string without scheme and authority, such
        // as a relative path, has a null host and is rejected.
        String host = Uri.parse(url).getHost();
        // The comparison uses String.equals on the host alone. A subdomain, or a host differing
        // only in letter case, counts as foreign, while ports and paths play no part.
        return host != null && (host.equals(Uri.parse(appLoginUrl).getHost()) || host.equals(Uri.parse(meetSignUrl).getHost()));
    }
}
