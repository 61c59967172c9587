/*
 * Holds named int values as public static fields; because they are not final, the compiler cannot
 * inline them, and every read sees the current value.
 */
package app.res;

public abstract class Ids {
    public static int shape_edit_clear = 2131165359;
    public static int icon = 2131165408;
    public static int img = 2131165410;
    public static int iv_default_error = 2131165427;
    public static int iv_screen_orig = 2131165428;
    public static int iv_shell_lib = 2131165429;
    public static int iv_white_settings = 2131165438;
    public static int loading_bg = 2131165439;
    public static int lv_night_day = 2131165441;
    public static int mChoicesTxt = 2131165447;
    public static int tv_btnCache = 2131165463;
}
