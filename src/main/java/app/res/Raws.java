/*
 * Holds one named int value as a mutable public static field.
 */
package app.res;

public abstract class Raws {
    public static int servers = 2131689472;
}
