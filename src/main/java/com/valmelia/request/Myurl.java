/*
 * Holds the app's server hosts, app version and download settings, and endpoint URLs as public
 * static mutable strings. Most endpoint fields are built by joining a base host field with a path.
 * That joining runs once, during class initialization and in declaration order, so each host must
 * be declared above the fields that use it. Reassigning a host such as fuwuqi_ip at runtime does
 * not change URLs already built from it, and callers would have to rebuild those themselves.
 */
package com.valmelia.request;

public class Myurl {

    /**
     * Base host for the ad-system servlet URLs below: URL_GETTOKEN, url_noface, url and ip.
     */
    public static String fuwuqi_ip = "http://www.vendor.example:8010";
    public static String shortvideoIP="https://shortvideo.media.example";
    /**
     * Each version name is paired with the download URL on the line after it for the same app
     * package.
     */
    public static String parkinglotVersionName="2.2.0";
    public static String parkinglotUrl="http://dist.vendor.example/parkinglot.apk";
    public static String videocallVersionName="1.0.0";
    public static String videocallUrl="http://dist.vendor.example/hbvideocall.apk";
    public static String callcenterVersionName="1.0.0";
    public static String callcenterUrl="http://dist.vendor.example/ValmeliaHBCallCenter.apk";
    public static String shortvideoUrl="http://appstore.vendor.example/wap/cms/show/?id=208&cid=453&conttype=download";

    public static String face_online= "http://www.vendor.example:8112";
		/**
		 * Sent as the appkey query value in URL_GETTOKEN, which captures it when the class loads,
		 * so a later assignment does not reach that URL.
		 */
		public static String Area_id = "YOUR_AREA_ID";
		public static String Area_host = "area.vendor.example";
	/**
	 * native_img_ip and Pay_ip hold the same host and port but are separate fields, so search_news
	 * and the payment URLs can point at different servers if one is changed.
	 */
	public static String native_img_ip = "http://area.vendor.example:8010";
	public static String zhibo_dianbo_ip = "http://area.vendor.example:8030";
	public static String Pay_ip = "http://area.vendor.example:8010";


	// 微信开户申请的APP_KEY
	public static String WX_APP_KEY = "";
	// 微信商家ID
	public static String WX_MCH_ID = "";


	public static String WX_API_KEY = "";

	public static String URL_GETTOKEN = fuwuqi_ip
			+ "/ottadsys/servlet/Adsys1Servlet?interface=getToken&appkey="
			+ Area_id;// 获取令牌
	/**
	 * Ends with '?', so callers append their own query parameters; the shortvideo endpoints below
	 * follow the same convention.
	 */
	public static String url_noface = fuwuqi_ip
			+ "/ottadsys/servlet/AdsysServlet?";// 非刷脸
	public static String url = fuwuqi_ip
			+ "/ottadsys/servlet/Adsys1Servlet?interface=generalApp";//指定app广告位广告的接口
	public static String WeatherIP = "http://www.vendor.example:8050/valmelia1/weather/get";// 获取天气的地址
	public static String tast_pay_url=Pay_ip+"/shadtpay/dev/unifiedorder";
	public static String wechat_pay_ip=Pay_ip+"/shadtpay/wechat/pay/";
	public static String img_ip = zhibo_dianbo_ip + "/syncott/";// 图片的地址
	public static String ip =fuwuqi_ip+"/ottadsys/";
	/**
	 * Ends with 'categoryId=' so the caller appends the category value; movie2 differs only in
	 * taking channelIds instead.
	 */
	public static String movie = zhibo_dianbo_ip
			+ "/epgmanager/servlet/VodServlet?interface=getNewItem&categoryId=";// 加载视频
	public static String zhibo = zhibo_dianbo_ip
			+ "/epgmanager/servlet/LiveServlet?interface=getChannel";// 获取直播类别的地址
	public static String video_tab = zhibo_dianbo_ip
			+ "/epgmanager/servlet/VodServlet?interface=getChannel";// 获取点播类别的地址
	public static String url_shiping_img = zhibo_dianbo_ip
			+ "/";// 获取点播几个详情的地址
	public static String movie2 = zhibo_dianbo_ip
			+ "/epgmanager/servlet/VodServlet?interface=getNewItem&channelIds=";// 加载视频_新
	/**
	 * These three paths carry no host, so the caller must prefix whichever server base it targets.
	 */
	public static String URL_NEARSHOP = "/index.php?m=attachment&c=index&a=returnSeller";// 九宫格文广商
	public static String URL_SEARCH_NEARSHOP = "/index.php?m=attachment&c=searchMerchant&a=returnSeller";// 九宫格查询商户
	public static String isShopOpened = "/sypro/CampaignController/IsStart.do?vsInData1=";// 商城活动开启状况
	/*************shortvideo短视频***************************/
	public static String shortVideoShareUrl=shortvideoIP + "/valmelia/apishare/index.html";//视频分享
	public static String shortVideoFromID=shortvideoIP + "/valmelia/video/getByVideoId?";//短视频列表，第一条是指定视频
	public static String shortVideoNearbyUrl=shortvideoIP + "/valmelia/video/nearby?";//附近的短视频列表
	public static String shortVideoRecommUrl=shortvideoIP + "/valmelia/video/recommend?";//推荐的短视频列表
	public static String shortVideoReadHistory=shortvideoIP + "/valmelia/userhistory/addBatch?";//用户阅读历史记录上报
	public static String shortVideoLikeZan=shortvideoIP + "/valmelia/video/likenumber?";//视频点赞按钮url
	public static String shortVideoGetComment=shortvideoIP + "/valmelia/comment/getall?";//获取评论列表
	public static String shortVideosendComment=shortvideoIP + "/valmelia/comment/add?";//发表评论
	public static String shortVideoreplyComment=shortvideoIP + "/valmelia/reply/add?";//回复评论
	public static String shortVideoCommentZan=shortvideoIP + "/valmelia/comment/like?";//评论点赞
	public static String shortVideoSetUser=shortvideoIP + "/valmelia/user/get?";//获取用户的信息

	public static String search_news = native_img_ip
			+ "/Interface/Recodrd/listsercher.do?";// 根据身份证查询开门记录
	/**
	 * Second media host; the _dj fields below repeat the movie, movie2, video_tab and
	 * url_shiping_img paths against it.
	 */
	public static String zhibo_dianbo_ip_dj =  "http://dist.vendor.example:8091";
	public static String movie_dj =  zhibo_dianbo_ip_dj
			+ "/epgmanager/servlet/VodServlet?interface=getNewItem&categoryId=";// 加载视频
	public static String movie_dj2 = zhibo_dianbo_ip_dj
			+ "/epgmanager/servlet/VodServlet?interface=getNewItem&channelIds=";// 加载视频_新
	public static String video_tab_dj = zhibo_dianbo_ip_dj
			+ "/epgmanager/servlet/VodServlet?interface=getChannel";// 获取点播类别的地址
	public static String url_shiping_img_dj = zhibo_dianbo_ip_dj
			+ "/";// 获取点播几个详情的地址
}
