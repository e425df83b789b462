/*
 * Holds backend request identifiers as public static strings, together with file paths under a
 * folder on external storage. Everything is static and is set once, when the class is first
 * initialised. The file helpers only build java.io.File paths from FILEPATH; DeletePdfFiles hands
 * the pdf folder, built the same way, to FileUtil. ThemeModel in this document reads its keys from
 * APIw, not from this class, so editing values here does not change its requests.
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
public class API {
    /**
     * Built once during class initialisation from the external storage root, a fixed folder name
     * and a trailing slash. The trailing slash lets the fields below append subfolder names
     * directly. The field is not final, but reassigning it later does not update PATH_APK or
     * PATH_FRIEND, because their values were already computed.
     */
    static public String FILEPATH = Environment.getExternalStorageDirectory() + "/示例单位/";
    /**
     * This uses FILEPATH by its simple name, so it must stay below that field. Moving it above
     * would be an illegal forward reference and would fail to compile.
     */
    static public String PATH_APK = FILEPATH + "update/";
    static public String PATH_FRIEND = FILEPATH + "friend/";

    /**
     * Holds no instance state; every member is static, so no instance is needed to use them.
     */
    public API() {
    }

    /**
     * Each identifier pairs a code with a suffix. In every constant here, codes starting A002 end
     * in -QueryCondition and codes starting B000 end in -WriteCondition. The fields are public,
     * static and not final, so any assignment changes the value for all later readers.
     */
    public static String USER_LOGIN = "A002905-QueryCondition";// 用户登录

    public static String USER_CHECK_MOBILE = "A002937-QueryCondition";// 检查手机号码是否注册
    public static String USER_CODE = "B000010-WriteCondition";// 获取验证码
    public static String USER_PWD_RESET = "B000003-WriteCondition";// 重置密码

    public static String USER_INFO = "A002964-QueryCondition";// 获取个人信息列表
    public static String USER_INFO_UPDATE = "B000029-WriteCondition";// 更新用户信息

    public static String HOME_IMAGE = "A002952-QueryCondition";// 首页/图片新闻
    public static String HOME_COUNT = "A002965-QueryCondition";// 首页滚动信息
    public static String HOME_NEWS = "A002912-QueryCondition";// 新闻列表

    public static String SYSTEM_VERSION = "A002966-QueryCondition";// 版本检查

    public static String NOTICE_LIST = "A002904-QueryCondition";// 查询通知列表
    public static String NOTICE_DETAIL = "A002903-QueryCondition";// 查询通知详情
    public static String NOTICE_SIGN = "B000015-WriteCondition";// 通知会议签到

    public static String DYNAMIC_LIST = "A002949-QueryCondition";// 获取委员最新动态列表
    public static String DYNAMIC_DETAIL = "A002950-QueryCondition";// 获取委员最新动态详情

    public static String FAVORITE_LIST = "A002951-QueryCondition";// 获取收藏列表

    public static String LVZHI_CLUE_LIST = "A002969-QueryCondition";// 履职线索列表
    public static String LVZHI_CLUE_DETAIL = "A002970-QueryCondition";// 履职线索详情

    public static String FILE_CATEGORY = "A002963-QueryCondition";// 查询资料库类别列表
    public static String FILE_LIST = "A002906-QueryCondition";// 查询资料库内A001
    /**
     * Values are not unique keys here. FILE_DETAIL equals USER_LOGIN, FILE_COMMENT_LIST equals
     * PROPOSAL_PERIOD_THREE, IDEA_LIST equals PROPOSAL_STATISTIC_DETAIL and THEME_LIST equals
     * USER_INFO. Code that maps a string back to a constant name cannot tell such pairs apart.
     */
    public static String FILE_DETAIL = "A002905-QueryCondition";// 查询资料库内容
    public static String FILE_COMMENT_LIST = "A002944-QueryCondition";// 查询资料库评论列表
    public static String FILE_COMMENT_ADD = "B000012-WriteCondition";// 添加评论
    public static String FILE_RECOMMEND = "B000013-WriteCondition";// 最有价值推荐A001
    public static String FILE_COLLECT_ADD = "B000011-WriteCondition";// 添加收藏
    public static String FILE_COLLECT_CANCEL = "B000030-WriteCondition";// 删除收藏

    public static String NEWS_MESSAGE = "A002910-QueryCondition";// 短信息查询列表
    public static String NEWS_UNREADCOUNT = "A002972-QueryCondition";// 获取信息未读数
    public static String NEWS_MESSAGE_DETAIL = "A002909-QueryCondition";// 短信息详情查询
    public static String NEWS_REMINDER = "A002915-QueryCondition";// 获取待办事项列表
    public static String NEWS_MESSAGE_LVZHI = "A002968-QueryCondition";// 获取履职提醒列表
    public static String NEWS_MESSAGE_READ = "B000004-WriteCondition";// 短信息全部已读操作
    public static String NEWS_MESSAGE_DELETE = "B000005-WriteCondition";// 删除短信

    public static String CONTACTS_ALL = "A002900-QueryCondition";// 获取通讯录列表(处级以上)
    public static String CONTACTS_DEPT = "A002914-QueryCondition";// 获取常委通讯录部门列表
    public static String CONTACTS_DEPT_USERS = "A002911-QueryCondition";// 获取部门委员列表
    public static String CONTACTS_INFO = "A002901-QueryCondition";// 获取通讯录信息
    public static String CONTACTS_SEARCH = "A002902-QueryCondition";// 搜索通讯录

    public static String CONTACTS_GROUP_ADD = "B000022-WriteCondition";// 添加分组
    public static String CONTACTS_GROUPS = "A002959-QueryCondition";// 查询分组信息列表
    public static String CONTACTS_GROUPS_EDIT = "B000024-WriteCondition";// 修改分组人员
    public static String CONTACTS_GROUPS_DELETE = "B000025-WriteCondition";// 删除分组
    public static String CONTACTS_GROUPS_CLEAR = "B000027-WriteCondition";// 清空分组人员

    public static String CONTACTS_GROUP_USERS_ADD = "B000023-WriteCondition";// 给分组添加人员
    public static String CONTACTS_GROUP_USERS_DELETE = "B000026-WriteCondition";// 删除分组人员
    public static String CONTACTS_GROUP_USERS = "A002960-QueryCondition";// 查询分组人员列表

    public static String AGENT_CURRENT = "A002971-QueryCondition";// 查询当前委员的代理委员

    public static String COLLECT_ADD = "B000019-WriteCondition";//创建合并朋友圈收藏夹

    public static String LVZHI_LIST = "A002907-QueryCondition";// 查询履职列表
    public static String LVZHI_DETAIL = "A002913-QueryCondition";// 查询履职详情
    public static String LVZHI_SUB = "A002936-QueryCondition";// 履职会议列表查询
    public static String LVZHI_FEEDBACK = "B000007-WriteCondition";// 履职反馈提交

    public static String LVZHI_CREDIT = "A002908-QueryCondition";// 查询履职学分信息

    public static String OPINION_LIST = "A002916-QueryCondition";// 查询重点课题意见履职概况列表
    public static String OPINION_STATISTIC = "A002918-QueryCondition";// 查看意见征集统计周期
    public static String OPINION_DETAIL1 = "A002917-QueryCondition";// 意见征集基本信息查询
    public static String OPINION_DETAIL2_1 = "A002924-QueryCondition";// 意见征集信息反馈报表查询
    public static String OPINION_DETAIL2_2 = "A002922-QueryCondition";// 查看反馈报表统计周期及上传限制
    public static String OPINION_DETAIL2_3 = "A002923-QueryCondition";// 查看反馈报表内容
    public static String OPINION_DETAIL3 = "A002941-QueryCondition";// 查看反馈报表内容详情
    public static String OPINION_ADD = "B000006-WriteCondition";// 添加征集意见反馈报表内容
    public static String OPINION_MESSAGE_LIST = "A002942-QueryCondition";// 查询会议日程列表
    public static String OPINION_MESSAGE_DETAIL = "A002943-QueryCondition";// 查询会议日程详情

    public static String PROPOSAL_STATISTIC_DETAIL = "A002945-QueryCondition";// 统计周期单行查询
    public static String PROPOSAL_STATISTIC_COLUMN = "A002920-QueryCondition";// 列表页统计周期查询
    public static String PROPOSAL_STATISTIC_TYPE = "A002927-QueryCondition";// 提交页统计周期查询
    public static String PROPOSAL_WEIYUAN_ID = "A002939-QueryCondition";// 委员ID查询重点提案统计周期
    public static String PROPOSAL_PERIOD = "A002940-QueryCondition";// 重点提案委员上报周期查询
    public static String PROPOSAL_PERIOD_THREE = "A002944-QueryCondition";// 重点提案办理时限查询
    public static String PROPOSAL_LIST = "A002925-QueryCondition";// 查询重点提案重点概况列表
    public static String PROPOSAL_FEEDBACK_LIST = "A002933-QueryCondition";// 查询重点提案办理反馈报表列表
    public static String PROPOSAL_FEEDBACK_DETAIL = "A002929-QueryCondition";// 查询重点提案办理反馈报表内容详情
    public static String PROPOSAL_FEEDBACK_SUBMIT = "B000009-WriteCondition";// 提交重点提案办理反馈内容

    public static String PROPOSAL_LIST_LINGXIAN = "A002934-QueryCondition";// 查询要报列表
    public static String PROPOSAL_LIST_FUYI = "A002935-QueryCondition";// 查询附议列表
    public static String PROPOSAL_ADD = "B000001-WriteCondition";// 提交重点提案

    public static String PROPOSAL_LIST_PERSON = "A002938-QueryCondition";// 查询每人每年重点提案案数及限制提案条件
    public static String PROPOSAL_DETAIL1 = "A002928-QueryCondition";// 列表查询提案基本信息
    public static String PROPOSAL_DETAIL2 = "A002930-QueryCondition";// 列表查询提案审核信息
    public static String PROPOSAL_DETAIL3 = "A002931-QueryCondition";// 列表查询提案交办信息

    public static String IDEA_LIST = "A002945-QueryCondition";// 查看最有价值提案列表
    public static String IDEA_DETAIL = "A002946-QueryCondition";// 查看提案详情
    public static String IDEA_APPLY = "B000014-WriteCondition";// 提交参评申请
    public static String IDEA_APPLY_LIST = "A002947-QueryCondition";// 查看最有价值提案参评申请列表
    public static String IDEA_APPLY_DETAIL = "A002948-QueryCondition";// 查看参评申请详情

    /**
     * These THEME_ values are not the ones ThemeModel sends. Apart from THEME_LIST, each of them
     * differs from the APIw field of the same name, so switching a caller between the two classes
     * changes the codes it sends.
     */
    public static String THEME_LIST = "A002964-QueryCondition";// 查看委员话题列表
    public static String THEME_DETAIL = "A002955-QueryCondition";// 查看话题详情
    public static String THEME_BBS = "A002956-QueryCondition";// 查看围绕话题的讨论列表
    public static String THEME_COMMENTS = "A002957-QueryCondition";// 查看讨论评论列表
    public static String THEME_COMMENTS_ADD = "B000016-WriteCondition";// 添加讨论评论
    public static String THEME_DELETE = "B000032-WriteCondition";// 删除讨论
    public static String THEME_DELETE_C = "B000031-WriteCondition";// 删除讨论评论
    public static String THEME_ZAN = "B000017-WriteCondition";// 评论点赞
    public static String THEME_BBS_ADD = "B000018-WriteCondition";// 发表讨论

    public static String SURVEY_LIST = "A002958-QueryCondition";// 问卷列表

    public static String GZS_INTRODUCE = "A002987-QueryCondition";// 工作室简介
    public static String GZS_INTRODUCE_PERSON_LIST = "A002986-QueryCondition";// 工作室简介人员列表
    public static String GZS_PERSON_INTRODUCE = "A002984-QueryCondition";// 个人简介
    public static String GZS_PERSON_MODULE_LIST = "A002980-QueryCondition";// 个人模块列表
    public static String GZS_PERSON_MODULE_NEWS_LIST = "A002981-QueryCondition";// 个人模块新闻列表
    public static String GZS_PERSON_MODULE_NEWS_DETAIL = "A002982-QueryCondition";// 个人模块新闻详情
    public static String GZS_ROOM_INTRODUCE = "A002983-QueryCondition";// 工作室简介
    public static String GZS_MESSAGE_LIST = "A002985-QueryCondition";// 工作室留言列表
    public static String GZS_MESSAGE_ADD = "B000033-WriteCondition";// 工作室提交留言

    public static String VIDEO_CONFERENCE_LIST = "A002973-QueryCondition";// 视频会议列表
    public static String VIDEO_CONFERENCE_HISTORY_LIST = "A002974-QueryCondition";// 视频会议历史列表

    public static File getFile(String fileName) {
        // Resolves fileName against FILEPATH without touching the file system: nothing is created
        // or checked for existence. A name that contains separators reaches into subfolders; for
        // example, getFile("pdf") yields the pdf folder.
        File file = new File(FILEPATH, fileName);
        return file;
    }

    public static File getPdfFile(String fileName) {
        // Appends the .pdf extension itself, so callers pass a bare name. For example,
        // getPdfFile("report") gives FILEPATH + "pdf/report.pdf" with Android's / separator. The
        // pdf subfolder is not created here.
        File file = new File(FILEPATH, "pdf" + File.separator + fileName + ".pdf");
        return file;
    }

    public static void DeletePdfFiles() {
        // Targets the same pdf folder that getPdfFile builds paths into and passes its absolute
        // path to FileUtil.delAllFile. The two helpers stay in step only while both use the
        // literal pdf.
        File file = getFile("pdf");
        FileUtil.delAllFile(file.getAbsolutePath());
    }

}
