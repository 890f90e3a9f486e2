/*
 * Declares a single no-argument callback method with no result.
 */
package com.android.mc2;

/**
 * Stand-in for the calculator widget library that the fragments build on (no registry serves it):
 * told when an animation has finished.
 */
public interface AnimationCallback {
    void onAnimationFinished();
}
