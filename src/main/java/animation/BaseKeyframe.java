/*
 * Maps one progress value onto an ordered keyframe list and returns the value at that point.
 * setProgress stores the progress and wakes listeners. getValue then picks the active keyframe and
 * turns the progress into a 0 to 1 fraction within it. A value callback, if set, receives that
 * fraction; otherwise the subclass's getKeyframeValue blends the keyframe's start and end values.
 */
package animation;

import java.util.ArrayList;
import java.util.List;

import value.ValueCallback;
import value.ValueWrapper;

/**
 * A value that follows a progress along a list of keyframes. A value callback, once set, gives
 * the value in place of the keyframes, and listeners are told of each change of progress.
 */
public abstract class BaseKeyframe {

    /** Told when the value may have changed. */
    public interface UpdateListener {
        void onValueChanged();
    }

    /**
     * Listeners are called in the order they were added, and a listener added twice is called
     * twice.
     */
    private final List<UpdateListener> listeners = new ArrayList<>();
    private final List<ValueWrapper> keyframes;
    protected ValueCallback valueCallback;
    /**
     * Starts at 0, so the first setProgress(0) notifies nobody.
     */
    protected float progress;

    BaseKeyframe(List<ValueWrapper> keyframes) {
        this.keyframes = keyframes;
    }

    public void addUpdateListener(UpdateListener listener) {
        listeners.add(listener);
    }

    public void setValueCallback(ValueCallback valueCallback) {
        this.valueCallback = valueCallback;
    }

    public float getProgress() {
        return progress;
    }

    /** Listeners hear only of a change. */
    public void setProgress(float progress) {
        // Exact float comparison: any change, however small, reaches the listeners.
        if (progress == this.progress) {
            return;
        }
        this.progress = progress;
        notifyListeners();
    }

    public void notifyListeners() {
        for (UpdateListener listener : listeners) {
            listener.onValueChanged();
        }
    }

    /** Where the last keyframe ends; from there on the value holds. */
    float getEndProgress() {
        // An empty list reports 1, which means the whole range.
        return keyframes.isEmpty() ? 1f : keyframes.get(keyframes.size() - 1).endProgress;
    }

    /** The keyframe's value at a progress from 0 to 1 within it. */
    abstract Object getKeyframeValue(ValueWrapper keyframe, float keyframeProgress);

    /**
     * The value of the last keyframe that has started (the first one before any has), or the
     * callback's value for that keyframe.
     */
    public Object getValue() {
        // Needs at least one keyframe, because an empty list throws here. Until a keyframe has
        // started, the first one is used.
        ValueWrapper keyframe = keyframes.get(0);
        for (ValueWrapper each : keyframes) {
            if (progress >= each.startProgress) {
                keyframe = each;
            }
        }
        // Example: keyframes 0 to 0.5 and 0.5 to 1 with progress 0.7. The loop picks the second,
        // and the fraction is (0.7 - 0.5) / 0.5 = 0.4. A zero-length keyframe gives 1, so its end
        // value is returned; clamping keeps progress outside the keyframe between 0 and 1.
        float span = keyframe.endProgress - keyframe.startProgress;
        float keyframeProgress = span <= 0 ? 1f
                : Math.max(0f, Math.min(1f, (progress - keyframe.startProgress) / span));
        if (valueCallback != null) {
            // The callback gets the same fraction as both the linear and the interpolated
            // progress, plus the overall progress.
            return valueCallback.getValueInternal(keyframe.startProgress, keyframe.endProgress,
                    keyframe.startValue, keyframe.endValue, keyframeProgress, keyframeProgress,
                    progress);
        }
        return getKeyframeValue(keyframe, keyframeProgress);
    }
}
