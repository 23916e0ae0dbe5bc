package com.pelmetia.sdk;

/** AAPT-generated resource IDs for {@code com.pelmetia.sdk}. Do not edit. */
public final class R {

    public static final class style {
        /** Style applied to dialogs shown by the Pelmetia SDK. */
        public static final int SYCustomDialog = 2131361793;

        /** Alternative white-themed dialog style. */
        public static final int SYCustomWhiteDialog = 2131361794;
    }

    public static final class layout {
        /** Payment activity layout. */
        public static final int sy_activity_pay = 2131165216;

        /** Confirmation dialog layout. */
        public static final int sy_dialog_confirm = 2131165217;

        /** Login dialog layout. */
        public static final int sy_dialog_login = 2131165218;

        /** Payment dialog layout. */
        public static final int sy_dialog_money = 2131165219;

        /** Account registration dialog layout. */
        public static final int sy_dialog_register = 2131165220;
    }

    public static final class id {
        /** Confirmation dialog container. */
        public static final int sy_confirm_layout = 2131099803;

        /** Login account input field. */
        public static final int sy_login_name = 2131099804;

        /** Login password input field. */
        public static final int sy_login_pwd = 2131099805;

        /** Login view that opens registration. */
        public static final int sy_login_register = 2131099806;

        /** Login submit button. */
        public static final int sy_login_submit = 2131099807;

        /** Alipay payment option view. */
        public static final int sy_pay_alipay = 2131099808;

        /** Order amount view. */
        public static final int sy_pay_money = 2131099809;

        /** Payment screen back button. */
        public static final int sy_pay_rl_back = 2131099810;

        /** Payment submit control. */
        public static final int sy_pay_submit = 2131099811;

        /** Payment screen title view. */
        public static final int sy_pay_tv_title = 2131099812;

        /** Payment WebView. */
        public static final int sy_pay_web_view = 2131099813;

        /** WeChat payment option view. */
        public static final int sy_pay_wechat = 2131099814;

        /** Register account input field. */
        public static final int sy_register_name = 2131099815;

        /** Register password input field. */
        public static final int sy_register_pwd = 2131099816;

        /** Register submit button. */
        public static final int sy_register_submit = 2131099817;

        /** Confirmation dialog cancel button. */
        public static final int sy_tv_confirm_cancel = 2131099818;

        /** Confirmation dialog accept button. */
        public static final int sy_tv_confirm_submit = 2131099819;

        /** Confirmation dialog text content. */
        public static final int sy_tv_content = 2131099820;

        /** Confirmation dialog title. */
        public static final int sy_tv_title = 2131099821;
    }

    public static final class drawable {
        /** Back button drawable. */
        public static final int sy_btn_back = 2131034188;

        /** Landscape splash drawable. */
        public static final int sy_splash_landscape = 2131034189;

        /** Portrait splash drawable. */
        public static final int sy_splash_portrait = 2131034190;
    }

    public static final class color {
        /** Gray color #d6d7d7. */
        public static final int sy_colors_d6d7d7 = 2130903062;

        public static final int sy_transparent = 2130903063;

        /** White color. */
        public static final int sy_white = 2130903064;
    }
}
