/*
 * An immutable keyframe record, and nothing checks that startProgress is below endProgress.
 */
package value;

/**
 * One keyframe: its value goes from startValue to endValue while the progress goes from
 * startProgress to endProgress. A keyframe of one value holds it over the whole progress.
 */
public class ValueWrapper {
    public final Object startValue;
    public final Object endValue;
    public final float startProgress;
    public final float endProgress;

    public ValueWrapper(Object value) {
        // Example: new ValueWrapper(5f) stores 5f as both ends, over progress 0 to 1.
        this(value, value, 0f, 1f);
    }

    public ValueWrapper(Object startValue, Object endValue, float startProgress, float endProgress) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.startProgress = startProgress;
        this.endProgress = endProgress;
    }
}
