/*
 * Takes and returns plain Object, so nothing here checks that the returned value fits the
 * property.
 */
package value;

/**
 * Gives a keyframe's value in place of its own. It gets the current keyframe's start and end
 * progress and values, the progress within that keyframe (linear and eased) and the overall
 * progress.
 */
public interface ValueCallback {
    Object getValueInternal(float startProgress, float endProgress, Object startValue,
            Object endValue, float linearKeyframeProgress, float interpolatedKeyframeProgress,
            float overallProgress);
}
