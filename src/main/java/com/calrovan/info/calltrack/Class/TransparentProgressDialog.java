/*
 * A modal spinner with no frame: the constructor builds a titleless, transparent, non-cancelable
 * dialog holding one ImageView. show() starts an endless rotation each time the dialog appears.
 */
package com.calrovan.info.calltrack.Class;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/** A dialog on a transparent background that shows the given image turning while it is up. */
public class TransparentProgressDialog extends Dialog {

    private ImageView image;

    public TransparentProgressDialog(Context context, int drawable) {
        super(context);
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside touches cannot close it; the owner must call dismiss, as order_search
        // does in onPostExecute.
        setCancelable(false);
        image = new ImageView(context);
        image.setImageResource(drawable);
        setContentView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        super.show();
        // Pivot 0.5 relative to self is the image's centre, so it spins in place; 0 to 360 over
        // 1000 ms with a linear interpolator gives one even turn per second.
        RotateAnimation turn = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setInterpolator(new LinearInterpolator());
        turn.setRepeatCount(Animation.INFINITE);
        turn.setDuration(1000);
        // Started after super.show so the view is attached; a new animation on each show restarts
        // the turn.
        image.startAnimation(turn);
    }
}
