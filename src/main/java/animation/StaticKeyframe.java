/*
 * A keyframe animation with no keyframes whose value comes from its value callback, which receives
 * the fixed staticValue as both start and end value and the current progress in all three progress
 * arguments. setProgress only stores the progress, and notifyListeners does nothing until a
 * callback is set.
 */
package animation;

import java.util.Collections;

import value.ValueCallback;
import value.ValueWrapper;

public class StaticKeyframe extends BaseKeyframe {

    private final Object staticValue;

    public StaticKeyframe(ValueCallback valueCallback) {
        this(valueCallback, null);
    }

    public StaticKeyframe(ValueCallback valueCallback, Object staticValue) {
        super(Collections.<ValueWrapper>emptyList());
        setValueCallback(valueCallback);
        this.staticValue = staticValue;
    }

    @Override float getEndProgress() {
        return 1f;
    }

    @Override
    Object getKeyframeValue(ValueWrapper keyframe, float value) {
        return getValue();
    }

    @Override public Object getValue() {
        return valueCallback.getValueInternal(0, 0, staticValue, staticValue, getProgress(),
                getProgress(), getProgress());
    }

    @Override
    public void notifyListeners() {
        if (valueCallback == null) {
            return;
        }
        super.notifyListeners();
    }

    @Override
    public void setProgress(float progress) {
        this.progress = progress;
    }
}
