/*
 * Builds a transform from single-keyframe position, scale and rotation parts, then checks where
 * its matrices map fixed points. It follows the result through a progress change, a rotation value
 * callback, a half-way interpolated matrix and a skew callback. Each step's expected point is
 * worked out by hand from scale, then rotate or skew, then translate.
 */
package animation;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.graphics.PointF;

import java.util.Collections;

import model.AnimatableValue;
import model.TransformData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import property.AnimatedProperty;
import com.airbnb.lottie.value.ScaleXY;
import value.ValueWrapper;

@RunWith(RobolectricTestRunner.class)
public class AnimatableTransformTest {

    @Test
    public void matrixFollowsPartsProgressAndValueCallback() {
        // Only the position, scale and rotation slots get parts. The scale keyframe runs from (1,
        // 1) to (3, 3), so progress 0.5 gives scale 2.
        AnimatableTransform transform = new AnimatableTransform(new TransformData(null,
                part(new ValueWrapper(new PointF(10, 20))),
                part(new ValueWrapper(new ScaleXY(1, 1), new ScaleXY(3, 3), 0f, 1f)),
                part(new ValueWrapper(90f)), null, null, null, null, null, false));
        final int[] updates = {0};
        transform.addUpdateListener(() -> updates[0]++);

        transform.setProgress(0.5f);
        // Three updates, one for each of the three given parts that moved with the new progress.
        assertEquals(3, updates[0]);
        // (1, 0) scaled by 2, turned 90 degrees, then moved by the position.
        assertMaps(transform.getMatrix(), 10, 22);

        // The callback's 0 replaces the 90 degree rotation, so the scaled point (2, 0) is only
        // moved by the position, to (12, 20).
        transform.applyValueCallback(AnimatedProperty.ROTATION, (s, e, sv, ev, l, i, o) -> 0f);
        assertMaps(transform.getMatrix(), 12, 20);
        // Half of each: position (5, 10), scale 2^0.5.
        assertMaps(transform.getInterpolatedMatrix(0.5f), 5 + (float) Math.sqrt(2), 10);

        // Built without skew: a 45 degree skew callback shears (0, 1), scaled to (0, 2), to (-2, 2).
        transform.applyValueCallback(AnimatedProperty.SKEW, (s, e, sv, ev, l, i, o) -> 45f);
        float[] point = {0, 1};
        transform.getMatrix().mapPoints(point);
        assertEquals(8, point[0], 0.001f);
        assertEquals(22, point[1], 0.001f);
    }

    /**
     * Wraps one keyframe in a one-element list, giving a part that holds the same value at every
     * progress.
     */
    private static AnimatableValue part(ValueWrapper keyframe) {
        return new AnimatableValue(Collections.singletonList(keyframe));
    }

    /**
     * Always maps the point (1, 0), with a 0.001 tolerance for float rounding in the matrix math.
     */
    private static void assertMaps(Matrix matrix, float x, float y) {
        float[] point = {1, 0};
        matrix.mapPoints(point);
        assertEquals(x, point[0], 0.001f);
        assertEquals(y, point[1], 0.001f);
    }
}
