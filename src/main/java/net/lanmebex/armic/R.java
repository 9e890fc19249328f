package net.lanmebex.armic;

public final class R {

    private R() {}

    public static final class mipmap {

        public static int ic_launcher = 0x7f0a0000;

        public static int ic_launcher_foreground = 0x7f0a0001;

        public static int ic_launcher_round = 0x7f0a0002;


        private mipmap() {}
    }


    public static final class drawable {

        public static int armicicin = 0x7f050002;

        public static int ic_launcher_background = 0x7f05005a;

        public static int ic_launcher_foreground = 0x7f05005b;


        private drawable() {}
    }


    public static final class xml {

        public static int backup_rules = 0x7f0f0000;

        public static int data_extraction_rules = 0x7f0f0001;

        public static int network_security_config = 0x7f0f0002;


        private xml() {}
    }


    public static final class color {

        public static int white = 0x7f030018;

        public static int black = 0x7f030002;

        public static int purple_200 = 0x7f030010;

        public static int purple_500 = 0x7f030011;

        public static int purple_700 = 0x7f030012;

        public static int teal_200 = 0x7f030014;

        public static int teal_700 = 0x7f030015;


        private color() {}
    }


    public static final class style {

        public static int Theme_Armic = 0x7f0d002e;


        private style() {}
    }


    public static final class string {

        public static int app_name = 0x7f0c0003;


        private string() {}
    }

}
