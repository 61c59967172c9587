/*
 * Holds named int values as public static fields of an abstract class; the fields are not final,
 * so any code can reassign them.
 */
package app.res;

public abstract class Bools {
    public static int config_pane = 2131034203;
    public static int isFirstAppStart = 2131034231;
    public static int isTablet = 2131034848;
    public static int is_tablet = 2131034873;
    public static int noHideProgressBar = 2131034900;
    public static int power_profile_default = 2131034901;
    public static int private_resource = 2131034904;
}
