/*
 * Collects the string keys used to write and read JSON fields in requests and replies, plus a
 * small set of int codes used as tab and result-callback identifiers, so every caller spells a
 * field the same way. Every member is a public static final constant with a literal value, which
 * makes each one a compile-time constant: the Java compiler copies the value into each class that
 * reads it, so a changed value only takes effect in classes that are recompiled. Several names
 * share one key, for example ACTIVEIMG and CLUBIMG are both img, and LNG and LON are both lng, so
 * picking either name reads or sends the same field.
 */
package com.fenbelio.main.coanstant;

/**
 * Holds only constants and no state, so nothing has to be created or set up before a key is used,
 * and one key string serves both for putting a value into an outgoing object and for reading it
 * back from a reply. When adding a key, check existing values first: the server sees only the
 * string, so a new constant whose value matches an old one, as USERID whose value is id, addresses
 * that same field whatever the new name says.
 */
public class JsonName {
    /**
     * 用户id
     */
    public static final String AUID = "auid";
    /**
     * 性别
     */
    public static final String SEX = "sex";
    /**
     * 年龄
     */
    public static final String AGE = "age";
    /**
     * 轮播图
     */
    public static final String ACTIVEIMG = "img";
    /**
     * 圈子信息
     */
    public static final String CIRCLE = "circle";
    /**
     * 标题名字
     */
    public static final String TITLE = "title";
    /**
     * 简要
     */
    public static final String DESC = "desc";
    /**
     * 描述
     */
    public static final String DESCRIBE = "describe";
    /**
     * 头像
     */
    public static final String AVATAR = "avatar";
    /**
     * 内容
     */
    public static final String CONTENT = "content";
    /**
     * 等级名称
     */
    public static final String ROLE = "role";
    /**
     * 用户头像
     */
    public static final String UAVATAR = "uavatar";
    /**
     * 行程时间
     */
    public static final String BEGINTIME = "begintime";
    /**
     * 结束时间
     */
    public static final String ENDTIME = "endtime";
    /**
     * 用户评论次数
     */
    public static final String PINGCOUNT = "pingcount";
    /**
     * 报名时间
     */
    public static final String APPLYTIME = "applytime";
    /**
     * 轮播图
     */
    public static final String BGIMG = "bgimg";
    /**
     * 姓名
     */
    public static final String UNAME = "uname";
    /**
     * 真实姓名
     */
    public static final String REALNAME = "realname";
    /**
     * 分类id
     */
    public static final String CATEGORYID = "categoryid";
    /**
     * 详情
     */
    public static final String DETAILS = "details";
    /**
     * 距离
     */
    public static final String MILESGE = "mileage";
    /**
     * 标签
     */
    public static final String SORTS = "sorts";
    /**
     * 请求是否成功
     */
    public static final String STATUS = "status";
    /**
     * 返回信息
     */
    public static final String HINT = "hint";
    /**
     * 数据
     */
    public static final String DATA = "data";
    /**
     * 字符串的列表
     */
    public static final String LIST = "list";
    /**
     * 出发地点
     */
    public static final String BEGINPLACE = "beginplace";
    /**
     * 终点
     */
    public static final String ENDPLACE = "endplace";
    /**
     * 活动id
     */
    public static final String ACTIVITYID = "activityid";
    /**
     * 集合地点
     */
    public static final String ASSEMBLY = "assembly";
    /**
     * 休息点
     */
    public static final String RESTPOINT = "restpoint";
    /**
     * 备注
     */
    public static final String REMARKS = "remarks";
    /**
     * 类型
     */
    public static final String TYPE = "type";
    /**
     * 兴趣标签
     */
    public static final String TAGS = "tags";
    /**
     * 标签名字
     */
    public static final String TAGSNAME = "tagsname";
    /**
     * 车辆颜色
     */
    public static final String CAECOLOR = "color";
    /**
     * 车型
     */
    public static final String CAETYPE = "cartype";
    /**
     * 车型年数
     */
    public static final String CAEYEAE = "caryear";
    /**
     * 手机号
     */
    public static final String MOBILE = "mobile";
    /**
     * 紧急联系人
     */
    public static final String URGENTUSER = "urgentuser";
    /**
     * 紧急联系人手机号
     */
    public static final String URGENTMOBILE = "urgentmobile";
    /**
     * 紧急联手机号关系
     */
    public static final String URGUANXI = "urguanxi";
    /**
     * 申请中人数
     */
    public static final String GONG = "gong";
    /**
     * 乐骑美景分享url
     */
    public static final String SHAREURL = "shareurl";
    /**
     * 链接地址
     */
    public static final String URL = "url";
    /**
     * 用户id
     */
    public static final String USERID = "id";
    /**
     * 车牌号
     */
    public static final String CARNUM = "carnum";
    /**
     * 用户
     */
    public static final String USER = "user";
    /**
     * 位置
     */
    public static final String LOCATION = "location";
    /**
     * 本人的理想
     */
    public static final String SPECIALTY = "specialty";
    /**
     * 车友会口号
     */
    public static final String SHAPE = "shape";
    /**
     * image a
     */
    public static final String IMAGEONE = "img1";
    /**
     * image b
     */
    public static final String IMAGETWO = "img2";
    /**
     * image bg
     */
    public static final String IMAGEBG = "imgbg";
    /**
     * 前12
     */
    public static final String AVATARS = "avatars";
    /**
     * 报名总人数
     */
    public static final String COUNTS = "counts";
    /**
     * 报名人数
     */
    public static final String COUNT = "count";
    /**
     * 用户报名了吗？
     */
    public static final String IFAPPLY = "ifapply";
    /**
     * 用户获得的积分
     */
    public static final String NUM = "num";
    /**
     * 房车的牌子
     */
    public static final String CARBRAND = "carbrand";
    /**
     * 积分活动
     */
    public static final String NUMS = "nums";
    /**
     * 年
     */
    public static final String YEAR = "year";
    /**
     * 月
     */
    public static final String MOUNTH = "mounth";
    /**
     * 日
     */
    public static final String DAY = "day";
    /**
     * 生日
     */
    public static final String BIRTHDAY = "birthday";
    /**
     * 密码
     */
    public static final String PASSWORD = "password";
    /**
     * 密码
     */
    public static final String PWD = "pwd";
    /**
     * 积分活动名字
     */
    public static final String NAMES = "names";
    /**
     * 发送短息的时间
     */
    public static final String TIME = "time";
    /**
     * 对话用户id
     */
    public static final String CID = "cid";
    /**
     * 圈子说说id
     */
    public static final String DID = "did";
    /**
     * 用户名字id
     */
    public static final String NID = "nid";
    /**
     * 内容-轮播图
     */
    public static final String CON = "con";
    /**
     * 内容-轮播图
     */
    public static final String CONT = "cont";
    /**
     * 热门话题 or 地点
     */
    public static final String CODE = "code";
    /**
     * 数组
     */
    public static final String WAY = "way";
    /**
     * 每页条数
     */
    public static final String PAGE = "page";
    /**
     * 城市
     */
    public static final String LOCAL = "local";
    /**
     * 是否为俱乐部创建人
     */
    public static final String IFCLUB = "ifclub";
    /**
     * 俱乐部标签
     */
    public static final String FANGWEN = "fangwen";
    /**
     * 俱乐部logo
     */
    public static final String LOGO = "logo";
    /**
     * 俱乐部图片
     */
    public static final String CLUBIMG = "img";
    /**
     * 俱乐部分数
     */
    public static final String SCORE = "score";
    /**
     * Key position, with no description of its own, so its meaning comes only from the code that
     * reads it. Its value differs from LOCATION (location) and ADDRESS (address), so the three
     * constants address three separate fields and cannot stand in for one another.
     */
    public static final String POSITION = "position";
    /**
     * 职业
     */
    public static final String PEOFESSEION = "professeion";
    /**
     * 活动id
     */
    public static final String AID = "aid";
    /**
     * 地址
     */
    public static final String ADDRESS = "address";
    /**
     * 用户评论次数
     */
    public static final String COMNUM = "comnum";
    /**
     * 俱乐部id
     */
    public static final String CLUBID = "clubid";
    /**
     * 推荐
     */
    public static final String RECOMMEND = "recommend";
    /**
     * 是否禁用
     */
    public static final String FORBIDDEN = "forbidden";
    /**
     * 俱乐部
     */
    public static final String CLUB = "club";
    /**
     * 菜单
     */
    public static final String JIA = "jia";
    /**
     * 动态id
     */
    public static final String DYNAMIC = "dynamic";
    /**
     * 成员角色
     */
    public static final String GROUP = "group";
    /**
     * 成员角色
     */
    public static final String GROLE = "grole";
    /**
     * 报名
     */
    public static final String APPLY = "apply";
    /**
     * 赞的用户
     */
    public static final String FANS = "fans";
    /**
     * 评论人员
     */
    public static final String ZONGREN = "zongren";
    /**
     * 是否赞过
     */
    public static final String IFZAN = "ifzan";
    /**
     * 根据uid列表拿用户信息
     */
    public static final String UIDS = "uids";
    /**
     * 是否加入车队
     */
    public static final String ISJOIN = "isjoin";
    /**
     * 位置-city
     */
    public static final String FENBELIO = "fenbelio";
    /**
     * 消息提示
     */
    public static final String NOTICE = "notice";
    /**
     * 是否提示
     */
    public static final String IFNOTICE = "ifnotice";
    /**
     * 圈子类型
     */
    public static final String LABLEID = "lableid";
    /**
     * 帖子标题
     */
    public static final String TOPIC = "topic";
    /**
     * 帖子详情
     */
    public static final String TEXTS = "texts";
    /**
     * 标签名字
     */
    public static final String TYPES = "types";
    /**
     * 帖子IDs
     */
    public static final String TOPICID = "topicid";
    /**
     * Key istopic, a different string from ISTOP (istop) and TOPIC (topic) despite the close
     * names; a JSON lookup matches the whole key, so asking for istop will not find a value stored
     * under istopic.
     */
    public static final String ISTOPIC = "istopic";
    /**
     * 是否置顶
     */
    public static final String ISTOP = "istop";
    /**
     * 是否屏蔽用户
     */
    public static final String IFSHIELD = "ifshield";
    /**
     * gps登记
     */
    public static final String RES = "res";
    /**
     * 点赞
     */
    public static final String ZAN = "zan";
    /**
     * 纬度
     */
    public static final String LAT = "lat";
    /**
     * 经度
     */
    public static final String LNG = "lng";
    /**
     * 经度
     */
    public static final String LON = "lng";
    /**
     * 个性签名
     */
    public static final String SIGN = "sign";
    /**
     * 上传方式
     */
    public static final String UPLOAD = "upload";
    /**
     * 动态类型
     */
    public static final String DYNAMICTYPE = "dynamictype";
    /**
     * 文件
     */
    public static final String FILE = "file";
    /**
     * Key imgtwo, a separate field from IMAGETWO, whose value is img2; swapping one constant for
     * the other changes which field is read or sent.
     */
    public static final String IMGTWO = "imgtwo";
    /**
     * Key bfavor, a separate string from FAVOR (favor), so a reply carrying one of them leaves a
     * lookup of the other empty.
     */
    public static final String BFAVOR = "bfavor";
    /**
     * 点赞
     */
    public static final String FAVOR = "favor";
    /**
     * 公告类型
     */
    public static final String TYPEID = "typeid";
    /**
     * 扩展字段
     */
    public static final String EXTENSION = "extension";
    /**
     * 帮助
     */
    public static final String HELP = "help";
    /**
     * 链接
     */
    public static final String HREF = "href";
    /**
     * h5链接
     */
    public static final String HURL = "h5url";
    /**
     * 圈子id
     */
    public static final String CIRCLEID = "circleid";

    /**
     * 用户是否已读
     */
    public static final String IFREAD = "ifread";
    /**
     * 签名是否对
     */
    public static final String CODES = "codes";
    /**
     * 轮播图
     */
    public static final String BGAVATAR = "bgavatar";
    /**
     * 浏览历史总数
     */
    public static final String TOTAL = "total";
    /**
     * token
     */
    public static final String TOKEN = "token";
    /**
     * 自驾认证码
     */
    public static final String OID = "oid";
    /**
     * 持续时间
     */
    public static final String TAKING = "taking";
    /**
     * 帖子帖主
     */
    public static final String UID = "uid";
    /**
     * 好友id
     */
    public static final String FUID = "fuid";
    /**
     * 时间显示
     */
    public static final String CREATETIME = "createtime";
    /**
     * 是否结束
     */
    public static final String IFEND = "ifend";
    /**
     * 秘书名字
     */
    public static final String NAME = "name";
    /**
     * 截至时间
     */
    public static final String END = "end";
    /**
     * 是否关闭
     */
    public static final String ISCLOSE = "isclose";
    /**
     * 修改原图
     */
    public static final String OLDIMG = "oldimg";
    /**
     * 申请状态
     */
    public static final String IFHANDLE = "ifhandle";
    /**
     * Same value as IFHANDLE, so both names read or write the one ifhandle field; the same pairing
     * holds below for HELP_EJ with HELP and MOBILE_EJ with MOBILE. Editing only one constant of
     * such a pair splits it into two different fields.
     */
    public static final String IFHANDLER_EJ = "ifhandle";
    /**
     * 是否审核
     */
    public static final String IFCHECK = "ifcheck";

    /**
     * 是否删除
     */
    public static final String ISDEL = "isdel";
    /**
     * 是否只看圈主
     */
    public static final String READ = "read";
    /**
     * 接收app，下载地址
     */
    public static final String READINGURL = "readingurl";
    /**
     * commponet
     */
    public static final String TPL_ID_EJ = "tpl_id";
    /**
     * commponet
     */
    public static final String TPL_VALUE_EJ = "tpl_value";
    /**
     * commponet
     */
    public static final String KEY_EJ = "key";
    /**
     * commponet
     */
    public static final String VIEW_EJ = "view";
    /**
     * commponet
     */
    public static final String HELP_EJ = "help";
    /**
     * commponet
     */
    public static final String PACT_EJ = "pact";
    /**
     * commponet
     */
    public static final String DEAL_EJ = "deal";
    /**
     * commponet
     */
    public static final String MOBILE_EJ = "mobile";
    /**
     * From here on the constants are int codes compared by value, not JSON keys. GOFOUNDTAB and
     * BACKFOUNDTAB use 1 and 2, the same numbers as ACTIVEDETAILBAXK and ACTIVEINVITEBACK, so code
     * that must tell a tab code from an activity callback code cannot rely on the number alone.
     */
    public static final int GOFOUNDTAB = 1;//去发现tab
    /**
     * Value 2 also equals ACTIVEINVITEBACK; a Java switch that listed both constants as cases
     * would not compile, because case labels in one switch must have different values.
     */
    public static final int BACKFOUNDTAB = 2;//回到发现tab
    //发现界面
    public static final int ACTIVEDETAILBAXK = 1;//活动回调的标签
    /**
     * Value 2 again, matching BACKFOUNDTAB; inside this group of codes 1 to 4 each value appears
     * once, so a switch over just this group keeps its cases distinct.
     */
    public static final int ACTIVEINVITEBACK = 2;//邀请朋友回调的标签
    /**
     * Value 3 is used by no other constant in the class, so it can be told apart from every other
     * code here, including the tab codes above.
     */
    public static final int JOINCLUBABOUTCAR = 3;
    /**
     * Value 4 closes this group; the next group skips 5 and starts at 6, then skips 7, so 5 and 7
     * are free numbers below 10 that a new code could take without matching any existing one.
     */
    public static final int JOINCLUBABOUTOTHERS = 4;
    //圈子详情
    public static final int NEAEPEOPLERETURN = 6;//附近的人回调
    /**
     * 8 and the next line's 9 differ, so code comparing a returned result code against them can
     * tell the place result from the rest-point result even if both arrive at the same handler.
     */
    public static final int ACTIVEPLACEBACK = 8;//活动地点回调
    /**
     * Highest code in the class; a new code above 9, like the free 5 and 7, matches none of the
     * existing values.
     */
    public static final int ACTIVEPRESTPOINTBACK = 9;//活动休息点回调
}
