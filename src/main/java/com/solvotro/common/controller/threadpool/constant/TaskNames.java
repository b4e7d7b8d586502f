/*
 * Holds string constants that label background tasks, most written as a screen or component name,
 * an underscore and an action. When one is passed as the taskName of
 * ThreadPoolTask(ThreadPoolTypeEnum, String), getTaskName() returns the pool's name(), an
 * underscore, then this string. The pool classes store that name but never branch on it. All the
 * values here are distinct, so no two constants give the same task name within one pool.
 */
package com.solvotro.common.controller.threadpool.constant;

/**
 * Holds only compile-time String constants, which Java inlines into the classes that use them. A
 * changed value therefore changes the task names seen at run time only after those classes are
 * recompiled.
 */
public class TaskNames {

    /***聊天中发送位置***/
    public static final String BASE_CHAT_SEND_LOCATION = "BaseChatActivity_SendLoaction";
    /***聊天聊天中发送名片信息***/
    public static final String BASE_CHAT_SEND_CARD_MSG = "BaseChatActivity_SendCardMsg";
    /***获取当前客户定位***/
    public static final String MAIN_GET_CLIENT_LOCATION = "MainActivity_getClientLocation";
    /**
     * Another MainActivity task, sharing the prefix of the location and sync entries around it.
     */
    public static final String MAIN_ADD_FRIENDS_LOCAL_CODE = "MainActivity_addFriedsLocalCode";
    /***同步数据线程***/
    public static final String MAIN_SYNC_DATA_THREAD = "MainActivity_SyncDataThread";
    /***发表评价***/
    public static final String APPRAISE_UPLOAD_IMAGE_LIST = "AppraiseActivity_uploadImageList";
    /***修改店铺照片***/
    public static final String SHOP_IMAGE_EDIT_UPLOAD_IMAGE_LIST = "ShopImageEditActivity_uploadImageList";
    /***上传了发帖图片***/
    public static final String POST_CIRCLE_UPLOAD_IMAGE_LIST = "PostCircleActivity_uploadImageList";
    /***添加新好友***/
    public static final String ADD_NEW_FRIENDS = "AddNewFriedns";
    /***读取手机联系人数据***/
    public static final String PHONE_CONTACTS = "Phone_Contacts";
    /***联系人列表***/
    public static final String CONTACTS_LIST_ACTIVITY = "ContactsListActivity";
    /***选择联系人 REQUEST_CODE_2***/
    public static final String CONTACTS_LIST_REQUEST_CODE_2 = "ContactsListActivity_REQUEST_CODE_2";
    /***长按删除消息***/
    public static final String FRAGMENT_MSG_LONG_PRESS_DELETE_LIST = "FragmentMsg_LongPressDeleteMessageList";
    /***聊天室信息***/
    public static final String CHAT_ROOM_INFO_GET_MEMBER = "ChatRoomInfo_getchatRoomMember";
    /***群成员***/
    public static final String CHAT_ROOM_MEMBER_RUN_DOWN_TIMER = "ChatRoomMemberActivity_RunDownTimer";
    /***修改群名称***/
    public static final String CHAT_UPDATE_GROUP_NAME_RUN_DOWN_TIMER = "ChatUpdateGroupNameActivity_RunDownTimer";
    /***播放音频***/
    public static final String CHAT_MEDIA_PLAY = "ChatActivity_mediaPlay";
    /***群组消息***/
    public static final String CHAT_GROUP_MSG_SEND_REQUEST = "ChatGroupMsgSendActivity_request";
    /**
     * A second ChatGroupMsgSendActivity task, under the same heading as the request entry above
     * it.
     */
    public static final String CHAT_GROUP_MSG_SEND_MSG = "ChatGroupMsgSendActivity_sendmsg";
    /***地图标记位置***/
    public static final String MAP_POSITION_MARK_GET_LOCATION = "MapPositionMarkActivity_getLocation";
    /**
     * A second MapPositionMarkActivity task, under the location heading above it.
     */
    public static final String MAP_POSITION_MARK_RUN_GEO_ADDRESS = "MapPositionMarkActivity_runGeoAddress";
    /***清除消息***/
    public static final String ME_IM_INFO_CLEAR_IM_MESSAGE = "Me_IM_Info_clearImMessage";
    /***地图***/
    public static final String BASE_MAP_FRAGMENT_REQUEST_CODE_1 = "BaseMapFragment_REQUEST_CODE_1";
    /**
     * A second BaseMapFragment task, sharing the map heading.
     */
    public static final String BASE_MAP_FRAGMENT_MARK_STATE = "BaseMapFragment_MarckState";
    /***上传商品图片***/
    public static final String SHOP_GOODS_EDITOR_RESPONSE_UPLOAD_IMAGE = "ShopGoodsEditorActivity_ResponseUploadImage";
    /***发送更新聊天列表广播***/
    public static final String CHAT_UTIL_SEND_UPDATE_CHAT_LIST_BROADCAST = "ChatUtil_sendUpdateChatListBroadCast";
    /***断线重连***/
    public static final String XMPP_RECONNECT_CONNECTED = "XmppReconnectManager_Connected";
    /***腾讯WebView JS***/
    public static final String TENCENT_WEBVIEW_JS_TIMER_OUT = "TencentWebViewJSManager_timerOut";
    /***连接状态***/
    public static final String XMPP_CONNECT_STATE_MANAGER = "XmppConnectStateManager";
    /***腾讯WebView JS***/
    public static final String TENCENT_WEBVIEW_JS_UPLOAD_IMAGE_LIST = "TencentWebViewJSManager_uploadImageList";
    /***离线消息***/
    public static final String IM_CHAT_SERVICE_OFFLINE_CHAT_MANAGER = "IMChatService_OffinceChatManager";
    /***腾讯WebView JS***/
    public static final String TENCENT_WEBVIEW_JS_UPLOAD_NET_IMAGE = "TencentWebViewJSManager_UploadNetImage";
    /***添加聊天监听***/
    public static final String IM_CHAT_SERVICE_CHAT_ADD_LISTENER = "IMChatService_ChatAddListener";
    /***上传图片***/
    public static final String BASE_SERVICE_UPLOAD_IMAGE_LIST = "BaseServiceActivity_uploadImageList";
    /***发送消息***/
    public static final String MESSAGE_SENDER_SEND_MESSAGE_RUN = "MessageSender_sendMessageRun";
    /**
     * The bare class name. MESSAGE_SENDER_SEND_MESSAGE_RUN and MESSAGE_SENDER_SEND_MESSAGE extend
     * this same prefix with an underscore and a method name, so a check on the prefix alone would
     * not tell the three apart.
     */
    public static final String MESSAGE_SENDER = "MessageSender";
    /**
     * Differs from MESSAGE_SENDER_SEND_MESSAGE_RUN only by lacking the Run suffix.
     */
    public static final String MESSAGE_SENDER_SEND_MESSAGE = "MessageSender_sendMessage";
    /**
     * The one value written in lower case with underscores, rather than in the Class_method form.
     */
    public static final String QUERY_SYSTEM_MEDIA_FILE = "query_system_media_file";
    /***启动服务***/
    public static final String CHAT_SERVICE_MANAGER_START_SERVICE = "ChatServiceManager_StartService";
    /***初始化拼音数据***/
    public static final String APP_DATA_INIT_PY_DATA = "AppDataInit_InitPyData";
    //初始化联系人信息
    public static final String APP_DATA_INIT_CONTACTS_DATA = "AppDataInit_InitContactsData";
    //初始化系统数据
    public static final String APP_DATA_INIT_SYSTEM_DATA = "AppDataInit_InitSystemData";
    //初始化群成员数据
    public static final String APP_DATA_INIT_CHAT_ROOM_MEMBER = "AppDataInit_InitChatRoomMember";
    //初始化群数据
    public static final String APP_DATA_INIT_CHAT_ROOM_DATA = "AppDataInit_InitChatRoomData";
    //初始化公众号列表数据
    public static final String APP_DATA_INIT_PUBLIC_ACCOUNT_DATA = "AppDataInit_InitPublicAccountData";
    //初始化帖子类型
    public static final String APP_DATA_INIT_CIRCLE_POST_TYPE_DATA = "AppDataInit_InitCirclePostTypeData";
    //初始化错误消息状态
    public static final String APP_DATA_INIT_ERROR_MESSAGE_STATE = "AppDataInit_InitErrorMessageState";
    //初始化省市区数据
    public static final String APP_DATA_INIT_AREA_DATA = "AppDataInit_InitAreaData";
    //好友删除状态
    public static final String NXIN_CHAT_PACKET_RECEIVE_DEL_FRIEND = "NxinChatMessagePacketReceiveNormal_Delfriend";
    //初始化群名拼音
    public static final String LOGIN_INIT_DATA_ROOM_PY = "LoginInitDataManager_InitRoomPY";
    //广告栏目同步
    public static final String ADVERTISEMENT_DATA_SYNC = "AdvertisementDataBLLManager_SyncData";
    // 心跳定时器
    public static final String HEART_TIME_MANAGER = "HeartTimeManager";
    // 本地存储离线消息
    public static final String CHAT_OFFLINE_MESSAGE_CACHE_SAVE = "ChatOfflineMessageCacheManager_Save";
    // 下载管理器
    public static final String DOWNLOAD_MANAGER = "DownloadManager";

    /**
     * This and the next three entries share the BaseChatActivity prefix with the two chat
     * constants at the top of the class.
     */
    public static final String BASE_CHAT_SEND_TEXT_MSG = "BaseChatActivity_SendTextMsg";

    public static final String BASE_CHAT_SAVE_IMG = "BaseChatActivity_SaveImg";

    public static final String BASE_CHAT_SEND_IMG = "BaseChatActivity_SendImg";

    public static final String BASE_CHAT_SEND_VOICE = "BaseChatActivity_SendVoice";

}
