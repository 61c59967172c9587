/*
 * TransformData has no separate parts for POSITION_X and POSITION_Y.
 */
package property;

/**
 * The parts of a transform that a value callback can be set on.
 */
public enum AnimatedProperty {
    ANCHOR_POINT, POSITION, POSITION_X, POSITION_Y, SCALE, ROTATION, OPACITY, START_OPACITY,
    END_OPACITY, SKEW, SKEW_ANGLE
}
