/*
 * Blends a keyframe's start value toward its end value by the fraction the base class supplies.
 * The result has the same type as the start value: a point, a scale pair or a plain number.
 */
package animation;

import android.graphics.PointF;

import java.util.List;

import com.airbnb.lottie.value.ScaleXY;
import value.ValueWrapper;

/**
 * A keyframe of numbers, points or scales, each blended linearly from a keyframe's start value to
 * its end value.
 */
public class VectorKeyframe extends BaseKeyframe {

    public VectorKeyframe(List<ValueWrapper> keyframes) {
        super(keyframes);
    }

    public float getFloatValue() {
        return ((Number) getValue()).floatValue();
    }

    @Override
    Object getKeyframeValue(ValueWrapper keyframe, float keyframeProgress) {
        // The type is chosen from the start value alone. The end value must be of the same type,
        // or the cast throws.
        if (keyframe.startValue instanceof PointF) {
            PointF start = (PointF) keyframe.startValue;
            PointF end = (PointF) keyframe.endValue;
            return new PointF(blend(start.x, end.x, keyframeProgress),
                    blend(start.y, end.y, keyframeProgress));
        }
        if (keyframe.startValue instanceof ScaleXY) {
            ScaleXY start = (ScaleXY) keyframe.startValue;
            ScaleXY end = (ScaleXY) keyframe.endValue;
            return new ScaleXY(blend(start.getScaleX(), end.getScaleX(), keyframeProgress),
                    blend(start.getScaleY(), end.getScaleY(), keyframeProgress));
        }
        // Any other value must be a Number; anything else throws ClassCastException.
        return blend(((Number) keyframe.startValue).floatValue(),
                ((Number) keyframe.endValue).floatValue(), keyframeProgress);
    }

    private static float blend(float start, float end, float progress) {
        // Linear blend; for example blend(10, 20, 0.25) = 10 + 10 × 0.25 = 12.5.
        return start + (end - start) * progress;
    }
}
