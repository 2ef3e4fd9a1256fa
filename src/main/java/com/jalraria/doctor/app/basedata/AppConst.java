/*
 * Collects the app's shared constants in one class with no methods: Intent extra keys, request and
 * result codes for activities started for a result, numeric status and type codes,
 * semicolon-joined label lists, picture paths and date formats. Screens read them as static fields
 * and need no call order. The first read of a field that is not a literal (the date formats, the
 * two picture paths, the non-final strings) runs class initialization once, and that calls
 * CommonUtils.getPicturesDir(). Several groups reuse the same number or string under different
 * names, so a value alone does not always tell which constant produced it.
 */
package com.jalraria.doctor.app.basedata;

import com.jalraria.doctor.app.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 常量 localvalue.setCurrentSession, setCurrentUserInfo, setCurrentClinicId,
 * setCurrentClinicName, setCurrentRoleType, setCurrentRycode
 */
public class AppConst {

	/**
	 * 当前医生
	 */
	public static final String KEY_CURRENT_DOCTORLIST = "current_doctorList";

	/** 工作台入口对应显示 */
	public static final String WORKBEACHSTR = "患者;预约;回访;同事;排班;微官网;营销;活动;运营中心;签到;商城;医患沟通;手机权限;看牙无忧;审批";
	/** 会员状态对应显示 */
	public static final String VIPLIST = "金卡会员;银卡会员;铜卡会员";
	/** 回访状态对应显示 */
	public static final String VISIT_STATUS_LIST = "全部;已回访;未回访;待跟进";
	/** 回访筛选状态对应显示 */
	public static final String VISIT_TIME_LIST = "全部;本日回访;本月回访;本年回访";
	/** 预约状态对应显示 */
	public static final String APPOINTMENT_STATUS_LIST = "全部;已预约;已确认;已到达;已流失";
	/** 网络预约状态对应显示 */
	public static final String NET_APPOINTMENT_STATUS_LIST = "全部;待确认;已确认;已取消";
	/** 预约筛选对应显示 */
	public static final String APPOINTMENT_TIME_LIST = "全部;本日预约;本周预约;本月预约";
	/** 医生职称对应显示 */
	public static final String DOCTOR_GRADE_LIST = "无;执业助理医师;执业医师;主治医师;副主任医师;主任医师";

	/** urlConnection的参数名KEY_DATA_CONSULTATION */
	public static final String KEY_DATA_CONSULTATION = "consultation";

	/** urlConnection的参数名KEY_VISIT */
	public static final String KEY_DATA_VISIT = "visit";
	/** urlConnection的参数名KEY_GET_APPOINTMENT */
	public static final String KEY_GET_APPOINTMENT = "getAppointment";
	/** urlConnection的参数名KEY_FLAG */
	public static final String KEY_FLAG = "flag";
	/** urlConnection的参数名KEY_TODAYWORK_FLAG */
	public static final String KEY_TODAYWORK_FLAG = "flag";

	/** SharedPre 名称 */
	public static final String SP_LOGIN_NAME = "LoginModel_14_56789";
	/** yyyy-MM-dd HH:mm:ss */
	public static final SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	/** yyyy-MM-dd HH:mm */
	public static final SimpleDateFormat sdf_yyyyMMddHHmm = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm", Locale.getDefault());
	/** yyyy-MM-dd */
	public static final SimpleDateFormat sdf_yyyyMMdd = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.getDefault());
	/**
	 * "\u00a5"
	 */
	public static final String MONEY_SYMBOL = "¥";

	/** 价格开关，未配置 */
	public static final String USE_PRICE_NOCONFIG = "-1";
	/** 价格开关，开启 */
	public static final String USE_PRICE_YES = "1";
	/** 价格开关，关闭 */
	public static final String USE_PRICE_NO = "0";

	/**
	 * IntentKey值-boolean, "isShare"
	 */
	public static final String KEY_IS_SHARE = "isShare";
	/**
	 * Key string in all lowercase; Bundle keys match exactly, so sender and receiver should both
	 * use this constant rather than retyping "issingline".
	 */
	public static final String KEY_IS_SINGLINE = "issingline";

	/**
	 * Names an extra only; the type of value stored under "ismy" is set by whichever code puts it,
	 * and a getter of another type returns the default.
	 */
	public static final String KEY_ISMY = "ismy";
	/**
	 * IntentKey值-boolean, "ischange"
	 */
	public static final String KEY_IS_CHANGE = "ischange";
	/**
	 * IntentKey值-boolean, "islogin"
	 */
	public static final String KEY_IS_LOGIN = "islogin";

	/**
	 * IntentKey值-boolean, "iscanempty"
	 */
	public static final String KEY_IS_CANEMPTY = "iscanempty";

	/**
	 * IntentKey值-boolean, "iscancancel"
	 */
	public static final String KEY_ISCANCANCEL = "iscancancel";
	/**
	 * IntentKey值-boolean, "select"
	 */
	public static final String KEY_IS_SELECT = "select";
	/** IntentKey-字符窜--"hint" */
	public static final String KEY_HINT = "hint";
	/** IntentKey-字符窜--"notempty_hint" */
	public static final String KEY_NOTEMPTY_HINT = "notempty_hint";
	/** IntentKey-字符窜--"text" */
	public static final String KEY_TEXT = "text";
	/** IntentKey-字符窜--"list" */
	public static final String KEY_LIST = "list";
	/** IntentKey-字符窜--"url" */
	public static final String KEY_URL = "url";
	/**
	 * IntentKey值-int, "isLimitedNum"
	 */
	public static final String KEY_IS_LIMITEDNUM = "isLimitedNum";
	/** IntentKey-字符串-"option" */
	public static final String KEY_OPTION = "option";
	/** IntentKey-字符串-"title" */
	public static final String KEY_TITLE = "title";
	/** IntentKey-字符串-"code" */
	public static final String KEY_CODE = "code";
	/**
	 * 当前二级诊所id
	 */
	public static final String KEY_CURRENT_CLINICID = "current_clinicid";
	/**
	 * 当前诊所列表
	 */
	public static final String KEY_CURRENT_CLINICLIST = "current_cliniclist";
	/** Session */
	public static final String KEY_CURRENT_SESSION = "current_session";
	/** Current_userinfo */
	public static final String KEY_CURRENT_USERINFO = "current_userinfo";
	/** IntentKey-字符串-"customername" */
	public static final String KEY_CUSTOMER_NAME = "customername";
	/** IntentKey-字符串-"customerpicture" */
	public static final String KEY_CUSTOMER_PICTURE = "customerpicture";
	/** IntentKey-字符串-"customer_relations */
	public static final String KEY_CUSTOMER_RELATION = "customer_relations";
	/** IntentKey-字符串-"customerid" */
	public static final String KEY_CUSTOMER_ID = "customerid";
	/** IntentKey-boolean-"isChooseCustomer" */
	public static final String KEY_CUSTOMER_SELECT = "isChooseCustomer";

	/** IntentKey-字符串-"clinicid" */
	public static final String KEY_CLINIC_ID = "clinicid";

	/** IntentKey-字符串-"clinic" */
	public static final String KEY_CLINIC = "clinic";
	/** 注册定位 */
	public static final String KEY_ORGANIZATION = "organization";
	/** IntentKey-字符串-"doctorId" */
	public static final String KEY_DOCTOR_ID = "doctorId";
	/** IntentKey-字符串-"doctorName" */
	public static final String KEY_DOCTOR_NAME = "doctorName";
	/** IntentKey-字符串-"shareurl" */
	public static final String KEY_SHARE_URL = "shareurl";
	/**
	 * IntentKey值-boolean, "customer_detail" 是否可以查看客户详情 "true" 能 "false" 不能
	 */
	public static final String KEY_IS_READ_CUSTOMER_DETAIL = "customer_detail";
	/** 诊所分享的clinicid */
	public static final String SHARE_CLINIC_ID = "48888";
	/** 诊所分享的userid */
	public static final String SHARE_CLINIC_USERID = "588888";

	// 公司生产库
	/** 诊所分享的clinicid */
	public static final String SHARE_CLINIC_ID_PRO = "49999";
	/** 诊所分享的userid */
	public static final String SHARE_CLINIC_USERID_PRO = "599999";

	/** 假图片 */
	public static final String FAKE_PICTURE = "#$#";
	/** 假id */
	public static final String FAKE_USERID = "41544545521155";
	/** 权限变量，其他 */
	public static final int RT_OTHER = 10000;
	/** 权限变量，主管理员 */
	public static final int RT_BOSS = 100;
	/** 权限变量，管理 */
	public static final int RT_ADMIN = 1;
	/** 权限变量，院长 */
	public static final int RT_DIRECTOR = 200;
	/** 权限变量，医生 */
	public static final int RT_DOCOTOR = 300;
	/** 权限变量, 收银员 **/
	public static final int RT_SHOUYINYUAN = 1400;
	/** 权限变量， 专业咨询师 */
	public static final int RT_ZIXUNSHI = 400;
	/** 权限变量，护士 */
	public static final int RT_NURSE = 500;
	/** 权限变量，实习生 */
	public static final int RT_STAGE = 600;
	/** 权限变量，客服 */
	public static final int RT_CUSTOMERSERVICE = 700;
	/** 权限变量，技师 */
	public static final int RT_JISHI = 900;
	/** 权限变量，财务 */
	public static final int RT_CAIWU = 1200;
	/** 消息页面，反馈详情页返回ListView原来显示的位置 */
	public static final String KEY_POSITION = "position";

	/**
	 * 来电的VCode
	 */
	public static final String KEY_RT_CODE = "rt_code";

	/**
	 * 来电的VType
	 */
	public static final String KEY_RT_TYPE = "rt_type";
	/**
	 * 服务器返回来的sendid
	 */
	public static final String KEY_IS_SENDID = "is_sendid";

	/**
	 * 是否点击可跳转
	 */
	public static final String KEY_IS_CANCLICK = "is_canclick";
	/** ActivityResult的resault_id */
	public static final String KEY_RESULT_ID = "result_id";
	/**
	 * hasmap的id
	 */
	public static final String KEY_ID = "id";
	/**
	 * hasmap的左侧文字
	 */
	public static final String KEY_TEXT_LEFT = "text_left";
	/**
	 * hasmap的右侧文字
	 */
	public static final String KEY_TEXT_RIGHT = "text_right";
	/** BadgeView的值 */
	public static final String KEY_MIN_LOADE = "minLoade";
	/** BadgeView的值 */
	public static final String KEY_MAX_LOADE = "maxLoade";
	/** searchActivity的key */
	public static final String KEY_SEARCH = "search";
	/** searchActivity的key */
	public static final String KEY_IS_NEXT = "is_next";

	/** searchActivity的key */
	public static final String KEY_IS_FIRST = "is_first";

	/** 是否隐藏左按钮 */
	public static final String KEY_IS_HIDE_LEFT = "is_hide_left";
	/** 是否隐藏右按钮 */
	public static final String KEY_IS_HIDE_RIGHT = "is_hide_right";

	/**
	 * Extra key "is_no_doc"; like its neighbours, it carries no value of its own and only pairs a
	 * put with a get.
	 */
	public static final String KEY_IS_NO_DOC = "is_no_doc";

	/************** 密码输入框的key **********************/
	/** 是否需要确认 */
	public static final String KEY_IS_NEED_ENSURE = "is_need_ensure";

	/** 是否需要返回确认 */
	public static final String KEY_IS_RETURN_ENSURE = "is_return_ensure";
	/** 是否重置密码 */
	public static final String KEY_IS_RESET_PWD = "is_reset_pwd";
	/** 是否不显示顶部栏 */
	public static final String KEY_IS_NO_TOPVIEW = "is_no_topview";

	/** 手势验证时间 */
	public static final String KEY_VERIFY_TIME = "verify_time";

	/** 手势密码 */
	public static final String KEY_PWD_GESTURE = "pwd_gesture";

	/** 是否压缩 */
	public static final String KEY_IS_COMPRESS = "is_compress";

	/** 是否能右滑退出 */
	public static final String KEY_IS_CAN_BACK = "is_can_back";

	/** 图表数据 */
	public static final String KEY_CHART_DATA = "chartA_data";
	/** 单行输入长度 */
	public static final int LENGTH_SINGLINE = 32;
	/** 多行输入长度 */
	public static final int LENGTH_NOT_SINGLINE = 150;
	/** 大段记录输入长度 */
	public static final int LENGTH_RECORD_LARGE = 1000;

	/************** 其他IntentKey **********************/
	public static final String KEY_1 = "key_1";
	/**
	 * Generic slots key_1 to key_6 let one screen pass several extras without dedicated names;
	 * each of the six strings differs, so all can sit in one Intent.
	 */
	public static final String KEY_2 = "key_2";
	/**
	 * Third generic slot, string "key_3".
	 */
	public static final String KEY_3 = "key_3";
	/**
	 * Fourth generic slot, string "key_4".
	 */
	public static final String KEY_4 = "key_4";
	/**
	 * Fifth generic slot, string "key_5".
	 */
	public static final String KEY_5 = "key_5";
	/**
	 * Sixth and last generic slot, string "key_6".
	 */
	public static final String KEY_6 = "key_6";
	/**
	 * String "is" is a different exact key from the longer ones that begin with "is", such as
	 * "isShare", so it never reads their entries.
	 */
	public static final String KEY_IS = "is";
	/**
	 * "appointment_flag" differs from KEY_FLAG ("flag"), so an Intent can carry both without one
	 * overwriting the other.
	 */
	public static final String KEY_APPOINTMENT_FLAG = "appointment_flag";
	/**
	 * Key "article"; stays distinct from KEY_COMMUNITY_THEME below, so both can travel together.
	 */
	public static final String KEY_COMMUNITY_ARTICLE = "article";
	/**
	 * Key "theme", paired with KEY_COMMUNITY_ARTICLE above.
	 */
	public static final String KEY_COMMUNITY_THEME = "theme";
	/**
	 * The string is "courese" as written; a receiver looking up "course" would find nothing, so
	 * both sides must use this constant.
	 */
	public static final String KEY_COURESE = "courese";
	/**
	 * Holds the plain string "type", the same text as KEY_BUSINESS_TIMETYPE, so the two constants
	 * read and write one and the same extra.
	 */
	public static final String KEY_FUNC_TYPE = "type";
	/**
	 * Long, specific key, so it cannot clash with the short generic keys in this class.
	 */
	public static final String KEY_GUIDE_CHANGE_APPOINTMENT_ORDER = "guide_change_appointment_order";
	/** 输入最大长度 */
	public static final String KEY_INPUT_LENGTH = "input_length";
	/** 输入最小长度 */
	public static final String KEY_INPUT_MIN_LENGTH = "input_min_length";
	/** 输入类型 */
	public static final String KEY_INPUT_TYPE = "input_type";
	/**
	 * Key "is_add_netappointment", different from the request code
	 * REQUEST_CODE_ADD_NET_APPONITMENT, which is an int.
	 */
	public static final String KEY_IS_ADD_NETAPPOINTMENT = "is_add_netappointment";
	/**
	 * Extra key; its value type is whatever the sender stores, since the string alone fixes none.
	 */
	public static final String KEY_IS_CAN_DATA_TYPE_SELECT = "is_can_data_type_select";
	/**
	 * Key "is_more_date"; distinct from the KEY_*_MORE keys further down, whose strings begin with
	 * "mutil".
	 */
	public static final String KEY_IS_MORE_DATE = "is_more_date";
	/**
	 * String is spelled "requst" as it stands; paired with KEY_RESPONSE below, each names its own
	 * entry.
	 */
	public static final String KEY_REQUST = "requst";
	/**
	 * Key "response", the partner of KEY_REQUST.
	 */
	public static final String KEY_RESPONSE = "response";
	/**
	 * "revisit" differs from KEY_DATA_VISIT ("visit"), so the two never collide in one Intent.
	 */
	public static final String KEY_REVISIT = "revisit";
	/** 是否显示语音输入 */
	public static final String KEY_SHOW_VOICE_INPUT = "voice_input";
	/**
	 * Mixed-case string "strPhonevestee"; Bundle lookups are case-sensitive, so "strphonevestee"
	 * would be a different key.
	 */
	public static final String KEY_STRPHONEVESTEE = "strPhonevestee";
	/**
	 * Mixed-case key "strTreatment", matched exactly like the one above.
	 */
	public static final String KEY_STRTREATMENT = "strTreatment";
	/**
	 * Key "str_jsondata"; if a receiver asks for a type other than the one stored, the Bundle
	 * getter returns its default (null for strings).
	 */
	public static final String KEY_STR_JSONDATA = "str_jsondata";
	/** 同步通讯录 */
	public static final String KEY_SYNC_CONTACT_KEY = "sync_contact";
	/**
	 * Key "time"; distinct from "time_selected" on the next line, so both can be set at once.
	 */
	public static final String KEY_TIME = "time";
	/**
	 * Key "time_selected", the partner of KEY_TIME.
	 */
	public static final String KEY_TIME_SELECTED = "time_selected";
	/**
	 * Holds "video", the same text as MSG_TYPE_VIDEO; that does no harm while one is used as an
	 * Intent key and the other as a message type.
	 */
	public static final String KEY_VIDEO = "video";
	/**
	 * Key "visit_del"; string only, so the value type depends on what the sender puts.
	 */
	public static final String KEY_VISIT_DEL = "visit_del";
	/** 登录类型 */
	public static final String LOGIN_TYPE = "loginType";

	/* 请求码--跳转返回 */
	/** resultCode 选择诊所 **/
	public static final int RESULT_CODE_CHOOSE_CLINIC = 3;
	/** 到医生建议 **/
	public static final int RESULT_CHOOSE_DOCTOR_ADVICE = 58;
	/** REQUEST_CUSTOMER_LIST **/
	public static final int REQUEST_CODE_CUSTOMER_LIST = 4;
	/**
	 * Request code 127; with the three lines below it fills 127 to 130, next to
	 * REQUEST_CODE_CHOOSE_CUSTOMER_INFO (126).
	 */
	public static final int REQUEST_CODE_CHOOSE_RELATIVES = 127;
	/**
	 * Request code 128, one above REQUEST_CODE_CHOOSE_RELATIVES so onActivityResult can tell the
	 * two screens apart.
	 */
	public static final int REQUEST_CODE_CHOOSE_RELATIVES_TYPE = 128;
	/**
	 * Request code 130, declared before 129 below; the order of declarations does not matter, only
	 * that the numbers differ.
	 */
	public static final int REQUEST_CODE_RELATION_ITEM_CLICK = 130;
	/**
	 * Request code 129, filling the gap between 128 and 130 above.
	 */
	public static final int REQUEST_SET_REMARK_INFO = 129;

	/**
	 * 搜索联系人返回
	 */
	public static final int RESULT_SEARCH_CONTACT = 56;
	/**
	 * 搜索联系人
	 */
	public static final int REQUEST_SEARCH_CONTACT = 55;
	/**
	 * 选择微信文本
	 */
	public static final int RESAULT_CHOOSE_WX_TEXT = 53;
	/**
	 * 选择过敏史模板
	 */
	public static final int REQUEST_CHOOSE_ALLERGY_TEMP = 53;
	/**
	 * REQUEST_CHOOSE_CUSTOMER_COME_FROM
	 */
	public static final int REQUEST_CHOOSE_CUSTOMER_COME_FROM = 46;
	/**
	 * RESAULT_CHOOSE_CUSTOMER_COME_FROM
	 */
	public static final int RESAULT_CHOOSE_CUSTOMER_COME_FROM = 45;

	/**
	 * REQUEST_SEARCH_CUSTOMER
	 */
	public static final int REQUEST_SEARCH_CUSTOMER = 47;

	/**
	 * REQUEST_CODE_YEWU_CHOOSE_CLINIC
	 */
	public static final int REQUEST_CODE_YEWU_CHOOSE_CLINIC = 12;

	/**
	 * 修改姓名
	 */
	public static final int CHANGE_NAME = 401;
	/** 修改号码 */
	public static final int CHANGE_PHONE = 402;

	/** 归属人 */
	public static final int CHANGE_PHONEVESTEE = 403;

	/** 修改客户号码 */
	public static final int CHANGE_PHONE1 = 404;
	/** 修改归属号码 */
	public static final int CHANGE_PHONEVESTEE1 = 405;
	/** 修改年龄 */
	public static final int CHANGE_AGE = 406;
	/** 改了QQ */
	public static final int CHANGE_QQ = 427;
	/** 修改地址 */
	public static final int CHANGE_ADRESS = 407;
	/** 看牙史 */
	public static final int CHANGE_TREATMENT = 410;
	/** 修改过敏 */
	public static final int CHANGE_ALLERGY = 408;
	/** 修改病症 */
	public static final int CHANGE_DISEASE = 409;
	/** 修改简介 */
	public static final int CHANGE_OVERVIEW = 411;
	/** 修改工作 */
	public static final int CHANGE_WORK = 424;
	/** 修改爱好 */
	public static final int CHANGE_HOBBY = 425;
	/** 修改生日 */
	public static final int CHANGE_BIRTHDAY = 412;
	/** 修改诊所 */
	public static final int CHANGE_HOSIPITAL_OR_CLINIC = 413;
	/** 修改毕业学校 */
	public static final int CHANGE_EDUCATION = 416;
	/** 修改职称 */
	public static final int CHANGE_GRADE = 414;
	/** 修改学历 */
	public static final int CHANGE_DEGREE = 417;
	/** 修改从业年限 */
	public static final int CHANGE_WORKYEAR = 415;
	/** 专业领域 */
	public static final int CHANGE_EXPERT = 418;
	/** 收货人 */
	public static final int CHANGE_RECEIVE_NAME = 419;
	/** 收货号码 */
	public static final int CHANGE_RECEIVE_PHONE = 420;
	/** 收货地址 */
	public static final int CHANGE_RECEIVE_ADDRESS = 421;
	/** 经济状况 */
	public static final int CHANGE_ECONMIC = 426;
	/** 客户签名 */
	public static final int CHANGE_SIGNATURE = 422;
	/** 客户备注 */
	public static final int CHANGE_REMARK = 423;
	/** 牙刷类型 */
	public static final int CHANGE_BRUSHTYPE = 434;// 自定义
	/** 修改保险号 */
	public static final int CHANGE_INSURANCENUMBER = 428;
	/** 修改保险类型 */
	public static final int CHANGE_INSURANCETYPE = 449;// 自定义
	/** 修改保险理赔范围 */
	public static final int CHANGE_INSURANCECLAIM = 450;
	/** 修改首诊日期 */
	public static final int CHANGE_FIRSTDATE = 437;
	/** 咨询师 */
	public static final int CHANGE_COUNSELOR = 429;
	/** 初诊咨询师 */
	public static final int CHANGE_FIRTSTCOUNSELOR = 433;
	/** 主治医生 */
	public static final int CHANGE_MAINDOCT = 430;
	/** 就诊概述 */
	public static final int CHANGE_VISITHISTORY = 435;
	/** 需求 */
	public static final int CHANGE_REQUIREMENTS = 436;
	/** 客户来源 */
	public static final int CHANGE_COMEFROM = 431;

	/** 转介绍人 */
	public static final int CHANGE_INTRODUCER = 432;

	/** 转诊日期 */
	public static final int CHANGE_REFERALDATE = 438;
	/** 初诊医生 */
	public static final int CHANGE_FIRSTDOCT = 440;
	/** 转诊医生 */
	public static final int CHANGE_REFERALDOCT = 441;
	/** 营业日期 */
	public static final int CHANGE_BUSSINES_DATE = 442;
	/** 客户印象 */
	public static final int CHANGE_CUSTOMER_IMPRESSION = 443;
	/** 修改权限 */
	public static final int CHANGE_POWER_CONSULTA = 444;

	/**
	 * Code 445 in the CHANGE_ block, which runs from 401 to 450 in no set order; within that block
	 * 439 is the one number left unused.
	 */
	public static final int CHANGE_EMAIL = 445;

	/** 修改数据字典描述 */
	public static final int CHANGE_DICTDESCRIBE = 446;
	/** vip号码 */
	public static final int CHANGE_VIPCARDID = 447;

	/** 身份证号 */
	public static final int CHANGE_IDCARD = 448;
	/** 更新页面名称 */
	public static final String UPDATE_PAGE_NAME = "牙医管家";

	/** 主页 */
	public static final int REQUEST_CODE_1 = 1;
	/** 意见 */
	public static final int REQUEST_CODE_2 = 2;

	/** 添加客户 */
	public static final int REQUEST_CODE_ADD_CUSTOMER = 16;
	/**
	 * Request code 125; the block from 121 to 130 is fully taken, so a new code added here needs a
	 * number outside it.
	 */
	public static final int REQUEST_CODE_ADD_DOC_FRIEND = 125;
	/** 添加客户确认 */
	public static final int RESULT_ADD_CUSTOMER = 17;

	/** 详情选择项目的requst */
	public static final int REQUEST_CODE_SELECT_ITEM = 14;

	/** 选择客户的requst */
	public static final int REQUEST_CODE_SELECT_CUSTOMER = 15;
	/** 查看回访的requst */
	public static final int REQUEST_CODE_SHOW_VISIT = 13;
	/** 回访选择客户 */
	public static final int REQUEST_CODE_CHOOSE_CUSTOMER_INFO = 126;
	/** 客户头像拍照修改 */
	public static final int REQUEST_CODE_CUSTOMER_ACTION_IMAGE_CAPTURE = 5;
	/** 客户头像图库修改 */
	public static final int REQUEST_CODE_CUSTOMER_ACTION_GET_CONTENT = 6;
	/**
	 * 预约注册往来账户中选择诊所
	 */
	public static final int REQUEST_CODE_REGISTER_CUSTOMER_CHOOSE_CLINIC = 7;
	/**
	 * 注册选择手机号 requst
	 */
	public static final int REQUEST_CODE_REGISTER_CUSTOMER_CHOOSE_PHONE_NUM = 8;
	/**
	 * 顾客登录
	 */
	public static final int REQUEST_CODE_HOME_FRAGMENT_GUKE_LOGIN = 9;
	/**
	 * 业务员登录
	 */
	public static final int REQUEST_CODE_HOME_FRAGMENT_YEWU_LOGIN = 10;
	/** 回访录音 */
	public static final int REQUEST_CODE_ADD_RECORDING = 122;
	/**
	 * 客户头像
	 */
	public static final int REQUEST_CODE_CUSTOMER_CHOOSE_HEAD_VIEW = 11;
	/** 客户头像 */
	public static final int REQUEST_CODE_CUSTOMER_HEADVIEW = 117;
	/** 选择列表 */
	public static final int REQUEST_CODE_SELECT_TYPE = 118;
	/** 选择图文消息 */
	public static final int REQUEST_CODE_SELECT_GRIPHIC_MSG = 119;
	/** 选择视频消息 */
	public static final int REQUEST_CODE_SELECT_VIDEO_MSG = 120;
	/** 权限选择 */
	public static final int REQUEST_CODE_EDIT_PREMISSIONS = 121;
	/* 图表 */
	/** item点击 */
	public static final int REQUEST_CODE_BILL_CHARGE_TYPE = 88;
	/**
	 * Request code 123, between REQUEST_CODE_ADD_RECORDING (122) and
	 * REQUEST_CODE_INSTALLMENT_APPLY (124).
	 */
	public static final int REQUEST_CODE_SELECT_BILL = 123;

	/* 分期 */
	public static final int REQUEST_CODE_INSTALLMENT_APPLY = 124;

	/* 询症 */
	public static final int REQUEST_ADD_CONSULTATION = 90;

	/** 修改病例 */
	public static final int REQUEST_MOD_RECORD = 37;
	/** 修改病例 */
	public static final int RESAULT_MOD_RECORD = 38;
	/** 询疗 */
	public static final int REQUEST_EDIT_CONSULTATION = 91;

	/** 选择客户 */
	public static final int RESAULT_SEARCH_CUSTOMER = 48;

	/* 请求码--序号模块 */
	/** 回访添加 */
	public static final int REQUEST_ADD_VISIT = 20;
	/** 回访添加确认 */
	public static final int RESAULT_ADD_VISIT = 21;
	/** 修改回访 */
	public static final int REQUEST_MOD_VISIT = 22;
	/** 修改回访确认 */
	public static final int RESAULT_MOD_VISIT = 23;
	/** 回访编辑 */
	public static final int REQUEST_CHOOSE_VISIT_MOD = 24;
	/** 回访编辑确认 */
	public static final int RESAULT_CHOOSE_VISIT_MOD = 25;
	/** 选择回访内容的确认 */
	public static final int RESAULT_CHOOSE_VISIT_CONTENT_MOD = 26;
	/** 选择回访结果修改確認 */
	public static final int RESAULT_CHOOSE_VISIT_RESAULT_MOD = 27;
	/* 请求码--诊所模块 */
	/** 选择客户记录图片 */
	public static final int REQUEST_CHOOSE_CUSTOMER_IMG = 107;
	/** 选择客户记录 */
	public static final int REQUEST_CHOOSE_CUSTOMER_RECORD = 108;
	/** 导入手机通讯录 */
	public static final int REQUEST_CODE_IMPORT_CONTACT = 109;
	/** 修改备注 */
	public static final int REQUEST_CODE_EDIT_REMARKER = 110;
	/** 添加处方单 */
	public static final int REQUEST_CODE_ADD_PRESCRIPTIONS = 111;
	/** 修改方案 */
	public static final int REQUEST_CODE_EDIT_SOLUTION = 112;

	/** 手势密码 */
	public static final int REQUEST_CODE_CHECK_GESTURE_PWD = 113;
	/** 手势密码 验证后用于网络数据 */
	public static final int REQUEST_CODE_CHECK_GESTURE_PWD_TO_NET = 114;

	/** 知情同意 切换知情同意 */
	public static final int REQUEST_CODE_INFORMENT_CONSENT = 115;
	/** 病历图片编辑 */
	public static final int REQUEST_CODE_RECORD_IMG = 116;

	/* 客户模块 */
	/** 添加客户 */
	public static final int REQUEST_ADD_CUSTOMER = 54;
	/** 设置预约备注 */
	public static final int REQUEST_SET_APPOINTMENT_REMARK = 83;
	/** 账单选择收款人 */
	public static final int REQUEST_CODE_CHOOSE_SKR = 84;
	/** 账单选择处置计划内容 */
	public static final int REQUEST_CODE_CHOOSE_HANDLE_PLAN_CONTENT = 85;
	/** 充值 */
	public static final int REQUEST_CODE_CHARGE = 86;
	/** 退费 */
	public static final int REQUEST_CODE_TUIFEI = 87;
	/**
	 * Request code 89, between REQUEST_CODE_BILL_CHARGE_TYPE (88) and REQUEST_ADD_CONSULTATION
	 * (90).
	 */
	public static final int REQUEST_CODE_ZRHZ = 89;
	/** 选择客户 */
	public static final int RESULT_CHOOSE_CUSTOMER = 57;
	/** 诊所列表为空 */
	public static final int REQUEST_CLINICLIST_NULL = 65;
	/** session为空 */
	public static final int REQUEST_SESSION_NULL = 66;
	/** dialog取消 */
	public static final int RESULT_DIALOG_TEXT_LEFT = 67;
	/** dialog确定 */
	public static final int RESULT_DIALOG_TEXT_RIGHT = 68;

	/* 病历模块 */

	/** 选择护士 */
	public static final int REQUEST_CODE_SELECT_HUSHI = 64;
	/** 设置客户分组 */
	public static final int REQUEST_SET_CUSTOMER_GROUP = 61;
	/** 设置客户备注 */
	public static final int REQUEST_SET_CUSTOMER_REMARK = 62;
	/** 搜索医生 */
	public static final int REQUEST_SEARCH_DOCTOR = 63;
	/** 选择日期 */
	public static final int REQUEST_CODE_SELECT_EXAME_DATE = 60;
	/** 选择日期 */
	public static final int RESULT_CODE_SELECT_EXAME_DATE = 59;
	/** 选择单个日期 */
	public static final int RESULT_CODE_SELECT_EXAME_ONE_DATE = 104;
	/** 选择多个日期 */
	public static final int RESULT_CODE_SELECT_EXAME_MORE_DATE = 105;
	/** 选择主治医生 */
	public static final int REQUEST_CODE_SELECT_ATTENDING_DOCTOR = 50;
	/** 选择医生 */
	public static final int REQUEST_CODE_SELECT_DOCTOR = 49;
	/** 选择记录人 */
	public static final int REQUEST_CODE_SELECT_RECORDER = 92;

	/* 个人中心 */
	/** 选择过敏史模板 */
	public static final int RESAUL_CHOOSE_ALLERGY_TEMP = 50;
	/** 选择图片/照片 */
	public static final int REQUEST_CHOOSE_IMG = 19;
	/** 选择图片/照片 */
	public static final int RESULT_CHOOSE_IMG = 18;
	/** 选择初步诊断模板 */
	public static final int RESAULT_CHOOSE_DISEASE_TEMP = 52;
	/** 选择初步诊断模板 */
	public static final int REQUEST_CHOOSE_DISEASE_TEMP = 51;
	/** 标记图片 */
	public static final int REQUEST_CODE_IMG_REMARK = 69;
	/** 保存编辑后的标记 */
	public static final int REQUEST_CODE_EDIT_IMG = 70;
	/** 预览病历模板 */
	public static final int REQUEST_CODE_PREVIEW_RECORD_TEMP = 71;

	/* 其他 */
	/** 病历模板 */
	public static final int REQUEST_CODE_RECORD_TEMP = 72;

	/**
	 * 状态模板
	 */
	public static final int REQUEST_CODE_IMG_STATUS_TEMP = 73;

	/* 大全 */
	/** 重新登录 */
	public static final int REQUEST_CODE_RE_LOGIN = 75;
	/** 图片浏览 */
	public static final int REQUEST_CODE_IMG_PAGERACTIVITY = 74;

	/*****************/

	/***** CliniclistFragment 请求码 *******/
	/** 扫一扫 */
	public static final int REQUEST_CODE_SCAN = 400;
	/**
	 * 添加处置计划
	 */
	public static final int REQUEST_CODE_ADD_HANDLE_PLAN = 76;
	/** 添加处置 */
	public static final int REQUEST_CODE_ADD_HANDLE = 77;
	/** 生日祝福 */
	public static final int REQUEST_CODE_SEND_BIRTHDAY_WISH = 78;
	/** 设置优惠详情 */
	public static final int REQUEST_CODE_SET_DISCOUNT = 79;
	/** 设置收费类型 */
	public static final int REQUEST_CODE_SET_CHARGE_FEE_TYPE = 80;
	/** 编辑处置计划 */
	public static final int REQUEST_CODE_EDIT_HANDLE = 81;
	/** 回访详情 */
	public static final int REQUEST_CODE_REVISIT_DETAIL = 82;
	/** 充值 */
	public static final int REQUEST_RECHARGE = 106;
	/** 添加网络预约 */
	public static final int REQUEST_CODE_ADD_NET_APPONITMENT = 103;
	/* 询症 */

	/** 按人添加询疗回访 ，分组添加回访 ，项目添加回访 */
	public static final int REQUEST_CODE_EDIT_CONSULT_TYPE = 102;
	/** 编辑询疗回访意向 */
	public static final int REQUEST_CODE_EDIT_CONSULT_ADIVCE = 101;
	/** 编辑询疗标记 */
	public static final int REQUEST_CODE_EDIT_CONSULT_MARK = 99;
	/** 编辑询疗回访结果 */
	public static final int REQUEST_CODE_EDIT_CONSULT_RESULT = 98;
	/** 编辑询疗回访成交 */
	public static final int REQUEST_CODE_EDIT_CONSULT_POTENTIAL = 96;
	/** 选择询疗成交 */
	public static final int REQUEST_CODE_SELECT_CONSULT_POTENTIAL = 97;
	/* 处置 */
	/** 添加处置 */
	public static final int REQUEST_ADD_HANDLE = 42;
	/** 编辑处置项目 */
	public static final int REQUEST_EDIT_HANDLE_PRO = 43;
	/** 编辑处置备注 */
	public static final int REQUEST_EDIT_HANDLE_REMARK = 44;
	/**
	 * 选择二级处理
	 */
	public static final int REQUEST_CODE_SELECT_CONSULT_HANDLE = 95;
	/**
	 * 编辑二级处理
	 */
	public static final int REQUEST_CODE_EDIT_CONSULT_HANDLE = 94;

	/** 编辑询疗备注 */
	public static final int REQUEST_CODE_EDIT_CONSULT_MEMO = 93;

	/** 添加病历 */
	public static final int REQUEST_ADD_RECORD = 28;
	/**
	 * 添加病历回调
	 */
	public static final int RESAULT_ADD_RECORD = 28;
	/* 牙位 */
	/** 牙位标记 */
	public static final int REQUEST_MARK_TEETH_POS = 29;
	/** 牙位标记回调 */
	public static final int RESAULT_MARK_TEETH_POS = 30;
	/* 用户 */
	/** 询症编辑 */
	public static final int REQUEST_EDIT_PC = 31;
	/** 询症编辑 */
	public static final int RESAULT_EDIT = 32;
	/** 询疗编辑 */
	public static final int REQUEST_EDIT_HPI = 33;
	/** 询疗编辑 */
	public static final int REQUEST_EDIT_PI = 34;
	/** 病历编辑 */
	public static final int REQUEST_EDIT_REMARK = 35;
	/** 牙位备注 */
	public static final int REQUEST_EDIT_TEETH_REMARK = 36;
	/* 病历 */
	/** 过敏史编辑 */
	public static final int REQUEST_EDIT_ALLERGYHISTORY = 39;
	/** 询疗编辑回访内容 */
	public static final int REQUEST_EDIT_VISIT_CONTENT = 40;
	/** 询疗编辑回访结果 */
	public static final int REQUEST_EDIT_VISIT_RESAULT = 41;

	/** KEY_BUSINESS */
	public static final String KEY_BUSINESS = "business";
	/** KEY_BILL */
	public static final String KEY_BILL = "bill";

	/** BUSINESS_KEY_TIME */
	public static final String KEY_BUSINESS_TIMETYPE = "type";

	/** BUSINESS_OPTION_BEGINPAYFEE */
	public static final int BUSINESS_OPTION_BEGINPAYFEE = 1;
	/** BUSINESS_OPTION_CURPAYFEE */
	public static final int BUSINESS_OPTION_CURPAYFEE = 2;
	/** BUSINESS_OPTION_BEGINDEBTS */
	public static final int BUSINESS_OPTION_BEGINDEBTS = 3;
	/** BUSINESS_OPTION_CURDEBTS */
	public static final int BUSINESS_OPTION_CURDEBTS = 4;

	/** 账单统计类型 */
	public static final int BILL_STATISTICS_TYPE_UNKNOW = 0;
	/**
	 * Bill statistics types run 0 to 7 in steps of one, with 0 reserved for the unknown case
	 * above.
	 */
	public static final int BILL_STATISTICS_TYPE_TOTAL = 1;
	/**
	 * Statistics type 2.
	 */
	public static final int BILL_STATISTICS_TYPE_PAID = 2;
	/**
	 * Statistics type 3.
	 */
	public static final int BILL_STATISTICS_TYPE_THIS_PAY = 3;
	/**
	 * Statistics type 4; the name is spelled "DISCOUNST" as it stands.
	 */
	public static final int BILL_STATISTICS_TYPE_DISCOUNST = 4;
	/**
	 * Statistics type 5.
	 */
	public static final int BILL_STATISTICS_TYPE_DERATE = 5;
	/**
	 * Statistics type 6.
	 */
	public static final int BILL_STATISTICS_TYPE_ADVANCE = 6;
	/**
	 * Statistics type 7, the highest in this group; a new type would take 8.
	 */
	public static final int BILL_STATISTICS_TYPE_DEBT = 7;

	/** TYPE_HESPEAKER---true已收，false待收 */
	public static final String HASE_KEY_SPEAKER = "keySpeaker";
	/** 预约标记 */
	public static final String MARK_APPOINTMENT = "预";

	/**************** 今日工作id *******************/
	public static final int FUNCID_CHANGE_HEADVIEW = -1;
	/**
	 * Handle types are 0 and 1, so a value can also serve as an index into a two-entry array.
	 */
	public static final int HANDLE_TYPE_SOLUTION = 0;
	/**
	 * Handle type 1, the other of the two.
	 */
	public static final int HANDLE_TYPE_PRESCRIPTION = 1;
	/**
	 * Present flag as an int, 0 for false, so it can go in a field or a query where a boolean
	 * cannot.
	 */
	public static final int HANDLE_PRESENT_FALSE = 0;
	/**
	 * Present flag 1 for true; any other int is not either of the two values.
	 */
	public static final int HANDLE_PRESENT_TRUE = 1;

	/**
	 * Built once, when AppConst is first initialized, so the path stays whatever
	 * CommonUtils.getPicturesDir() returned at that moment. This field is not a compile-time
	 * constant, so reading it triggers class initialization. The literal String and int constants here are
	 * inlined into callers and do not.
	 */
	public static final String CAMER_PATH = CommonUtils.getPicturesDir() + "/canmer.jpg";
	/**
	 * Built like CAMER_PATH during the same class initialization; getPicturesDir() is called
	 * separately for each path, so it runs twice, and both files end up in whatever directory it
	 * returned.
	 */
	public static final String HEAD_PATH = CommonUtils.getPicturesDir()
			+ "/head_pic.jpg";

	/**
	 * Holds "appointment", the same string as KEY_CALENDAR_KEY below, so both constants address
	 * one entry.
	 */
	public static final String KEY_APPOINTMENT = "appointment";

	/** KEY_CALENDAR_KEY 保存在系统日程 */
	public static final String KEY_CALENDAR_KEY = "appointment";
	/** 文件夹 */
	public static final String FILE_NAME_PATH = "Dental360";

	/**
	 * Key "customer", different from KEY_CUSTOMER_ID ("customerid") and KEY_CUSTOMER_NAME
	 * ("customername").
	 */
	public static final String KEY_CUSTOMER = "customer";
	/**
	 * Key "doctor", different from KEY_DOCTOR_ID ("doctorId"), whose case also differs.
	 */
	public static final String KEY_DOCTOR = "doctor";
	/**
	 * Key "teacher".
	 */
	public static final String KEY_TEACHER = "teacher";
	/**
	 * Key "appointment_order", which begins like KEY_APPOINTMENT but is a separate exact string.
	 */
	public static final String KEY_APPOINTMENT_ORDER = "appointment_order";
	/**
	 * String is "editable" even though the constant is spelled "EDITABEL"; only the string is
	 * stored.
	 */
	public static final String KEY_ARRANGE_EDITABEL = "editable";

	/** KEY_DESCRIPTION */
	public static final String KEY_DESCRIPTION = "description";
	/** KEY_STARTTIME */
	public static final String KEY_STARTTIME = "starttime";
	/** KEY_ENDTIME */
	public static final String KEY_ENDTIME = "endtime";
	/** KEY_DURATION */
	public static final String KEY_DURATION = "duration";
	/** KEY_STARTDATE */
	public static final String KEY_STARTDATE = "startdate";

	/************** 预约 **********************/
	public static final int APPOINTMENT_FUNC_ADD = 1;
	/**
	 * Operation code 2; the APPOINTMENT_FUNC_ codes run 1 to 4, with no 0.
	 */
	public static final int APPOINTMENT_FUNC_MODIFY = 2;
	/**
	 * Operation code 3.
	 */
	public static final int APPOINTMENT_FUNC_DELETE = 3;
	/**
	 * Operation code 4, the last in the group.
	 */
	public static final int APPOINTMENT_FUNC_ADD_NET = 4;
	/**
	 * Joining "A", " | " and "B" gives "A | B". String.split reads "|" as regex alternation, so
	 * splitting on this text needs Pattern.quote.
	 */
	public static final String APPOINTMENT_ITEM_SEPARATOR = " | ";
	/**
	 * Plain comma, the same text as SEPARATOR_TOOTH, SEPARATOR_MONEY and SEPARATOR_TERM; splitting
	 * "a,b" on it gives ["a", "b"].
	 */
	public static final String APPOINTMENT_ITEM_SEPARATOR2 = ",";
	/**
	 * Key "operation"; string only, it fixes no value type.
	 */
	public static final String APPOINTMENT_OPERATION = "operation";
	/** 预约状态 */
	public static final int APPOINTMENT_STATUS_APPOINTE = 0;
	/**
	 * Status 1. Statuses take 0 to 5 and 8; 6 and 7 are not defined here.
	 */
	public static final int APPOINTMENT_STATUS_CONFIRM = 1;
	/**
	 * Status 2.
	 */
	public static final int APPOINTMENT_STATUS_PAST = 2;
	/**
	 * Status 3.
	 */
	public static final int APPOINTMENT_STATUS_ARRIVE = 3;
	/**
	 * Status 4.
	 */
	public static final int APPOINTMENT_STATUS_CANCEL = 4;
	/**
	 * Status 5.
	 */
	public static final int APPOINTMENT_STATUS_DELETE = 5;
	/**
	 * Status 8, which leaves a gap after 5.
	 */
	public static final int APPOINTMENT_STATUS_LEAVE = 8;
	/**
	 * Negative value -100, outside the 0-to-8 range, so it cannot be mistaken for a real status;
	 * the visit-status and revisit groups use the same number.
	 */
	public static final int APPOINTMENT_STATUS_REEOR = -100;
	/**
	 * Value 10, above every APPOINTMENT_STATUS_ code, though it sits in the same block.
	 */
	public static final int APPOINTMENT_TRIAGE = 10;
	/**
	 * Value 100, well clear of the status and triage numbers above.
	 */
	public static final int APPOINTMENT_TYPE_PINGAN = 100;
	/** 预约就诊状态 */
	public static final int APPOINTMENT_VISITSTATUS_FIRST = 0;
	/**
	 * Visit status 1; this group runs 0 to 2.
	 */
	public static final int APPOINTMENT_VISITSTATUS_SECOND = 1;
	/**
	 * Visit status 2, the last of the group.
	 */
	public static final int APPOINTMENT_VISITSTATUS_NEWLY = 2;
	/**
	 * Same -100 marker as APPOINTMENT_STATUS_REEOR, here for visit status.
	 */
	public static final int APPOINTMENT_VISITSTATUS_REEOR = -100;
	/** 就诊状态 */
	public static final int VISITSTATUS_FIRST = 0;
	/**
	 * Value 1, equal to APPOINTMENT_VISITSTATUS_SECOND, as VISITSTATUS_FIRST equals
	 * APPOINTMENT_VISITSTATUS_FIRST (0).
	 */
	public static final int VISITSTATUS_SECOND = 1;

	/************** 回访 **********************/
	public static final int REVISIT_STATUS_REEOR = -100;
	/**
	 * Revisit type 3; types 1 and 2 are not defined here.
	 */
	public static final int REVISIT_TYPE_NOT_ARRIVE = 3;
	/**
	 * Revisit type 4.
	 */
	public static final int REVISIT_TYPE_UNDEAL = 4;
	/**
	 * Revisit type 5.
	 */
	public static final int REVISIT_TYPE_POST_OPERATION = 5;
	/**
	 * -100 marker for revisit type, the same number as REVISIT_STATUS_REEOR.
	 */
	public static final int REVISIT_TYPE_REEOR = -100;

	/** id类型 */
	public static final int FLAG_INTEREST = 1;
	/**
	 * Id type 2; this set runs 1 to 6 and then 11 to 13.
	 */
	public static final int FLAG_DENTAL = 2;
	/**
	 * Id type 3.
	 */
	public static final int FLAG_MINI_CLASSROOM = 3;
	/**
	 * Id type 4.
	 */
	public static final int FLAG_LIVE = 4;
	/**
	 * Id type 5.
	 */
	public static final int FLAG_RECOMMEND = 5;
	/**
	 * Id type 6, the last before the gap.
	 */
	public static final int FLAG_TODAY_BIRTHDAY = 6;
	/**
	 * Id type 11; 7 to 10 are not defined here.
	 */
	public static final int FLAG_MY_COURSES = 11;
	/**
	 * Id type 12.
	 */
	public static final int FLAG_COLLECTION_COURSES = 12;
	/**
	 * Id type 13.
	 */
	public static final int FLAG_HISTORY_COURSES = 13;

	/**
	 * Result code 500, different from REQUEST_CODE_SCAN (400). Positive result codes stay clear of
	 * Activity.RESULT_OK (-1) and RESULT_CANCELED (0).
	 */
	public static final int RESULT_CODE_SCAN = 500;
	/**
	 * String "mutilyear" as written; the _MORE keys share the "mutil" prefix.
	 */
	public static final String KEY_YEAR_MORE = "mutilyear";
	/**
	 * Key "mutilmonth".
	 */
	public static final String KEY_MONTH_MORE = "mutilmonth";
	/**
	 * Key "mutilday".
	 */
	public static final String KEY_DAY_MORE = "mutilday";
	/**
	 * Plain key "year"; distinct from "mutilyear", so single and range values can be passed
	 * together.
	 */
	public static final String KEY_YEAR = "year";
	/**
	 * Key "month".
	 */
	public static final String KEY_MONTH = "month";
	/**
	 * Key "day".
	 */
	public static final String KEY_DAY = "day";

	/** 时间类型 */
	public static final int TIME_DAY = 0;
	/**
	 * Time type 1. Each _MORE type is its base plus 3, so TIME_MONTH (1) + 3 gives TIME_MONTH_MORE
	 * (4).
	 */
	public static final int TIME_MONTH = 1;
	/**
	 * Time type 2; TIME_YEAR + 3 gives TIME_YEAR_MORE (5).
	 */
	public static final int TIME_YEAR = 2;
	/**
	 * Type 3, equal to TIME_DAY (0) plus 3.
	 */
	public static final int TIME_DAY_MORE = 3;
	/**
	 * Type 4, equal to TIME_MONTH (1) plus 3.
	 */
	public static final int TIME_MONTH_MORE = 4;
	/**
	 * Type 5, equal to TIME_YEAR (2) plus 3, the largest time type.
	 */
	public static final int TIME_YEAR_MORE = 5;

	/***************** 请求码请求 *******************/
	/** 发送图片 */
	public static final String SEND_IMAGE = "SEND_IMAGE";
	/** 打开相册 */
	public static final int OPEN_ALBUM = 100;
	/** 打开相机 */
	public static final int OPEN_CAMERA = 300;
	/** 剪切图片 */
	public static final int CROP_IMAGE = 200;

	/**
	 * Key "item".
	 */
	public static final String KEY_ITEM = "item";
	/**
	 * Key "pwd_gesture_type", different from KEY_PWD_GESTURE ("pwd_gesture").
	 */
	public static final String KEY_PWD_GESTURE_TYPE = "pwd_gesture_type";

	/** 手势密码操作类型 */
	public static final int TYPE_PWD_GESTURE_SET = 1000;
	/**
	 * Gesture operation 1001; the operations run 1000 to 1004, clear of the small request codes.
	 */
	public static final int TYPE_PWD_GESTURE_CHANGE = 1001;
	/**
	 * Gesture operation 1002.
	 */
	public static final int TYPE_PWD_GESTURE_CHECK = 1002;
	/**
	 * Gesture operation 1003.
	 */
	public static final int TYPE_PWD_GESTURE_CLOSE = 1003;
	/**
	 * Gesture operation 1004, the last.
	 */
	public static final int TYPE_PWD_GESTURE_FORGET = 1004;

	/**************** KEY ****************/
	public static final String KEY_MESSAGE_NOTIFY_VOICE = "message_notify_voice";
	/**
	 * Key "message_notify_shake"; together with the voice key above it, it shares the
	 * "message_notify" prefix.
	 */
	public static final String KEY_MESSAGE_NOTIFY_SHAKE = "message_notify_shake";
	/**
	 * Key "message_notify", itself a prefix of the two keys above but a different exact string.
	 */
	public static final String KEY_MESSAGE_NOTIFY = "message_notify";
	/**
	 * String "img_url", which is not the same as KEY_URL ("url").
	 */
	public static final String KEY_IMAGE_URL = "img_url";

	/** 手势密码验证时间 */
	public static final String KEY_GESTURE_PWD_VERIFY_RIGHT_TIME = "gesture_pwd_right_verify_time";
	/** 是否显示手势轨迹 */
	public static final String KEY_IS_OPEN_GESTURE_TRAIL = "is_open_gesture_trail";
	/** 系统日历名称 */
	public static final String KEY_SYSCALENDAR_NAME = "calendar";
	/** 修改密码需支付密码 **/
	public static final String MD5SecrtByCashPwd = "YOUR_CASH_PWD_MD5_SECRET";

	/** 视频、文档回放进度 **/
	public static final String VOICE_POSITION_AND_PAGE = "voicePositionAndPage";

	/**
	 * Not final, so any code can reassign it, and later readers see the new value. It is also not
	 * inlined, so reading it initializes AppConst, which runs CommonUtils.getPicturesDir() for the
	 * two paths above.
	 */
	public static String SHOW_VIDEO_GUIDER = "show_video_guider";

	/** 消息轮询 */
	public static String POLLING_MSG_ID = "messageid";
	/**
	 * Not final, like POLLING_MSG_ID; any code can reassign it, and readers after that see the new
	 * string.
	 */
	public static String POLLING_MSG_UPDATE_TIME = "pollingUpdatetime";

	/******************** 是否是对外版本 ***************/
	public static final String IS_RELEASE_APK = "is_release_apk";

	/**
	 * Request code 11111, far above the others. It fits in the lower 16 bits (at most 65535) that
	 * Fragment request codes are allowed to use.
	 */
	public static final int CODE_TO_CONFORMED_CONSENT_LIST = 11111;

	/** 不可用的时间 */
	public static final long DISABLE_TIME = -1L;

	/************************************** 真分页常量 ****************************************/
	/** 刷新类型：无 */
	public static final int MODE_NONE = 0;

	/** 刷新类型：下拉刷新 */
	public static final int MODE_PULL_REFRESH = 1;

	/** 刷新类型：加载更多 */
	public static final int MODE_LOAD_MORE = 2;

	/** 刷新类型 搜索医院 */
	public static final int MODE_SEARCH_CLINIC = 2;

	/** 刷新类型 搜索联系人 */
	public static final int MODE_SEARCH_CONTACT = 3;

	/** 刷新类型 搜索医生 */
	public static final int MODE_SEARCH_EMPLOYEE = 1;

	/** 每页数据条数 */
	public static final int PAGE_DATA_SIZE = 20;

	/** 排序：升序 */
	public static final int ORDER_AS = 0;
	/** 排序：降序 */
	public static final int ORDER_DES = 1;

	/*********** 诊疗模块 ***********/
	public static final int STUDY_STATUS_APPOINTE = 1;
	/**
	 * Study status 2. The statuses run 0 to 6, and 0 is declared after the rest.
	 */
	public static final int STUDY_STATUS_ARRIVE = 2;
	/**
	 * Study status 3.
	 */
	public static final int STUDY_STATUS_TREATMENT = 3;
	/**
	 * Study status 4.
	 */
	public static final int STUDY_STATUS_UNPAY = 4;
	/**
	 * Study status 5.
	 */
	public static final int STUDY_STATUS_FINISHED = 5;
	/**
	 * Study status 6, the highest.
	 */
	public static final int STUDY_STATUS_UNDEAL = 6;

	/**
	 * Status 0 for none, kept apart from the 1-to-6 statuses and the 100-plus charging values
	 * below.
	 */
	public static final int STUDY_STATUS_NONE = 0;

	/** 需要缴费 */
	public static final int STUDY_STATUS_UNPAY_STANDARD = 100;
	/** 缴费中。。。 */
	public static final int STUDY_STATUS_PAID_1 = 127;
	/** 缴费成功 */
	public static final int STUDY_STATUS_PAID_2 = 200;
	/** 跳转治疗的缴费状况 */
	public static final int STUDY_STATUS_APP_CHARGING = 310;

	/**
	 * Charging kinds run 0 to 2; 0 is sorted fees.
	 */
	public static final int STD_CHARGING_SORT_FEE = 0;
	/**
	 * Charging kind 1, detail fees.
	 */
	public static final int STD_CHARGING_DETAIL_FEE = 1;
	/**
	 * Charging kind 2.
	 */
	public static final int STD_CHARGING_HANDLE = 2;

	/******************** 项目状态 **********************/
	/** 删除 */
	public static final int DATASTATUS_DELETE = 0;
	/** 新加 */
	public static final int DATASTATUS_ADD = 1;
	/** 下架 */
	public static final int DATASTATUS_COURSE_SOLD_OUT = 2;
	/***************** 知情同意分类状态 ********************/
	/** 开启 */
	public static final int BILL_JFX_STATUS_ENABLE = 0;
	/** 关闭 */
	public static final int BILL_JFX_STATUS_DISABLE = 1;
	/** 申请中 */
	public static final int BILL_JFX_STATUS_APPLYING = 2;

	// 用户主页搜索状态
	/** 一级视图 */
	public static final int TYPE_SEARCH_ANCHOR = 3;
	/*** 二级列表页类型 ***/
	/** 默认视图,显示搜索布局，领课，我的邀请 */
	public static final int TYPE_SEARCH_INVITATION = 4;
	/** 搜索结果显示 */
	public static final int TYPE_SEARCH_INFO = 5;
	/**
	 * Value 23, one above TYPE_START_ANCHOR (22) declared just below, so it follows the 20 to 22
	 * layout types.
	 */
	public static final int TYPE_LOWER_PEICE = 23;

	/***************** RecyclerView type start *****************/
	/** 单片，包月课程 */
	public static final int TYPE_SINGLE = 0;
	/** 上岗课程 ,系列课程 ,课程分类里面的系列课程*/
	public static final int TYPE_SERIAL = 2;
	/** 开始上岗 */
	public static final int TYPE_START_ANCHOR = 22;
	/** RecyclerView header */
	public static final int TYPE_VIEW_HEADER = 2;
	/** RecyclerView footer */
	public static final int TYPE_VIEW_FOOTER = 3;
	/**课程详情里面的推荐主播列表**/
	public static final int TYPE_VIEW_START_ANCHOR_LIST = 4;
	/**限时低价搜索结果,超值免费列表显示 限时低价代表单片，超值免费 代表上岗的最后一个列表*/
	public static final int TYPE_VIEW_TIME_LIMIT_LOWER_PRICE_AND_COURCE_FREE = 5;

	/** 课程分类 */
	public static final int TYPE_CATAGORY_COURCE = 20;
	/** 福利课堂 */
	public static final int TYPE_FREE_COURCE = 21;

	/** 预览 */
	public static final int TYPE_PREVIEW = 1;

	/** 热门项目：按人数 */
	public static final int TYPE_HOTITEM_PERSON = 0;
	/** 热门项目：按金额 */
	public static final int TYPE_HOTITEM_PAYFEE = 1;

	/** 直播状态 */
	public static final String ISSUE_STATE = "issueStatus";

	/*********************************系列课程详情类型************************************/
	/** 单向微课 */
	public static final int COURSE_TYPE_SLIDE = 0;
	/** 视频直播 */
	public static final int COURSE_TYPE_VIDEO = 1;
	/** 系列课程 */
	public static final int COURSE_TYPE_SERIAL = 2;

	//用户详情类型
	/** 购买情况，0：未购买 */
	public static final int COURSE_BUY_STATE_NOT_BUY = 0;
	/** 购买情况 1：已购买 */
	public static final int COURSE_BUY_STATE_PURCHASED = 1;

	/** 我的拟定视图中 ，分类显示 */
	/** 大中小课程总数显示 */
	public static final int TYPE_CARD_COURCE_LAYOUT = 1;
	/** 名称课程显示 */
	public static final int TYPE_SEARCH_NAME_LAYOUT = 8;
	/** 限时低价 */
	public static final int TYPE_PRICE_LIST_LAYOUT = 6;
	/** 价格分类布局 */
	public static final int TYPE_PRICE_CATOGORY_LAYOUT = 7;
	/** 秒杀布局 */
	public static final int TYPE_HOME_SECK_KILL_LAYOUT = 9;
	/** 套餐集群 */
	public static final int TYPE_HOME_PACK_CLUSTER_LAYOUT = 10;
	/** 优惠课程 */
	public static final int TYPE_HOME_PRE_COURSE_LAYOUT = 11;
	/** type_project_price_layout */
	public static final int TYPE_HOME_HOT_BOUTIQUE_LAYOUT = 12;
	/*************************************时段start*************************************/
	public static final String DAY_TIME_0 = "00:00-07:59";
	/**
	 * Time slots are contiguous and do not overlap: 00:00-07:59, then two-hour slots from 08:00,
	 * ending 20:00-23:59. A time of 09:30 falls here.
	 */
	public static final String DAY_TIME_1 = "08:00-09:59";
	/**
	 * Slot 2, 10:00-11:59; each slot ends a minute before the next begins, so 12:00 belongs to
	 * slot 3.
	 */
	public static final String DAY_TIME_2 = "10:00-11:59";
	/**
	 * Slot 3. Splitting "12:00-13:59" on "-" gives the start "12:00" and the end "13:59".
	 */
	public static final String DAY_TIME_3 = "12:00-13:59";
	/**
	 * Slot 4, 14:00-15:59.
	 */
	public static final String DAY_TIME_4 = "14:00-15:59";
	/**
	 * Slot 5, 16:00-17:59.
	 */
	public static final String DAY_TIME_5 = "16:00-17:59";
	/**
	 * Slot 6, 18:00-19:59.
	 */
	public static final String DAY_TIME_6 = "18:00-19:59";
	/**
	 * Last slot, four hours long, runs to 23:59 so the whole day is covered.
	 */
	public static final String DAY_TIME_7 = "20:00-23:59";
	/**
	 * Tip text for the month view; the three tips on these lines hold identical strings.
	 */
	public static final String MONTH_TIME_TIPS = "时段总实收业绩";
	/**
	 * Tip text for the day view, the same string as the month tip.
	 */
	public static final String DAY_TIME_TIPS = "时段总实收业绩";
	/**
	 * Tip text for the year view, again the same string.
	 */
	public static final String YEAR_TIME_TIPS = "时段总实收业绩";

	/*************************************时段end*************************************/
	/** 主页公告跳转的key */
	public static final String KEY_INFO = "info";

	/** 会员卡id */
	public static final String KEY_MEMBERCARD_ITEM="membercard_item";

	/** 0: 点赞 */ 
	public static final int LIKE_0 = 0;
	/** 1: 取消点赞 */ 
	public static final int LIKE_1 = 1;

	/** 广告类型 */
	public static final int ADVERTIS_TYPE_MAIN = 1;
	/**
	 * Ad type 2; the main type above is 1.
	 */
	public static final int ADVERTIS_TYPE_SUB = 2;

	/******MessageKey的值******/
	public static final int MSG_TYPE_CODE_UNKONW = 0;
	/**
	 * Message type 1. Codes 1 to 8 have the same names as the MSG_TYPE_ strings below, but this
	 * class defines no mapping between the two sets.
	 */
	public static final int MSG_TYPE_CODE_TEXT = 1;
	/**
	 * Code 2, named like MSG_TYPE_IMAGE ("image").
	 */
	public static final int MSG_TYPE_CODE_IMAGE = 2;
	/**
	 * Code 3, named like MSG_TYPE_VOICE.
	 */
	public static final int MSG_TYPE_CODE_VOICE = 3;
	/**
	 * Code 4, named like MSG_TYPE_VIDEO.
	 */
	public static final int MSG_TYPE_CODE_VIDEO = 4;
	/**
	 * Code 5; spelled "SHORTVIEDO" here and in the MSG_TYPE_ string constant name as well.
	 */
	public static final int MSG_TYPE_CODE_SHORTVIEDO = 5;
	/**
	 * Code 6.
	 */
	public static final int MSG_TYPE_CODE_LOCATION = 6;
	/**
	 * Code 7.
	 */
	public static final int MSG_TYPE_CODE_LINK = 7;
	/**
	 * Code 8.
	 */
	public static final int MSG_TYPE_CODE_NOTE = 8;
	/**
	 * Code 9 has no string constant of the same name below.
	 */
	public static final int MSG_TYPE_CODE_ERROR = 9;
	/**
	 * Code 10; its string counterpart by name is MSG_TYPE_TEETHIMAGE, whose value is
	 * "patientimage".
	 */
	public static final int MSG_TYPE_CODE_TEETHIMAGE = 10;
	/**
	 * Code 11; MSG_TYPE_RECORD's value is "medicalrecord".
	 */
	public static final int MSG_TYPE_CODE_RECORD = 11;
	/**
	 * Code 12; the string group has MSG_TYPE_SYSNOTE rather than a SYSTEM name.
	 */
	public static final int MSG_TYPE_CODE_SYSTEM = 12;
	/**音视频即时通讯**/
	public static final int MSG_TYPE_CODE_CHAT_VIDEO = 13;
	/**图文咨询**/
	public static final int MSG_TYPE_CODE_GRAPHIC = 14;
	/**文字咨询**/
	public static final int MSG_TYPE_CODE_TEXT_ADVANCE = 15;
	/**禁言**/
	public static final int MSG_TYPE_CODE_FORBBIDEN = 16;
	/**会诊**/
	public static final int MSG_TYPE_CODE_PATENTINFO = 17;
	/**
	 * Code 18, the highest message type; no MSG_TYPE_ string of the same name is defined here.
	 */
	public static final int MSG_TYPE_CODE_APPROVE = 18;

	/**
	 * Bought flag 1, the same number as COURSE_BUY_STATE_PURCHASED.
	 */
	public static final int CHAT_VIDEO_BUYED = 1;
	/**
	 * Not-bought flag 0, matching COURSE_BUY_STATE_NOT_BUY and CHAT_VIDEO_FEE_STATE_FREE
	 * numerically.
	 */
	public static final int CHAT_VIDEO_NOT_BUY = 0;
	/** 音视频咨询收费状态 0:免费 */
	public static final int CHAT_VIDEO_FEE_STATE_FREE = 0;
	/** 音视频咨询收费状态 1:收费 */
	public static final int CHAT_VIDEO_FEE_STATE_CHARGE = 1;
	/** 主播状态 1:启用权限 */
	public static final int ANCHOR_STATE_YES = 1;
	/** 主播状态 0:未启用权限 */
	public static final int ANCHOR_STATE_NO = 0;
	/** 主播状态 2:权限停用 */
	public static final int ANCHOR_STATE_DISABLE = 2;
	/**
	 * Live states run 0 to 6 in steps of one; 0 is not started.
	 */
	public static final int LIVE_STATE_UNSTART = 0;
	/**
	 * Live state 1.
	 */
	public static final int LIVE_STATE_PREPARING = 1;
	/**
	 * Live state 2.
	 */
	public static final int LIVE_STATE_PLAYING = 2;
	/**
	 * Live state 3.
	 */
	public static final int LIVE_STATE_CONVERTING = 3;
	/**
	 * Live state 4.
	 */
	public static final int LIVE_STATE_UNPLAYBACK = 4;
	/**
	 * Live state 5.
	 */
	public static final int LIVE_STATE_CHECKING = 5;
	/**
	 * Live state 6, the last.
	 */
	public static final int LIVE_STATE_OVER = 6;

	/* 聊天状态 */
	public static final String MSG_TYPE_TEXT = "text";
	/**
	 * Message type strings are compared as text, so "image" must match in case; "Image" would not.
	 */
	public static final String MSG_TYPE_IMAGE = "image";
	/**
	 * Type string "voice".
	 */
	public static final String MSG_TYPE_VOICE = "voice";
	/**
	 * "video", the same text as KEY_VIDEO, though that one is an Intent key.
	 */
	public static final String MSG_TYPE_VIDEO = "video";
	/**
	 * String "shortvideo", spelled correctly even though the constant name says SHORTVIEDO.
	 */
	public static final String MSG_TYPE_SHORTVIEDO = "shortvideo";
	/**
	 * Type string "location".
	 */
	public static final String MSG_TYPE_LOCATION = "location";
	/**
	 * Type string "link".
	 */
	public static final String MSG_TYPE_LINK = "link";
	/**
	 * Type string "note"; a different exact string from "reviewnote" and "sysnote".
	 */
	public static final String MSG_TYPE_NOTE = "note";
	/**
	 * Type string "reviewnote", with no matching numeric code above.
	 */
	public static final String MSG_TYPE_REVIEWNOTE = "reviewnote";
	/**
	 * The string is "patientimage", not "teethimage"; the value, not the name, is what gets
	 * matched.
	 */
	public static final String MSG_TYPE_TEETHIMAGE = "patientimage";
	/**
	 * The string is "medicalrecord".
	 */
	public static final String MSG_TYPE_RECORD = "medicalrecord";
	/**
	 * The string is "sysnote", paired by position with MSG_TYPE_CODE_SYSTEM (12).
	 */
	public static final String MSG_TYPE_SYSNOTE = "sysnote";
	/** 音视频语音消息 **/
	public static final String MSG_TYPE_CHAT_VIDEO = "videoadvance";
	/** 图文消息 **/
	public static final String MSG_TYPE_GRAPHIC = "newsadvance";
	/** 文本消息 **/
	public static final String MSG_TYPE_TEXT_ADVANCE = "textadvance";
	/** 禁言 **/
	public static final String MSG_TYPE_FORBBIDEN = "forbbiden";
	/** 单患者信息会诊 **/
	public static final String MSG_TYPE_PATENTINFO = "patentinfo";
	/** 聊天室直播状态 1表示聊天室主播 */
	public static final String CHAT_ROOM_ANCHOR = "1";
	/** 聊天室 ,2表示聊天室管理员 */
	public static final String CHAT_ROOM_ADMIN = "2";
	/** 聊天室 ,3表示聊天室嘉宾身份 */
	public static final String CHAT_ROOM_GUEST = "3";
	/** 聊天室 ,0表示表聊天室学生身份 */
	public static final String CHAT_ROOM_STUDENT = "0";
	/** 聊天室 ,4表示表聊天室其他身份 */
	public static final String CHAT_ROOM_OTHER = "4";
	/** 视频解码标准版本 */
	public static final int VERSION_TYPE_STANDARD = 0;
	/** 视频解码专业版本 */
	public static final int VERSION_TYPE_PROFESSIONAL = 1;
	/** 视频解码精简版本 */
	public static final int VERSION_TYPE_SIMPLE = 2;

	/**
	 * Control commands are digit strings, "10" to "18" across this and the next group, so they
	 * compare with equals rather than as ints.
	 */
	public static final String CMD_CONTROL_SLIDE_PAGE = "10";
	/**
	 * Command "11".
	 */
	public static final String CMD_CONTROL_STOP_LIVE = "11";
	/**
	 * Command "12".
	 */
	public static final String CMD_CONTROL_START_LIVE = "12";
	/**
	 * Command "13".
	 */
	public static final String CMD_CONTROL_DISABLE_DELETE_MSG = "13";
	/**
	 * Command "14".
	 */
	public static final String CMD_CONTROL_DISABLE_SEND_MSG = "14";
	/**
	 * Command "15"; the SET_USER_ commands continue from "16".
	 */
	public static final String CMD_CONTROL_ENABLE_SEND_MSG = "15";
	/** 设置用户为主播嘉宾 */
	public static final String SET_USER_TO_ANCHOR_GUEST = "16";
	/** 设置用户为嘉宾 */
	public static final String SET_USER_TO_GUEST = "17";
	/** 设置用户为观众 */
	public static final String SET_USER_TO_AUDIENCE = "18";

	/* 记录上传状态 */
	public static final int RECORDING_UPLOAD_ASSOCIATED = 0;//待关联
	/**
	 * Upload states run 0 to 4; this one is 1.
	 */
	public static final int RECORDING_UPLOAD_UPLOADING = 1;//上传中
	/**
	 * Upload state 2.
	 */
	public static final int RECORDING_UPLOAD_FAILD = 2;//上传失败
	/**
	 * Upload state 3.
	 */
	public static final int RECORDING_UPLOAD_SUCCEED = 3;//上传成功
	/**
	 * Upload state 4, the last.
	 */
	public static final int RECORDING_UPLOAD_ASSOCIATE_FAILD = 4;//关联失败

	/**
	 * Key "first_use_prepaid"; each first-use key is a separate string, so each can be stored on
	 * its own.
	 */
	public static final String FIRST_USE_PREPAID = "first_use_prepaid";
	/**
	 * Longer than the key above, so the pop-window entry does not overwrite the plain prepaid one.
	 */
	public static final String FIRST_USE_PREPAID_POPWINDOW = "first_use_prepaid_popwindow";
	/**
	 * Key "first_use_consultation".
	 */
	public static final String FIRST_USE_CONSULTATION = "first_use_consultation";

	/**
	 * The stored string is "first_use_shedul", which differs from the constant's name; a lookup
	 * must use this exact text.
	 */
	public static final String FIRST_USE_SCHEDUL = "first_use_shedul";

	//更具不同的view来区别，用来展示坐诊视频列表样式
	/**大图样式**/
	public static final int COLLEGE_CHANNEL_STYLE_LIVE = 1;

	/***课程状态 0:未开始,1:直播中，2:已结束，3:已过期***/
	public static final int COLLEGE_COURSE_STATUS_0 = 0;
	/**
	 * Course status 1; LIVE_STATE_PREPARING also equals 1, so these codes mean something only
	 * within their own group.
	 */
	public static final int COLLEGE_COURSE_STATUS_1 = 1;
	/**
	 * Course status 2.
	 */
	public static final int COLLEGE_COURSE_STATUS_2 = 2;
	/**
	 * Course status 3, the last.
	 */
	public static final int COLLEGE_COURSE_STATUS_3 = 3;

	/****** 优惠政策 start ********/
	/** 全部折扣 */
	public static final int PROMOTIONS_STYLE_DISCOUNTS_ALL = 0;
	/** 分类折扣 */
	public static final int PROMOTIONS_STYLE_DISCOUNTS_CLASS = 1;
	/** 项目折扣 */
	public static final int PROMOTIONS_STYLE_DISCOUNTS_ITEM = 2;
	/** 满减优惠 */
	public static final int PROMOTIONS_STYLE_FULL_MINUS = 3;
	/** VIP折扣 */
	public static final int PROMOTIONS_STYLE_VIP = 4;
	/******** 优惠政策 end ********/

	/******************** 分期付款状态和意义 *****************************/
	/**
	 * 分期未付款
	 */
	public static final int INSTALLMENT_DOWNPAYMENT_UNPAY = 1;
	/**
	 * 收款逾期
	 */
	public static final int INSTALLMENT_STATUS_COLLECT_PAST = 2;
	/**
	 * 签约待批
	 */
	public static final int INSTALLMENT_STATUS_PREAPPROVE_WAIT = 4;
	/**
	 * 签约驳回
	 */
	public static final int INSTALLMENT_STATUS_SIGN_PAST = 3;
	/**
	 * 待面签
	 */
	public static final int INSTALLMENT_STATUS_WAIT_FACE_SIGN = 5;
	/**
	 * 面签批核中
	 */
	public static final int INSTALLMENT_STATUS_APPROVE_WAITING = 6;
	/**
	 * 面签驳回重签中
	 */
	public static final int INSTALLMENT_STATUS_FACE_SIGN_HANDUP = 7;
	/**
	 * 超时资料驳回
	 */
	public static final int INSTALLMENT_STATUS_FACE_SIGN_PAST = 8;
	/**
	 * 待付首笔
	 */
	public static final int INSTALLMENT_STATUS_WAIT_DOWNPAY = 9;
	/**
	 * 已放款
	 */
	public static final int INSTALLMENT_STATUS_HAS_LENT = 10;
	/**
	 * 面签驳回
	 */
	public static final int INSTALLMENT_STATUS_APPROVE_FAILED = 11;
	/**
	 * 收款失败
	 */
	public static final int INSTALLMENT_TATUS_COLLECT_FAILD = 12;
	/**
	 * 收款成功
	 */
	public static final int INSTALLMENT_TATUS_COLLECT_SUCCEED = 13;
	/**
	 * 收款确认失败
	 */
	public static final int INSTALLMENT_TATUS_COLLECT_CONFIRM_FAILD = 14;
	/**
	 * 已支付首付
	 */
	public static final int INSTALLMENT_STATUS_DOWNPAIED = 15;
	/**
	 * 待支付首付
	 */
	public static final int INSTALLMENT_STATUS_FIRSTPAY_DUE = 16;
	/**
	 * 待签合同
	 */
	public static final int INSTALLMENT_STATUS_WAITE_SIGN = 17;
	/**
	 * 未知状态
	 */
	public static final int INSTALLMENT_STATUS_UNKNOWN = -10000;

	/**
	 * Value 1, the same as INSTALLMENT_DOWNPAYMENT_UNPAY; the two names cannot be told apart by
	 * value.
	 */
	public static final int INSTALLMENT_sTATUS_AUTO_COLLECT = 1;

	/**
	 * 查看大图
	 */
	public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "extra_can_add_image_size";

	/**
	 * Comma separator; joining teeth "11" and "12" with it gives "11,12".
	 */
	public static final String SEPARATOR_TOOTH = ",";
	/**
	 * Also a comma, so text joined with it splits the same way as the tooth list.
	 */
	public static final String SEPARATOR_MONEY = ",";
	/**
	 * A third comma separator, the same text as the two above.
	 */
	public static final String SEPARATOR_TERM = ",";

	/**************** 自定义消息推送通知类型 ********************/
	/**
	 * 预约提醒
	 */
	public static final int NOTIFYE_TYPE_APPOINTMENT_REMIND = 0;
	/**
	 * 短信回复
	 */
	public static final int NOTIFYE_TYPE_SMS_REPLY = 1;
	/**
	 * 库存预警
	 */
	public static final int NOTIFYE_TYPE_INVENTORY_ALARMING = 2;
	/**
	 * 网络预约
	 */
	public static final int NOTIFYE_TYPE_INTERNET_APPOINTMENT = 3;
	/**
	 * 过期项目延期提醒
	 */
	public static final int  NOTIFYE_TYPE_EXPIRED_ITEMS = 4;
	/**
	 * 生日祝福
	 */
	public static final int NOTIFYE_TYPE_BIRTHDAY_WISH = 5;
	/**
	 * 医嘱收费
	 */
	public static final int NOTIFYE_TYPE_ADVICE_CHARGE = 6;
	/**
	 * 审批流消息
	 */
	public static final int NOTIFYE_TYPE_APPROVE = 11;
	/**
	 * 签到消息
	 */
	public static final int NOTIFYE_TYPE_FACESIGN = 10;
	/************************** 工作台入口 ************************************************************************************/
	/**
	 * 患者
	 */
	public static final int IMAGE_LEVEL_CUSTOMER = 0;
	/**
	 * 患者预约
	 */
	public static final int IMAGE_LEVEL_APPOINTMENT = 1;
	/**
	 * 回访
	 */
	public static final int IMAGE_LEVEL_VISIT = 2;
	/**
	 * 同事
	 */
	public static final int IMAGE_LEVEL_EMPLOYEE = 3;
	/**
	 * 同事排班
	 */
	public static final int IMAGE_LEVEL_ARRANGE = 4;
	/**
	 * 微官网
	 */
	public static final int IMAGE_LEVEL_WEWEB = 5;
	/**
	 * 营销
	 */
	public static final int IMAGE_LEVEL_MARKET = 6;
	/**
	 * 活动
	 */
	public static final int IMAGE_LEVEL_ACTIVITY = 7;
	/**
	 * 运营中心
	 */
	public static final int IMAGE_LEVEL_OPERATION = 8;
	/**
	 * 签到
	 */
	public static final int IMAGE_LEVEL_LOCATION = 9;
	/**
	 * 商城
	 */
	public static final int IMAGE_LEVEL_MALL = 10;
	/**
	 * 医患沟通
	 */
	public static final int IMAGE_LEVEL_COMMUNICATION = 11;
	/**
	 * 手机权限
	 */
	public static final int IMAGE_LEVEL_PHONE_PERMISSIONS = 12;
	/**
	 * 分期付款
	 */
	public static final int IMAGE_LEVEL_INSTALLMENT = 13;
	/**
	 * 审批
	 */
	public static final int IMAGE_LEVEL_APPROVE = 14;
	/**
	 * 库存
	 */
	public static final int IMAGE_LEVEL_KUCUN = 15;
	/**
	 * 统计
	 */
	public static final int IMAGE_LEVEL_TONGJI = 16;
	/**
	 * 项目价目表
	 */
	public static final int IMAGE_LEVEL_PRICE_LIST= 17;

}
