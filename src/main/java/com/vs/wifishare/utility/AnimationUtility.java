/*
 * Starts ready-made animations on views and sets transitions between activities. Each view method
 * builds a fresh Animation, sets its duration in milliseconds, repeat count and interpolator, then
 * starts it on the given view. The From methods slide a view in from one parent width off screen
 * with an overshoot. The To methods slide it out by one parent width at even speed.
 */
package com.vs.wifishare.utility;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.vs.wifishare.R;

public class AnimationUtility {

    /********
     * animation for rotation icon using image view
    *********/

    public static void rotateView(Context context, ImageView rotateIcon, float pivotX, float pivotY, long duration) {
        // Turns a full circle around a pivot given as fractions of the icon's own size. A pivot of
        // 0.5, 0.5 spins it about its centre, and 0, 0 spins it about its top-left corner.
        Animation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        // Infinite restart with the linear interpolator below gives an even, endless spin, which
        // stops only when the view's animation is cleared or replaced.
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(duration);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setFillAfter(true);
        rotate.setInterpolator(context, android.R.anim.linear_interpolator);
        rotateIcon.startAnimation(rotate);
    }

    /********
     * animation for horizontal translation using view, duration is for animation duration
    *********/

    public static void translationFromLeft(Context context, View topLayout, long duration){
        // X runs from minus one parent width to the view's own place while Y stays put. In a
        // 1080-pixel parent the view starts 1080 pixels left of its spot, and the overshoot
        // interpolator carries it a little past before it settles.
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(duration);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setInterpolator(context, android.R.anim.overshoot_interpolator);
        // A null view is skipped rather than throwing.
        if(topLayout != null)
            topLayout.startAnimation(translateAnimation);
    }

    public static void translationFromRight(Context context, View topLayout, long duration){
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(duration);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setInterpolator(context, android.R.anim.overshoot_interpolator);
        if(topLayout != null)
            topLayout.startAnimation(translateAnimation);
    }

    public static void translationToLeft(Context context, View topLayout, long duration){
        // Ends one parent width to the left. Fill-after is not set, so afterwards the view is
        // drawn at its layout position again unless the caller hides it.
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(duration);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setInterpolator(context, android.R.anim.linear_interpolator);
        if(topLayout != null)
            topLayout.startAnimation(translateAnimation);
    }

    public static void translationToRight(Context context, View topLayout, long duration){
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(duration);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setInterpolator(context, android.R.anim.linear_interpolator);
        if(topLayout != null)
            topLayout.startAnimation(translateAnimation);
    }

    /********
     * animation for scaling from zero to full size, duration is for animation duration
     *********/

    public static void scaleZeroToFull(Context context, View topLayout, long duration){
        // Grows both axes from 0 to 1 around the view's centre. Unlike the translation methods
        // there is no null check, so the view must not be null.
        Animation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF , 0.5f , Animation.RELATIVE_TO_SELF, .5f);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.setInterpolator(context, android.R.anim.linear_interpolator);
        topLayout.startAnimation(scaleAnimation);
    }


    /********
     * transition animation for first activity to second activity
     *********/

    public static void activity1to2transition(Activity activity){
        // Android applies this only when it is called right after startActivity or finish. The
        // first resource animates the incoming screen and the second the outgoing one.
        activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
    }

    /********
     * transition animation for second activity back to first activity
     *********/

    public static void activity2to1transition(Activity activity){
        activity.overridePendingTransition(R.anim.open_main, R.anim.close_next);
    }

}
