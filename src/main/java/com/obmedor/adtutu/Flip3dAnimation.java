/*
 * View animation that spins the ad one full turn about its vertical axis through a camera, pushing
 * it back in depth and then bringing it forward. The pivot and depth come from the constructor.
 * The camera is created in initialize, which the animation framework calls before any
 * transformation, and applyTransformation relies on that order.
 */
package com.obmedor.adtutu;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class Flip3dAnimation extends Animation {
    private final float startAngle;
    private final float endAngle;
    private final float centerX;
    private final float centerY;
    private final float depth;
    private Camera camera;
    final TutuAdView adView;

    public Flip3dAnimation(TutuAdView owner, float centerX, float centerY, float depth) {
        adView = owner;
        startAngle = 0;
        endAngle = -360;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = depth;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = startAngle;
        // The angle runs linearly from 0 to -360, e.g. at time 0.25 it is -90, edge-on to the
        // viewer.
        float degrees = fromDegrees + ((endAngle - fromDegrees) * interpolatedTime);
        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;
        final Matrix matrix = t.getMatrix();

        if (matrix != null) {
            camera.save();
            // The depth offset rises towards half of depth at the midpoint and falls back to 0 at
            // the end, e.g. depth 100 at time 0.25 gives 25.
            if (interpolatedTime < 0.5f) {
                camera.translate(0.0F, 0.0F, depth * interpolatedTime);
            } else {
                camera.translate(0.0F, 0.0F, depth * (1.0f - interpolatedTime));
            }
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            // Restoring the saved state keeps translations and rotations from piling up across
            // frames.
            camera.restore();
            // Shifting the pivot to the origin before the camera matrix and back after it makes
            // the turn happen around (centerX, centerY) instead of the top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }
}
