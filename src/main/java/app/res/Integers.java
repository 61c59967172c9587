/*
 * Holds two named int values as mutable public static fields.
 */
package app.res;

public abstract class Integers {
    public static int abc_config_activityShortDur = 2131296295;
    public static int abc_config_activityDefaultDur = 2131296307;
}
