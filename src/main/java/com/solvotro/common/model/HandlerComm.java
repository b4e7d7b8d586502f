/*
 * Integer codes kept as public constants, in two groups: app-level codes from 10002 to 10004, and
 * a 19xxx range whose names mostly begin with JS. Every value in the class is distinct, and
 * nothing here ties a code to how it is handled.
 */
package com.solvotro.common.model;

public class HandlerComm {

    public static final int APP_NEW_VERSION = 10003;
    public static final int APP_LOGOUT_CODE = 10004;

    public static final int GET_LOCATION = 10002;

    /**
     * Block from 19001 to 19009, one number per code, in order.
     */
    public static final int JSUPLOADIMAGE = 19001;//上传图片
    public static final int JSTAKEPHOTO = 19002;//拍照
    public static final int JSUSERINFO = 19003;//用户信息
    public static final int JSPUBLICACCOUNTINFO = 19004;
    public static final int JSWEBID = 19005;
    public static final int JSWEBTOINFOCHATPUBLIC = 19006;
    public static final int JSTOPERSONCHAT = 19007;//跳转到个人聊天详情
    public static final int JSShARENET = 19008;
    public static final int JSMAKECALL = 19009;//拨打电话

    /**
     * From here the numbers are not in declaration order (19234 comes first, 19110 later). A new
     * code must therefore be checked against every value in the class, not only its neighbours.
     */
    public static final int JSTOLOGIN = 19234;//跳转登录
    public static final int JSBACK = 19115;// 返回
    public static final int JSLOGIN = 19112; // 登陆
    public static final int JSLOGOUT = 19113;// 登出
    public static final int JSRELOAD = 19114;//刷新页面
    public static final int JSRESCAN = 19110;//重新扫描
    public static final int JSWEBTORECORDCHATPUBLIC = 19111;
    public static final int JSSWEEPQRCODE = 19116;// 扫一扫
    public static final int JSSENDTOCONTACT = 19117;
    public static final int JSCOMMENTARTICLES = 19118;
    public static final int JSREPLAYCOMMENT = 19119;// 评论
    public static final int JSQINIUUPLOADVIDEO = 19120;// 七牛云上传视频
    public static final int JSQINIUUPLOADVIDEOTOKEN = 19121;// 七牛云上传视频token

    /**
     * 19212 stands apart from the 19220–19238 run that follows, and 19234 within that run is taken
     * by JSTOLOGIN above.
     */
    public static final int JSSHOWPUBLICCHAT = 19212;
    public static final int OPENGJSALERT = 19220; //展示弹窗
    public static final int OPENJSCONFIM = 19221; //确认弹窗
    public static final int JSMAPGEOAREA = 19222;//地图地址选择
    public static final int JSRESULTAREACHOICE = 19224; //地图选址返回结果
    public static final int JSCLOSEDEEJWIN = 19225; // 关闭当前窗口
    public static final int OPENGJSMEDIAACTIVITY = 19223;//打开选择图片
    public static final int JSOPENCIRCLEPOSTINFO = 19226;
    public static final int JSGETNETWORKTYPE = 19227;//获取网络类型
    public static final int JSSHOWTOAST = 19228;//toast 信息
    public static final int JSOPENH5WINDOWS = 19229;//打开新的页面
    public static final int JSBATCHCHOOSEIMAGE = 19230;
    public static final int JSPOINAVI = 19231;//地图导航接口
    public static final int JSOPENZNBCWIN = 19232;
    public static final int JSEXITSTIPS = 19233;
    public static final int BROWSEIMAGE = 19235;
    public static final int JSCLOSEWIN = 19236;
    public static final int JSGETWXNATIVEINFO = 19237;
    public static final int JSPAYWX4CASHIER = 19238;//微信支付接口

}
