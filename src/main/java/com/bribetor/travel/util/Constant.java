/*
 * Declares app-wide keys, codes and service addresses. Most are literals, but the four service
 * bases are read through ReadProperties when the class is first initialized. Each page URL below
 * is built by appending a fixed path to one of those bases. Static fields initialize top to
 * bottom, so every base is set before the URLs that use it. A lookup that yields null becomes the
 * text "null" at the front of those URLs. The URLs are computed once, so reassigning a base later
 * leaves them unchanged.
 */
package com.bribetor.travel.util;

/**
 * 系统常量
 *
 */
public class Constant {


	//微信、微博、qq分享平台
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";//微信appID
	public static final String MOB_KEY = "YOUR_MOB_KEY";
	public static final String MOB_APPSECRET = "YOUR_MOB_APP_SECRET";
	public static final String SECRET = "YOUR_WECHAT_SECRET";
	public static final String APP_ID_QQ = "YOUR_QQ_APP_ID";//qqAPP_ID
	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String REDIRECT_URL = "http://www.sharesdk.cn";//微博REDIRECT_URL
	/**
	 * Built once at class load as a comma-separated list of eight scopes, with no trailing comma
	 * after the last one.
	 */
	public static final String SCOPE = new StringBuilder(
		"email,"
		).append("direct_messages_read,").append("direct_messages_write,")
			.append("friendships_groups_read,").append("friendships_groups_write,")
			.append("statuses_to_me_read,").append("follow_app_official_microblog,").append("invitation_write")
			.toString();//微博SCOPE





    //分享图片
    public static final  String SHARE_LOGO = "/upload/20160831/ic_launcher.png";
	/**
	 * Both sharing image paths start with a slash and carry no host.
	 */
	public static final  String SHARE_PIC_URL = "/sharepic.portraitpreimage.png";
	//系统TAG
    public static final  String SYS_TAG = "ARWEB";
    //系统版本号
    public static final  String SYS_VERSION = "ARWEB";
    //用户uuid
    public static final  String USER_ID = "USER_ID";
    //用户信息
    public static final  String USERINFO = "USERINFO";

	//保存设置
	public static final  String SAVE_SETTING = "ARWEB_SETTING";
	//微信授权类型
	public static final String GRANT_TYPE="authorization_code";

	//屏幕宽高
	public static int widthPixels = 0;
	/**
	 * The screen size fields are mutable and start at 0, so code that reads them before they are
	 * assigned sees a zero size.
	 */
	public static int heightPixels = 0;
	/**
	 * A boxed Boolean that is final and holds true, so unboxing it cannot throw.
	 */
	public static final Boolean NO_SCROLL = true;
	
	/**
	 * Spells the same charset as AppConfig.UTF_8.
	 */
	public static final String CHAR_SET = "UTF-8";

	/**
	 * 图片服务器地址
	 */
	public static String PIC_SERVICES = ReadProperties.getPropertyByStr("image.url");

	/**
	 * glimage图片服务地址
	 */
	public static String PIC_SERVICES_GL = ReadProperties.getPropertyByStr("glimage.url");
	/**
	 * 旅游wap地址
	 */
	public static String WAP_SERVICES = ReadProperties.getPropertyByStr("wap.url");
	/**
	 * 微信地址
	 */
	public static String WX_SERVICES = ReadProperties.getPropertyByStr("wxpt.url");

	/**
	 * 活动
	 */
	public static final String ACTIVITY_VIEW_URL =WAP_SERVICES+"/activity/view/";

	/**
	 * 聚焦
	 */
	public static final String FOOTLINE_VIEW_URL =WAP_SERVICES+"/footline/view/";

	
	/**
	 * 资讯
	 */
	public static final String NEWS_VIEW_URL =WAP_SERVICES+"/news/view/";

	/**
	 * 游记
	 */
	public static final String TRAVEL_NOTE_VIEW_URL =WAP_SERVICES+"/travelnote/view/";

	/**
	 * 通用常量字段
	 */
	public static final String FW_TRAVELNOTE="travelnote";
	public static final String FW_CONTENT="content";

	/**
	 * 评论列表获取
	 */
	public static final String COMMENT_LIST_URL =WAP_SERVICES+"/comment/list/";

	public static final String GUIDE_MAIN = "GUIDE_MAIN";
	/**
	 * 文件的全路径
	 */
	public static final String FULLPATH_PORTRAIT = "FULLPATH_PORTRAIT";



	/**
	 * 网络请求异常
	 */
	public static final String HTTP_ERROR = "亲,网络不给力";


	/**
	 * 数据请求成功
	 */
	public static final String RESPONSE_SUCCESS = "true";

	/**
	 * 数据请求失败
	 */
	public static final String RESPONSE_ERROR = "false";


	/**
	 * 欢迎页广告
	 */
	public static final String WELCOME_AD = "WELCOME_AD_PIC";

	/**
	 * 欢迎页图片地址
	 */
	public static final String WELCOME_PIC_URL = "WELCOME_PIC_URL";

	// 定位
	public static final String LOCATION_ACTION = "LOCATION_ACTION";

	public static final String LOCATION_SERVICE = "LOCATION_SERVICE";

	public static final  String ACTION_ERROR = "com.bribetor.arweb.action.NOTIFY_ERROR";

	//数据库信息
	public static final String	DATABASE_NAME						= "arweb.db";


	//旅游服务（lxs-旅行社；Jdzs-景点展示；Jq-景区；Ct-餐厅；gwjq-购物景区；Jt-交通）
	public static final String LYFW_LXS = "A";
	/**
	 * The service type codes are single letters compared as strings. After A and B they run C, E,
	 * F, G and H, assigned out of order, and no code here uses D.
	 */
	public static final String LYFW_JDZS = "B";
	public static final String LYFW_JQ = "C";
	public static final String LYFW_CT = "H";
	public static final String LYFW_GWJQ = "F";
	public static final String LYFW_JT = "E";
	public static final String LYFW_XXYL = "G";

	/**
	 * 景点接口-景区、景点
	 */
	public static final String LY_SCENIC = "scenic";
	public static final String LY_ATTRACTIONS = "attraction";
	/**
	 * 地图企业接口
	 */
	public static final String LY_BUSINESS = "business";
	/**
	 * 旅行社线路
	 */
	public static final String LY_TRAVELAGENT_LINE = "line";

	/**
	 * 景区详接口
	 */
	public static final  String SCENIC_VIEW = WX_SERVICES+"/h5/scenic/view/";

	/**
	 * 酒店详细
	 */
	public static final  String HOTEL_VIEW = WX_SERVICES+"/h5/business/hotelDetail/";

	/**
	 * 旅行社详细
	 */
	public static final  String AGENCY_VIEW = WX_SERVICES+"/h5/business/agencyDetail/";

	/**
	 * 景点介绍详细
	 */
	public static final  String ATTRACTIONS_VIEW = WX_SERVICES+"/h5/attraction/view/";

	/**
	 * 线路界面详细
	 */
	public static final  String LINE_VIEW = WX_SERVICES+"/h5/line/view/";

	/**
	 * 企业详细
	 */
	public static final  String BUSINESS_VIEW = WX_SERVICES+"/h5/business/bussinessDetail/";

	/**
	 * 周边服务详细
	 */
	public static final  String FACILITIES = WAP_SERVICES+"/facilities/facilitiesAddress/";
	/**
	 * 默认国家代码
	 */
	public static final String DEFAULT_COUNTRY_ID = "86";
}
