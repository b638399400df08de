/*
 * Holds the fixed strings the app shares: server endpoint URLs built by appending a path to one
 * base address, and keys for intents and stored preferences. Because every endpoint derives from
 * SERVER_ADDRESS, changing that one value moves all API calls together.
 */
package com.selvibex.communityexpress.utils;

/**
 * Description:常量管理类
 */
public class ConstKey {
    /**
     * Ends with a slash, so each path appended below starts without one.
     */
    public static final String SERVER_ADDRESS = "http://www.parcel-depot.example/";//服务器地址
    /**
     * No trailing separator here, so a caller appending a file name must add the slash itself.
     */
    public static final String IMAGE_ADDRESS = SERVER_ADDRESS + "Uploads";//服务器图片地址
    public static final String KEY_DATA = "KEY_DATA";
    /**
     * Holds the same text as KEY_DATA, so both constants address one and the same entry wherever
     * they are used as keys.
     */
    public static final String KEY_DATA2 = "KEY_DATA";
    public static final String LOGIN_SUCCESS = "LOGIN_SUCCESS";

    //api列表
    public static final String SENDIMAGE = SERVER_ADDRESS + "index.php/App/Personal/updatePortrait";//上传头像
    public static final String MESSAGEMORE = SERVER_ADDRESS + "index.php/App/Message/Details";//消息详情
    public static final String DAIQUJIANXIANGQING = SERVER_ADDRESS + "index.php/App/Fetch/Details";//代取件详情
    public static final String MESSAGELIST = SERVER_ADDRESS + "index.php/App/Message/index";//消息列表
    public static final String NEWMESSAGE = SERVER_ADDRESS + "index.php/App/Personal/readnum";//是否有新消息
    public static final String MYMESSAGE = SERVER_ADDRESS + "index.php/App/Personal/index";//该接口用于获取代收件，代派件，揽件信息 以及点击图标时获取用户的名字和头像
    public static final String UPDATEPERSONMSG = SERVER_ADDRESS + "index.php/App/Personal/updatePer";//用于修改个人信息
    /**
     * Unlike most endpoints, LOGIN, REGISTER and COMPANY end with a slash, which matters if a
     * caller appends further path segments.
     */
    public static final String LOGIN = SERVER_ADDRESS + "index.php/App/User/login/";//该接口用于登陆
    public static final String REGISTER = SERVER_ADDRESS + "index.php/App/User/register/";//该接口用于注册
    public static final String GETPWDBACK = SERVER_ADDRESS + "index.php/App/User/newPassword";//该接口用于获取密码
    public static final String NEARBY = SERVER_ADDRESS + "index.php/App/Nearby/index";//获取附近的快递点
    /**
     * Same URL as NEARBY, so the two names reach one endpoint.
     */
    public static final String DAILIDIAN = SERVER_ADDRESS + "index.php/App/Nearby/index";//所有的点
    public static final String ADD_DAILIDIAN = SERVER_ADDRESS + "index.php/App/Nearby/Add";//添加的点
    public static final String DAILIDIAN_USE = SERVER_ADDRESS + "index.php/App/Nearby/select";//选择的点
    public static final String SHOUJIAN = SERVER_ADDRESS + "index.php/App/Fetch/verify";//收件确认
    public static final String TIXIAN = SERVER_ADDRESS + "index.php/App/Cash/index";//提现
    public static final String PAIJIAN = SERVER_ADDRESS + "index.php/App/Send/sendorder";//派件
    public static final String ZFB_DINGDAN = SERVER_ADDRESS + "index.php/App/Send/sendpay";//下发支付宝订单
    public static final String EXPENSE = SERVER_ADDRESS + "index.php/App/User/balance";//余额
    public static final String CHONGZHI = SERVER_ADDRESS + "index.php/App/User/Recharge";//充值
    public static final String DAIQUJIAN = SERVER_ADDRESS + "index.php/App/Fetch/index";//代取件
    public static final String YIPAIJIAN = SERVER_ADDRESS + "index.php/App/Send/sendList";//已派件
    public static final String YIQUJIAN = SERVER_ADDRESS + "index.php/App/Fetch/fetchList";//已取件
    public static final String SENDAREA = SERVER_ADDRESS + "index.php/App/Rang/index";//派件范围
    public static final String SENDAREAADD = SERVER_ADDRESS + "index.php/App/Rang/add";//添加派件范围
    public static final String FYANZHENGMA = SERVER_ADDRESS + "index.php/App/User/fVerifiy";//发送忘记密码接口
    public static final String yanzhengma = SERVER_ADDRESS + "index.php/App/User/getVerifiy";
    public static final String COMPANY = SERVER_ADDRESS + "index.php/App/User/eCompany/";
    public static final String GENGGXIN = SERVER_ADDRESS + "index.php/App/User" + "ersion";
    public static final String SUBSERVICE = SERVER_ADDRESS + "index.php/App/Suggest/index";//提交意见


    /**
     * SHAREDATE and LOGIN_TYPE hold identical text, so they name the same key; LOGIN_SUCCESS and
     * isLogIn are distinct strings.
     */
    public static final String SHAREDATE = "LOGIN_TYPE";
    public static final String LOGIN_TYPE = "LOGIN_TYPE";
    public static final String isLogIn = "LOGIN";
}
