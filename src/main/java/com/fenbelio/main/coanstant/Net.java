/*
 * Gathers every server address the app calls as string constants: HOST is the API base, each
 * endpoint is HOST joined with a controller/action path, and ALLH5 and IMG are two further bases
 * with their own roots. Because HOST and each joined value are constant expressions, the compiler
 * folds the concatenation and copies the finished text into every class that reads it, so changing
 * HOST updates all endpoints but only in recompiled classes. Constants are grouped by feature
 * (registration, activities, map, clubs, circles, friends, chat, messages), and CLUBMEMEBERLIST
 * and CLUBPEOPLE resolve to the same club/clubmemberlist path.
 */
package com.fenbelio.main.coanstant;

/**
 * Has no state or methods; callers read a constant and send their request to it. Paths keep the
 * exact case they were written with, for example Activity/addActivity beside
 * activity/getApplyList, and Circle/circledetail beside circle/ifread; nothing here decides
 * whether the server treats these alike, so keep a path's case as written when editing. The
 * string, not the constant's name or comment, decides the route: GETMDETAILSCAOZUO, for instance,
 * points to message/handleMessage, and GETUSERBYMOBILE is the one described as the SMS sender.
 */
public class Net {
    /**
     * Ends in a slash, so every endpoint path is appended with no leading slash: REGISTER is HOST
     * followed directly by register/register, and USERLOGIN by register/login. Adding a leading
     * slash to a path, or dropping this trailing one, changes the joined result; every constant
     * from REGISTER down to GETUSERFANS builds on this value.
     */
    public static final String HOST = "https://api-host.example/api/";
    /**
     * Separate base for H5 pages, under a different root path from HOST's api one; none of the
     * endpoint constants below derives from it, so altering it leaves every HOST endpoint
     * unchanged. Like HOST it ends in a slash, so whatever is joined to it should start without
     * one.
     */
    public static final String ALLH5 = "http://api-host.example/gong/index/";
    /**
     * Base for uploaded files, also ending in a slash so a relative path appended to it should not
     * start with one. Changing it moves only what is built from IMG, not the upload endpoint
     * UPIMAGE, which is HOST followed by user/upload, nor CLUBBGUPLOAD, which is HOST followed by
     * club/clubbgupload.
     */
    public static final String IMG = "http://api-host.example/Uploads/";
    /**
     * 注册
     */
    public static final String REGISTER = HOST+"register/register";
    /**
     * 登陆
     */
    public static final String USERLOGIN = HOST+"register/login";
    /**
     *忘记密碼
     */
    public static final String FORGETPWD = HOST+"register/forget";
    /**
     *发送短信接口
     */
    public static final String GETUSERBYMOBILE = HOST+"user/getUserByMobile";
    /**
     * 查询用户信息、
     */
    public static final String GETUSERINFO = HOST+"user/getUserInfoById";
    /**
     * 添加地图历史
     */
    public static final String ADDMAPHISTORY = HOST+"register/ajaxAddMapInfo";
    /**
     * 更新信息
     */
    public static final String AddUSERINFO = HOST+"user/UpdateUserInfo";
    /**
     *获取用户活动列表
     */
    public static final String GETUSERACTIVELIST = HOST+"user/getUserActivityList";
    /**
     *获取活动详情
     */
    public static final String GETACTIVEDETAIL = HOST+"Activity/getActivityDetailsById";
    /**
     *达人收藏了的活动
     */
    public static final String ACTIVEFAVOR = HOST+"Activity/zambiaActivity";
    /**
     *发起活动
     */
    public static final String AddACTIVE = HOST+"Activity/addActivity";
    /**
     *查询话题列表
     */
    public static final String GETPOSTTYPELIST = HOST+"Activity/getTopicList";
    /**
     * 发送话题
     */
    public static final String ADDTOPIC = HOST+"Activity/addTopic";
    /**
     * 删除话题
     */
    public static final String DELTOPIC = HOST+"Activity/delTopic";
    /**
     * 删除活动
     */
    public static final String DELETEACTIVE = HOST+"Activity/delActivity";
    /**
     *获取活动成员列表
     */
    public static final String GETAPPLYLIST = HOST+"activity/getApplyList";
    /**
     * 新的用户请求邀请
     */
    public static final String USERADDAPPLY = HOST+"activity/addApply";
    /**
     * 用户取消发起的活动
     */
    public static final String CANCELAPPLY = HOST+"activity/cancelApply";
    /**
     * 活动邀请
     */
    public static final String INVITATION = HOST+"activity/invitation";
    /**
     * 活动车主回座
     */
    public static final String INVIBACKSEAT = HOST+"activity/invibackseat";
    /**
     * 活动信息
     */
    public static final String GETACTIVELIST = HOST+"activity/getactivitylist";
    /**
     * 我的车队的活动信息
     */
    public static final String GETACTIVITYLISTCRICLE = HOST+"activity/getactivitylists";
    /**
     * 意见反馈
     */
    public static final String FEEDBACK = HOST+"user/feedBack";

    /**
     * 用户在线给出的报名信息
     */
    public static final String GETAPPLYONLINE = HOST+"activity/getApplyOnline";

    /*           百度地图接口部分                      */

    /**
     *查询附近的人
     */
    public static final String NEARPEOPLE = HOST+"register/getNear";
    /**
     *地图历史列表
     */
    public static final String GETMAPHISTORYLIST = HOST+"register/getMapList";
    /**
     *获取省份列表
     */
    public static final String GETPROVINCELIST = HOST+"register/GetProvinceList";
    /**
     *上传用户位置
     */
    public static final String USERLATLNG = HOST+"user/updatelatlng";
    /**
     *删除位置信息
     */
    public static final String DELETEHISTORY = HOST+"register/delMap";
    /**
     *推荐用户
     */
    public static final String RECOMMENDUSER = HOST+"register/recommendUser";
    /**
     *版本号
     */
    public static final String GETVERSIONCODE = HOST+"register/getversion";

    /**
     * 评论列表
     */
    public static final String GETCLUBCOMMENT = HOST+"dynamic/getclubcomment";
    /**
     * 评论提交
     */
    public static final String CLUBCOMMENT = HOST+"dynamic/clubcomment";
    /**
     * 邀请好友加入俱乐部
     */
    public static final String INVITECLUBFRIENDS = HOST+"club/inviteClub";
    /**
     * 安卓日志
     */
    public static final String ANDROIDLOG = HOST+"register/andiorlog";
    /**
     * 获取h5地址
     */
    public static final String GETHT = HOST+"register/geth5";
    /**
     * 痛榜列表
     */
    public static final String GETSCOREDYS = HOST+"club/scoredys";
    /**
     * 签名
     */
    public static final String CONFIRMINVITECODE = HOST+"register/checksign";
    /**
     * 加入俱乐部
     */
    public static final String NOTICECLUB = HOST+"club/NoticeClub";
    /**
     * 加入圈子
     */
    public static final String CIRCLEIN = HOST+"Circle/circleIn";

/**
 * 发现界面
 */
    /**
     * 获取俱乐部活动详情
     */
    public static final String GETCLUBACTIVITYLIST = HOST+"club/ClubActivityInfosById";
    /**
     * 发现标签
     */
    public static final String GETDYNTAB = HOST+"dynamic/getdytype";
    /**
     * 动态轮播图
     */
    public static final String GETDYNBANNER = HOST+"dynamic/getDybanner";
    /**
     * 动态列表
     */
    public static final String GETDYNAMICLIST = HOST+"dynamic/dynamiclist";
    /**
     *  动态详情
     */
    public static final String GETDYNAMICDETAILS = HOST+"dynamic/getdynamicdetails";
    /**
     *  添加积分
     */
    public static final String ADDINTEGRAL = HOST+"user/addintegral";
    /**
     *话题列表
     */
    public static final String TOPICLISTDETAILES = HOST+"dynamic/topiclist";
    /**
     * 动态添加
     */
    public static final String DYNAMICADD = HOST+"dynamic/dynamicadd";
    /**
     * 点赞
     */
    public static final String DYNAMICZAN = HOST+"dynamic/dynamiczan";
    /**
     * 评论
     */
    public static final String DYNSMICCOMMENT = HOST+"dynamic/dynamiccomment";
    /**
     * 评论列表
     */
    public static final String GETDYNAMICCOMMENT = HOST+"dynamic/getdynamiccomment";
    /**
     * 动态内容
     */
    public static final String DYNAMICCONTENT = HOST+"dynamic/dynamiccontent";
    /**
     * 圈子内容
     */
    public static final String CIRCLECONTENT = HOST+"Circle/circlecontent";

    /**
     * 创建俱乐部
     */
    public static final String ADDCLUB = HOST+"club/addclub";

    /**
     * 申请加入俱乐部
     */
    public static final String APPLYADDCLUB = HOST+"club/applyaddclub";
    /**
     * 同意添加成员
     */
    public static final String AGREEADDMEMBER = HOST+"club/agreeaddmember";
    /**
     * 根据用户id获取俱乐部信息
     */
    public static final String ISIFHAVECLUB = HOST+"club/getClubUserByUid";
    /**
     * 俱乐部列表
     */
    public static final String GETCLUBLIST = HOST+"club/clublist";
    /**
     * 俱乐部详情
     */
    public static final String GETCLUBDETAIL = HOST+"club/clubdetail";
    /**
     * 俱乐部成员列表
     */
    public static final String CLUBMEMEBERLIST = HOST+"club/clubmemberlist";
    /**
     * 普通成员搜索俱乐部人员
     */
    public static final String GETCLUBMEMBERSEARCH = HOST+"club/getClubMemberSearch";
    /**
     * 查看申请
     */
    public static final String GETCLUBMEMBERAPPLYINFO = HOST+"club/getclubmemberapplyinfo";
    /**
     * 秘书查看误据
     */
    public static final String GETCLUBMSG = HOST+"club/getMsg";
    /**
     * 秘书显示评分
     */
    public static final String CLUBGIVESCORE = HOST+"club/clubgivescore";
    /**
     * 俱乐部成员列表
     */
    public static final String CLUBPEOPLE = HOST+"club/clubmemberlist";

    /**
     * 删除俱乐部
     */
    public static final String DELCLUB = HOST+"club/delClubById";
    /**
     * 秘书提交评分
     */
    public static final String SUBMITGIVESCORE = HOST+"club/givescore";
    /**
     * 俱乐部背景图添加
     */
    public static final String CLUBBGUPLOAD = HOST+"club/clubbgupload";
    /**
     * 俱乐部背景图删除
     */
    public static final String DELETECLUBPHOTO = HOST+"club/clubbgdel";
    /**
     * 删除俱乐部成员
     */
    public static final String DELCLUBMENBER = HOST+"club/delClubMember";
    /**
     * upDateIMAGE
     */
    public static final String UPIMAGE = HOST+"user/upload";
    /**
     * 上传俱乐部简介
     */
    public static final String UPDATECLUB = HOST+"club/updateclub";
    /**
     * 圈子轮播图
     */
    public static final String CIRCLEBANNER = HOST+"Circle/circleBanner";
    /**
     *圈子详情
     */
    public static final String CIRCLEDETAIL = HOST+"Circle/circledetail";
    /**
     *圈子小窝类型查看
     */
    public static final String CIRCLEDYNAMIC = HOST+"Circle/circledynamic";
    /**
     *我的冲刺列表
     */
    public static final String CIRCLECLUB = HOST+"Circle/circleclub";
    /**
     *签到
     */
    public static final String CIRCLESIGN = HOST+"Circle/circleSign";
    /**
     *圈子成员
     */
    public static final String CIRCLEUSER = HOST+"Circle/circleUser";
    /**
     *我的圈子
     */
    public static final String MYCIRCLE = HOST+"Circle/mycircle";
    /**
     *圈子话题
     */
    public static final String CIRCLETOPIC = HOST+"Circle/circletopic";
    /**
     *圈子简介
     */
    public static final String CIRCLEINTRO = HOST+"Circle/circleintro";
    /**
     *圈子完整简介
     */
    public static final String CIRCLEINTROALL = HOST+"Circle/circleintroall";
    /**
     *删除圈子成员
     */
    public static final String CIRCLEMEMBEROUT = HOST+"Circle/circlememberdel";
    /**
     *创建圈子
     */
    public static final String BUILDECIRCLE = HOST+"Circle/addCircle";
    /**
     *删除圈子
     */
    public static final String CIRCLEDEL = HOST+"Circle/circledel";
    /**
     *圈子小窝添加话题
     */
    public static final String CIRCLEADDTOPIC = HOST+"Circle/circleaddtopic";
    /**
     *圈子举报
     */
    public static final String CIRCLEREPORT = HOST+"Circle/circlereport";
    /**
     * 我的点赞列表
     */
    public static final String GETMYFAVORLIST = HOST+"user/GetMyZanList";
    /**
     * 删除好友
     */
    public static final String DELETEFRIENDS = HOST+"user/cancelFriend";
    /**
     * 我的好友
     */
    public static final String GETMYFRIENDLIST = HOST+"user/GetMyFriendList";
    /**
     * 屏蔽好友
     */
    public static final String SHIELDUSER = HOST+"user/shielduser";
    /**
     * 提示消息
     */
    public static final String GETUSERNOTICELIST = HOST+"user/GetMyNoticeList";
    /**
     * 我的消息类型
     */
    public static final String MYUSERNOTICE = HOST+"user/noticeInfo";
    /**
     * 举报用户
     */
    public static final String REPORTUSER = HOST+"user/reportuser";
    /**
     * 取消提示信息
     */
    public static final String CANCELNOTICE = HOST+"user/cancelNotice";
    /**
     * 发起对话
     */
    public static final String AJAXTELLSEND = HOST+"chart/ajaxTell";

    /**
     * 对话列表
     */
    public static final String GETTELLLIST = HOST+"chart/getTellList";
    /**
     * 删除对话信息
     */
    public static final String DELTELLALL = HOST+"chart/delTellAll";
    /**
     * 对话详情
     */
    public static final String GETTELLINFODETAILS = HOST+"chart/gettellinfo";
    /**
     * 删除消息
     */
    public static final String DELONETELL = HOST+"chart/delOneTell";
    /**
     * 删除动态
     */
    public static final String DELPENGDYNAMI = HOST+"dynamic/degpengdynamic";
    /**
     * 商家消息列表
     */
    public static final String GETMESSAGELIST = HOST+"message/getMessageList";
    /**
     * 圈子界面消息提示
     */
    public static final String CIRCLEIFREAD = HOST+"circle/ifread";
    /**
     * 俱乐部中俱乐部消息提示
     */
    public static final String CLUBDETAILIFREAD = HOST+"club/ifread";
    /**
     * 俱乐部成员列表
     */
    public static final String GETCLUBMEMEBERLIST = HOST+"club/getClubMemberList";
    /**
     * 查看消息
     */
    public static final String GETMDETAILS = HOST+"message/getMdetails";
    /**
     * 删除消息
     */
    public static final String DELMESSAGE = HOST+"message/delmessage";
    /**
     * 点赞列表
     */
    public static final String GETPENGDYNAMICZAN = HOST+"dynamic/getpengdynamiczan";
    /**
     * 评论列表
     */
    public static final String GETPENGDYNAMICCOM = HOST+"dynamic/getpengdynamiccom";
    /**
     * 好友动态
     */
    public static final String GETPENGDYNAMIC = HOST+"dynamic/getpengdynamic";
    /**
     * 好友动态类型
     */
    public static final String GETDYPENGTYPE = HOST+"dynamic/getdypengtype";
    /**
     * 是否点赞好友评论
     */
    public static final String PENGDYISZAN = HOST+"dynamic/pengdyiszan";
    /**
     * 举报好友动态
     */
    public static final String PENGDYNAMICREPORT = HOST+"dynamic/pengdynamicreport";
    /**
     * 好友请求
     */
    public static final String GETMDETAILSCAOZUO = HOST+"message/handleMessage";
    /**
     * 查看我的粉丝
     */
    public static final String GETUSERFANS = HOST+"user/GetMyFansList";

}
