package com.telvolix;

/**
 * Wrapper class for all resources generated for this package. Note that this is a RO class, no modifications will have any effect.
 */
public final class R {

    /**
     * Attribute resource definitions.
     */
    public static final class attr {
    }

    /**
     * String array (string[]) resource definitions.
     */
    public static final class array {
        public static final int uploadMedia=0x7f050000;
        public static final int selectShare=0x7f050001;
        public static final int selectDelete=0x7f050002;
    }

    /**
     * Style resource definitions.
     */
    public static final class style {
        public static final int Theme_Translucent=0x7f0a0001;
        public static final int Theme_Transparent=0x7f0a0000;
        public static final int Widget_Button_Toggle=0x7f0a0002;
        public static final int favPgae=0x7f0a0003;
    }

    /**
     * String resource definitions.
     */
    public static final class string {
        public static final int NEWS_CATEGORY=0x7f09000b;
        public static final int NEWS_FAV_CATEGORY=0x7f09000c;
        public static final int SET_NEWS_FAV_CATEGORY=0x7f09000d;
        public static final int REMOVE_NEWS_FAV_CATEGORY=0x7f09000e;
        public static final int NEWS_LIST=0x7f09000f;
        public static final int SEARCH_NEWS_LIST=0x7f090010;
        public static final int NEWS_HEADER=0x7f090011;
        public static final int ACTIVITY_LIST=0x7f090012;
        public static final int BALLOT_LIST=0x7f090013;
        public static final int QUEST_LIST=0x7f090014;
        public static final int GET_SAVE_NEWS=0x7f090015;
        public static final int DELETE_SAVE_NEWS=0x7f090016;
        public static final int SET_SAVE_NEWS=0x7f090017;
        public static final int DOMAIN=0x7f09001a;
        public static final int OLD_DOMAIN=0x7f090019;
        public static final int REGISTER_PAGE=0x7f090018;
        public static final int hello=0x7f090004;
        public static final int app_name=0x7f090005;
        public static final int tab_home=0x7f090006;
        public static final int tab_fav=0x7f090007;
        public static final int tab_interaction=0x7f090008;
        public static final int tab_report=0x7f090009;
        public static final int tab_more=0x7f09000a;
        public static final int china_news=0x7f090026;
        public static final int culture_news=0x7f090029;
        public static final int fasion_news=0x7f090028;
        public static final int internetional_news=0x7f090027;
        public static final int activity=0x7f09002b;
        public static final int ballot=0x7f09002d;
        public static final int question=0x7f09002c;
        public static final int report=0x7f09002a;
        public static final int fav_edit=0x7f09002e;
        public static final int save_edit=0x7f090031;
        public static final int opinion=0x7f090030;
        public static final int acc_edit=0x7f09002f;
        public static final int acc_weibo=0x7f090033;
        public static final int acc_sina=0x7f090034;
        public static final int acc_tencet=0x7f090035;
        public static final int acc_telvolix=0x7f090032;
        public static final int acc_bind=0x7f090036;
        public static final int acc_login=0x7f090038;

        /**
         * 登出
         *
         */
        public static final int acc_logout=0x7f090039;

        /**
         * 注册
         *
         */
        public static final int acc_register=0x7f090037;
        public static final int acc_hasbind=0x7f09003a;
        public static final int acc_hasnotbind=0x7f09003b;
        public static final int acc_haslogin=0x7f09003d;
        public static final int acc_nologin=0x7f09003c;
        public static final int acc_username=0x7f09003e;
        public static final int acc_password=0x7f09003f;
        public static final int acc_login_button=0x7f090040;
        public static final int report_add_photo=0x7f090041;
        public static final int command=0x7f090042;
        public static final int delete=0x7f090044;
        public static final int news_command_user_text_hint=0x7f090043;
        public static final int upload_complete=0x7f090045;
        public static final int save_complete=0x7f090046;
        public static final int upload_fail=0x7f090047;
        public static final int baoliao_success=0x7f090048;
        public static final int start_loading=0x7f090049;
        public static final int stop_loading=0x7f09004a;
        public static final int share_by_message=0x7f09004b;
        public static final int report_name=0x7f09004c;
        public static final int report_address=0x7f09004d;
        public static final int report_telephone=0x7f09004e;
        public static final int report_email=0x7f09004f;
        public static final int report_enter=0x7f090051;
        public static final int report_wrong_enter_warning=0x7f090050;
        public static final int report_goto_user_detail_button=0x7f090052;
        public static final int login_username=0x7f090054;
        public static final int login_password=0x7f090055;
        public static final int login_title=0x7f090056;
        public static final int login_submit=0x7f090053;
        public static final int comment_success=0x7f090058;
        public static final int acc_cancel_oauth=0x7f090059;
        public static final int op_need_login=0x7f09005a;
        public static final int domain_login=0x7f09005b;
        public static final int report_tips=0x7f09005c;
        public static final int loading_video=0x7f09005d;
        public static final int pull_to_refresh_pull_label=0x7f090000;
        public static final int pull_to_refresh_release_label=0x7f090001;
        public static final int pull_to_refresh_refreshing_label=0x7f090002;
        public static final int pull_to_refresh_tap_label=0x7f090003;
        public static final int footer_loading_tips=0x7f090057;
        public static final int yule=0x7f090024;
        public static final int sport_news=0x7f090025;
        public static final int shenzhen_news=0x7f090023;
        public static final int live_news=0x7f090022;
        public static final int network_error=0x7f090020;
        public static final int network_timeout_error=0x7f09001d;
        public static final int data_parse_error=0x7f09001e;
        public static final int no_search_result=0x7f09001f;
        public static final int last_update=0x7f090021;
        public static final int ok=0x7f09001c;
        public static final int error=0x7f09001b;
    }

    /**
     * Color resource definitions.
     */
    public static final class color {
        public static final int tab_selected=0x7f060001;
        public static final int tab_unselected=0x7f060000;
        public static final int tab_focus=0x7f060002;
        public static final int tab_press=0x7f060003;
        public static final int tab_font_selected=0x7f060005;
        public static final int tab_font_unselected=0x7f060004;
        public static final int tab_font_focus=0x7f060006;
        public static final int tab_font_press=0x7f060007;
        public static final int black=0x7f060008;
        public static final int dkgray=0x7f060009;
        public static final int gray=0x7f06000a;
        public static final int ltgray=0x7f06000b;
        public static final int white=0x7f06000c;
        public static final int red=0x7f06000d;
        public static final int green=0x7f06000e;
        public static final int blue=0x7f06000f;
        public static final int yellow=0x7f060010;
        public static final int cyan=0x7f060011;
        public static final int magenta=0x7f060012;
        public static final int transparent=0x7f060013;
        public static final int account_background=0x7f060014;
        public static final int username_text=0x7f060015;
        public static final int username_edit=0x7f060016;
        public static final int password_text=0x7f060017;
        public static final int password_edit=0x7f060018;
        public static final int ssl_text_label=0x7f060019;
        public static final int ssl_text_value=0x7f06001a;
        public static final int geolocation_permissions_prompt_background=0x7f06001b;
        public static final int tab_font_selector=0x7f06001c;
    }

    /**
     * Layout resource definitions.
     */
    public static final class layout {
        public static final int video_loading_progress=0x7f030022;
        public static final int header_page=0x7f030006;
        public static final int category1=0x7f030001;
        public static final int fav_edit_cell=0x7f030003;
        public static final int favourite=0x7f030004;
        public static final int favourite_edit=0x7f030005;
        public static final int telvolix_splash=0x7f03000c;
        public static final int newlist=0x7f030013;
        public static final int custom_screen=0x7f030002;
        public static final int list_item_icon_cell=0x7f03000d;
        public static final int main=0x7f03000e;
        public static final int more=0x7f03000f;
        public static final int new_list_cell=0x7f030010;
        public static final int new_list_cell_header=0x7f030011;
        public static final int new_subscribe_list_cell=0x7f030012;
        public static final int interaction=0x7f030008;
        public static final int interaction_list=0x7f03000a;
        public static final int interaction_list_cell=0x7f03000b;
        public static final int saved_new_list_cell=0x7f03001e;
        public static final int interaction_detail=0x7f030009;
        public static final int home=0x7f030007;
        public static final int browser=0x7f030000;
        public static final int tab_content=0x7f030020;
        public static final int tabcontent=0x7f030021;
        public static final int news_acc_login=0x7f030014;
        public static final int news_acc_manager=0x7f030015;
        public static final int news_command=0x7f030016;
        public static final int news_detail=0x7f030017;
        public static final int news_save=0x7f030018;

        /**
         * 登陆页面
         *
         */
        public static final int page_login=0x7f030019;

        /**
         * 举报页面输入信息
         *
         */
        public static final int page_report_enter_information=0x7f03001a;

        /**
         * 分享新闻
         *
         */
        public static final int page_share_news=0x7f03001b;
        public static final int pull_to_refresh_header=0x7f03001c;
        public static final int report=0x7f03001d;
        public static final int search=0x7f03001f;
    }

    /**
     * ID definitions.
     */
    public static final class id {
        public static final int BtnCancel=0x7f08007d;
        public static final int BtnOK=0x7f08007c;
        public static final int Button01=0x7f08004e;
        public static final int FrameLayout1=0x7f080056;
        public static final int ImageButton01=0x7f080049;
        public static final int ImageView01=0x7f080034;
        public static final int ImageView02=0x7f080033;
        public static final int ImageView03=0x7f080032;
        public static final int ImageView04=0x7f080031;
        public static final int ImageView05=0x7f080030;
        public static final int ImageView06=0x7f08002f;
        public static final int ImageView07=0x7f080035;
        public static final int LinearLayout01=0x7f08007b;
        public static final int LinearLayout1=0x7f080037;
        public static final int MyListItem=0x7f08001b;
        public static final int RelativeLayout1=0x7f08001f;
        public static final int TextView01=0x7f08003c;
        public static final int TextView02=0x7f080046;
        public static final int TextView04=0x7f080047;
        public static final int TextView06=0x7f08003e;
        public static final int TextView07=0x7f080048;
        public static final int address=0x7f080062;
        public static final int addresstag=0x7f080065;
        public static final int back=0x7f08005e;
        public static final int back_button=0x7f080003;
        public static final int button1=0x7f080040;
        public static final int button2=0x7f08004f;
        public static final int button_0=0x7f080010;
        public static final int button_1=0x7f080011;
        public static final int button_2=0x7f080012;
        public static final int button_3=0x7f080013;
        public static final int button_4=0x7f080014;
        public static final int button_5=0x7f080015;
        public static final int button_6=0x7f080016;
        public static final int button_7=0x7f080017;
        public static final int category_news_pager=0x7f080029;
        public static final int category_news_point=0x7f08002a;
        public static final int collection_delete_button_id=0x7f080000;
        public static final int command_btn=0x7f080053;
        public static final int command_page=0x7f08004d;
        public static final int contentLayout=0x7f080022;
        public static final int control_web=0x7f080006;
        public static final int date=0x7f080025;
        public static final int desc=0x7f080026;
        public static final int done_button=0x7f080069;
        public static final int editText1=0x7f08003d;
        public static final int editText2=0x7f08003f;
        public static final int email=0x7f080064;
        public static final int emailtag=0x7f080067;
        public static final int enter=0x7f08005f;
        public static final int error_console=0x7f080019;
        public static final int fav_ToggleButton=0x7f08001e;
        public static final int font_btn=0x7f080055;
        public static final int footer_loading=0x7f08000a;
        public static final int fullscreen_custom_content=0x7f080018;
        public static final int header_news_page_point=0x7f080028;
        public static final int header_news_pager=0x7f080027;
        public static final int homebutton=0x7f080051;
        public static final int horizontalScrollView1=0x7f08002e;
        public static final int image=0x7f080023;
        public static final int imageView1=0x7f080042;
        public static final int image_title=0x7f080074;
        public static final int img=0x7f080036;
        public static final int imglay=0x7f080076;
        public static final int leftbutton=0x7f08000d;
        public static final int lin1=0x7f08005d;
        public static final int lin4=0x7f080057;
        public static final int linearlayout2=0x7f080038;
        public static final int listView1=0x7f080020;
        public static final int loading=0x7f080009;
        public static final int loading_tips=0x7f08000c;
        public static final int main_content=0x7f08001a;
        public static final int menu_detail=0x7f08004c;
        public static final int message_field=0x7f08006b;
        public static final int name=0x7f080060;
        public static final int nametag=0x7f080061;
        public static final int new_content=0x7f08004b;
        public static final int news_cat=0x7f080039;
        public static final int news_category_title=0x7f08001d;
        public static final int news_date=0x7f08003a;
        public static final int news_icon=0x7f08001c;
        public static final int no_data=0x7f08002b;
        public static final int password=0x7f08005b;
        public static final int password_edit=0x7f08007a;
        public static final int password_field=0x7f08005a;
        public static final int password_view=0x7f080079;
        public static final int progressBar1=0x7f080008;
        public static final int progress_indicator=0x7f08007e;
        public static final int progressbar=0x7f08000b;
        public static final int pull_to_refresh_header=0x7f08006e;
        public static final int pull_to_refresh_image=0x7f080070;
        public static final int pull_to_refresh_progress=0x7f08006f;
        public static final int pull_to_refresh_text=0x7f080071;
        public static final int pull_to_refresh_updated_at=0x7f080072;
        public static final int refresh=0x7f08003b;
        public static final int refresh_button=0x7f08004a;
        public static final int refresh_layout=0x7f080007;
        public static final int refreshbutton=0x7f08000f;
        public static final int report_submit_button_id=0x7f080001;
        public static final int rightbutton=0x7f08000e;
        public static final int save_news_btn=0x7f080054;
        public static final int scrollView1=0x7f080021;
        public static final int scroll_container=0x7f080073;
        public static final int search_button=0x7f080050;
        public static final int search_text=0x7f080075;
        public static final int share_btn=0x7f080052;
        public static final int submit_button=0x7f08005c;
        public static final int tag_icon_id=0x7f080002;
        public static final int telephone=0x7f080063;
        public static final int telephonetag=0x7f080066;
        public static final int text=0x7f08002d;
        public static final int textView1=0x7f080041;
        public static final int textView2=0x7f080043;
        public static final int textView3=0x7f080044;
        public static final int textView4=0x7f080045;
        public static final int text_number=0x7f08006d;
        public static final int text_title=0x7f080004;
        public static final int tips=0x7f08002c;
        public static final int title=0x7f080024;
        public static final int title_view=0x7f08006a;
        public static final int top_pannel=0x7f080068;
        public static final int username=0x7f080059;
        public static final int username_edit=0x7f080078;
        public static final int username_field=0x7f080058;
        public static final int username_view=0x7f080077;
        public static final int webView1=0x7f080005;
        public static final int wrap_state=0x7f08006c;
    }

    /**
     * Dimension resource definitions.
     */
    public static final class dimen {
        public static final int saved_news_row_height=0x7f070003;
        public static final int top_bar_height=0x7f070000;
        public static final int bottom_bar_height=0x7f070001;
        public static final int homepage_title_height=0x7f070002;
    }

    /**
     * Animation resource definitions.
     */
    public static final class anim {
        public static final int refresh_pull=0x7f040000;
        public static final int refresh_tap=0x7f040001;
    }

    /**
     * Drawable resource definitions.
     */
    public static final class drawable {
        public static final int acc_management_btn=0x7f020000;
        public static final int accicon=0x7f020001;
        public static final int appicon=0x7f020002;
        public static final int b1=0x7f020003;
        public static final int b2=0x7f020004;
        public static final int b3=0x7f020005;
        public static final int b4=0x7f020006;
        public static final int back_button=0x7f020007;
        public static final int back_button2=0x7f020008;
        public static final int backbutton=0x7f020009;
        public static final int bgofcell=0x7f02000a;
        public static final int bottomreound_corner_list_cell=0x7f02000b;
        public static final int btn_toggle=0x7f02000c;
        public static final int btn_toggle_bg=0x7f02000d;
        public static final int btn_toggle_no=0x7f02000e;
        public static final int btn_toggle_yes=0x7f02000f;
        public static final int cannel_button=0x7f020010;
        public static final int def_logo=0x7f020011;
        public static final int default_img=0x7f020012;
        public static final int default_video_poster=0x7f020013;
        public static final int done_button=0x7f020014;
        public static final int edit_button=0x7f020015;
        public static final int email_report_btn=0x7f020016;
        public static final int event_btn=0x7f020017;
        public static final int event_button=0x7f020018;
        public static final int fontsize_btn=0x7f020019;
        public static final int fontsize_btn_highlight=0x7f02001a;
        public static final int footer_bar=0x7f02001b;
        public static final int gray_dot=0x7f02001c;
        public static final int gray_transparent=0x7f02001d;
        public static final int home_btn=0x7f02001e;
        public static final int home_button=0x7f02001f;
        public static final int home_button_highlight=0x7f020020;
        public static final int homebutton=0x7f020021;
        public static final int ic_launcher=0x7f020022;
        public static final int ic_pulltorefresh_arrow=0x7f020023;
        public static final int icon_small=0x7f020024;
        public static final int icon_typeit1=0x7f020025;
        public static final int icon_typeit10=0x7f020026;
        public static final int icon_typeit11=0x7f020027;
        public static final int icon_typeit12=0x7f020028;
        public static final int icon_typeit13=0x7f020029;
        public static final int icon_typeit14=0x7f02002a;
        public static final int icon_typeit15=0x7f02002b;
        public static final int icon_typeit16=0x7f02002c;
        public static final int icon_typeit2=0x7f02002d;
        public static final int icon_typeit3=0x7f02002e;
        public static final int icon_typeit4=0x7f02002f;
        public static final int icon_typeit5=0x7f020030;
        public static final int icon_typeit6=0x7f020031;
        public static final int icon_typeit7=0x7f020032;
        public static final int icon_typeit8=0x7f020033;
        public static final int icon_typeit9=0x7f020034;
        public static final int interaction_button=0x7f020035;
        public static final int interaction_button_highlight=0x7f020036;
        public static final int leftbutton=0x7f020037;
        public static final int mark_btn=0x7f020038;
        public static final int mark_btn_highlight=0x7f020039;
        public static final int more_button=0x7f02003a;
        public static final int more_button2=0x7f02003b;
        public static final int more_button_highlight=0x7f02003c;
        public static final int movie_icon=0x7f02003d;
        public static final int my_save_btn=0x7f02003e;
        public static final int old_backbutton=0x7f02003f;
        public static final int qq_weibo=0x7f020040;
        public static final int quest_btn=0x7f020041;
        public static final int quest_button=0x7f020042;
        public static final int radio=0x7f020043;
        public static final int radio_sel=0x7f020044;
        public static final int refresh_button=0x7f020045;
        public static final int refresh_typeit1=0x7f020046;
        public static final int refresh_typeit10=0x7f020047;
        public static final int refresh_typeit11=0x7f020048;
        public static final int refresh_typeit12=0x7f020049;
        public static final int refresh_typeit13=0x7f02004a;
        public static final int refresh_typeit14=0x7f02004b;
        public static final int refresh_typeit15=0x7f02004c;
        public static final int refresh_typeit16=0x7f02004d;
        public static final int refresh_typeit2=0x7f02004e;
        public static final int refresh_typeit3=0x7f02004f;
        public static final int refresh_typeit4=0x7f020050;
        public static final int refresh_typeit5=0x7f020051;
        public static final int refresh_typeit6=0x7f020052;
        public static final int refresh_typeit7=0x7f020053;
        public static final int refresh_typeit8=0x7f020054;
        public static final int refresh_typeit9=0x7f020055;
        public static final int refreshbutton=0x7f020056;
        public static final int reound_corner_list_cell=0x7f020057;
        public static final int report_button=0x7f020058;
        public static final int report_button_highlight=0x7f020059;
        public static final int rightbutton=0x7f02005a;
        public static final int save_btn=0x7f02005b;
        public static final int save_btn_highlight=0x7f02005c;
        public static final int save_button=0x7f02005d;
        public static final int search_button=0x7f02005e;
        public static final int search_button2=0x7f02005f;
        public static final int send_button=0x7f020060;
        public static final int share_btn=0x7f020061;
        public static final int share_btn_highlight=0x7f020062;
        public static final int sina_weibo=0x7f020063;
        public static final int splash_screen=0x7f020064;
        public static final int subscribe_button=0x7f020065;
        public static final int subscribe_button_highlight=0x7f020066;
        public static final int sznews_logo=0x7f020067;
        public static final int tab_indicator=0x7f020068;
        public static final int toast_border=0x7f020069;
        public static final int top_bar=0x7f02006a;
        public static final int topreound_corner_list_cell=0x7f02006b;
        public static final int transparent=0x7f02006c;
        public static final int typeit1=0x7f02006d;
        public static final int typeit10=0x7f02006e;
        public static final int typeit11=0x7f02006f;
        public static final int typeit12=0x7f020070;
        public static final int typeit13=0x7f020071;
        public static final int typeit14=0x7f020072;
        public static final int typeit15=0x7f020073;
        public static final int typeit16=0x7f020074;
        public static final int typeit2=0x7f020075;
        public static final int typeit3=0x7f020076;
        public static final int typeit4=0x7f020077;
        public static final int typeit5=0x7f020078;
        public static final int typeit6=0x7f020079;
        public static final int typeit7=0x7f02007a;
        public static final int typeit8=0x7f02007b;
        public static final int typeit9=0x7f02007c;
        public static final int vote_btn=0x7f02007d;
        public static final int vote_button=0x7f02007e;
        public static final int white_dot=0x7f02007f;
        public static final int widget_quote_separator=0x7f020080;
    }
}
