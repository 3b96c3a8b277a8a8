package com.cyrerel.FishingGames.MegaFish;

public final class R {
    private R() {
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131427328;
        public static int ic_launcher_background = 2131427329;
        public static int ic_launcher_foreground = 2131427330;
        public static int ic_launcher_round = 2131427331;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131558402;
        public static int default_web_client_id = 2131558422;
        public static int firebase_database_url = 2131558426;
        public static int gcm_defaultSenderId = 2131558427;
        public static int google_api_key = 2131558428;
        public static int google_app_id = 2131558429;
        public static int google_crash_reporting_api_key = 2131558430;
        public static int google_storage_bucket = 2131558431;
        public static int project_id = 2131558446;
    }
}
