package se;

import android.graphics.Canvas;

/**
 * The indicator under the tabs of an HMUITabLayout: it moves between the tab it starts from and
 * the tab the pager scrolls to, as far as the scroll has gone (the play time of an animation).
 */
public interface TabIndicatorAnimator {

    /**
     * The left edge, centre and right edge of the start tab and of the end tab, in the order
     * (startLeft, endLeft, startCenter, endCenter, startRight, endRight).
     */
    void setIntValues(int startLeft, int endLeft, int startCenter, int endCenter, int startRight, int endRight);

    void setCurrentPlayTime(long playTime);

    long getDuration();

    void setIndicatorColor(int color);

    void setIndicatorHeight(int height);

    void draw(Canvas canvas);
}
