package obvonor.obvonor;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f040000;
        public static final int activity_vertical_margin = 0x7f040001;
    }
    public static final class drawable {
        public static final int corners = 0x7f020000;
        public static final int corners_green = 0x7f020001;
        public static final int corners_grey = 0x7f020002;
        public static final int corners_red = 0x7f020003;
        public static final int dot_selected = 0x7f020004;
        public static final int dot_unselected = 0x7f020005;
        public static final int ic_launcher = 0x7f020006;
        public static final int icon = 0x7f020007;
        public static final int icon_address = 0x7f020008;
        public static final int icon_back = 0x7f020009;
        public static final int icon_cart_null = 0x7f02000a;
        public static final int icon_collect = 0x7f02000b;
        public static final int icon_collect_null = 0x7f02000c;
        public static final int icon_collect_null2 = 0x7f02000d;
        public static final int icon_null = 0x7f02000e;
        public static final int icon_order = 0x7f02000f;
        public static final int icon_other = 0x7f020010;
        public static final int icon_point_null = 0x7f020011;
        public static final int icon_position = 0x7f020012;
        public static final int icon_search = 0x7f020013;
        public static final int icon_tel = 0x7f020014;
        public static final int icon_user = 0x7f020015;
        public static final int loading = 0x7f020016;
        public static final int loading_1 = 0x7f020017;
        public static final int loading_2 = 0x7f020018;
        public static final int logout = 0x7f020019;
        public static final int my_1 = 0x7f02001a;
        public static final int my_2 = 0x7f02001b;
        public static final int my_3 = 0x7f02001c;
        public static final int my_4 = 0x7f02001d;
        public static final int my_5 = 0x7f02001e;
        public static final int my_6 = 0x7f02001f;
        public static final int my_headpic = 0x7f020020;
        public static final int my_pic = 0x7f020021;
        public static final int nav_1_out = 0x7f020022;
        public static final int nav_1_over = 0x7f020023;
        public static final int nav_2_out = 0x7f020024;
        public static final int nav_2_over = 0x7f020025;
        public static final int nav_3_out = 0x7f020026;
        public static final int nav_3_over = 0x7f020027;
        public static final int nav_4_out = 0x7f020028;
        public static final int nav_4_over = 0x7f020029;
        public static final int nav_5_out = 0x7f02002a;
        public static final int nav_5_over = 0x7f02002b;
        public static final int nav_over = 0x7f02002c;
        public static final int photo_null = 0x7f02002d;
        public static final int pic = 0x7f02002e;
        public static final int point_bg = 0x7f02002f;
        public static final int score_nav_over = 0x7f020030;
        public static final int service_1 = 0x7f020031;
        public static final int service_2 = 0x7f020032;
        public static final int service_3 = 0x7f020033;
        public static final int service_4 = 0x7f020034;
        public static final int service_5 = 0x7f020035;
        public static final int service_6 = 0x7f020036;
        public static final int user_icon = 0x7f020037;
        public static final int wheel_bg = 0x7f020038;
        public static final int wheel_val = 0x7f020039;
    }
    public static final class id {
        public static final int action_settings = 0x7f080043;
        public static final int btn_2 = 0x7f080019;
        public static final int btn_3 = 0x7f08001a;
        public static final int btn_4 = 0x7f08001b;
        public static final int btn_5 = 0x7f08001c;
        public static final int btn_agreement = 0x7f08003d;
        public static final int btn_back = 0x7f080000;
        public static final int btn_cancel = 0x7f08000c;
        public static final int btn_check = 0x7f08003c;
        public static final int btn_confirm = 0x7f08000d;
        public static final int btn_forgot = 0x7f08001f;
        public static final int btn_login = 0x7f08001e;
        public static final int btn_logout = 0x7f080027;
        public static final int btn_register = 0x7f080020;
        public static final int btn_sms = 0x7f08003b;
        public static final int btn_submit = 0x7f08000a;
        public static final int div_charge = 0x7f080034;
        public static final int div_content = 0x7f080038;
        public static final int div_delete = 0x7f080003;
        public static final int div_dots = 0x7f080018;
        public static final int div_first = 0x7f080044;
        public static final int div_img = 0x7f080016;
        public static final int div_left = 0x7f080041;
        public static final int div_loading = 0x7f08003f;
        public static final int div_main = 0x7f080011;
        public static final int div_nav = 0x7f080032;
        public static final int div_null = 0x7f080002;
        public static final int div_pic = 0x7f080017;
        public static final int div_refresh = 0x7f08003e;
        public static final int div_right = 0x7f080042;
        public static final int div_title = 0x7f080037;
        public static final int div_webview = 0x7f080033;
        public static final int id_city = 0x7f08000f;
        public static final int id_district = 0x7f080010;
        public static final int id_province = 0x7f08000e;
        public static final int img_userpic = 0x7f080028;
        public static final int input_add = 0x7f080008;
        public static final int input_city = 0x7f080007;
        public static final int input_code = 0x7f08003a;
        public static final int input_count = 0x7f080039;
        public static final int input_name = 0x7f080004;
        public static final int input_num = 0x7f080012;
        public static final int input_pwd = 0x7f080013;
        public static final int input_search = 0x7f080014;
        public static final int input_tel = 0x7f080005;
        public static final int input_zip = 0x7f080009;
        public static final int myWebView = 0x7f08001d;
        public static final int my_1 = 0x7f08002b;
        public static final int my_2 = 0x7f08002c;
        public static final int my_3 = 0x7f08002d;
        public static final int my_4 = 0x7f08002e;
        public static final int my_5 = 0x7f08002f;
        public static final int my_6 = 0x7f080030;
        public static final int nav_1 = 0x7f080022;
        public static final int nav_2 = 0x7f080021;
        public static final int nav_3 = 0x7f080023;
        public static final int nav_4 = 0x7f080024;
        public static final int nav_5 = 0x7f080025;
        public static final int scroll_left = 0x7f080040;
        public static final int scroll_nav = 0x7f080031;
        public static final int scroll_view = 0x7f080015;
        public static final int select_city = 0x7f08000b;
        public static final int select_person = 0x7f080006;
        public static final int tv_city = 0x7f080026;
        public static final int tv_score = 0x7f080036;
        public static final int tv_title = 0x7f080001;
        public static final int tv_username = 0x7f080029;
        public static final int tv_usertype = 0x7f08002a;
        public static final int tv_value = 0x7f080035;
    }
    public static final class layout {
        public static final int addaddress = 0x7f030000;
        public static final int addpoint = 0x7f030001;
        public static final int fuyoumall = 0x7f030002;
        public static final int home = 0x7f030003;
        public static final int loading = 0x7f030004;
        public static final int login = 0x7f030005;
        public static final int mainnav = 0x7f030006;
        public static final int mycollect = 0x7f030007;
        public static final int myfuyou = 0x7f030008;
        public static final int myorder = 0x7f030009;
        public static final int mywebview = 0x7f03000a;
        public static final int mywebviewnohead = 0x7f03000b;
        public static final int phonebills = 0x7f03000c;
        public static final int pointsearch = 0x7f03000d;
        public static final int pointtobank = 0x7f03000e;
        public static final int prolist = 0x7f03000f;
        public static final int register = 0x7f030010;
        public static final int root = 0x7f030011;
        public static final int shoppingcart = 0x7f030012;
        public static final int typelist = 0x7f030013;
    }
    public static final class menu {
        public static final int root = 0x7f070000;
    }
    public static final class string {
        public static final int action_settings = 0x7f050001;
        public static final int app_name = 0x7f050000;
        public static final int hello_world = 0x7f050002;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f060017;
        public static final int AppTheme = 0x7f060018;
        public static final int div_bg = 0x7f06000f;
        public static final int div_nav = 0x7f060004;
        public static final int fill = 0x7f060000;
        public static final int fill_width = 0x7f060002;
        public static final int layout_horizontal = 0x7f060015;
        public static final int layout_vertical = 0x7f060016;
        public static final int lb_alert_text = 0x7f060012;
        public static final int lb_left_text = 0x7f060010;
        public static final int lb_right_text = 0x7f060011;
        public static final int login_bg_1 = 0x7f060006;
        public static final int login_bg_2 = 0x7f060007;
        public static final int login_bg_3 = 0x7f060008;
        public static final int login_bg_4 = 0x7f060009;
        public static final int login_bg_5 = 0x7f06000a;
        public static final int login_bg_6 = 0x7f06000b;
        public static final int login_bg_7 = 0x7f06000c;
        public static final int login_bg_8 = 0x7f06000d;
        public static final int login_bg_9 = 0x7f06000e;
        public static final int login_table = 0x7f060005;
        public static final int tb_right_text = 0x7f060013;
        public static final int tb_size = 0x7f060014;
        public static final int wrap = 0x7f060001;
        public static final int wrap_width = 0x7f060003;
    }
}
