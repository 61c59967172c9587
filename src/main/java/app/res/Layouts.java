/*
 * Holds named int values as public static, non-final fields of an abstract class, which cannot be
 * created with new and serves only as a namespace.
 */
package app.res;

public abstract class Layouts {
    /**
     * Values ascend in declaration order, and callers refer to each one by its field name as
     * written.
     */
    public static int demo_linearlayout_blue = 2131427372;
    public static int dropdown_ab = 2131427384;
    public static int dropdown_close_eye = 2131427385;
    public static int dropdown_open_eye = 2131427386;
    public static int fragement_reader_catalog = 2131427413;
    public static int fragement_reader_catalog_content = 2131427414;
    public static int fragement_reader_catalog_nav = 2131427415;
    public static int fragement_reader_menu = 2131427417;
    public static int fragement_reader_menu_settings = 2131427418;
    public static int fragement_reader_menu_category = 2131427419;
    public static int layout_mypopupwindow_anim_style = 2131427434;
    public static int layout_popup = 2131427435;
    public static int layout_popup_tip1 = 2131427436;
    public static int list_dropdown = 2131427438;
    public static int loading_dialog = 2131427440;
    public static int mydialog = 2131427443;
    public static int myinputdialog_view = 2131427444;
    public static int reader_main_fragement_menu = 2131427449;
    public static int reader_main_fragement_menu_f = 2131427450;
}
