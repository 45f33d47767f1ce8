package com.yixia.vitamio.library;

public final class R {

    public static final class drawable {
        public static final int change_large_click = 2130837695;
        public static final int changlarge = 2130837696;
        public static final int ic_launcher = 2130837957;
        public static final int mediacontroller_bg = 2130838125;
        public static final int mediacontroller_pause01 = 2130838126;
        public static final int mediacontroller_pause02 = 2130838127;
        public static final int mediacontroller_play_button = 2130838129;
        public static final int mediacontroller_pause_button = 2130838128;
        public static final int mediacontroller_seekbar = 2130838130;
        public static final int mediacontroller_seekbar01 = 2130838131;
        public static final int mediacontroller_seekbar02 = 2130838132;
        public static final int mediacontroller_seekbar_thumb = 2130838133;
        public static final int play_down = 2130838259;
        public static final int play_down_click = 2130838260;
        public static final int play_down_unclick = 2130838261;
        public static final int play_pause = 2130838262;
        public static final int play_player = 2130838263;
        public static final int player_large = 2130838264;
        public static final int player_left_click = 2130838265;
        public static final int player_left_onclick = 2130838266;
        public static final int player_left_unclick = 2130838267;
        public static final int player_nosilent = 2130838268;
        public static final int player_popwindow_bg = 2130838269;
        public static final int player_right_click = 2130838270;
        public static final int player_right_onclick = 2130838271;
        public static final int player_right_unclick = 2130838272;
        public static final int player_silent = 2130838273;
        public static final int player_size_click = 2130838274;
        public static final int player_size_large_onclick = 2130838275;
        public static final int player_size_onclick = 2130838276;
        public static final int player_size_unclick = 2130838277;
        public static final int player_top_title = 2130838278;
        public static final int player_void = 2130838279;
        public static final int player_void_click = 2130838280;
        public static final int progress__bg_unclick = 2130838284;
        public static final int progress_bg = 2130838285;
        public static final int progress_bg_click = 2130838286;
        public static final int return_icon = 2130838308;
        public static final int seekbar_ball = 2130838314;
        public static final int voci_progress = 2130838364;
    }

    public static final class id {
        public static final int image_live_to_all = 2131296896;
        public static final int imageView = 2131296787;
        public static final int imgLast = 2131296888;
        public static final int imgNext = 2131296887;
        public static final int imgVoice = 2131296890;
        public static final int imgvoid = 2131296889;
        public static final int layoutTime = 2131296891;
        public static final int mediacontroller_file_name = 2131296895;
        public static final int mediacontroller_play_pause = 2131296886;
        public static final int mediacontroller_seekbar = 2131296894;
        public static final int mediacontroller_time_current = 2131296892;
        public static final int mediacontroller_time_total = 2131296893;
        public static final int txtTitle = 2131296366;
    }

    public static final class layout {
        public static final int mediacontroll = 2130903173;
        public static final int mediacontroller = 2130903174;
        public static final int mediatoptitle = 2130903175;
        public static final int mediatoptitlechange = 2130903176;
    }

    public static final class raw {
        public static final int libarm = 2131034114;
    }

    public static final class string {
        public static final int VideoView_error_button = 2131165208;
        public static final int VideoView_error_text_invalid_progressive_playback = 2131165206;
        public static final int VideoView_error_text_unknown = 2131165207;
        public static final int VideoView_error_title = 2131165205;
        public static final int mediacontroller_play_pause = 2131165209;
        public static final int permission_group_tools_description = 2131165200;
        public static final int permission_group_tools_label = 2131165199;
        public static final int permission_receive_messages_description = 2131165202;
        public static final int permission_receive_messages_label = 2131165201;
        public static final int permission_write_providers_description = 2131165204;
        public static final int permission_write_providers_label = 2131165203;
        public static final int vitamio_init_decoders = 2131165198;
        public static final int vitamio_library_app_name = 2131165197;
    }

    public static final class style {
        public static final int MediaController_SeekBar = 2131230723;
        public static final int MediaController_Text = 2131230725;
        public static final int MediaController_voidSeekBar = 2131230724;
    }
}
