/*
 * Collects the server endpoint URLs as static string fields that callers complete with query
 * values before sending. Most are API + PORT + a path. API comes from the system property
 * zhufen.api, read once when the class loads, and otherwise takes the built-in default. An
 * override must end with a slash, because PORT has none in front: host without a slash yields
 * hostApi/V2.1. URLs ending in ?, & or = expect the caller to append parameters, for example
 * CHECK_IN + userId. GET_SPREAD_URL, DOWNLOAD_APP, SHAREURL, HELP_URL and HELP_JIFEN use a fixed
 * host, so the property does not change them.
 */
package com.evdatix.zhufenshenqi.connect;

/**
 * 服务器端口名
 */

public class ServicePort {
	// 获取分享文字的端口
  public static final String GET_SPREAD_URL = "http://api.service.example/Spread";
  /**
   * Uses a fixed host with its query already complete, so zhufen.api does not affect it and
   * callers append nothing.
   */
  public static final String DOWNLOAD_APP = "http://api.service.example/Download/Android?App=ZFSQ";
  /**
   * Ends in a slash, so a caller adds a path segment rather than a query: appending 42 gives
   * .../Share/42. Like DOWNLOAD_APP, it keeps a fixed host.
   */
  public static final String SHAREURL="http://api.service.example/Share/";
  // API总接口
  public static final String API = System.getProperty("zhufen.api", "http://api.service.example/");
  /**
   * Version segment joined after API in every derived URL. Static fields initialise in text order,
   * so PORT must stay above the first constant that uses it, or compilation fails on an illegal
   * forward reference. The URLs are concatenated once at class load, so assigning a new value to
   * PORT later leaves them unchanged. The fields without final, such as GET_MAGURE_CIRCLES, can
   * instead be reassigned one by one.
   */
  private static String PORT="Api/V2.1";
  // 获取主圈的端口
  public static String GET_MAGURE_CIRCLES = API + PORT + "/Moments/Get?2";
  // 获取个性主页产品和朋友圈的端口
  public static String GET_PERSONAL_CIRCLES = API + PORT + "/Moments/Get?1&";
  // 获取单条圈子的端口
  public static String GET_SINGLE_CIRCLES = API + PORT+ "/Moments/Get?3&";
	// 获取单张产品详细信息 的端口
  public static String GET_SINGLE_PRODUCT_DATA = API + PORT + "/Products/Get?1&";
	/**
	 * With the default API this resolves to .../Api/V2.1/Products/Get?2&, with a single slash
	 * joining API and PORT. GET_SINGLE_PRODUCT_DATA, this field and GET_SINGLE_PRODUCT share the
	 * Products/Get path and differ only in the leading query token 1, 2 or 3. Callers append
	 * name=value pairs after the &.
	 */
	public static String GET_PRODUCTS_FOR_TEMP = API + PORT + "/Products/Get?2&";
	/**
	 * Ends in productId=, so the caller appends the id directly: adding 15 gives
	 * Products/Get?3&productId=15, with no further separator needed.
	 */
	public static String GET_SINGLE_PRODUCT = API + PORT + "/Products/Get?3&productId=";
  // 主页Banner 的端口
  public static String GET_BANNERLIST = API + PORT + "/Global/BannerList";
	// 主页下载其它APP
	public static String GET_OTHER_APP = API + PORT + "/Global/SoftRecommend?app=android&version=2";
    //上传二维码图片
	public static String UP_LOAD_QR_CODE = API + PORT + "/Upload/QRCode?";
	//帮助页面
	public static String HELP_URL = "http://api.service.example//Help?id=zfsq";
	//积分规则页面
	public static final String HELP_JIFEN = "http://api.service.example/Help/Jifen?app=zfsq&userId=";
	//获取记录签到记录
	public static final String GET_CHEKCIN_RECORD = API + PORT + "/CheckIn/Record?";
	//签到
	public static final String CHECK_IN = API + PORT + "/CheckIn?userId=";
	//签到规则页面
	public static final String CHICKIN_RULE = API + PORT + "/Global/CheckInRule";
	//每日推荐新闻
	public static final String DIALY_RECOMMEND_NEWS = API + PORT + "/Article/Recommend";
	// 优质精选新闻
   public static final String VAULBLE_NEWS = API + PORT + "/Article/Best";
   //投诉建议的端口
   public static final String FEEDBACK = API + PORT + "/Suggestion";
   // 修改密码端口
   public static final String CHANGE_PASSWORD = API + PORT + "/Account/ChangePassword";
   //获取注册验证短信端口
   public static final String GET_REGISTER_CODER = API + PORT + "/Account/GetRegisterCode?phone=";
   //重置密码
   public static final String RESET_PASSWORD = API + PORT + "/Account/ResetPassword";
   //重置密码发送短信
   public static final String GET_RESET_CODE = API + PORT + "/Account/GetResetPasswordCode?phone=";
	// 获取版本信息的端口
  public static final String VISON_STATE = API + PORT + "/Global/Version?app=android";
  // 获取我的 粉丝
	public static final String FANS = API + PORT + "/Fans";
  // 获取个人信息 的 积分
	public static final String GET_ACCOUNT_POINTS = API + PORT + "/Account/Points?userId=";
	// 帮我置顶规则端口
  public static final String TOP_MOST_RULE = API + PORT + "/Global/TopMostRule";
  //检测当前用户是否存在粉刷中
	public static final String GET_FANS_IDONLY = API + PORT + "/Fans?idOnly=true&userId=";
	//帮我置顶的端口
  public static final String TOP_MOST = API + PORT + "/TopMost?";
  //帮粉刷
	public static final String FANS_RANK = API + PORT + "/Rank?";
	// 获取收藏 产品数据
  public static final String GET_COLLECTION_DATA = API + PORT + "/Moments/Collects?";
  // 获取收藏个数的端口
	public static final String GET_COLLECTTION_COUNT = API + PORT + "/Moments/CollectsCount?";
	 // 添加收藏端口
	public static final String POST_COLLECTION = API + PORT + "/Moments/Collect";
	// 取消收藏的端口
  public static final String CANCLE_COOLECTION = API + PORT + "/Moments/CancelCollect";
  //添加关注
	public static final String POST_FOLLOWS = API + PORT + "/Moments/Follow";
	//获取关注数据
	public static final String GET_FOLLOWS_DATA = API + PORT + "/Moments/Follows?";
	//获取关注数量
	public static final String GET_FOLLOWS_COUNT = API + PORT + "/Moments/FollowsCount?";
	//删除指定关注
    public static final String CANCLE_FOLLOW = API + PORT + "/Moments/CancelFollow";
    //上传粉刷背景
    public static final String UPDATE_BACKGROUND_IMG = API + PORT + "/Upload/MomentsBackground?userId=";
	//搜索关键字用户扩展信息
	public static final String SEARCH_KEY_WORD = API + PORT + "/UserExtendInfo?";
	//获取二维码显示信息
	public static final String GET_ER_CODE_INFO = API + PORT + "/UserExtendInfo/";
	//获取归属地数据的端口
	public static final String PHONE_REGIONAL = API + PORT + "/PhoneResource/Local?";
	//精确获取区域发布数量
	public static final String PHONE_PRECISE = API + PORT + "/PhoneResource/Precise?";
	//获取行业数据
	public static final String PHONE_INDUSTRY = API + PORT + "/PhoneResource/Industry?id=";
	//区域数量
	public static final String PHONE_AREA = API + PORT + "/PhoneResource/Area?provinceId=";
	//获取推广名片和消息
	public static final String GET_RECOMMEND_CARD = API + PORT + "/UserExtendInfo?";
	// -----------------------------------------------------
	// 登陆的端口
	public static final String LOGIN = API + PORT + "/account/signIn";
	// 注册的端口
	public static final String REGISTER = API + PORT + "/account/register";
	// 上传头像的端口
	public static final String UPLOAD_HEADIMAGE = API + PORT + "/Upload/HeadImage?userId=";
	// 删除 单个 圈子
	public static final String DELETE_CIRCLE = API + PORT + "/Moments/Delete";
	// 发布圈子的端口
	public static final String ISSUE_CIRCLE = API + PORT + "/Moments/Publish?userId=";
	// 删除产品信息的端口
	public static final String DELETE_PRODUCTS = API + PORT + "/Products";
	// 举报信息
	public static final String POST_INFORM = API + PORT + "/Report";

	// 更新二维码数据
	public static final String UPDATE_QR_CODE = API + PORT + "/UserExtendInfo";
	// 获取expandInfo
	public static final String GET_EXTEND_INFO = API + PORT + "/UserExtendInfo?1&userId=";
	// 上传产品信息
	public static final String POST_PRODUCT_SHOW = API + PORT + "/Products?UserId=";
	// 发布帮帮圈 的端口
	public static final String POST_CIRCLE = API + PORT + "/Moments/Publish?userId=";
	// 添加 赞 的请求 端口
	public static final String POST_ZAN = API + PORT + "/Moments/Like";
	// 取消点赞的端口
	public static final String CANCLE_ZAN = API + PORT + "/Moments/CancelLike";
	// 回复评论的端口
	public static final String POST_COMMENT = API + PORT + "/Moments/Comment";
	// 删除评论的功能端口
	public static final String DELETE_COMMENT = API + PORT + "/Moments/DeleteComment";
	// 更改圈子背景的端口
	public static final String CHANGE_CIECLE_BG = API + PORT + "/Upload/MomentsBackground?userId=";
	// 获取个人信息的端口
	public static final String USER_INFO = API + PORT + "/UserInfo";
	// 获取新闻数据的端口
	public static final String GET_ARTICLE = API + PORT + "/Article/Default?count=10&page=1";
	// 获取允许 发布产品个数的端口
	public static final String GET_ISSUE_LIMIT = API + PORT+ "/Global/PublishLimit?userId=";
	// 获取互动圈的头部Banner数据
	public static final String GET_HUDONG_HEADER_INFO = API + PORT + "/Global/MomentsBanner";
	// 获取热词
	public static final String GET_HOT_KEY = API + PORT + "/HotSearch/Words?count=";

}
