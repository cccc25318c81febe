/*
 * Collects app-wide settings as static fields: storage paths under external storage, default
 * screen metrics, the server base address and the endpoint fragments appended to it. The derived
 * paths and URLs are computed once, when the class is first loaded, so a system property set
 * afterwards does not change them.
 */
package com.telbelio.config;

import android.os.Environment;

public class Constants {
    /**
     * BASE_PATH指应用的根目录，文件都应该放在此
     */
    public final static String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Each path level ends with a slash, so a file name can be appended directly.
     */
    public final static String BASE_PATH = Constants.SD_PATH + "/iTau/telbelio/";
    public final static String BASE_IMAGE_CACHE = BASE_PATH + "cache/images/";

    /**
     * Mutable defaults rather than constants; readers see 800, 480 and 1.5 until some code
     * overwrites them.
     */
    public static int SCREEN_HEIGHT = 800;
    public static int SCREEN_WIDTH = 480;
    public static float SCREEN_DENSITY = 1.5f;

    //服务器地址，可由系统属性 telbelio.server 指定
    public static final String SERVER = System.getProperty("telbelio.server", "http://203.0.113.10");
    /**
     * Reads the same telbelio.server property as SERVER, so the two differ only when that property
     * is unset.
     */
    public static final String SERVER1 = System.getProperty("telbelio.server", "http://203.0.113.1");
    /**
     * The endpoint fragments below are appended to HTTPURL: those ending in = or ? expect a value
     * or a query to follow, and business/product/ and product/view/ expect a path segment.
     */
    public static final String HTTPURL = SERVER + "/cxlm_webservice/api/";
    public static  final  String IMG_URL=SERVER + "/hdyx_admin/uplodfile/";
    public static final String IMG_URL2=SERVER;

    //微信app_id
    public final static String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String GUIDEIMG = "advert?position=02";

    //banner图
    public static final String BANNER = "advert?position=03";

    //附近商家
    public static final String nearby = "business?pageStartIndex=";

    //获得品牌精选
    public static final String indexBoutique = "business?top=true";
    public static final String MoreBoutique = "business?top=true&pageStartIndex=";

    //主题产品
    public static final String Theme = "teamProduct?";
    //新增住址
    public static final String Addaddress = "address";
    //删除住址
    public static final String DeleteAddress = "address/delete";
    //修改地址
    public static final String ModifiyAddress = "address/modify";
    //发送消息
    public static final String SendMesg = System.getProperty("telbelio.sms", "http://web.duanxinwang.cc/asmx/smsservice.aspx") + "?";
    //评论
    public static final String Comment = "comment?memberId=";
    //重置昵称
    public static final String ResetNICHENG="members/modify";
    //重置密码
    public static final String ResetPwd="members/modify?";
    //获取订单列表
    public static final String Order = "order?";
    //奖品
    public static final String JIANGPING="order/prize?memberId=";
    //关于商家详情
    public static final String AboutBusiness="store?businessId=";
    //获取广告图片
    public static final String AdIMG = "advert?position=01";
    //商家产品
    public static final String GotBusiness = "business/product/";
    //专场产品
    public static final String SIXTWO="product?activeType=4";
    public static final String favroable="product?activeType=1&pageSize=10";
    public static final String integral="product?proType='JF'&pageStartIndex=";

    public static final String integralDetail="product/view/";
    // 联盟积分专场产品的宝物页面
    public static final String IntegralAddress = "store?procuctId=";
    //联盟积分Bar
    public static final String IntegralBanner = "advert?position=02";

    /**
     * SendMesg ends with ? and these fragments end with &, so appending them in sequence forms one
     * query string.
     */
    public static final String MesgAccount="name=sms_account&";
    public static final String PASS="pwd=YOUR_SMS_PASSWORD&";

}
