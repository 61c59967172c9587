/*
 * Builds a layer's 2D transform matrix from animated anchor point, position, scale, rotation, skew
 * and skew angle, and holds its opacity, start opacity and end opacity animations. The constructor
 * creates an animation for each property the model supplies. A missing property stays null until
 * applyValueCallback puts a StaticKeyframe in its place to carry an override. addAnimations,
 * addUpdateListener and setProgress fan out over the animations, and getMatrix or
 * getInterpolatedMatrix then read their current values, so progress must be set before a matrix is
 * read. Both matrix methods reset and return the same Matrix field, so each call overwrites the
 * previous result.
 */
package animation;

import android.graphics.Matrix;
import android.graphics.PointF;

import java.util.Collections;

import value.ValueCallback;
import com.airbnb.lottie.value.ScaleXY;
import value.ValueWrapper;
import property.AnimatedProperty;
import model.TransformData;
import layer.AnimationOwner;

public class AnimatableTransform {
    /**
     * Owned and reused by both matrix methods; a caller that needs to keep a result across calls
     * must copy it.
     */
    private final Matrix matrix = new Matrix();
    private BaseKeyframe anchorPoint;
    private BaseKeyframe position;
    private BaseKeyframe scale;
    private BaseKeyframe rotation;
    private BaseKeyframe opacity;
    private BaseKeyframe startOpacity;
    private BaseKeyframe endOpacity;
    private VectorKeyframe skew;


    /**
     * These four exist only when there is skew, from the model at construction or from a skew value
     * callback. They are allocated once so getMatrix can reuse them on every frame.
     */
    private Matrix skewMatrix;
    private Matrix skewMatrix2;
    private Matrix skewMatrix3;
    private float[] matrixValues;

    /**
     * Skew axis angle in degrees; it is read only inside the skew branch of getMatrix, so without
     * a skew animation it has no effect.
     */
    private VectorKeyframe skewAxis;
    /**
     * When true, getMatrix takes rotation from the direction of the position path and ignores the
     * rotation animation entirely.
     */
    private final boolean autoOrient;

    public AnimatableTransform(TransformData transform) {
        this.anchorPoint = transform.getAnchorPoint() == null ? null : transform.getAnchorPoint().createAnimation();
        this.position = transform.getPosition() == null ? null : transform.getPosition().createAnimation();
        this.scale = transform.getScale() == null ? null : transform.getScale().createAnimation();
        this.rotation = transform.getRotation() == null ? null : transform.getRotation().createAnimation();
        this.skew = transform.getSkew() == null ? null : (VectorKeyframe) transform.getSkew().createAnimation();
        this.autoOrient = transform.isAutoOrient();
        if (skew != null) {
            skewMatrix = new Matrix();
            skewMatrix2 = new Matrix();
            skewMatrix3 = new Matrix();
            matrixValues = new float[9];
        } else {
            skewMatrix = null;
            skewMatrix2 = null;
            skewMatrix3 = null;
            matrixValues = null;
        }
        this.skewAxis = transform.getSkewAngle() == null ? null : (VectorKeyframe) transform.getSkewAngle().createAnimation();

        if (transform.getOpacity() != null) {
            opacity = transform.getOpacity().createAnimation();
        }

        if (transform.getStartOpacity() != null) {
            startOpacity = transform.getStartOpacity().createAnimation();
        } else {
            startOpacity = null;
        }

        if (transform.getEndOpacity() != null) {
            endOpacity = transform.getEndOpacity().createAnimation();
        } else {
            endOpacity = null;
        }
    }

    /**
     * Zeroes all nine entries, because each matrix filled in getMatrix sets only some of them and
     * values left from the previous fill would otherwise leak in.
     */
    private void resetMatrixValues() {
        for (int i = 0; i < 9; i++) {
            matrixValues[i] = 0;
        }
    }

    /**
     * Hands every field to the owner, including ones that are still null.
     */
    public void addAnimations(AnimationOwner layer) {
        layer.addAnimation(opacity);
        layer.addAnimation(startOpacity);
        layer.addAnimation(endOpacity);

        layer.addAnimation(anchorPoint);
        layer.addAnimation(position);
        layer.addAnimation(scale);
        layer.addAnimation(rotation);

        layer.addAnimation(skew);
        layer.addAnimation(skewAxis);
    }

    public void addUpdateListener(BaseKeyframe.UpdateListener listener) {
        if (opacity != null)
            opacity.addUpdateListener(listener);
        if (startOpacity != null)
            startOpacity.addUpdateListener(listener);
        if (endOpacity != null)
            endOpacity.addUpdateListener(listener);
        if (anchorPoint != null)
            anchorPoint.addUpdateListener(listener);
        if (position != null)
            position.addUpdateListener(listener);
        if (scale != null)
            scale.addUpdateListener(listener);
        if (rotation != null)
            rotation.addUpdateListener(listener);
        if (skew != null)
            skew.addUpdateListener(listener);
        if (skewAxis != null)
            skewAxis.addUpdateListener(listener);
    }

    /**
     * Matches the property by identity and returns true only when it installed the callback. Where
     * the property has no animation yet, a StaticKeyframe is created around a neutral static value
     * (origin point, default ScaleXY, rotation 0, opacity 100), which the callback receives as its
     * start and end value; the plain opacity placeholder is the int 100 while start and end
     * opacity use 100f.
     */
    @SuppressWarnings("unchecked")
    public boolean applyValueCallback(Object property, ValueCallback callback) {
        if (property == AnimatedProperty.ANCHOR_POINT) {
            if (anchorPoint == null) {
                anchorPoint = new StaticKeyframe(callback, new PointF());
            } else {
                anchorPoint.setValueCallback(callback);
            }
        } else if (property == AnimatedProperty.POSITION) {
            if (position == null) {
                position = new StaticKeyframe(callback, new PointF());
            } else {
                position.setValueCallback(callback);
            }
        } else if (property == AnimatedProperty.POSITION_X) {
            // The X and Y parts can only be overridden on a path-based position; for any other
            // position, including null, nothing changes and false is returned.
            if (position instanceof PathKeyframe) {
                ((PathKeyframe) position).setXValueCallback(callback);
            } else {
                return false;
            }
        } else if (property == AnimatedProperty.POSITION_Y) {
            if (position instanceof PathKeyframe) {
                ((PathKeyframe) position).setYValueCallback(callback);
            } else {
                return false;
            }
        } else if (property == AnimatedProperty.SCALE) {
            if (scale == null) {
                scale = new StaticKeyframe(callback, new ScaleXY());
            } else {
                scale.setValueCallback(callback);
            }
        } else if (property == AnimatedProperty.ROTATION) {
            if (rotation == null) {
                rotation = new StaticKeyframe(callback, 0f);
            } else {
                rotation.setValueCallback(callback);
            }
        } else if (property == AnimatedProperty.OPACITY) {
            if (opacity == null) {
                opacity = new StaticKeyframe(callback, 100);
            } else {
                opacity.setValueCallback(callback);
            }
        } else if (property == AnimatedProperty.START_OPACITY) {
            if (startOpacity == null) {
                startOpacity = new StaticKeyframe(callback, 100f);
            } else {
                startOpacity.setValueCallback(callback);
            }
        } else if (property == AnimatedProperty.END_OPACITY) {
            if (endOpacity == null) {
                endOpacity = new StaticKeyframe(callback, 100f);
            } else {
                endOpacity.setValueCallback(callback);
            }
        } else if (property == AnimatedProperty.SKEW) {
            // getMatrix's skew branch writes into the scratch matrices without checking them, so
            // they must exist as soon as skew does.
            if (skew == null) {
                skew = new VectorKeyframe(Collections.singletonList(new ValueWrapper(0f)));
                skewMatrix = new Matrix();
                skewMatrix2 = new Matrix();
                skewMatrix3 = new Matrix();
                matrixValues = new float[9];
            }
            skew.setValueCallback(callback);
        } else if (property == AnimatedProperty.SKEW_ANGLE) {
            // No scratch allocation here: the skew angle is only read when skew is present, and
            // every way of creating skew allocates the matrices.
            if (skewAxis == null) {
                skewAxis = new VectorKeyframe(Collections.singletonList(new ValueWrapper(0f)));
            }
            skewAxis.setValueCallback(callback);
        } else {
            return false;
        }
        return true;
    }

    public BaseKeyframe getEndOpacity(){
        return endOpacity;
    }

    /**
     * Composes, with each step pre-multiplied, translate(position) x rotate x skew x scale x
     * translate(-anchor), so a point is first moved by minus the anchor, then scaled, skewed,
     * rotated and finally moved to the position. For example anchor (10, 10), scale 2 and position
     * (100, 0) take the point (10, 10) to (0, 0) and then to (100, 0), so the anchor lands on the
     * position. Identity steps (zero offsets, scale 1, rotation 0) are skipped.
     */
    public Matrix getMatrix() {
        matrix.reset();
        if (position != null) {
            PointF pointF = (PointF) position.getValue();
            if (pointF != null) {
                float x = pointF.x;
                float y = pointF.y;
                if (x != 0 || y != 0) {
                    matrix.preTranslate(x, y);
                }
            }
        }
        if (autoOrient) {
            if (position != null) {
                // Rotate along the path direction, sampled a tiny step ahead of the current progress
                float progress = position.getProgress();
                PointF prevPointF = (PointF) position.getValue();
                float prevX = prevPointF.x;
                float prevY = prevPointF.y;
                // Progress is restored right after sampling, so later readers see the
                // original position. A sampled step of (1, 1) gives atan2 = 45 degrees.
                position.setProgress(progress + 0.0001f);
                PointF pointF = (PointF) position.getValue();
                position.setProgress(progress);

                double rotationRadians = Math.atan2(pointF.y - prevY, pointF.x - prevX);
                matrix.preRotate((float) Math.toDegrees(rotationRadians));
            }
        } else if (rotation != null) {
            float rotation;
            // rotation must be a StaticKeyframe holding a Float or a VectorKeyframe; any other
            // keyframe type fails the cast.
            if(this.rotation instanceof StaticKeyframe) {
                rotation = (Float) this.rotation.getValue();
            } else {
                rotation = ((VectorKeyframe) this.rotation).getFloatValue();
            }

            if (rotation != 0) {
                matrix.preRotate(rotation);
            }
        }
        if (skew != null) {
            // Skew is applied as rotate(axis) * shear * rotate(-axis)
            float cos = (skewAxis == null) ? 0 :
                    (float)Math.cos(Math.toRadians(-skewAxis.getFloatValue() + 90));
            // Both trig values use 90 minus the axis angle; a null skew axis gives cos 0 and sin
            // 1, the same as an axis of 0 degrees.
            float sin = (skewAxis == null) ? 1 :
                    (float)Math.sin(Math.toRadians(-skewAxis.getFloatValue() + 90));
            // The skew amount in degrees becomes the shear factor; 45 degrees gives tan 1.
            float tan = (float) Math.tan(Math.toRadians(skew.getFloatValue()));

            resetMatrixValues();
            // Android matrix values are row-major, so indices 0, 1, 3 and 4 form the 2x2 linear
            // part and 8 is the homogeneous corner; this first matrix is the rotation points meet
            // first.
            matrixValues[0] = cos;
            matrixValues[1] = sin;
            matrixValues[3] = -sin;
            matrixValues[4] = cos;
            matrixValues[8] = 1;

            skewMatrix.setValues(matrixValues);
            resetMatrixValues();
            matrixValues[0] = 1;
            // Index 3 adds tan times x to y, a vertical shear that the rotations on either side
            // turn toward the axis direction.
            matrixValues[3] = tan;
            matrixValues[4] = 1;
            matrixValues[8] = 1;

            skewMatrix2.setValues(matrixValues);
            resetMatrixValues();
            matrixValues[0] = cos;
            matrixValues[1] = -sin;
            matrixValues[3] = sin;
            matrixValues[4] = cos;
            matrixValues[8] = 1;

            skewMatrix3.setValues(matrixValues);
            // After these two calls skewMatrix3 holds third x shear x first. With axis 0 and skew
            // 45 the product leaves (1, 0) in place and maps (0, 1) to (-1, 1).
            skewMatrix2.preConcat(skewMatrix);
            skewMatrix3.preConcat(skewMatrix2);
            matrix.preConcat(skewMatrix3);
        }
        if (scale != null) {
            ScaleXY scale = (ScaleXY) this.scale.getValue();
            if (scale != null && (scale.getScaleX() != 1 || scale.getScaleY() != 1)) {
                matrix.preScale(scale.getScaleX(), scale.getScaleY());
            }
        }
        if (anchorPoint != null) {
            PointF pointF = (PointF) anchorPoint.getValue();

            if (pointF != null) {
                float x = pointF.x;
                float y = pointF.y;
                if (x != 0 || y != 0) {
                    matrix.preTranslate(-x, -y);
                }
            }
        }

        return matrix;
    }

    /**
     * Builds a partial transform for a fraction alpha: position is scaled linearly, scale is
     * raised to the power alpha, and rotation is multiplied by alpha around the anchor point, so
     * alpha 0 gives the identity. For example position (100, 50), scale 4 and alpha 0.5 give a
     * translation of (50, 25) and a scale of 2. Skew and the anchor offset are not applied, and
     * rotation must hold a Float for the cast.
     */
    public Matrix getInterpolatedMatrix(float alpha) {
        PointF position = this.position == null ? null : (PointF) this.position.getValue();
        ScaleXY scale = this.scale == null ? null : (ScaleXY) this.scale.getValue();
        matrix.reset();
        if (position != null){
            matrix.preTranslate(position.x * alpha, position.y * alpha);
        }
        if (scale != null){
            matrix.preScale((float) Math.pow(scale.getScaleX(), alpha), (float) Math.pow(scale.getScaleY(), alpha));
        }
        if (rotation != null) {
            float rotation = (Float) this.rotation.getValue();
            PointF anchorPoint = this.anchorPoint == null ? null : (PointF) this.anchorPoint.getValue();
            matrix.preRotate(rotation * alpha, anchorPoint == null ? 0 : anchorPoint.x, anchorPoint == null ? 0 : anchorPoint.y);
        }

        return matrix;
    }

    public BaseKeyframe getOpacity() {
        return opacity;
    }

    public BaseKeyframe getStartOpacity() {
        return startOpacity;
    }

    /**
     * Pushes one progress value to every animation that exists, so all properties are sampled at
     * the same point before a matrix is built.
     */
    public void setProgress(float progress) {
        if (opacity != null)
            opacity.setProgress(progress);
        if (startOpacity != null)
            startOpacity.setProgress(progress);
        if (endOpacity != null)
            endOpacity.setProgress(progress);
        if (anchorPoint != null)
            anchorPoint.setProgress(progress);
        if (position != null)
            position.setProgress(progress);
        if (scale != null)
            scale.setProgress(progress);
        if (rotation != null)
            rotation.setProgress(progress);
        if (skew != null)
            skew.setProgress(progress);
        if (skewAxis != null)
            skewAxis.setProgress(progress);
    }
}
