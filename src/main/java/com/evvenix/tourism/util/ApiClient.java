/*
 * Wraps the app's backend HTTP API: it builds a table of endpoint URLs, sends requests through the
 * shared xUtils client held by the app context, parses JSON replies with fastjson, and reports
 * each outcome to an Android Handler as a Message. The public methods are thin wrappers. Each
 * picks a URL key from urlMap and an HTTP method, then hands off to one of a few executors that
 * differ in how they report results. executeList fills a caller's list. requestWithParams and
 * requestGetNoParams put one bean in msg.obj. executeCodeRequest and uploadFile turn a status
 * number into a 41x code, executeStatusRequest splits negative from non-negative status, and
 * executeBooleanRequest sends 8 or 9. All parsing goes through parseJsonObject, parseBean and
 * parseList. State shared by all calls is the singleton instance, the URL map built in the
 * constructor, the logger and the context's httpUtils.
 */
package com.evvenix.tourism.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.bean.ActivityBean;
import com.evvenix.tourism.bean.CityBean;
import com.evvenix.tourism.external.letterview.PinyinConverter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Instances normally come from getInstance, but the constructor is public, and each direct
 * construction builds its own independent URL table.
 */
public class ApiClient {

    /**
     * The app context supplies the shared HTTP client (httpUtils) that every request below
     * is sent through.
     */
    private AppContext context;
    /**
     * Created lazily by getInstance and then reused; once it is set, later getInstance calls
     * return it and ignore the context they are given.
     */
    private static ApiClient instance;

    /**
     * Taken from LoggerSingleton when the object is built. Each request writes its URL and
     * parameter list through log(), and each callback writes the raw response or the failure text
     * through infoIfEnabled.
     */
    private CommonLogger logger = LoggerSingleton.getInstance();

    /**
     * Maps the short string keys used by the request methods to absolute endpoint URLs. It is null
     * until initUrls runs, which the constructor does first. A lookup with a key that initUrls
     * never puts returns null, and that null is passed on as the URL.
     */
    private HashMap<String, String> urlMap = null;

    /**
     * initUrls runs before the context is stored; this order does not matter here, because
     * buildUrl reads only UrlConstants and never the context field.
     */
    public ApiClient(AppContext context) {
        initUrls();
        this.context = context;
    }


    /**
     * Double-checked creation. The first unsynchronized test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * building a client.
     */
    public static ApiClient getInstance(AppContext context) {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient(context);
                }
            }
        }
        return instance;
    }


    /*---------------------------------------- *
     * 在下面增加Api的所有URL
     * ---------------------------------------*/


    public void initUrls() {

        // A fresh map is created on every call, so calling initUrls again throws away the previous
        // entries and rebuilds them all. Each path string goes through buildUrl unchanged. Most
        // paths end in '?', but some, such as the shop-category, area, rule-list and zero-buy-time
        // paths, do not.
        urlMap = new HashMap<String, String>();

        //获取指定条件的文章(攻略)列表
        urlMap.put("lysm_searchManualArticleList", buildUrl("api/mobileapp/searchManualArticleList?"));
        //获取店铺关联的文章列表
        urlMap.put("lysm_manualArticleShopList", buildUrl("api/mobileapp/manualArticleShopList?"));
        //获取文章列表
        urlMap.put("lysm_manualArticleList", buildUrl("api/mobileapp/manualArticleList?"));
        //获取指定的城市列表
        urlMap.put("lysm_manualStreetList", buildUrl("api/mobileapp/manualStreetList?"));
        //资讯列表
        urlMap.put("lysm_cultureNoticeList", buildUrl("api/mobileapp/cultureNoticeList?"));
        //保存定制行程
        urlMap.put("lysm_saveTripSuggest", buildUrl("api/mobileapp/saveTripSuggest?"));

        //获取指定条件的专题列表
        urlMap.put("lysm_jDSpecialSubjectList", buildUrl("api/mobileapp/jDSpecialSubjectList?"));
        //获取指定条件的专题关联目的地明细列表
        urlMap.put("lysm_jDSubjectDestinationList", buildUrl("api/mobileapp/jDSubjectDestinationList?"));
        //查看目的地详细信息
        urlMap.put("lysm_destinationDetail", buildUrl("api/mobileapp/destinationDetail?"));
        //获取目的地评论列表
        urlMap.put("lysm_destCommentList", buildUrl("api/mobileapp/destCommentList?"));
        //发表目的地评论
        urlMap.put("lysm_postComment", buildUrl("api/mobileapp/postComment?"));
        //取消收藏目的地
        urlMap.put("lysm_cancleDestination", buildUrl("api/mobileapp/cancleDestination?"));
        //收藏目的地
        urlMap.put("lysm_collectDestination", buildUrl("api/mobileapp/collectDestination?"));
        //我的目的地（收藏列表）
        urlMap.put("lysm_myDestinationList", buildUrl("api/mobileapp/myDestinationList?"));
        //我的目的地评论列表
        urlMap.put("lysm_myDestCommentList", buildUrl("api/mobileapp/myDestCommentList?"));
        //获取指定专题的店铺列表
        urlMap.put("jDSpecialSubjectShopList", buildUrl("api/mobileapp/jDSpecialSubjectShopList?"));

        // These keys have no 'lysm_' prefix. Lookups are exact and case-sensitive, so the methods
        // must use keys exactly as written here, including 'Thirdlogin' and 'IntegralRule' further
        // down.
        urlMap.put("memberAction", buildUrl("api/mobileapp/memlogAction?"));//用户行为记录
        urlMap.put("integralMall", buildUrl("api/mobileapp/findByStatus?"));//积分商城
        urlMap.put("search", buildUrl("api/mobileapp/search?"));//搜索
        urlMap.put("category", buildUrl("api/mobileapp/shopCates"));//店铺分类

        // The area and category entries are the ones requested with a null parameter list by
        // getAreas and getCategories.
        urlMap.put("area", buildUrl("api/mobileapp/allArea"));//店铺地区
        // 店铺列表
        urlMap.put("gpz", buildUrl("api/mobileapp/shopList?"));
        // 店铺详情
        urlMap.put("gpzDetail", buildUrl("api/mobileapp/shopDetail?"));
        // 店铺详情-他来过
        urlMap.put("gpzDetailTAList", buildUrl("api/mobileapp/comeShoplog?"));
        // 店铺详情-活动列表
        urlMap.put("gpzDetailEventList", buildUrl("api/mobileapp/shopEventList?"));
        // 店铺详情-推荐
        urlMap.put("gpzDetailRecommended", buildUrl("api/mobileapp/shopEssence?"));
        // 店铺详情-签到
        urlMap.put("gpzDetailSign", buildUrl("api/mobileapp/addShopSignLog?"));
        // 店铺详情-图片
        urlMap.put("gpzDetailPhoto", buildUrl("api/mobileapp/shopPicture?"));
        // 店铺详情-抵用券
        urlMap.put("gpzDetailCoupon", buildUrl("api/mobileapp/shopTickets?"));
        // 店铺详情-长评
        urlMap.put("gpzDetailComment", buildUrl("api/mobileapp/shopComments?"));
        // 增加长评
        urlMap.put("addComment", buildUrl("api/mobileapp/addComment?"));
        // 店铺详情-其他分店
        urlMap.put("gpzDetailOtherShop", buildUrl("api/mobileapp/shopbranches?"));
        // 店铺详情-文章
        urlMap.put("gpzDetailNews", buildUrl("api/mobileapp/shopArticle?"));
        // 店铺详情-商品
        urlMap.put("gpzDetailProduct", buildUrl("api/mobileapp/shopGoodsList?"));
        // 商品详情
        urlMap.put("productDetail", buildUrl("api/mobileapp/goodsDetail?"));
        // 商品图片
        urlMap.put("productPic", buildUrl("api/mobileapp/goodsPicture?"));
        // 抵用券列表
        urlMap.put("coupon", buildUrl("api/mobileapp/ticketList?"));
        // 抵用券详情
        urlMap.put("couponDetail", buildUrl("api/mobileapp/ticketInfo?"));
        // 收藏抵用券
        urlMap.put("collectCoupon", buildUrl("api/mobileapp/addMemberTicket?"));
        // 删除收藏的抵用券
        urlMap.put("delCollectCoupon", buildUrl("api/mobileapp/deleteMemberTicket?"));
        // 首页-店铺列表
        urlMap.put("homeList", buildUrl("api/mobileapp/indexShopList?"));
        // 我的--用户中心--获取用户的收藏店铺
        urlMap.put("focusList", buildUrl("api/mobileapp/myShop?"));
        // 关注店铺--对指定店铺感兴趣
        urlMap.put("focusShop", buildUrl("api/mobileapp/addConcern?"));
        // 取消关注店铺--取消对指定店铺感兴趣
        urlMap.put("cancelFocusShop", buildUrl("api/mobileapp/cancelConcern?"));
        // 首页-获取活动分类列表
        urlMap.put("projectActivityList", buildUrl("api/mobileapp/thematicCateList"));
        // 首页-获取所有首页活动分类
        urlMap.put("projectDetailList", buildUrl("api/mobileapp/thematicList?"));
        // 首页-我要抢活动
        urlMap.put("robActivity", buildUrl("api/mobileapp/eventList?"));
        // 活动详情-查看指定主题活动
        urlMap.put("activityDetail", buildUrl("api/mobileapp/eventDetail?"));
        // 活动-店铺专题列表
        urlMap.put("shopProjectActivityList", buildUrl("api/mobileapp/shopThematicList?"));
        // 活动-获取所有的活动分类
        urlMap.put("activityCategory", buildUrl("api/mobileapp/eventCateList"));
        // 活动-报名活动
        urlMap.put("activityEvent", buildUrl("api/mobileapp/enrollEvent?"));
        // 活动-获取指定活动图片
        urlMap.put("activityEventPic", buildUrl("api/mobileapp/eventPicture?"));
        // 活动-删除我的活动
        urlMap.put("activityDel", buildUrl("api/mobileapp/deleteMyEvent?"));
        // 找回密码
        urlMap.put("resetPassword", buildUrl("api/mobileapp/resetPassword?"));
        // 登录
        urlMap.put("login", buildUrl("api/mobileapp/login?"));
        // 第三方登录
        urlMap.put("Thirdlogin", buildUrl("api/mobileapp/getMemThirdparty"));
        // 注册
        urlMap.put("register", buildUrl("api/mobileapp/register?"));
        // 验证手机号码是否重复
        urlMap.put("checkPhone", buildUrl("api/mobileapp/checkPhone?"));
        // 我的积分列表排行榜
        urlMap.put("coinSort", buildUrl("api/mobileapp/myScoreSort?"));
        // 我的-获取用户的参与活动
        urlMap.put("myEvent", buildUrl("api/mobileapp/myEvent?"));
        // 我的-获取用户的长评
        urlMap.put("myComment", buildUrl("api/mobileapp/myCommentList?"));
        // 我的-获取用户的会员卡记录/我的积分
        urlMap.put("myScoreList", buildUrl("api/mobileapp/myScoreList?"));
        // 我的-获取用户的签到
        urlMap.put("mySignList", buildUrl("api/mobileapp/shopSignLogList?"));
        // 我的-收藏抵用券
        urlMap.put("myCollectCoupon", buildUrl("api/mobileapp/myTicket?"));
        // 用户-修改个人信息
        urlMap.put("updateInfo", buildUrl("api/mobileapp/updateMemberInfo?"));
        // 用户-获取个人信息
        urlMap.put("getInfo", buildUrl("api/mobileapp/memberInfo?"));
        // 用户-上传头像
        urlMap.put("updateHeadPic", buildUrl("api/mobileapp/uploadHeadPic?"));
        // 用户-获取消息列表
        urlMap.put("msgList", buildUrl("api/mobileapp/dialogList?"));
        // 用户-获取未读信息列表
        urlMap.put("msgListDetail", buildUrl("api/mobileapp/dialogMsgList?"));
        // 用户-获取未读信息列表
        urlMap.put("msgListDetail2", buildUrl("api/mobileapp/msgList?"));
        // 用户-发送消息
        urlMap.put("sendMsg", buildUrl("api/mobileapp/saveMsg?"));
        // 用户-设置是否查看
        urlMap.put("setMsgIsRead", buildUrl("api/mobileapp/setMsgsRead?"));
        // 用户-删除消息
        urlMap.put("delListMsg", buildUrl("api/mobileapp/deleteMsgDialog?"));
        // 用户-删除消息
        urlMap.put("delMsg", buildUrl("api/mobileapp/deleteMsg?"));
        // 用户-查询消息条数
        urlMap.put("searchMsgNum", buildUrl("api/mobileapp/unReadMsgCounts?"));
        // 用户-反馈
        urlMap.put("feedback", buildUrl("api/mobileapp/saveBoard?"));
        // 获取积分规则列表
        urlMap.put("IntegralRule", buildUrl("api/mobileapp/creditRuleList"));
        // 用户-积分登记
        urlMap.put("baseAction", buildUrl("api/mobileapp/baseAction?"));
        // 保存用户日志记录
        urlMap.put("saveMemlogAction", buildUrl("api/mobileapp/saveMemlogAction?"));
        //--获取用户的邀请人员
        urlMap.put("invitePersons", buildUrl("api/mobileapp/invitePersons?"));
        //--生成邀请函订单
        urlMap.put("inviteOrder", buildUrl("api/mobileapp/inviteOrder?"));
        //--接收/拒绝参加某个活动的邀请
        urlMap.put("inviteMemberRequest", buildUrl("api/mobileapp/inviteMemberRequest?"));
        //--获取别人邀请自己的邀请函
        urlMap.put("inviteMeList", buildUrl("api/mobileapp/inviteMeList?"));
        //--获取用户的邀请操作
        urlMap.put("inviteResultList", buildUrl("api/mobileapp/hadInvitedList?"));
        // 组局-接收邀请
        urlMap.put("accessInvite", buildUrl("api/mobileapp/accessInvite?"));
        // 组局-删除邀请
        urlMap.put("deleteInvite", buildUrl("api/mobileapp/deleteInvite?"));
        // 我的-收藏的商品
        urlMap.put("myCollectGoods", buildUrl("api/mobileapp/myGoods?"));
        // 删除收藏的商品
        urlMap.put("deleteCollectGoods", buildUrl("api/mobileapp/deleteMemberGoods?"));
        // 收藏商品
        urlMap.put("addCollectGoods", buildUrl("api/mobileapp/addMemberGood?"));
        // 我的订单
        urlMap.put("orderList", buildUrl("api/mobileapp/orderList?"));
        // 我的订单详情
        urlMap.put("orderDetail", buildUrl("api/mobileapp/orderDetail?"));
        // 生成订单
        urlMap.put("addOrder", buildUrl("api/mobileapp/addOrder?"));
        // 我的收藏
        urlMap.put("myCollect", buildUrl("api/mobileapp/myCollect?"));
        // 查看指定店铺专题活动详情
        urlMap.put("thematicDetail", buildUrl("api/mobileapp/shopThematicDetail?"));
        // 查看指定活动参加人员
        urlMap.put("attendEventMembers", buildUrl("api/mobileapp/attendEventMembers?"));
        // 获取指定商品的中奖记录
        urlMap.put("winningRecordList", buildUrl("api/mobileapp/winningRecordList?"));
        // 根据id查看活动中奖详情
        urlMap.put("winningRecordDetail", buildUrl("api/mobileapp/winningRecord?"));
        // 获取指定活动包含的商品
        urlMap.put("goodsList", buildUrl("api/mobileapp/goodsList?"));
        // 取消收藏活动
        urlMap.put("myCollectCancelEvent", buildUrl("api/mobileapp/cancelEvent?"));
        // 查看我和我的详情
        urlMap.put("myDetail", buildUrl("api/mobileapp/myDetail?"));
        // 首页一数据
        urlMap.put("FourAdList", buildUrl("api/mobileapp/indexAdList?"));
        // 首页二数据
        urlMap.put("home_youxiList", buildUrl("api/mobileapp/IndexThematicNavigateList?"));
        // 首页三数据
        urlMap.put("home_dajinList", buildUrl("api/mobileapp/indexTicketCash?"));
        // 首页四数据
        urlMap.put("home_tuangouList", buildUrl("api/mobileapp/indexGoodsNavigateList?"));
        // 首页五数据
        urlMap.put("home_dianshangList", buildUrl("api/mobileapp/indexShopNavigateList?"));
        // 首页六数据
        urlMap.put("home_lingyuanList", buildUrl("api/mobileapp/indexZeroBuy?"));
        // 首页七数据
        urlMap.put("home_threeList", buildUrl("api/mobileapp/indexGameAdList?"));
        // 生成零元购订单的时候把邀请人的信息传递过来
        urlMap.put("inviteZeroBuyOrder", buildUrl("api/mobileapp/inviteZeroBuyOrder?"));
        // 获取零元购活动每天的开始时间
        urlMap.put("indexZeroBuyTime", buildUrl("api/mobileapp/indexZeroBuyTime"));
        //获取零元购邀请结果
        urlMap.put("zeroBuyOrderMembers", buildUrl("api/mobileapp/zeroBuyOrderMembers?"));
        //申请友链
        urlMap.put("shopFriendLink", buildUrl("api/mobileapp/shopFriendLink?"));
        //删除评论
        urlMap.put("deleteComment", buildUrl("api/mobileapp/deleteComment?"));
        //获取广告类型的列表
        urlMap.put("adList", buildUrl("api/mobileapp/adList?"));
        //获取配置在首页展示的文章信息
        urlMap.put("articleInIndex", buildUrl("api/mobileapp/articleInIndex?"));
        //获取指定条件的文章列表
        urlMap.put("jDArticleList", buildUrl("api/mobileapp/jDArticleList?"));
        //获取指定条件的文章分类列表
        urlMap.put("jDArticleCateList", buildUrl("api/mobileapp/jDArticleCateList?"));
        //首页-美食界面显示的商家
        urlMap.put("indexMeishiShop", buildUrl("api/mobileapp/indexMeishiShop?"));

        //电子地图-列表数据
        urlMap.put("electronic_map_list", buildUrl("api/appElectronicMap/findElectronicMapList?"));
        //游记-列表数据
        urlMap.put("travel_note_list", buildUrl("api/appTripDiary/findTripDiaryList?"));
        //游记、攻略、展会-评论列表数据
        urlMap.put("travel_comment_list", buildUrl("app/tripdiarycomment/tripdiarycomment-list?"));
        //展会-列表数据
        urlMap.put("travel_ce_list", buildUrl("app/exhibi/exhibiList?"));

    }

    /**
     * 获取评论列表(游记、攻略、展会)
     */
    public <T> void getTravelComments(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Comments come back under a 'resultObj' array rather than the default 'list', so that key
        // is passed to executeList and on to parseList. On success the caller's list is replaced
        // and the handler gets successCode.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("travel_comment_list"), "resultObj", clazz, successCode);
    }

    /*
     * ---------------------------------------
     * 【美食列表】
     * ---------------------------------------
     */
    public <T> void getIndexMeishiShops(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // A null key makes parseList read the top-level 'list' array. A non-empty array replaces
        // the list contents and gives successCode, an empty one gives 13, and an unparsable body
        // gives 10.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("indexMeishiShop"), null, clazz, successCode);
    }

    /*
     * ---------------------------------------
     * 【获取文章分类列表】
     * ---------------------------------------
     */
    public <T> void getArticleCategories(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Same list flow as the other executeList wrappers; the elements are mapped onto clazz, so
        // clazz must match the entries of the 'list' array.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("jDArticleCateList"), null, clazz, successCode);
    }

    /*
     * ---------------------------------------
     * 【获取文章列表】
     * ---------------------------------------
     */
    public <T> void getArticles(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // GET request whose parameters go in the query string; the result list is filled in place,
        // so the adapter holding that list sees the new items once the handler runs.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("jDArticleList"), null, clazz, successCode);
    }


    /**
     * 删除评论
     */
    public void deleteComment(Handler handler, List<NameValuePair> params, int successCode) {
        // Goes through executeCodeRequest, so the handler sees a what between 410 and 418 (or 10),
        // successCode in arg1 and the server's isSuccessed value in arg2.
        executeCodeRequest(HttpRequest.HttpMethod.POST, handler, params, null, urlMap.get("deleteComment"), null, null, successCode);

    }

    // 获取零元购活动每天的开始时间
    public <T> void getZeroBuyTime(Handler handler, List<NameValuePair> params, Class<T> clazz, int successCode) {
        // This key's path has no trailing '?', and requestGetNoParams sends no query parameters at
        // all.
        String url = urlMap.get("indexZeroBuyTime");
        // requestGetNoParams only sends when params is null, so a caller that passes a non-null
        // list gets no request and no message. The bean is read from the 'jsonZeroBuyTime' member
        // of the reply.
        requestGetNoParams(HttpRequest.HttpMethod.GET, handler, params, url, "jsonZeroBuyTime", clazz, successCode);
    }

    // 生成零元购订单的时候把邀请人的信息传递过来
    public void inviteZeroBuyOrder(Handler handler, List<NameValuePair> params, int successCode) {
        // POST through executeCodeRequest; the inviter details travel as query-string pairs built
        // by the caller.
        executeCodeRequest(HttpRequest.HttpMethod.POST, handler, params, null, urlMap.get("inviteZeroBuyOrder"), null, null, successCode);
    }

    /**
     * 在后台线程中把json数组文本解析后填充到列表
     */
    public <T> void fetchInBackground(final Handler handler, final List<T> list, final Class<T> clazz, final String url, final int successCode) {
        // Parsing runs on the ThreadPoolManager pool, so the caller's list is cleared and refilled
        // on a pool thread, before the handler gets its message.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            public void run() {
                // The string passed as url is treated as JSON array text and parsed directly; no
                // network request is made here.
                List<T> dataList = parseJsonArray(url, clazz);
                Message msg;
                if (handler != null) {
                    // With no handler, a bare Message is still built so the branch below can set
                    // its fields, but it is never sent.
                    msg = handler.obtainMessage();
                } else {
                    msg = new Message();
                }

                // A null result (text not recognised as JSON) and an empty array are treated
                // alike: the list is left as it was and the handler gets 13 with successCode in
                // arg1. For example, the text '[]' parses to an empty list and yields what 13.
                if (dataList != null && dataList.size() > 0) {
                    list.clear();
                    list.addAll(dataList);
                    msg.what = successCode;
                } else {
                    msg.what = 13;
                    msg.arg1 = successCode;
                }
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 获取目的地列表的方法
     */
    public <T> void getSubjectDestinations(Handler handler, List<T> list, List<NameValuePair> paramsList, String key, Class<T> clazz, int successCode) {

        // The list argument is not filled here: requestWithParams reads one object of type clazz
        // from the given key and delivers it in msg.obj.
        String url = urlMap.get("lysm_jDSubjectDestinationList");

        // A null or empty key makes requestWithParams map the whole body onto clazz instead of one
        // member of it.
        requestWithParams(HttpRequest.HttpMethod.GET, handler, paramsList, url, key, clazz, successCode);

    }

    /**
     * 获取零元购列表
     */
    public <T> void getZeroBuyList(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Zero-buy entries are read from the 'list' array of the reply; the other home-page
        // sections below follow the same pattern with their own URL keys.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("home_lingyuanList"), null, clazz, successCode);
    }

    /*
    ---------------------------------------
    【获取主题导航列表】
    ---------------------------------------
     */
    public <T> void getThematicNavigation(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Same executeList flow: successCode with the list replaced, 13 with the list cleared, or
        // 10 when the reply cannot be parsed into clazz.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("home_youxiList"), null, clazz, successCode);
    }

    /*
    ---------------------------------------
    【获取代金券列表】
    ---------------------------------------
     */
    public <T> void getCashTicketList(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // The handler can tell which request ended empty by arg1, which holds this call's
        // successCode alongside what 13.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("home_dajinList"), null, clazz, successCode);
    }

    /**
     * 获取团购列表
     */
    public <T> void getGroupBuyList(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // GET with the caller's query parameters; results replace the list contents only when the
        // reply parses.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("home_tuangouList"), null, clazz, successCode);
    }

    /**
     * 获取店铺导航列表
     */
    public <T> void getShopNavigation(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Another home-page section fetch; the list passed in is the one the handler's screen
        // displays after successCode arrives.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("home_dianshangList"), null, clazz, successCode);
    }

    /**
     * 获取用户的邀请操作
     */
    public <T> void getInviteResults(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // The 'inviteResultList' key maps to the had-invited path, not to a path with the same
        // name.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("inviteResultList"), null, clazz, successCode);
    }

    /**
     * 根据中奖id获取中奖详情
     */
    public <T> void getWinningRecordDetail(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // The detail is expected inside a 'list' array, so the caller receives it as list elements
        // rather than in msg.obj.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("winningRecordDetail"), null, clazz, successCode);
    }

    /**
     * 查看我和我的详情
     */
    public <T> void getMyDetail(Handler handler, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {

        // With a null key, requestWithParams maps the entire reply body onto clazz through
        // parseBean.
        String url = urlMap.get("myDetail");

        requestWithParams(HttpRequest.HttpMethod.GET, handler, paramsList, url, null, clazz, successCode);

    }

    /**
     * 取消收藏活动
     */
    public <T> void cancelCollectEvent(Handler handler, List<NameValuePair> paramsList) {
        // executeBooleanRequest reports only empty message 8 when the 'isSuccessed' flag is true,
        // or 9 otherwise; the code passed along here is 0.
        executeBooleanRequest(HttpRequest.HttpMethod.POST, handler, paramsList, (List<T>) null, urlMap.get("myCollectCancelEvent"), null, null, 0);
    }

    /**
     * 获取中奖记录
     */
    public <T> void getWinningRecords(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // The winning records replace the contents of the caller's list when the reply holds a
        // non-empty 'list' array.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("winningRecordList"), null, clazz, successCode);
    }

    /**
     * 查看指定活动的参加人员
     */
    public <T> void getAttendMembers(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Attendees are read from the default 'list' array; an empty array clears the caller's
        // list and sends 13.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("attendEventMembers"), null, clazz, successCode);
    }

    /**
     * 查看指定店铺专题详情
     */
    public <T> void getThematicDetail(Handler handler, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {

        // Detail requests use requestWithParams, so the result arrives as a single object in
        // msg.obj, not in a list.
        String url = urlMap.get("thematicDetail");

        // The bean sits under 'shopThematicDetail'. If that member is missing, getObject gives
        // null and the handler receives what 12 with obj -10.
        requestWithParams(HttpRequest.HttpMethod.GET, handler, paramsList, url, "shopThematicDetail", clazz, successCode);

    }

    /**
     * 我的收藏
     */
    public <T> void getMyCollects(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Collected items from all kinds arrive in one list of clazz; the element type must cover
        // every entry in the reply.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("myCollect"), null, clazz, successCode);
    }

    /**
     * （接受/拒绝）邀请
     */
    public void requestInviteMember(Handler handler, List<NameValuePair> params, int successCode) {
        // Accepting and refusing share this endpoint; which one happens is decided by the caller's
        // parameters.
        executeCodeRequest(HttpRequest.HttpMethod.POST, handler, params, null, urlMap.get("inviteMemberRequest"), null, null, successCode);
    }

    /**
     * 我的订单详情
     */
    public <T> void getOrderDetail(Handler handler, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {

        // The same string 'orderDetail' serves both as the URL key and, in the call below, as the
        // JSON member holding the bean.
        String url = urlMap.get("orderDetail");

        requestWithParams(HttpRequest.HttpMethod.GET, handler, paramsList, url, "orderDetail", clazz, successCode);

    }

    /**
     * 生成订单
     */
    public void addOrder(final Handler handler, List<NameValuePair> parameters, final int successCode) {
        // Built directly instead of through executeCodeRequest, and its mapping differs: only -1
        // and 0 get their own codes, while -2, -3 and 1 to 3 all fall to 417 together with ids.
        String url = urlMap.get("addOrder");
        log("--url--" + url + "--params--" + parameters);
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        // Parameters go in the query string even though the method is POST, as in the other
        // executors.
        params.addQueryStringParameter(parameters);
        context.httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failure sends a bare 10 with no arg1, so the message alone does not
                // say which request failed.
                handler.sendEmptyMessage(10);
            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> info) {
                JSONObject jsonObject = parseJsonObject(info);
                Message msg = handler.obtainMessage();
                // isSuccessed -1 gives 414 and 0 gives 410; any other value is the new orderDetailId,
                // given as 417 with the id in arg2.
                msg.arg2 = jsonObject == null ? -100 : jsonObject.getIntValue("isSuccessed");
                // For example, isSuccessed 1052 gives what 417 and arg2 1052, and a body that is
                // not JSON gives what 10 and arg2 -100.
                msg.what = jsonObject == null ? 10 : msg.arg2 == -1 ? 414 : msg.arg2 == 0 ? 410 : 417;
                // arg1 carries the caller's code in every parsed case, so one handler can serve
                // several order screens.
                msg.arg1 = successCode;
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * 获取我的订单列表
     */
    public <T> void getOrderList(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Orders are read from the 'list' array; the caller's list is cleared before the size
        // check, so an empty reply also empties it.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("orderList"), null, clazz, successCode);
    }

    /**
     * （邀请人）删除邀请
     */
    public void deleteInvite(Handler handler, List<NameValuePair> params, int successCode) {
        // Status comes back as a 41x what with the raw value in arg2, the same as for the accept
        // call below.
        executeCodeRequest(HttpRequest.HttpMethod.POST, handler, params, null, urlMap.get("deleteInvite"), null, null, successCode);
    }

    /**
     * （被邀请人）接受邀请
     */
    public void acceptInvite(Handler handler, List<NameValuePair> params, int successCode) {
        // The 'accessInvite' key is used as written; the handler distinguishes outcomes by what,
        // not by arg1.
        executeCodeRequest(HttpRequest.HttpMethod.POST, handler, params, null, urlMap.get("accessInvite"), null, null, successCode);
    }

    /**
     * 获取邀请我的
     */
    public <T> void getInviteMeList(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Invitations sent to the user replace the list contents on success.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("inviteMeList"), null, clazz, successCode);
    }

    /**
     * 我的-删除收藏的商品
     */
    public void deleteCollectGoods(Handler handler, List<NameValuePair> params, int successCode) {
        // Removal result is a mapped status code from executeCodeRequest, not the 8 or 9 pair used
        // by the other delete methods.
        executeCodeRequest(HttpRequest.HttpMethod.POST, handler, params, null, urlMap.get("deleteCollectGoods"), null, null, successCode);
    }

    /**
     * 收藏商品
     */
    public void addCollectGoods(Handler handler, List<NameValuePair> params, int successCode) {
        // Adding a favourite reports through executeCodeRequest, so a handler must check what for
        // 411 and similar codes rather than for successCode.
        executeCodeRequest(HttpRequest.HttpMethod.POST, handler, params, null, urlMap.get("addCollectGoods"), null, null, successCode);
    }

    /**
     * 生成邀请函订单
     */
    public void inviteOrder(Handler handler, List<NameValuePair> params, int successCode) {
        // The invitation order reply is reduced to its 'isSuccessed' status; nothing from the body
        // is kept beyond arg2.
        executeCodeRequest(HttpRequest.HttpMethod.POST, handler, params, null, urlMap.get("inviteOrder"), null, null, successCode);
    }

    /**
     * 获取用户的邀请人员
     */
    public <T> void getInvitePersons(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Invited people are delivered into the caller's list; a reply that cannot be parsed
        // leaves that list untouched.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("invitePersons"), null, clazz, successCode);
    }

    /**
     * 验证手机号码是否重复
     */
    public <T> void checkPhone(Handler handler, List<NameValuePair> paramsList, int successCode) {
        // Uses GET, unlike most status-code calls; the duplicate check result is the isSuccessed
        // value mapped to 410 to 418.
        executeCodeRequest(HttpRequest.HttpMethod.GET, handler, paramsList, (List<T>) null, urlMap.get("checkPhone"), null, null, successCode);
    }

    /**
     * 找回密码
     */
    public <T> void resetPassword(Handler handler, List<NameValuePair> params, int successCode) {
        // The (List<T>) null cast only satisfies the generic signature; no list is used by
        // executeCodeRequest.
        executeCodeRequest(HttpRequest.HttpMethod.POST, handler, params, (List<T>) null, urlMap.get("resetPassword"), null, null, successCode);
    }

    /**
     * 用户消息信息列表
     */
    public <T> void getMsgList(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // The 'msgList' key maps to the dialog-list path, while getMsgDetailList below uses
        // 'msgListDetail2'.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("msgList"), null, clazz, successCode);
    }

    /**
     * 获取对话消息详情
     */
    public <T> void getMsgDetailList(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Messages of one dialog fill the caller's list; the 'msgListDetail' entry is not the one
        // used here.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("msgListDetail2"), null, clazz, successCode);
    }

    /**
     * 发送消息
     */
    public <T> void sendMsg(Handler handler, List<NameValuePair> params, int successCode) {
        // Sending a message yields a status code message with the server's value in arg2.
        executeCodeRequest(HttpRequest.HttpMethod.POST, handler, params, (List<T>) null, urlMap.get("sendMsg"), null, null, successCode);
    }

    /**
     * Marks messages read; only empty message 8 or 9 reaches the handler, with no success code
     * attached.
     */
    public <T> void markMsgRead(Handler handler, List<NameValuePair> params) {
        executeBooleanRequest(HttpRequest.HttpMethod.POST, handler, params, (List<T>) null, urlMap.get("setMsgIsRead"), null, null, 0);
    }

    /**
     * 删除对话信息
     */
    public <T> void deleteMsgDialog(Handler handler, List<NameValuePair> params) {
        // Dialog deletion and single-message deletion below use different URL keys but the same
        // boolean reporting.
        executeBooleanRequest(HttpRequest.HttpMethod.POST, handler, params, (List<T>) null, urlMap.get("delListMsg"), null, null, 0);
    }

    /**
     * 删除消息信息
     */
    public <T> void deleteMsg(Handler handler, List<NameValuePair> params) {
        // The flag is read from 'isSuccessed'; a body that is not JSON counts as false and sends
        // 9.
        executeBooleanRequest(HttpRequest.HttpMethod.POST, handler, params, (List<T>) null, urlMap.get("delMsg"), null, null, 0);
    }

    /**
     * 上传头像
     */
    public <T> void uploadHeadPic(Handler handler, List<NameValuePair> params, File file, int code) {

        // The upload path is looked up under 'updateHeadPic'.
        String url = urlMap.get("updateHeadPic");

        // uploadFile sends the parameters and the file as multipart body fields instead of a query
        // string; code is used as successCode and comes back in arg1.
        uploadFile(HttpRequest.HttpMethod.POST, file, handler, params, (List<T>) null, url, null, null, code);

    }

    /**
     * 修改个人信息
     */
    public <T> void updateInfo(Handler handler, List<NameValuePair> params, int successCode) {

        String url = urlMap.get("updateInfo");

        // Appends code and clientType to the caller's list, so that list must be mutable, and
        // reusing it for another call adds the pairs again.
        params.add(new BasicNameValuePair("code", "9"));
        params.add(new BasicNameValuePair("clientType", "0"));

        // The status is read from 'retCode' instead of 'isSuccessed', then mapped to 410 to 418 as
        // usual.
        executeCodeRequest(HttpRequest.HttpMethod.POST, handler, params, (List<T>) null, url, "retCode", null, successCode);

    }

    /**
     * 获取积分商城--积分商品列表
     */
    public <T> void getIntegralMall(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Mall items replace the caller's list when the 'list' array is non-empty.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("integralMall"), null, clazz, successCode);
    }

    /**
     * 反馈
     */
    public <T> void sendFeedback(Handler handler, List<NameValuePair> params) {
        // Feedback reports only 8 on a true flag or 9 otherwise.
        executeBooleanRequest(HttpRequest.HttpMethod.POST, handler, params, (List<T>) null, urlMap.get("feedback"), null, null, 0);

    }

    /**
     * 获取用户行为记录
     */
    public <T> void getMemberAction(Handler handler, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {

        String url = urlMap.get("memberAction");

        // A null key means the whole reply is the bean; failure to parse gives 12 with obj -10.
        requestWithParams(HttpRequest.HttpMethod.GET, handler, paramsList, url, null, clazz, successCode);

    }

    /**
     * 我的积分排行列表
     */
    public <T> void getCoinSort(Handler handler, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {

        String url = urlMap.get("coinSort");

        // The ranking arrives as one object in msg.obj, not as list elements, because
        // requestWithParams is used.
        requestWithParams(HttpRequest.HttpMethod.GET, handler, paramsList, url, null, clazz, successCode);

    }

    /**
     * 获取用户信息
     */
    public <T> void getMemberInfo(Handler handler, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {

        String url = urlMap.get("getInfo");

        // Sent as POST, and the bean is read from the 'member' member of the reply.
        requestWithParams(HttpRequest.HttpMethod.POST, handler, paramsList, url, "member", clazz, successCode);

    }

    /**
     * 登录
     */
    public <T> void login(Handler handler, List<NameValuePair> paramsList, int successCode) {

        String url = urlMap.get("login");

        // Uses executeStatusRequest: any negative status gives what 12 and a non-negative one
        // gives successCode, the status in obj either way. With status -1 the handler gets what 12
        // and obj -1; with 1 it gets successCode and obj 1.
        executeStatusRequest(HttpRequest.HttpMethod.POST, handler, paramsList, (List<T>) null, url, null, null, successCode);

    }

    /**
     * 第三方登录
     */
    public <T> void thirdPartyLogin(Handler handler, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {

        String url = urlMap.get("Thirdlogin");

        // POST whose result object is read from 'memThirdparty'; a missing member gives what 12.
        requestWithParams(HttpRequest.HttpMethod.POST, handler, paramsList, url, "memThirdparty", clazz, successCode);

    }

    /**
     * 保存用户日志
     */
    public <T> void saveMemlogAction(Handler handler, List<NameValuePair> params, int successCode) {
        // The boolean executor sends 8 or 9 only, so the successCode passed here does not reach
        // the handler.
        executeBooleanRequest(HttpRequest.HttpMethod.POST, handler, params, (List<T>) null, urlMap.get("saveMemlogAction"), null, null, successCode);
    }

    /**
     * 保存用户积分日志
     */
    public <T> void baseAction(Handler handler, List<NameValuePair> params, int successCode) {
        // Like updateInfo, the status member is 'retCode' rather than 'isSuccessed'.
        executeCodeRequest(HttpRequest.HttpMethod.POST, handler, params, (List<T>) null, urlMap.get("baseAction"), "retCode", null, successCode);
    }


    /**
     * 我的签到列表
     */
    public <T> void getMySignList(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Sign-in records fill the caller's list through the default 'list' key.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("mySignList"), null, clazz, successCode);
    }


    /*
     * 【获取店铺专题列表】
     */
    public <T> void getShopActivityList(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Shop topic lists use the 'shopProjectActivityList' key; the home topic list uses
        // 'projectDetailList' below.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("shopProjectActivityList"), null, clazz, successCode);
    }


    /*
     * 【获取活动主题列表】
     */
    public <T> void getProjectDetails(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Results are read from the 'list' array of the reply and mapped onto clazz.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("projectDetailList"), null, clazz, successCode);
    }

    /*
     * 【获取活动分类】
     */
    public <T> void getActivityCategories(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // The category path has no trailing '?', unlike most entries in the URL table.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("activityCategory"), null, clazz, successCode);
    }

    /*
     * 【获取我的活动】
     */
    public <T> void getMyEvents(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Events the user joined replace the caller's list contents on success.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("myEvent"), null, clazz, successCode);
    }


    /*
     * 【我的长评列表】
     */
    public <T> void getMyComments(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Long reviews by the user fill the list; an empty reply sends 13 with successCode in
        // arg1.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("myComment"), null, clazz, successCode);
    }

    /*
     * 【获取积分规则列表】
     */
    public <T> void getIntegralRules(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Rule-list path has no trailing '?'; the caller's parameters are still attached through
        // RequestParams.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("IntegralRule"), null, clazz, successCode);
    }

    /*
     * 【用户的会员卡记录】
     */
    public <T> void getMyScores(Handler handler, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {

        String url = urlMap.get("myScoreList");

        // Score records come back as a single bean built from the whole body, not as a list.
        requestWithParams(HttpRequest.HttpMethod.GET, handler, paramsList, url, null, clazz, successCode);

    }

    /*
     * 【我收藏的抵用券】
     */
    public <T> void getMyCollectCoupons(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Sent as POST though it only reads a list; parameters still travel in the query string.
        executeList(HttpRequest.HttpMethod.POST, handler, paramsList, list, urlMap.get("myCollectCoupon"), null, clazz, successCode);
    }

    /**
     * 注册
     */

    public <T> void register(Handler handler, List<NameValuePair> paramsList,
                             int successCode) {
        // Registration outcome is the isSuccessed value mapped to 410 to 418 in what and kept raw
        // in arg2.
        executeCodeRequest(HttpRequest.HttpMethod.POST, handler, paramsList,
                (List<T>) null, urlMap.get("register"), null, null, successCode);
    }

    /**
     * 删除我的活动
     */

    public <T> void deleteActivity(Handler handler, List<NameValuePair> paramsList,
                             int successCode) {
        // Deleting an event reports 8 or 9 only.
        executeBooleanRequest(HttpRequest.HttpMethod.POST, handler, paramsList,
                (List<T>) null, urlMap.get("activityDel"), null, null, successCode);
    }

    /**
     * 活动报名
     */

    public <T> void enrollActivity(Handler handler, List<NameValuePair> paramsList,
                             int successCode) {
        // Enrolment reports a mapped status code; for example an isSuccessed of -2 gives what 415.
        executeCodeRequest(HttpRequest.HttpMethod.POST, handler, paramsList,
                (List<T>) null, urlMap.get("activityEvent"), null, null, successCode);
    }

    /**
     * 查看指定主题活动
     */

    public <T> void getActivityDetail(Handler handler, List<NameValuePair> paramsList,
                                     Class<T> clazz, int successCode) {
        String url = urlMap.get("activityDetail");
        // The event bean is taken from the 'event' member of the reply.
        requestWithParams(HttpRequest.HttpMethod.GET, handler, paramsList, url, "event",
                clazz, successCode);
    }

    /**
     * 获取活动图片
     */
    public <T> void getActivityPics(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Event pictures fill the caller's list through executeList.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("activityEventPic"), null, clazz, successCode);
    }


    /*
     * 【我要抢】
     */
    public <T> void getRobActivities(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Grab-list events replace the list contents when the reply parses and is non-empty.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("robActivity"), null, clazz, successCode);
    }

    /*
     * 【收藏店铺】
     */
    public <T> void focusShop(Handler handler, List<NameValuePair> paramsList, int successCode) {
        // Following a shop reports a status code, while unfollowing below reports only 8 or 9, so
        // their handlers must check different what values.
        executeCodeRequest(HttpRequest.HttpMethod.POST, handler, paramsList, (List<T>) null, urlMap.get("focusShop"), null, null, successCode);
    }

    /*
     * 【取消收藏店铺】
     */
    public <T> void cancelFocusShop(Handler handler, List<NameValuePair> paramsList, int successCode) {
        // Boolean reporting: 8 when 'isSuccessed' is true, 9 otherwise.
        executeBooleanRequest(HttpRequest.HttpMethod.POST, handler, paramsList, (List<T>) null, urlMap.get("cancelFocusShop"), null, null, successCode);
    }


    /*
     * 【获取收藏的店铺】
     */
    public <T> void getFocusShops(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {

        // The followed-shops lookup uses the 'focusList' key.
        String url = urlMap.get("focusList");

        // Unlike most list reads this one is POST; parsing and list filling are the same.
        executeList(HttpRequest.HttpMethod.POST, handler, paramsList, list, url, null, clazz, successCode);

    }

    /*
     * 【获取抵用券】
     */
    public <T> void getCoupons(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Coupons fill the caller's list from the default 'list' array.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("coupon"), null, clazz, successCode);
    }

    /*
     * 【店铺详情的图片】
     */
    public <T> void getShopPhotos(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Shop photos arrive as list elements of clazz.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("gpzDetailPhoto"), null, clazz, successCode);
    }

    /*
     * 【店铺详情界面他来过】
     */
    public <T> void getShopVisitors(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Visitors are read from the 'memlogList' array instead of 'list'.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("gpzDetailTAList"), "memlogList", clazz, successCode);
    }


    /*
     * 【获取店铺详情的商品】
     */
    public <T> void getShopProducts(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Shop goods replace the list contents on success.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("gpzDetailProduct"), null, clazz, successCode);
    }

    /*
     * 【获取店铺详情的其他分店】
     */
    public <T> void getShopBranches(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Branch shops fill the list passed in; failure to parse sends 10 with successCode in
        // arg1.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("gpzDetailOtherShop"), null, clazz, successCode);
    }

    /*
     * 【获取店铺详情的文章】
     */
    public <T> void getShopNews(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Shop articles follow the same executeList flow.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("gpzDetailNews"), null, clazz, successCode);
    }


    /*
     * 【获取店铺详情的抵用券】
     */
    public <T> void getShopCoupons(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Shop coupons use the 'gpzDetailCoupon' key and the default 'list' array.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("gpzDetailCoupon"), null, clazz, successCode);
    }

    /*
     * 【获取店铺详情的长评】
     */
    public <T> void getShopComments(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Shop reviews replace the list; an empty array clears it and sends 13.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("gpzDetailComment"), null, clazz, successCode);
    }

    /*
     * 【增加长评】
     */
    public <T> void addComment(Handler handler, List<NameValuePair> paramsList, int successCode) {
        // Appends type 2 to the caller's list before sending, so the list must be mutable and
        // gains one more pair on each reuse.
        paramsList.add(new BasicNameValuePair("type", "2"));
        // Adding a review reports 8 or 9 only.
        executeBooleanRequest(HttpRequest.HttpMethod.POST, handler, paramsList, (List<T>) null, urlMap.get("addComment"), null, null, successCode);
    }

    /*
     * 【签到店铺】
     */
    public <T> void signShop(Handler handler, List<NameValuePair> paramsList, int successCode) {
        // Signing in at a shop reports the server status mapped to 410 to 418.
        executeCodeRequest(HttpRequest.HttpMethod.POST, handler, paramsList, (List<T>) null, urlMap.get("gpzDetailSign"), null, null, successCode);
    }

    /*
     * 【获取店铺详情的活动】
     */
    public <T> void getShopEvents(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Shop events fill the list through executeList.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("gpzDetailEventList"), null, clazz, successCode);
    }

    /*
     * 【获取店铺详情】
     */
    public <T> void getShopDetail(Handler handler, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {

        String url = urlMap.get("gpzDetail");

        // The whole reply body is mapped onto clazz because the key is null.
        requestWithParams(HttpRequest.HttpMethod.GET, handler, paramsList, url, null, clazz, successCode);

    }


    /*
     * 【获取店铺推荐】
     */
    public <T> void getShopRecommended(Handler handler, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {

        String url = urlMap.get("gpzDetailRecommended");

        // Recommendations are one bean in msg.obj rather than a list.
        requestWithParams(HttpRequest.HttpMethod.GET, handler, paramsList, url, null, clazz, successCode);

    }

    /*
     * 【获取指定商品的详情】
     */
    public <T> void getProductDetail(Handler handler, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {

        String url = urlMap.get("productDetail");

        // The product bean is read from 'goodsDetails'; if it is absent the handler gets what 12
        // with obj -10.
        requestWithParams(HttpRequest.HttpMethod.GET, handler, paramsList, url, "goodsDetails", clazz, successCode);

    }

    /*
     * 【获取指定商品的图片列表】
     */
    public <T> void getProductPics(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Product pictures fill the caller's list.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("productPic"), null, clazz, successCode);
    }


    /*
     * 【获取指定抵用券的详情】
     */
    public <T> void getCouponDetail(Handler handler, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {

        String url = urlMap.get("couponDetail");

        // Coupon details come back as one object built from the whole body.
        requestWithParams(HttpRequest.HttpMethod.GET, handler, paramsList, url, null, clazz, successCode);

    }


    /*
     * 【收藏抵用券】
     */
    public <T> void collectCoupon(Handler handler, List<NameValuePair> paramsList, int successCode) {
        // Collecting a coupon reports a mapped status code with the raw value in arg2.
        executeCodeRequest(HttpRequest.HttpMethod.POST, handler, paramsList, (List<T>) null, urlMap.get("collectCoupon"), null, null, successCode);
    }

    /*
     * 【删除我收藏的抵用券】
     */
    public <T> void deleteCollectCoupon(Handler handler, List<NameValuePair> paramsList, int successCode) {
        // Deleting a collected coupon uses the same status-code reporting as collecting one.
        executeCodeRequest(HttpRequest.HttpMethod.POST, handler, paramsList, (List<T>) null, urlMap.get("delCollectCoupon"), null, null, successCode);
    }

    /*
     * 【获取店铺列表】
     */
    public <T> void getShops(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Shop list reads fill the list from the 'list' array of the reply.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("gpz"), null, clazz, successCode);
    }

    /*
     * 【获取店铺地区】
     */
    public <T> void getAreas(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Passes null instead of paramsList as the parameters, so any pairs the caller supplies
        // are not sent.
        executeList(HttpRequest.HttpMethod.GET, handler, null, list, urlMap.get("area"), null, clazz, successCode);
    }

    /*
     * 【获取店铺分类】
     */
    public <T> void getCategories(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Same as getAreas: the request is sent with a null parameter list.
        executeList(HttpRequest.HttpMethod.GET, handler, null, list, urlMap.get("category"), null, clazz, successCode);
    }

    /*
     * 【搜索】
     */
    public <T> void search(Handler handler, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {
        // Search results replace the caller's list; a reply that cannot be parsed leaves it as it
        // was.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, urlMap.get("search"), null, clazz, successCode);
    }


    /**
     * 获取会员详情列表
     */
    public <T> void getMemberDetail(Handler handler, List<T> list, Class<T> clazz) {

        // Uses the fixed success code 11 and sends no parameters; the result fills the list passed
        // in.
        executeList(HttpRequest.HttpMethod.GET
                , handler, null, list, urlMap.get("memberDetail"), null, clazz, 11);

    }

    /*
     * 【请求方法】只在参数为空时发出请求，请求完成后输出json对象
     */
    public <T> void requestGetNoParams(HttpRequest.HttpMethod action, final Handler handler, List<NameValuePair> parameters, String url, final String key, final Class<T> clazz, final int successCode) {

        // The URL and parameters are logged even when no request is sent below.
        log("--url--" + url + "--params--" + parameters);

        // The whole request sits inside this null check: with a non-null parameters list nothing
        // is sent and no message reaches the handler.
        if (parameters == null) {

            // Uses the send overload without RequestParams, so no query parameters are attached.
            context.httpUtils.send(action, url, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String msg) {

                    logger.infoIfEnabled("----fail---" + msg);

                    if (handler != null) {
                        // Failure sends a bare 10 without the caller's code.
                        handler.sendEmptyMessage(10);
                    }

                }

                @Override
                public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> info) {

                    logger.infoIfEnabled("----onSuccess---" + info.result);

                    T bean = null;

                    // With a key, the bean is read from that member of the top-level object;
                    // without one, the whole body is mapped onto clazz.
                    if (key != null) {
                        if (parseJsonObject(info) != null) {
                            bean = parseJsonObject(info).getObject(key, clazz);
                        }
                    } else {
                        bean = parseBean(info, clazz);
                    }

                    Message msg = null;
                    if (handler != null) {
                        msg = handler.obtainMessage();
                    } else {
                        msg = new Message();
                    }

                    if (bean != null) {
                        msg.what = successCode;
                        msg.obj = bean;
                    } else {
                        // Unlike requestWithParams, a missing bean leaves obj unset here.
                        msg.what = 12;
                    }
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }

                }

            });
        }

    }

    /*
     * 【请求方法】请求完成后输出json对象
     */
    public <T> void requestWithParams(HttpRequest.HttpMethod action, final Handler handler, List<NameValuePair> parameters, String url, final String key, final Class<T> clazz, final int successCode) {

        log("--url--" + url + "--params--" + parameters);

        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        // Parameters are always placed in the query string, for GET and POST alike.
        params.addQueryStringParameter(parameters);
        context.httpUtils.send(action, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {

                logger.infoIfEnabled("----fail---" + msg);

                if (handler != null) {
                    handler.sendEmptyMessage(10);
                }

            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> info) {

                logger.infoIfEnabled("----onSuccess---" + info.result);

                T bean = null;

                // TextUtils.isEmpty treats null and an empty key the same, so both lead to
                // parseBean on the whole body.
                if (!TextUtils.isEmpty(key)) {
                    if (parseJsonObject(info) != null) {
                        bean = parseJsonObject(info).getObject(key, clazz);
                    }
                } else {
                    bean = parseBean(info, clazz);
                }

                Message msg = null;
                if (handler != null) {
                    msg = handler.obtainMessage();
                } else {
                    msg = new Message();
                }

                if (bean != null) {
                    msg.what = successCode;
                    msg.obj = bean;
                } else {
                    // The 12 message carries -10 in obj when the reply gave no bean, while a
                    // transport failure sends a bare 10 instead.
                    msg.obj = -10;
                    msg.what = 12;
                }
                if (handler != null) {
                    handler.sendMessage(msg);
                }

            }

        });
    }

    /**
     * 这个方法可以动态进行请求，而不用创建太多的方法。
     *
     * @param handler
     * @param list        请求结果填充到的列表
     * @param paramsList  请求接口所需的参数
     * @param urlKey      请求接口的方法名(在initUrls()中定义）
     * @param clazz       变动的class类型
     * @param key         json解析的一层key（这个用在api接口返回数据不标准的情况下使用,就是jsonArray外面的一层key）
     * @param successCode 不同界面请求结束后跳转界面的状态码
     * @param <T>
     */
    public <T> void requestByName(Handler handler, String urlKey, List<T> list, List<NameValuePair> paramsList, Class<T> clazz, String key, int successCode) {

        // An empty urlKey returns at once and the handler never hears back; a key absent from
        // urlMap passes a null URL on to executeList.
        if (TextUtils.isEmpty(urlKey)) return;
        // Always GET through requestGet; the result list is filled by executeList.
        requestGet(handler, paramsList, list, urlMap.get(urlKey), key, clazz, successCode);

    }


    /**
     * 这个方法可以动态进行get请求，而不用创建太多的方法。
     *
     * @param handler
     * @param paramsList  请求接口所需的参数
     * @param urlKey      请求接口的方法名(在initUrls()中定义）
     * @param clazz       变动的class类型
     * @param key         json解析的一层key（这个用在api接口返回数据不标准的情况下使用,就是jsonArray外面的一层key）
     * @param successCode 不同界面请求结束后跳转界面的状态码
     * @param <T>
     */
    public <T> void requestByNameGet(Handler handler, String urlKey, List<NameValuePair> paramsList, Class<T> clazz, String key, int successCode) {

        // Same early return as requestByName when urlKey is empty.
        if (TextUtils.isEmpty(urlKey)) return;
        String url = urlMap.get(urlKey);
        // Unlike the list variant, this reads one bean, from the key member or from the whole
        // body, and delivers it in msg.obj.
        requestWithParams(HttpRequest.HttpMethod.GET, handler, paramsList, url, key, clazz, successCode);

    }


    /**
     * 这个方法可以动态进行post请求，而不用创建太多的方法。
     *
     * @param handler
     * @param paramsList  请求接口所需的参数
     * @param urlKey      请求接口的方法名(在initUrls()中定义）
     * @param clazz       变动的class类型
     * @param successCode 不同界面请求结束后跳转界面的状态码
     * @param <T>
     */
    public <T> void requestByNamePost(Handler handler, String urlKey, List<NameValuePair> paramsList, Class<T> clazz, int successCode) {

        // No JSON key parameter exists here, so the POST result is always the whole body mapped
        // onto clazz.
        if (TextUtils.isEmpty(urlKey)) return;
        String url = urlMap.get(urlKey);
        // A null key makes requestWithParams use parseBean on the full reply.
        requestWithParams(HttpRequest.HttpMethod.POST, handler, paramsList, url, null, clazz, successCode);

    }

    /*
     * 【请求方法】请求完成后输出集合
     */
    private <T> void requestGet(Handler handler, List<NameValuePair> paramsList, List<T> list, String url, String key, Class<T> clazz, int successCode) {

        // Thin GET shim over executeList, used by requestByName.
        executeList(HttpRequest.HttpMethod.GET, handler, paramsList, list, url, key, clazz, successCode);
    }

    /*
     * 【请求方法】请求完成后输出集合
     */
    private <T> void requestPost(Handler handler, List<NameValuePair> paramsList, List<T> list, String url, String key, Class<T> clazz, int successCode) {

        // POST form of requestGet; parameters still go in the query string.
        executeList(HttpRequest.HttpMethod.POST, handler, paramsList, list, url, key, clazz, successCode);
    }

    /*
    * 【请求方法】请求完成后输出集合
    */
    private <T> void executeList(HttpRequest.HttpMethod action, final Handler handler, List<NameValuePair> parameters,
                                 final List<T> list, String url, final String key, final Class<T> clazz, final int successCode) {

        // Shared list executor: logs, sends the request, parses the 'list' (or key) array and
        // reports one of three outcomes to the handler.
        log("--url--" + url + "--params--" + parameters);
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        // Parameters go into the query string for both GET and POST.
        params.addQueryStringParameter(parameters);

        context.httpUtils.send(action, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {

                logger.infoIfEnabled("----fail---" + msg);

                if (handler != null) {
                    // Transport failure sends a bare 10 with no arg1 and leaves the list
                    // untouched.
                    handler.sendEmptyMessage(10);
                }

            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> info) {

                logger.infoIfEnabled("----onSuccess---" + info.result);

                // parseList returns null when the body is not JSON or the array member cannot be
                // read, and a possibly empty list otherwise.
                List<T> result = parseList(info, key, clazz);

                Message msg = null;
                if (handler != null) {
                    // With no handler a Message is still built for the branch below but is never
                    // sent.
                    msg = handler.obtainMessage();
                } else {
                    msg = new Message();
                }

                // For example, two items give what successCode and a list of two; '[]' under the
                // key gives 13 with arg1 successCode; no array gives 10 with arg1 successCode.
                if (result != null) {
                    int len = result.size();
                    // The list is cleared before the size test, so an empty array also empties the
                    // caller's list, while a null result leaves it as it was.
                    list.clear();
                    if (len > 0) {
                        list.addAll(result);
                        msg.what = successCode;
                    } else {
                        msg.what = 13;
                        msg.arg1 = successCode;
                    }
                } else {
                    // This parse-failure 10 carries successCode in arg1, unlike the
                    // transport-failure 10 above.
                    msg.arg1 = successCode;
                    msg.what = 10;
                }

                if (handler != null) {
                    handler.sendMessage(msg);
                }

            }

        });
    }


    /*
     * ---------------------------------------
     * 【请求方法】请求完成后输出状态码message
     * ---------------------------------------
     */
    private <T> void requestPostList(Handler handler, List<NameValuePair> paramsList, List<T> list, String url, String key, Class<T> clazz, int successCode) {
        // POST shim over executeCodeRequest; list, key and clazz are passed through unchanged.
        executeCodeRequest(HttpRequest.HttpMethod.POST, handler, paramsList, list, url, key, clazz, successCode);
    }

    /*
     * ---------------------------------------
     * 【请求方法】请求完成后输出状态码message
     * ---------------------------------------
     */
    private <T> void requestGetList(Handler handler, List<NameValuePair> paramsList, List<T> list, String url, String key, Class<T> clazz, int successCode) {
        // GET form of requestPostList.
        executeCodeRequest(HttpRequest.HttpMethod.GET, handler, paramsList, list, url, key, clazz, successCode);
    }

    /*
     * ---------------------------------------
     * 【请求方法】请求完成后输出状态码message
     * ---------------------------------------
     */
    private <T> void executeCodeRequest(HttpRequest.HttpMethod action, final Handler handler, List<NameValuePair> parameters, final List<T> list, String url, final String key, final Class<T> clazz, final int successCode) {

        // Status executor: reads one integer from the reply and turns it into a what code, keeping
        // the raw value in arg2 and the caller's code in arg1.
        log("--url--" + url + "--params--" + parameters);
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        // Parameters go into the query string for both GET and POST.
        params.addQueryStringParameter(parameters);
        context.httpUtils.send(action, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {

                logger.infoIfEnabled("----fail---" + msg);

                if (handler != null) {
                    handler.sendEmptyMessage(10);
                }

            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> info) {

                logger.infoIfEnabled("----onSuccess---" + info.result);

                int code;
                // msgCode starts at 10, which stays when the body is not JSON.
                int msgCode = 10;

                JSONObject jsonObject = parseJsonObject(info);

                if (jsonObject != null) {

                    // The status member is 'isSuccessed' unless the caller names another, such as
                    // 'retCode'.
                    if (TextUtils.isEmpty(key))
                        code = jsonObject.getInteger("isSuccessed");
                    else
                        code = jsonObject.getInteger(key);

                    // 把接口返回的状态码转换成消息码
                    switch (code) {

                        // Fixed mapping from server status to message code: -4 to 418, -3 to 416,
                        // -2 to 415, -1 to 414, 0 to 410, 1 to 411, 2 to 412 and 3 to 413.
                        case -4:
                            msgCode = 418;
                            break;
                        case -3:
                            msgCode = 416;
                            break;
                        case -2:
                            msgCode = 415;
                            break;
                        case -1:
                            msgCode = 414;
                            break;
                        case 0:
                            msgCode = 410;
                            break;
                        case 1:
                            msgCode = 411;
                            break;
                        case 2:
                            msgCode = 412;
                            break;
                        case 3:
                            msgCode = 413;
                            break;
                        // Any other status, for example 7, gives 417 with 7 in arg2.
                        default:
                            msgCode = 417;
                            break;

                    }

                } else {
                    // -100 in arg2 marks a reply that was not JSON; what stays 10 in that case.
                    code = -100;
                }

                // With no handler the outcome is dropped; no fallback Message is built here.
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = msgCode;
                    msg.arg1 = successCode;
                    msg.arg2 = code;
                    handler.sendMessage(msg);
                }

            }

        });
    }


    /*
     * ---------------------------------------
     * 【请求方法】上传文件，请求完成后输出状态码message
     * ---------------------------------------
     */
    private <T> void uploadFile(HttpRequest.HttpMethod action, File file, final Handler handler, List<NameValuePair> parameters, final List<T> list, String url,
                                final String key, final Class<T> clazz, final int successCode) {

        // A null list is replaced by a new LinkedList so the two fixed pairs can be added; a
        // caller's list is changed in place.
        if (parameters == null) {
            parameters = new LinkedList<NameValuePair>();
        }
        parameters.add(new BasicNameValuePair("clientFlag", "01"));
        // Both pairs are added on every call, so reusing the same list sends them twice.
        parameters.add(new BasicNameValuePair("versionNo", "20"));

        log("--url--" + url + "--params--" + parameters);
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        // Parameters go into the request body here, not the query string, so they travel with the
        // file part.
        params.addBodyParameter(parameters);
        if (file != null) {
            // A null file sends only the text fields.
            params.addBodyParameter("file", file, "multipart/form-data");
        }

        context.httpUtils.send(action, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {

                logger.infoIfEnabled("----fail---" + msg);

                if (handler != null) {
                    handler.sendEmptyMessage(10);
                }

            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> info) {

                logger.infoIfEnabled("----onSuccess---" + info.result);

                int code;
                int msgCode = 10;

                JSONObject jsonObject = parseJsonObject(info);

                if (jsonObject != null) {

                    if (TextUtils.isEmpty(key))
                        code = jsonObject.getInteger("isSuccessed");
                    else
                        code = jsonObject.getInteger(key);

                    // -4 has no case in this switch, so it falls to the default 417, unlike the
                    // 418 it gets in executeCodeRequest.
                    switch (code) {

                        case -3:
                            msgCode = 416;
                            break;
                        case -2:
                            msgCode = 415;
                            break;
                        case -1:
                            msgCode = 414;
                            break;
                        case 0:
                            msgCode = 410;
                            break;
                        case 1:
                            msgCode = 411;
                            break;
                        case 2:
                            msgCode = 412;
                            break;
                        case 3:
                            msgCode = 413;
                            break;
                        default:
                            msgCode = 417;
                            break;

                    }

                } else {
                    // -100 in arg2 with what 10 marks an upload reply that was not JSON.
                    code = -100;
                }

                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = msgCode;
                    msg.arg1 = successCode;
                    msg.arg2 = code;
                    handler.sendMessage(msg);
                }

            }

        });
    }


    /*
     * ---------------------------------------
     * 【请求方法】请求完成后输出状态码message，负数状态码视为失败
     * ---------------------------------------
     */
    private <T> void executeStatusRequest(HttpRequest.HttpMethod action, final Handler handler, List<NameValuePair> parameters, final List<T> list, String url, final String key, final Class<T> clazz, final int successCode) {

        // Executor that splits the status only by sign and puts the raw status in obj instead of
        // arg2.
        log("--url--" + url + "--params--" + parameters);
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        // Parameters go into the query string.
        params.addQueryStringParameter(parameters);

        context.httpUtils.send(action, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {

                logger.infoIfEnabled("----fail---" + msg);

                if (handler != null) {
                    handler.sendEmptyMessage(10);
                }

            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> info) {

                logger.infoIfEnabled("----onSuccess---" + info.result);

                int code;

                // msgCode stays 10 and obj stays unset when the reply is not JSON.
                int msgCode = 10;

                JSONObject jsonObject = parseJsonObject(info);

                Message msg = null;
                if (handler != null) {
                    msg = handler.obtainMessage();
                } else {
                    // The fallback Message built when there is no handler is never sent.
                    msg = new Message();
                }

                if (jsonObject != null) {

                    if (TextUtils.isEmpty(key))
                        code = jsonObject.getInteger("isSuccessed");
                    else
                        code = jsonObject.getInteger(key);

                    // For example, -2 gives what 12 with obj -2, and 0 or 5 gives what successCode
                    // with that value in obj.
                    if (code < 0) {
                        msgCode = 12;
                        msg.obj = code;
                    } else {
                        msgCode = successCode;
                        msg.obj = code;
                    }

                }

                if (handler != null) {
                    // what is set only just before sending, so the value chosen above is the one
                    // delivered.
                    msg.what = msgCode;
                    handler.sendMessage(msg);
                }

            }

        });
    }


    /*
     * ---------------------------------------
     * 【请求方法】请求完成后输出成功或失败的message
     * ---------------------------------------
     */
    private <T> void requestPostSuccess(Handler handler, List<NameValuePair> paramsList, List<T> list, String url, String key, Class<T> clazz, int successCode) {

        // POST shim over executeBooleanRequest.
        executeBooleanRequest(HttpRequest.HttpMethod.POST, handler, paramsList, list, url, key, clazz, successCode);
    }


    /*
     * ---------------------------------------
     * 【请求方法】请求完成后输出成功或失败的message
     * ---------------------------------------
     */
    private <T> void executeBooleanRequest(HttpRequest.HttpMethod action, final Handler handler, List<NameValuePair> parameters, final List<T> list, String url, final String key, final Class<T> clazz, final int successCode) {

        // Boolean executor: the reply is reduced to one flag, and the handler gets only an empty
        // message.
        log("--url--" + url + "--params--" + parameters);
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        // Parameters go into the query string.
        params.addQueryStringParameter(parameters);

        context.httpUtils.send(action, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {

                logger.infoIfEnabled("----fail---" + msg);

                if (handler != null) {
                    handler.sendEmptyMessage(10);
                }

            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> info) {

                logger.infoIfEnabled("----onSuccess---" + info.result);

                // The flag member is 'isSuccessed' unless the caller names another.
                String resultKey = TextUtils.isEmpty(key) ? "isSuccessed" : key;
                JSONObject jsonObject = parseJsonObject(info);

                // A body that is not JSON counts as false.
                boolean result = jsonObject != null ? jsonObject.getBoolean(resultKey).booleanValue() : false;

                if (result) {

                    if (handler != null) {
                        // 8 means the flag was true; no arg or obj is attached.
                        handler.sendEmptyMessage(8);
                    }

                } else {

                    if (handler != null) {
                        // 9 covers both a false flag and an unparsable body, so the handler cannot
                        // tell the two apart.
                        handler.sendEmptyMessage(9);
                    }
                }

            }

        });
    }


    /*
     * ---------------------------------------
     * 【获取完整路径】
     * ---------------------------------------
     */
    public String buildUrl(String url) {
        // Prefixes the path with a fixed base address and hands the full string to
        // UrlConstants.onServer; whatever that returns is what initUrls stores.
        return UrlConstants.onServer("https://api.tourism.example/" + url);
    }

    /*
     * ---------------------------------------
     * 【加载城市列表】
     * ---------------------------------------
     */
    public List<CityBean> loadCityList(Context mContext, Handler mHandler, int successStatus) {
        // Runs on the calling thread and returns the parsed list directly; no message is sent to
        // the handler.
        List<CityBean> cityBeenList = null;
        InputStream inputStream = null;
        try {

            // City data comes from the bundled raw resource allcity, not from the network.
            inputStream = mContext.getResources().openRawResource(R.raw.allcity);
            // The buffer is sized from available() and filled with a single read call.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            // The bytes are decoded as UTF-8 before parsing.
            String result = new String(buffer, "UTF-8");
            // The cities are the 'list' array of the resource's top-level object.
            JSONArray array = JSONObject.parseObject(result).getJSONArray("list");
            cityBeenList = JSONArray.parseArray(array.toJSONString(), CityBean.class);
            PinyinConverter pinyinConverter = PinyinConverter.getInstance();
            String firstLetter;
            // Each city's key comes from the first letter of its name's pinyin, upper-cased with
            // the default locale. For example, a name whose pinyin starts with 'x' gets the key
            // 'X'.
            for (CityBean city : cityBeenList) {
                //根据城市名字第一个汉字，获取首字母
                firstLetter = pinyinConverter.toPinyin(city.getCityname()).substring(0, 1).toUpperCase(Locale.getDefault());
                //判断是否为字母
                if (firstLetter.matches("[A-Z]")) {
                    // Only a single letter A to Z is used as a key; anything else falls through to
                    // the group below.
                    city.setKey(firstLetter);
                } else {
                    // Cities whose pinyin does not start with a Latin letter are grouped under the
                    // fixed key below.
                    city.setKey("热门");//非字母开头的归为热门
                }

            }
        } catch (IOException e) {
            // An IOException is printed, and the method returns whatever cityBeenList held at that
            // point, which is null if parsing had not finished.
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // The returned list is the one parsed from the resource, with keys set in place.
        return cityBeenList;
    }

    /**
     * 模拟商家活动数据
     *
     * @param mHandler        UI界面的handler，使用sendEmptyMessage函数
     * @param strategies      外面存储活动的集合
     * @param successStatus   自定义成功接口调通状态码
     * @param paramsList      调用接口时所需的参数集合
     */
    public void loadMockActivities(final Handler mHandler, final List<ActivityBean> strategies, final int successStatus, List<NameValuePair> paramsList) {

        // Runs on a new plain thread rather than the ThreadPoolManager pool used by
        // fetchInBackground.
        new Thread(new Runnable() {
            @Override
            public void run() {

                ActivityBean activityBean;
                // Builds five fixed beans. Even indices get like and interests of i*123 (index 2
                // gives "246"); odd indices get like i*23 (index 3 gives "69") and fixed interests
                // "22".
                for (int i = 0; i < 5; i++) {

                    activityBean = new ActivityBean();
                    activityBean.setTitle("一折优惠大酬宾--" + i);
                    if (i % 2 == 0) {
                        activityBean.setEventname("一折优惠大酬宾--" + i);
                        activityBean.setLike("" + i * 123);
                        activityBean.setInterests("" + i * 123);
                        activityBean.setPlace("山东省代售点山东省");
                        activityBean.setMoney("232");
                    } else {
                        activityBean.setEventname("5折优惠大酬宾--" + i);
                        activityBean.setLike("" + i * 23);
                        activityBean.setInterests("22");
                        activityBean.setPlace("啊实打实的");
                        activityBean.setMoney("22");
                    }

                    activityBean.setDetails("adsad阿打算打算打算的");
                    activityBean.setSponsor("阿斯顿山东省");
                    // Start and end times are both the current time in milliseconds, as strings.
                    activityBean.setEndTime("" + System.currentTimeMillis());
                    activityBean.setStartTime("" + System.currentTimeMillis());
                    // The poster is a fixed string shared by all five beans.
                    activityBean.setPoster("http://www.dwz.cn/s0jAO");

                    // Beans are appended without clearing, so each call adds five more to the
                    // caller's list, from the background thread, before successStatus is sent.
                    strategies.add(activityBean);

                }

                //通知界面UI显示
                mHandler.sendEmptyMessage(successStatus);

            }
        }).start();


    }


    /**
     * Logs only when a logger exists; the request executors call this for their URL and parameter
     * lines.
     */
    protected void log(String paramString) {
        if (logger != null)
            logger.infoIfEnabled(paramString);
    }

    /**
     * 判断返回的字符串是否为json格式
     *
     * @param str
     * @return
     */
    private boolean isJsonString(String str) {

        // Text that CommonUtils reports as empty is rejected before any substring call.
        if (!CommonUtils.mUtils.isEmptys(str)) {//判断返回的是什么格式

            // Logs the first and last characters of the reply to help trace non-JSON responses.
            logger.infoIfEnabled("star--" + str.substring(0, 1) + "--end--" + str.substring(str.length() - 1, str.length()));

            if (str.substring(0, 1).equals("{") || str.substring(0, 1).equals("[")
                    && ((str.substring(str.length() - 1, str.length())).equals("}")
                    || (str.substring(str.length() - 1, str.length())).equals("]"))) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }


    /**
     * Both parseJsonObject and parseBean go through this; the checked exception from the String
     * constructor is turned into null by them.
     */
    private String decodeResponse(com.lidroid.xutils.http.ResponseInfo<String> info) throws UnsupportedEncodingException {
        String s = new String(info.result.toString().getBytes(), "utf-8");

        return s;
    }

    /**
     * Returns null both when the text is not recognised as JSON and on an encoding exception;
     * every executor treats null as a parse failure.
     */
    public JSONObject parseJsonObject(com.lidroid.xutils.http.ResponseInfo<String> info) {
        try {
            String s = decodeResponse(info);
            if (isJsonString(s)) {
                return JSONObject.parseObject(s);
            } else {
                return null;
            }
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Maps the whole reply onto clazz, with the same null rules as parseJsonObject;
     * requestWithParams uses it when no key is given.
     */
    public <T> T parseBean(com.lidroid.xutils.http.ResponseInfo<String> info, Class<T> clazz) {
        try {
            String s = decodeResponse(info);
            if (isJsonString(s)) {
                return JSONObject.parseObject(s, clazz);
            } else {
                return null;
            }
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * With no key, arrays are read from the top-level 'list' member, so {"list":[...]} works with
     * key null.
     */
    public <T> List<T> parseList(com.lidroid.xutils.http.ResponseInfo<String> info, String key,
                                 Class<T> clazz) {

        if (TextUtils.isEmpty(key) || key.equals("")) {
            key = "list";
        }

        List<T> list = null;
        JSONObject jsonObject = parseJsonObject(info);

        if (jsonObject != null) {
            // getJSONArray gives null when the member is absent.
            JSONArray jsonArray = jsonObject.getJSONArray(key);
            try {
                // The array is re-serialized and parsed into clazz; any exception, including the
                // one raised when the member was absent, yields null, which executeList reports as
                // 10.
                list = JSONArray.parseArray(jsonArray.toJSONString(), clazz);
            } catch (Exception e) {
                return null;
            }

        }

        return list;
    }

    /**
     * Used by fetchInBackground; it works on JSON text directly and returns null when isJsonString
     * rejects it.
     */
    public <T> List<T> parseJsonArray(String str, Class<T> clazz) {
        List<T> list = null;
        if (isJsonString(str)) {
            list = JSONArray.parseArray(str, clazz);
        }
        return list;
    }

}
