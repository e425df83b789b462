/*
 * Holds the request identifiers that ThemeModel passes to sendRequest, as public static strings,
 * along with file paths under a folder on external storage. Many field names match API's, but
 * their values often differ, and this class adds groups such as QUARTER_ and PIC_. Its FILEPATH
 * also points to a different folder from API's, so each class computes its own paths. The helper
 * methods only build java.io.File paths, apart from DeletePdfFiles, which hands the pdf folder to
 * FileUtil.
 */
package com.michael.cpccqj.protocol;

import android.os.Environment;

import com.michael.util.FileUtil;

import java.io.File;

/**
 * 协议接口
 * <p>
 * a002-查询接口 b000-写入接口
 */
public class APIw {
    /**
     * Computed once at class initialisation from the external storage root, a fixed folder name
     * and a trailing slash. It differs from API.FILEPATH, so a path built through one class's
     * helpers never resolves to the same file as one built through the other's.
     */
    static public String FILEPATH = Environment.getExternalStorageDirectory() + "/样例单位/";
    /**
     * The qualified form APIw.FILEPATH escapes the forward-reference check. If this line moved
     * above FILEPATH, it would still compile but would read null and become "nullupdate/", so keep
     * it below. Reassigning FILEPATH later does not update it.
     */
    static public String PATH_APK = APIw.FILEPATH + "update/";
    static public String PATH_FRIEND = APIw.FILEPATH + "friend/";

    /**
     * Holds no instance state; every member is static.
     */
    public APIw() {
    }

    /**
     * The fields are public, static and not final, so an assignment anywhere changes the value for
     * every later request. As in API, codes starting A002 end in -QueryCondition and codes
     * starting B000 end in -WriteCondition.
     */
    public static String USER_LOGIN = "A002905-QueryCondition";// 用户登录

    public static String USER_CHECK_MOBILE = "A002903-QueryCondition";// 检查手机号码是否注册
    public static String USER_CODE = "B000002-WriteCondition";// 获取验证码
    public static String USER_PWD_RESET = "B000003-WriteCondition";// 重置密码

    public static String USER_INFO = "A002950-QueryCondition";// 获取个人信息列表
    public static String USER_INFO_SH = "A002957-QueryCondition";// 查询审核委员列表
    public static String USER_INFO_UPDATE = "B000010-WriteCondition";// 更新用户信息

    public static String HOME_IMAGE = "A002936-QueryCondition";// 首页/图片新闻
    public static String HOME_COUNT = "A002935-QueryCondition";// 首页滚动信息
    public static String HOME_NEWS = "A002912-QueryCondition";// 新闻列表

    public static String SYSTEM_VERSION = "A002918-QueryCondition";// 版本检查

    public static String NOTICE_LIST = "A002931-QueryCondition";// 查询通知列表
    public static String NOTICE_DETAIL = "A002930-QueryCondition";// 查询通知详情

    public static String ALL_MEET = "A002937-QueryCondition";// 查询会议日程
    public static String NOTICE_SIGN = "B000015-WriteCondition";// 通知会议签到

    public static String DYNAMIC_LIST = "A002949-QueryCondition";// 获取委员最新动态列表
    public static String DYNAMIC_DETAIL = "A002938-QueryCondition";// 获取委员最新动态详情

    public static String FAVORITE_LIST = "A002951-QueryCondition";// 获取收藏列表

    public static String LVZHI_CLUE_LIST = "A002969-QueryCondition";// 履职线索列表
    public static String LVZHI_CLUE_DETAIL = "A002970-QueryCondition";// 履职线索详情

    public static String FILE_CATEGORY = "A002946-QueryCondition";// 查询资料库类别列表
    public static String FILE_CATEGORY2 = "A002947-QueryCondition";// 查询提案类型

    public static String FILE_LIST = "A002906-QueryCondition";// 查询资三级表内
    public static String FILE_DETAIL = "A002905-QueryCondition";// 查询资料库内容

    /**
     * FILE_LIST_QH and FILE_LIST_HOME hold the same string. Other pairs in this class do too:
     * NEWS_REMINDER and NEWS_MESSAGE_LVZHI, HOME_COUNT and NEWS_UNREADCOUNT, LVZHI_DETAIL and
     * LVZHI_CREDIT, USER_LOGIN and FILE_DETAIL, and QUARTER_SUBMIT and NEWS_MESSAGE_READ. Code
     * that compares values cannot tell them apart.
     */
    public static String FILE_LIST_QH = "A002929-QueryCondition";// 查询验证的提案
    public static String FILE_LIST_HOME = "A002929-QueryCondition";// 查询首页的提案
    public static String FILE_DETAIL_QH = "A002928-QueryCondition";// 查询验证提案内容

    public static String FILE_COMMENT_LIST = "A002944-QueryCondition";// 查询资料库评论列表
    public static String FILE_COMMENT_ADD = "B000012-WriteCondition";// 添加评论
    public static String FILE_RECOMMEND = "B000013-WriteCondition";// 最有价值推荐A001
    public static String FILE_COLLECT_ADD = "B000011-WriteCondition";// 添加收藏
    public static String FILE_COLLECT_CANCEL = "B000030-WriteCondition";// 删除收藏

    public static String NEWS_MESSAGE = "A002933-QueryCondition";// 短信息查询列表
    public static String NEWS_UNREADCOUNT = "A002935-QueryCondition";// 获取信息未读数
    public static String NEWS_MESSAGE_DETAIL = "A002934-QueryCondition";// 短信息详情查询
    public static String NEWS_REMINDER = "A002932-QueryCondition";// 获取待办事项列表
    public static String NEWS_MESSAGE_LVZHI = "A002932-QueryCondition";// 获取履职提醒列表
    public static String NEWS_MESSAGE_READ = "B000004-WriteCondition";// 短信息全部已读操作
    public static String NEWS_MESSAGE_DELETE = "B000005-WriteCondition";// 删除短信

    public static String CONTACTS_ALL = "A002916-QueryCondition";// 获取通讯录列表(处级以上)
    public static String CONTACTS_DEPT = "A002941-QueryCondition";// 获取常委通讯录部门列表
    public static String CONTACTS_DEPT_USERS = "A002911-QueryCondition";// 获取部门委员列表
    public static String CONTACTS_INFO = "A002940-QueryCondition";// 获取通讯录信息
    public static String CONTACTS_DEPT_DEPT = "A002942-QueryCondition";// 获取专委会列表
    public static String CONTACTS_SEARCH = "A002902-QueryCondition";// 搜索通讯录
    public static String CONTACTS_GROUP_ADD = "B000022-WriteCondition";// 添加分组
    public static String CONTACTS_GROUPS = "A002959-QueryCondition";// 查询分组信息列表
    public static String CONTACTS_GROUPS_EDIT = "B000024-WriteCondition";// 修改分组人员
    public static String CONTACTS_GROUPS_DELETE = "B000025-WriteCondition";// 删除分组
    public static String CONTACTS_GROUPS_CLEAR = "B000027-WriteCondition";// 清空分组人员
    public static String CONTACTS_GROUP_USERS_ADD = "B000023-WriteCondition";// 给分组添加人员
    public static String CONTACTS_GROUP_USERS_DELETE = "B000026-WriteCondition";// 删除分组人员
    public static String CONTACTS_GROUP_USERS = "A002960-QueryCondition";// 查询分组人员列表

    public static String AGENT_CURRENT = "A002952-QueryCondition";// 查询当前委员的代理委员
    public static String AGENT_TITLE = "A002972-QueryCondition";// 查询任务标题

    public static String COLLECT_ADD = "B000019-WriteCondition";//创建合并朋友圈收藏夹

    public static String LVZHI_LIST = "A002906-QueryCondition";// 查询履职列表
    public static String LVZHI_QUANHUI_LIST = "A002977-QueryCondition";// 查询列席履职列表
    public static String LVZHI_DETAIL = "A002908-QueryCondition";// 查询履职详情
    public static String LVZHI_PART_MEET = "A002967-QueryCondition";// 履职会议参会情况查询
    public static String LVZHI_SUB = "A002909-QueryCondition";// 履职子类型查询
    public static String LVZHI_JC = "A002953-QueryCondition";// 获取监察履职列表
    public static String LVZHI_JHC = "A002911-QueryCondition";// 获取监商会(处理电子请销假)
    public static String LVZHI_TAMC = "A002954-QueryCondition";// 获取提案履职列表
    public static String LVZHI_LZLX = "A002910-QueryCondition";// 履职类型查询
    public static String LVZHI_FEEDBACK = "B000007-WriteCondition";// 履职反馈提交

    public static String LVZHI_CREDIT = "A002908-QueryCondition";// 查询履职学分信息

    public static String OPINION_LIST = "A002974-QueryCondition";// 查询重点课题意见履职概况列表
    public static String OPINION_STATISTIC = "A002976-QueryCondition";// 查看意见征集期数
    public static String OPINION_DETAIL1 = "A002917-QueryCondition";// 意见征集基本信息查询
    public static String OPINION_DETAIL2_1 = "A002924-QueryCondition";// 意见征集信息反馈报表查询
    public static String OPINION_DETAIL2_2 = "A002922-QueryCondition";// 查看反馈报表统计周期及上传限制
    public static String OPINION_DETAIL2_3 = "A002923-QueryCondition";// 查看反馈报表内容
    public static String OPINION_DETAIL3 = "A002941-QueryCondition";// 查看反馈报表内容详情
    public static String OPINION_ADD = "B000018-WriteCondition";// 添加征集意见反馈报表内容
    public static String OPINION_MESSAGE_LIST = "A002942-QueryCondition";// 查询会议日程列表
    public static String OPINION_MESSAGE_DETAIL = "A002943-QueryCondition";// 查询会议日程详情

    public static String PROPOSAL_STATISTIC_DETAIL = "A002945-QueryCondition";// 统计周期单行查询
    public static String PROPOSAL_STATISTIC_COLUMN = "A002920-QueryCondition";// 列表页统计周期查询
    public static String PROPOSAL_STATISTIC_TYPE = "A002921-QueryCondition";// 提交页统计周期查询
    public static String PROPOSAL_WEIYUAN_ID = "A002939-QueryCondition";// 委员ID查询重点提案统计周期
    public static String PROPOSAL_PERIOD = "A002943-QueryCondition";// 重点提案委员上报周期查询
    public static String PROPOSAL_PERIOD_THREE = "A002944-QueryCondition";// 重点提案办理时限查询
    public static String PROPOSAL_LIST = "A002904-QueryCondition";// 查询重点提案重点概况列表
    public static String PROPOSAL_FEEDBACK_LIST = "A002933-QueryCondition";// 查询重点提案办理反馈报表列表
    public static String PROPOSAL_FEEDBACK_DETAIL = "A002922-QueryCondition";// 查询重点提案办理反馈报表内容详情
    public static String PROPOSAL_FEEDBACK_SUBMIT = "B000009-WriteCondition";// 提交重点提案办理反馈内容

    public static String PROPOSAL_LIST_LVZHIFK = "A002915-QueryCondition";// 查询履职反馈列表
    public static String PROPOSAL_LIST_LINGXIAN = "A002955-QueryCondition";// 查询要报列表
    public static String PROPOSAL_LIST_FUYI = "A002956-QueryCondition";// 查询附议列表
    public static String PROPOSAL_ADD = "B000001-WriteCondition";// 提交重点提案

    public static String PROPOSAL_LIST_PERSON = "A002949-QueryCondition";// 查询每人每年重点提案案数及限制提案条件
    public static String PROPOSAL_DETAIL1 = "A002907-QueryCondition";// 列表查询提案基本信息
    public static String PROPOSAL_DETAIL2 = "A002912-QueryCondition";// 列表查询提案审核信息
    public static String PROPOSAL_DETAIL3 = "A002913-QueryCondition";// 列表查询提案交办信息

    public static String QUARTER_SUBMIT = "B000004-WriteCondition";// 创建新的季度总结信息
    public static String QUARTER_LIST = "A002914-QueryCondition";// 获取季度总结列表
    public static String QUARTER_CONTENT = "A002917-QueryCondition";// 查询季度总结内容
    public static String QUARTER_UPDATE = "B000007-WriteCondition";// 更新履职季度总结信息
    public static String QUARTER_DELETE = "B000008-WriteCondition";// 删除刚创建的季度总结
    public static String QUARTER_DIRECT = "B000006-WriteCondition";// 一键式季度总结与生成
    public static String QUARTER_NOW = "A002958-QueryCondition";// 获取当前季度

    public static String ACT_URL = "A002951-QueryCondition";// 获取投票内容

    /**
     * The PIC_ values also repeat other entries: PIC_LIST equals CONTACTS_GROUPS, PIC_DETAIL
     * equals LVZHI_CLUE_DETAIL and PIC_DELETE equals LVZHI_CLUE_LIST.
     */
    public static String PIC_LIST = "A002959-QueryCondition";
    public static String PIC_DETAIL = "A002970-QueryCondition";
    public static String PIC_DELETE = "A002969-QueryCondition";
    public static String PIC_TYPE = "A002973-QueryCondition";
    public static String PIC_OPINION = "A002971-QueryCondition";
    public static String PIC_UPLOAD = "B000011-WriteCondition";

    /**
     * ThemeModel sends these THEME_ values; its getList, getDetail, getBBS and getComments use the
     * four query codes below.
     */
    public static String THEME_LIST = "A002964-QueryCondition";// 查看委员话题列表
    public static String THEME_DETAIL = "A002965-QueryCondition";// 查看话题详情
    public static String THEME_BBS = "A002966-QueryCondition";// 查看围绕话题的讨论列表
    public static String THEME_COMMENTS = "A002963-QueryCondition";// 查看讨论评论列表
    /**
     * Three of the theme write codes equal other entries: THEME_COMMENTS_ADD matches
     * FILE_COMMENT_ADD, THEME_DELETE_C matches NOTICE_SIGN and THEME_ZAN matches FILE_RECOMMEND.
     * Each field is assigned separately, so editing one field of a matching pair leaves the other
     * unchanged.
     */
    public static String THEME_COMMENTS_ADD = "B000012-WriteCondition";// 添加讨论评论
    public static String THEME_DELETE = "B000016-WriteCondition";// 删除讨论
    public static String THEME_DELETE_C = "B000015-WriteCondition";// 删除讨论评论
    public static String THEME_ZAN = "B000013-WriteCondition";// 评论点赞
    public static String THEME_BBS_ADD = "B000014-WriteCondition";// 发表讨论

    public static File getFile(String fileName) {
        // Resolves fileName under FILEPATH without creating or checking anything on disk;
        // getFile("pdf") is the folder that getPdfFile paths point into.
        File file = new File(FILEPATH, fileName);
        return file;
    }

    public static File getPdfFile(String fileName) {
        // Adds the .pdf extension, so callers pass a bare name. For example, getPdfFile("a1")
        // gives FILEPATH + "pdf/a1.pdf" with Android's / separator.
        File file = new File(FILEPATH, "pdf" + File.separator + fileName + ".pdf");
        return file;
    }

    public static File getPhotosFile(String imageName) {
        // Follows the same pattern with a photo subfolder and a .jpg extension:
        // getPhotosFile("a1") gives FILEPATH + "photo/a1.jpg". The subfolder is not created here.
        File file = new File(FILEPATH, "photo" + File.separator + imageName + ".jpg");
        return file;
    }

    public static void DeletePdfFiles() {
        // Targets the folder built by getFile("pdf"), which matches the literal pdf used in
        // getPdfFile, and passes its absolute path to FileUtil.delAllFile. Paths from
        // getPhotosFile lie outside that folder.
        File file = getFile("pdf");
        FileUtil.delAllFile(file.getAbsolutePath());
    }

}
