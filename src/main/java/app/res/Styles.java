/*
 * Holds named int values as public static, non-final fields of an abstract class that serves only
 * as a namespace and is never instantiated with new.
 */
package app.res;

public abstract class Styles {
    /**
     * Values rise in declaration order, and fields with a shared prefix sit together, such as
     * TextContent and its variants.
     */
    public static int AppTheme = 2131820583;
    public static int TextContent = 2131820594;
    public static int TextContentDis = 2131820595;
    public static int TextContentDisBatt = 2131820596;
    public static int TextContentDisBattCenter = 2131820597;
    public static int F4ITBook_Theme = 2131820653;
    public static int F4ITBook_Theme_Base = 2131820654;
    public static int F4ITBook_features = 2131820688;
    public static int FaceAnimation_Style = 2131820692;
    public static int FullscreenTheme = 2131820744;
    public static int LoadingDialog = 2131820753;
    public static int LoadingDialog_ab = 2131820754;
    public static int Max_PercentStyle = 2131820755;
    public static int MyDialog = 2131820756;
    public static int MyDialog2 = 2131820757;
    public static int MyDialog3 = 2131820758;
    public static int Myslider_act_dialog = 2131820769;
    public static int PopShowAnimation = 2131820770;
    public static int PrecentStyle = 2131820775;
    public static int PrecentStyleMain = 2131820776;
    public static int SettingsMenuStyle = 2131820784;
    public static int TextBoldTopic = 2131820791;
    public static int TextTail = 2131820792;
    public static int TextTextStyle = 2131820793;
    /**
     * Paired names such as this one and its _Base variant are separate fields with their own
     * values.
     */
    public static int Theme_BNotification_Settings = 2131820794;
    public static int Theme_BNotification_Settings_Base = 2131820795;
    public static int TransparentAlertDialogTheme = 2131820808;
    public static int widthStyles = 2131820840;
}
