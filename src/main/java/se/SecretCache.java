package se;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A fixed-width indicator centred under its tab: between two tabs its centre moves with the play
 * time, from the start tab's centre to the end tab's centre.
 */
public class SecretCache implements TabIndicatorAnimator {

    private static final long DURATION = 300;

    private final View view;
    private final int width;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofInt(0, 0);
    private int height;

    public SecretCache(View view, int width) {
        this.view = view;
        this.width = width;
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> view.invalidate());
    }

    @Override
    public void setIntValues(int startLeft, int endLeft, int startCenter, int endCenter, int startRight, int endRight) {
        animator.setIntValues(startCenter, endCenter);
    }

    @Override
    public void setCurrentPlayTime(long playTime) {
        animator.setCurrentPlayTime(playTime);
    }

    @Override
    public long getDuration() {
        return animator.getDuration();
    }

    @Override
    public void setIndicatorColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setIndicatorHeight(int height) {
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas) {
        int center = (Integer) animator.getAnimatedValue();
        int bottom = view.getHeight();
        canvas.drawRect(center - width / 2f, bottom - height, center + width / 2f, bottom, paint);
    }
}
