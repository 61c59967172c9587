/*
 * Holds a layer's transform parts as fixed AnimatableValue references plus the auto-orient flag,
 * all set once in the constructor. The getters return them unchanged. Opacity has start and end
 * parts besides the main one, and skew has both an amount and an angle.
 */
package model;

/**
 * A layer's transform as its model holds it. Any part may be null.
 */
public class TransformData {
    private final AnimatableValue anchorPoint;
    private final AnimatableValue position;
    private final AnimatableValue scale;
    private final AnimatableValue rotation;
    private final AnimatableValue opacity;
    private final AnimatableValue startOpacity;
    private final AnimatableValue endOpacity;
    private final AnimatableValue skew;
    private final AnimatableValue skewAngle;
    private final boolean autoOrient;

    /**
     * All nine parts share one type, so the compiler cannot catch two arguments in the wrong
     * order. The order is anchor point, position, scale, rotation, opacity, start opacity, end
     * opacity, skew, skew angle.
     */
    public TransformData(AnimatableValue anchorPoint, AnimatableValue position,
            AnimatableValue scale, AnimatableValue rotation, AnimatableValue opacity,
            AnimatableValue startOpacity, AnimatableValue endOpacity, AnimatableValue skew,
            AnimatableValue skewAngle, boolean autoOrient) {
        this.anchorPoint = anchorPoint;
        this.position = position;
        this.scale = scale;
        this.rotation = rotation;
        this.opacity = opacity;
        this.startOpacity = startOpacity;
        this.endOpacity = endOpacity;
        this.skew = skew;
        this.skewAngle = skewAngle;
        this.autoOrient = autoOrient;
    }

    public AnimatableValue getAnchorPoint() {
        return anchorPoint;
    }

    public AnimatableValue getPosition() {
        return position;
    }

    public AnimatableValue getScale() {
        return scale;
    }

    public AnimatableValue getRotation() {
        return rotation;
    }

    public AnimatableValue getOpacity() {
        return opacity;
    }

    public AnimatableValue getStartOpacity() {
        return startOpacity;
    }

    public AnimatableValue getEndOpacity() {
        return endOpacity;
    }

    public AnimatableValue getSkew() {
        return skew;
    }

    public AnimatableValue getSkewAngle() {
        return skewAngle;
    }

    /**
     * A primitive flag, so unlike the parts it can never be null.
     */
    public boolean isAutoOrient() {
        return autoOrient;
    }
}
