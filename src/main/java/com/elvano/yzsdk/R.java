package com.elvano.yzsdk;

public final class R {
    private R() {
    }

    public static final class xml {

        public static final int yzsdk_file_paths=2131886083;

        private xml() {
        }

    }

    public static final class string {

        public static final int app_name=2131689536;

        private string() {
        }

    }

    public static final class raw {

        public static final int beep=2131623936;

        private raw() {
        }

    }

    public static final class drawable {

        public static final int yzsdk_captcha_cursor=2131165500;

        private drawable() {
        }

    }

}
