/*
 * Wraps a keyframe list and builds a VectorKeyframe over it on request.
 */
package model;

import java.util.List;

import animation.BaseKeyframe;
import animation.VectorKeyframe;
import value.ValueWrapper;

/**
 * A transform part as its keyframes. Each createAnimation call gives a new keyframe that plays
 * them.
 */
public class AnimatableValue {
    private final List<ValueWrapper> keyframes;

    public AnimatableValue(List<ValueWrapper> keyframes) {
        this.keyframes = keyframes;
    }

    public BaseKeyframe createAnimation() {
        // Every keyframe made here gets the same list reference held by this object.
        return new VectorKeyframe(keyframes);
    }
}
