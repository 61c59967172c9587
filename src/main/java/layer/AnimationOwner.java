/*
 * Called once per animated part, it collects the keyframes the layer plays.
 */
package layer;

import animation.BaseKeyframe;

/**
 * A layer that plays keyframes. A transform hands it each of its parts, null for a missing one.
 */
public interface AnimationOwner {
    void addAnimation(BaseKeyframe animation);
}
