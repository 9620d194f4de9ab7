package de.calrilio.concierge.clientlib;

public final class R {
    private R() {
    }
    public static final class string {
        private string() {
        }
        public static final int app_name = 2131689525;
        public static final int concierge_app_id = 2131689671;
        public static final int concierge_p_pass = 2131689672;
        public static final int concierge_p_user = 2131689673;
        public static final int concierge_url = 2131689674;
        public static final int concierge_url_test = 2131689675;
        public static final int gcm_id = 2131689797;

        public static final int common_google_play_services_enable_button = 2131689653;
        public static final int common_google_play_services_enable_text = 2131689654;
        public static final int common_google_play_services_enable_title = 2131689655;
        public static final int common_google_play_services_install_button = 2131689656;
        public static final int common_google_play_services_install_title = 2131689658;
        public static final int common_google_play_services_notification_ticker = 2131689660;
        public static final int common_google_play_services_unknown_issue = 2131689661;
        public static final int common_google_play_services_unsupported_text = 2131689662;
        public static final int common_google_play_services_update_button = 2131689663;
        public static final int common_google_play_services_update_text = 2131689664;
        public static final int common_google_play_services_update_title = 2131689665;
        public static final int common_open_on_phone = 2131689668;
        public static final int common_signin_button_text = 2131689669;
        public static final int common_signin_button_text_long = 2131689670;
        public static final int notification_title = 2131689967;
        public static final int pref_concierge_id = 2131690017;
        public static final int status_bar_notification_info_overflow = 2131690077;
    }
}
