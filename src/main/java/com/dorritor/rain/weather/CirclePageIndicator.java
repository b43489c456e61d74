/*
 * Draws a centred row of dots and relays ViewPager events. setViewPager takes the pager's single
 * listener slot and reads its current page. onPageSelected records the new page and redraws before
 * passing the event on; the other two events are only passed on. The outer listener is optional,
 * and each relay checks it for null.
 */
package com.dorritor.rain.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one dot per pager page, the page in view filled, and hands page changes on to the
 * listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Dot radius in pixels. Dot centres sit three radii apart, so the default 5 gives 15 px.
     */
    private float radius = 5;
    /**
     * Index of the filled dot. onDraw fills a dot only when this lies in 0..count-1.
     */
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0xFFFFFFFF);
        strokePaint.setColor(0xFFFFFFFF);
        // Both paints are white. The current dot is solid, and the others are outlines.
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // One listener slot: building the pager again does not add a second listener.
        pager.setOnPageChangeListener(this);
        // Read once here, so the first draw fills the page the pager already shows rather than
        // page 0.
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pager with an adapter is attached.
        if (viewPager == null || viewPager.getAdapter() == null)
            return;
        int count = viewPager.getAdapter().getCount();
        float step = radius * 3;
        // Left-most centre, chosen so the row is centred. For example, width 200, radius 5 and
        // count 3 give step 15 and x = (200 - 30) / 2 = 85, with centres at 85, 100 and 115.
        float x = (getWidth() - step * (count - 1)) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++)
            canvas.drawCircle(x + i * step, y, radius, i == currentPage ? fillPaint : strokePaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null)
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // The indicator is updated and redrawn before the outer listener hears of the selection.
        currentPage = position;
        invalidate();
        if (listener != null)
            listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null)
            listener.onPageScrollStateChanged(state);
    }
}
