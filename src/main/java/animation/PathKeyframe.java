/*
 * Combines two single-axis VectorKeyframes into one point. setProgress drives both axes and then
 * this object's own listeners. getValue builds the point from the axes' current values, each of
 * which may already come from its own callback.
 */
package animation;

import android.graphics.PointF;

import java.util.Collections;

import value.ValueCallback;
import value.ValueWrapper;

/**
 * A position whose x and y are keyframed apart, so each can take its own value callback. A
 * callback on the whole point gets the point from x and y as both start and end.
 */
public class PathKeyframe extends BaseKeyframe {
    private final VectorKeyframe x;
    private final VectorKeyframe y;

    public PathKeyframe(VectorKeyframe x, VectorKeyframe y) {
        // Has no keyframes of its own, so getEndProgress here returns 1. The base getValue, which
        // needs a keyframe, is overridden.
        super(Collections.<ValueWrapper>emptyList());
        this.x = x;
        this.y = y;
    }

    public void setXValueCallback(ValueCallback callback) {
        x.setValueCallback(callback);
    }

    public void setYValueCallback(ValueCallback callback) {
        y.setValueCallback(callback);
    }

    @Override
    public void setProgress(float progress) {
        // The axes are updated before super notifies, so this object's listeners read the new x
        // and y. The axes are updated even when super skips an unchanged progress.
        x.setProgress(progress);
        y.setProgress(progress);
        super.setProgress(progress);
    }

    @Override
    Object getKeyframeValue(ValueWrapper keyframe, float keyframeProgress) {
        // Has no keyframes of its own to blend, so it delegates to getValue.
        return getValue();
    }

    @Override
    public Object getValue() {
        PointF point = new PointF(x.getFloatValue(), y.getFloatValue());
        if (valueCallback == null) {
            return point;
        }
        // Start and end progress are passed as 0, and all three progress arguments carry the
        // overall progress.
        return valueCallback.getValueInternal(0, 0, point, point, progress, progress, progress);
    }
}
