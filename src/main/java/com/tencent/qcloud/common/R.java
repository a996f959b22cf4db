package com.tencent.qcloud.common;

public final class R {

    public static final class style {
        public static final int upsdkDlDialog = 2131755490;
    }

    public static final class string {
        public static final int app_name = 2131689718;
        public static final int connect_server_fail_prompt_toast = 2131689818;
        public static final int getting_message_fail_prompt_toast = 2131689880;
        public static final int hms_abort = 2131689941;
        public static final int hms_abort_message = 2131689942;
        public static final int hms_bindfaildlg_message = 2131689943;
        public static final int hms_bindfaildlg_title = 2131689944;
        public static final int hms_cancel = 2131689945;
        public static final int hms_check_failure = 2131689946;
        public static final int hms_check_no_update = 2131689947;
        public static final int hms_checking = 2131689948;
        public static final int hms_confirm = 2131689949;
        public static final int hms_download_failure = 2131689950;
        public static final int hms_download_no_space = 2131689951;
        public static final int hms_download_retry = 2131689952;
        public static final int hms_downloading = 2131689953;
        public static final int hms_downloading_loading = 2131689954;
        public static final int hms_downloading_new = 2131689955;
        public static final int hms_gamebox_name = 2131689956;
        public static final int hms_install = 2131689957;
        public static final int hms_install_message = 2131689958;
        public static final int hms_push_channel = 2131689959;
        public static final int hms_retry = 2131689960;
        public static final int hms_update = 2131689961;
        public static final int hms_update_message = 2131689962;
        public static final int hms_update_message_new = 2131689963;
        public static final int hms_update_title = 2131689964;
        public static final int no_available_network_prompt_toast = 2131690283;
        public static final int third_app_dl_cancel_download_prompt_ex = 2131691309;
        public static final int third_app_dl_install_failed = 2131691310;
        public static final int third_app_dl_sure_cancel_download = 2131691311;
        public static final int upsdk_app_dl_installing = 2131691346;
        public static final int upsdk_app_download_info_new = 2131691347;
        public static final int upsdk_app_size = 2131691348;
        public static final int upsdk_app_version = 2131691349;
        public static final int upsdk_cancel = 2131691350;
        public static final int upsdk_checking_update_prompt = 2131691351;
        public static final int upsdk_choice_update = 2131691352;
        public static final int upsdk_detail = 2131691353;
        public static final int upsdk_install = 2131691354;
        public static final int upsdk_ota_app_name = 2131691355;
        public static final int upsdk_ota_cancel = 2131691356;
        public static final int upsdk_ota_force_cancel_new = 2131691357;
        public static final int upsdk_ota_notify_updatebtn = 2131691358;
        public static final int upsdk_ota_title = 2131691359;
        public static final int upsdk_update_check_no_new_version = 2131691360;
        public static final int upsdk_updating = 2131691361;
    }

    public static final class layout {
        public static final int hms_download_progress = 2131427648;
        public static final int hwpush_buttons_layout = 2131427655;
        public static final int hwpush_icons_layout = 2131427656;
        public static final int hwpush_layout2 = 2131427657;
        public static final int hwpush_layout4 = 2131427658;
        public static final int hwpush_layout7 = 2131427659;
        public static final int hwpush_layout8 = 2131427660;
        public static final int upsdk_app_dl_progress_dialog = 2131428197;
        public static final int upsdk_ota_update_view = 2131428198;
    }

    public static final class id {
        public static final int action = 2131296582;
        public static final int appsize_textview = 2131296727;
        public static final int big_pic = 2131296783;
        public static final int cancel_imageview = 2131296917;
        public static final int content_layout = 2131297042;
        public static final int content_textview = 2131297043;
        public static final int divider = 2131297107;
        public static final int download_info_progress = 2131297111;
        public static final int hms_message_text = 2131297333;
        public static final int hms_progress_bar = 2131297334;
        public static final int hms_progress_text = 2131297335;
        public static final int icon = 2131297387;
        public static final int line1 = 2131297868;
        public static final int line3 = 2131297869;
        public static final int linear_buttons = 2131297882;
        public static final int linear_icons = 2131297883;
        public static final int name = 2131298142;
        public static final int name_layout = 2131298144;
        public static final int name_textview = 2131298145;
        public static final int right_btn = 2131298335;
        public static final int size = 2131298486;
        public static final int size_layout = 2131298487;
        public static final int small_btn = 2131298489;
        public static final int smallicon = 2131298490;
        public static final int status_bar_latest_event_content = 2131298529;
        public static final int text = 2131298593;
        public static final int third_app_dl_progress_text = 2131298626;
        public static final int third_app_dl_progressbar = 2131298627;
        public static final int third_app_warn_text = 2131298628;
        public static final int title = 2131298632;
        public static final int version = 2131299258;
        public static final int version_layout = 2131299259;
        public static final int version_textview = 2131299260;
    }

    public static final class drawable {
        public static final int upsdk_btn_emphasis_normal_layer = 2131232619;
        public static final int upsdk_cancel_normal = 2131232620;
        public static final int upsdk_cancel_pressed = 2131232621;
        public static final int upsdk_third_download_bg = 2131232622;
        public static final int upsdk_update_all_button = 2131232623;
    }

    public static final class dimen {
        public static final int live_btn_size = 2131166873;
        public static final int upsdk_dialog_content_size = 2131166989;
        public static final int upsdk_dialog_subtitle_size = 2131166990;
    }

    public static final class color {
        public static final int upsdk_black = 2131100207;
        public static final int upsdk_blue_text_007dff = 2131100208;
        public static final int upsdk_category_button_select_pressed = 2131100209;
        public static final int upsdk_white = 2131100210;
    }
}
