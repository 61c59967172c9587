/*
 * Holds named int values as public static, non-final fields, so each read returns the latest
 * assignment rather than a compile-time constant.
 */
package app.res;

public abstract class Strings {
    /**
     * Values rise in declaration order, and each field is referred to by its exact name.
     */
    public static int data_attach_style_message = 2131886460;
    public static int enable_return_to_home = 2131886506;
    public static int help_file_each_n_days = 2131886607;
    public static int share_prefs_show_sth_number_sth = 2131886856;
    public static int unicoded_colon = 2131886922;
    public static int unicoded_comma = 2131886923;
    public static int unicoded_left_bracket = 2131886930;
    public static int unicoded_right_bracket = 2131886931;
    public static int kFeedbackURL = 2131887073;
    public static int lastLoginTime = 2131887115;
    public static int live_tv_intent = 2131887116;
    public static int login_history_key = 2131887124;
    public static int login_id = 2131887138;
    public static int name_mm = 2131887148;
    public static int name_mm_url = 2131887149;
    public static int nn_null = 2131887156;
    public static int page_playlist = 2131887157;
    public static int qq_mi_url_k = 2131887216;
    public static int random_key = 2131887224;
}
