/*
 * Collects the server address parts, every endpoint name and the shared user as public static
 * strings and one static object. Endpoints come in two forms that behave differently at run time:
 * upper-case names are bare path segments that callers join to URL and ROUTE at the moment of the
 * call, while lower-case names are complete URLs built once from BASE when the class loads.
 * Because of that, changing URL or ROUTE later reaches only calls of the upper-case kind. The four
 * query fragments are glued onto a path by callers, the "?" ones first and PAGE after.
 */
package com.lanvevia.app.zhiHuiTuoGuan;

import com.lanvevia.app.zhiHuiTuoGuan.Entity.User;

/**
 * The server's addresses and the logged-in user. Upper-case members are paths appended to
 * URL + ROUTE; lower-case members are complete URLs. URL comes from the "app.url" system property,
 * by default the server stand-in on this machine (README).
 */
public class App {

    /** The logged-in user; never null, LaunchActivity fills it from the stored login. */
    public static User user = User.getInstance();

    /**
     * Read once when App is first loaded; setting the app.url property after that changes nothing
     * unless URL itself is reassigned. It carries no trailing slash because ROUTE supplies one.
     */
    public static String URL = System.getProperty("app.url", "http://127.0.0.1:8099");
    /**
     * Begins and ends with a slash, so URL + ROUTE + "pay_start" has exactly one slash on each
     * side of the route.
     */
    public static String ROUTE = "/api/";
    /**
     * Static fields initialize in the order written, so BASE must stay below URL and ROUTE; moved
     * above them, the reference would not compile. It is computed once, so later assignments to
     * URL or ROUTE never reach any lower-case member.
     */
    private static String BASE = URL + ROUTE;

    /**
     * Starts a query string with '?', so it goes straight after a path, for example a path
     * followed by TELEPHONE and the number.
     */
    public static String TELEPHONE = "?telephone=";
    public static String USER_ID = "?user_id=";
    public static String CATEGORY_ID = "?category_id=";
    /**
     * Starts with '&', so it belongs after one of the '?' fragments above, as in category_id=3
     * followed by PAGE and 2, giving ?category_id=3&page=2.
     */
    public static String PAGE = "&page=";

    /**
     * From here to VISITOR_LOGIN, bare path segments in alphabetical order; each is used as URL +
     * ROUTE + name, the way AliPay builds its PAY_RESULT request.
     */
    public static String ALL_TRUST_CHECKS = "all_trust_checks";
    public static String CATERING_LEAVE_ADD = "catering_leave_add";
    public static String CATERING_LEAVE_CREATE = "catering_leave_create";
    public static String CATERING_ONLINE_REMARK = "catering_online_remark";
    public static String CATERING_ORDER = "catering_order";
    public static String CATERING_REFUND = "catering_refund";
    public static String CATERING_REFUND_ADD = "catering_refund_add";
    public static String DAILY_QUESTION_ANSWERS = "daily_question_answers";
    public static String FAMOUS_TEACHERS = "famous_teachers";
    public static String FORGET_PASSWORD = "forget_password";
    public static String NEWS_LIST = "news_list";
    public static String ONLINE_COURSE = "online_course";
    public static String ORDER_LIST = "order_list";
    /**
     * AliPay posts to this after a 9000 status with the form fields pay_id, total and
     * alipay_result, and treats code 200 with more than one character of data as paid.
     */
    public static String PAY_RESULT = "pay_result";
    public static String PAY_START = "pay_start";
    public static String QUALITY_EDUCATION = "quality_education";
    public static String QUALITY_ORDER = "quality_order";
    public static String QUALITY_ORDER_ADD = "quality_order_add";
    public static String REGISTER = "register";
    public static String REMARKABLE_CATERINGS = "remarkable_caterings";
    public static String REMARKABLE_TRUST_COURSES = "remarkable_trust_courses";
    public static String RESEARCH_STUDY = "research_study";
    public static String RESEARCH_STUDY_BOOK = "research_study_book";
    public static String SCHOOL_HELPS = "school_helps";
    public static String SCHOOL_HELPS_VIEW = "school_helps_view";
    public static String SCHOOL_HELP_INFO = "school_help_info";
    public static String SCHOOL_HELP_LIST = "school_help_list";
    public static String SCHOOL_HELP_ORDER = "school_help_order";
    public static String SMS_CODE = "sms_code";
    public static String TRUST_CHECKS = "trust_checks";
    public static String TRUST_COURSE = "trust_course";
    public static String TRUST_COURSE_DETAIL = "trust_course_detail";
    public static String TRUST_LEAVE_ADD = "trust_leave_add";
    public static String TRUST_LEAVE_CREATE = "trust_leave_create";
    public static String TRUST_ONLINE_REMARK = "trust_online_remark";
    public static String TRUST_ORDER_INFO = "trust_order_info";
    public static String TRUST_REFUND = "trust_refund";
    public static String TRUST_REFUND_ADD = "trust_refund_add";
    public static String TRUST_SCHEDULE = "trust_schedule";
    public static String UPLOAD_IMAGE = "upload_image";
    public static String USER_LOGIN = "user_login";
    public static String USER_LOGIN_PASSWORD = "user_login_password";
    public static String VISITOR_LOGIN = "visitor_login";

    /**
     * From here to the end, complete URLs fixed at class load; each string ends in the same text
     * as its field name, apart from get_school.
     */
    public static String add_child = BASE + "add_child";
    public static String change_nickname = BASE + "change_nickname";
    public static String change_password = BASE + "change_password";
    public static String change_phone = BASE + "change_phone";
    public static String check_version = BASE + "check_version";
    public static String complete_info = BASE + "complete_info";
    public static String do_need = BASE + "do_need";
    public static String get_all_question = BASE + "get_all_question";
    public static String get_assignments = BASE + "get_assignments";
    public static String get_catering_leave_list = BASE + "get_catering_leave_list";
    public static String get_catering_refund = BASE + "get_catering_refund";
    public static String get_child = BASE + "get_child";
    public static String get_childlist = BASE + "get_childlist";
    public static String get_classify = BASE + "get_classify";
    public static String get_clsss_comments = BASE + "get_clsss_comments";
    public static String get_daily_question = BASE + "get_daily_question";
    public static String get_education_list = BASE + "get_education_list";
    public static String get_education_order = BASE + "get_education_order";
    public static String get_fklx = BASE + "get_fklx";
    public static String get_home_info = BASE + "get_home_info";
    public static String get_homework_info = BASE + "get_homework_info";
    public static String get_interaction = BASE + "get_interaction";
    public static String get_interaction_info = BASE + "get_interaction_info";
    public static String get_messages = BASE + "get_messages";
    public static String get_my_future = BASE + "get_my_future";
    public static String get_my_question = BASE + "get_my_question";
    public static String get_my_question_detail = BASE + "get_my_question_detail";
    public static String get_online_course = BASE + "get_online_course";
    public static String get_puhui_wantuo = BASE + "get_puhui_wantuo";
    public static String get_puhui_wutuo = BASE + "get_puhui_wutuo";
    public static String get_remark_info = BASE + "get_remark_info";
    public static String get_research_list = BASE + "get_research_list";
    public static String get_research_order = BASE + "get_research_order";
    /**
     * Unlike the others it already ends in a query fragment, so the caller appends only the street
     * id, for example get_school + 12.
     */
    public static String get_school = BASE + "get_school?street_id=";
    public static String get_street = BASE + "get_street";
    public static String get_study_list = BASE + "get_study_list";
    public static String get_trust_leave_list = BASE + "get_trust_leave_list";
    public static String get_trust_refund = BASE + "get_trust_refund";
    public static String get_trust_teachers = BASE + "get_trust_teachers";
    public static String get_unread_messages = BASE + "get_unread_messages";
    public static String login_by_weixin = BASE + "login_by_weixin";
    public static String meal_all = BASE + "meal_all";
    public static String meal_order_submit = BASE + "meal_order_submit";
    public static String set_default_child = BASE + "set_default_child";
    public static String set_password = BASE + "set_password";
    public static String submit_basic_info = BASE + "submit_basic_info";
    public static String submit_birth_day = BASE + "submit_birth_day";
    public static String submit_class_comments = BASE + "submit_class_comments";
    public static String submit_feedback = BASE + "submit_feedback";
    public static String submit_head = BASE + "submit_head";
    public static String submit_homework_info = BASE + "submit_homework_info";
    public static String submit_interaction = BASE + "submit_interaction";
    public static String submit_interaction_islike = BASE + "submit_interaction_islike";
    public static String submit_like = BASE + "submit_like";
    public static String submit_my_question = BASE + "submit_my_question";
    public static String submit_person_course = BASE + "submit_person_course";
    public static String submit_registration_id = BASE + "submit_registration_id";
    public static String submit_sex = BASE + "submit_sex";
    public static String submit_wantuo_order = BASE + "submit_wantuo_order";
    public static String submit_wutuo_order = BASE + "submit_wutuo_order";
    public static String submit_wutuo_taocan = BASE + "submit_wutuo_taocan";
    public static String update_child = BASE + "update_child";
}
