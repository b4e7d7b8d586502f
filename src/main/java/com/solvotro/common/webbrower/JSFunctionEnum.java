package com.solvotro.common.webbrower;

/**
 * js方法定义的枚举
 */
public enum JSFunctionEnum {
    /**
     * Constants keep lowerCamel spelling. name() returns them exactly as written and ordinal()
     * follows declaration order, so renaming or reordering a constant changes both.
     */
    nfcEarTag,
    getLocation,
    chooseImage,
    jsUserinfo,     //获限用户信息
    jsPublicAccountinfo,    //获限公众号信息
    jsToPublicAccountChat,  //转到公众号聊天类
    jsWebId,
    jsWebToInfoChatPublic,  //转讯息公众号ID
    jsWebToRecordChatPublic,    //转公众号聊天记录
    jsRescan,
    jsLogin,        //去登入
    jsLogout,       //登出
    jsReload,       //刷新
    jsDownload,     //下载
    jsBack,         //返回

    jsToPersonChat, // 好友会话

    jsShareNet,     //转发
    jsMakeCall,      //打电话

    sweepQrcode, //扫二维码
    sendToContact,

    commentArticles,
    replayComment,
    measureArea,

    uploadVideo2Qiniu,  //上传视频到七牛接口

    openZjsWin,
    closeZjsWin,
    showPublicEntrance,//公众号详情
    resultAreaChoice, //选择地区布局
    openCirclePostInfo,  //显示公众号的帖子详情
    zntLogOut,
    zntShareToCircle, //分享到朋友圈
    openH5Win, //统一的打开h5窗口的js调用
    getNetworkType,
    showToast,
    batchChooseImage,
    poiNavi,  //拨起地图导航连接
    openZnbcWin,
    exitTips, //点返回的操作处理
    toLogin,  //点返回至登录页面并处理操作
    browseImage,
    publishSuccess,//发布成功
    closeWin,   //关闭当前窗口
    getWXNativeInfo,//获取微信
    payWX4JRCashier,//无跳转调起微信app 支持
    setWebViewCookie,
    payCallBankABC,// 农行sdk支付
    payCallLianDongSDK,//连动sdk支付
    livenessDetect,//活体识别
    checkAppNewVersion,//检查app版本
    uploadVideo,
    chooseVideo, //选择视频
    showPosterDialog,//webview显示 文章 海报弹框
    areaSelect,//省市区筛选
    showMeasureMapList, //展示足迹列表
    handlerBackAction,  //H5按back键处理事件
    openWebRefresh,  //开启关闭webview加载里面的刷新
    openWxMiniProgram,//打开微信小程序
    openServiceTrail, //业务足迹

    registerBleCallBack,//注册蓝牙监听
    openBleDevicePage,//打开蓝牙扫描页面
    getBleConnectedNum, //获取已连接的蓝牙设备
    uploadImage2Qiniu,//上传图片到七牛接口
    saveImage,//保存图片
    speechText,//播报文字

    startVibration,//开启手机震动

    openMapNavigation,//地图导航

    /**
     * The enum declares no fields or methods, so each constant carries only its name and ordinal.
     */
    isBaoSenDevice ;
}
