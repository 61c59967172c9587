package value;

/**
 * A scale on x and y, where 1 is the original size. The default is (1, 1).
 */
public class ScaleValue {
    private final float scaleX;
    private final float scaleY;

    public ScaleValue() {
        this(1f, 1f);
    }

    public ScaleValue(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }
}
