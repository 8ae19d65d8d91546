/*
 * Draws a row of page circles for a ViewPager and keeps the filled one on the selected page.
 * setViewPager stores the pager, reads its current item and adds a listener that updates
 * mCurrentPage and redraws on each selection. onMeasure and onDraw both get the circle count from
 * the pager's adapter through getPageCount, so the size and the drawing follow the same count.
 * Radius and stroke width start from the screen density, and setRadius measures again as well as
 * redrawing, because the radius changes the size.
 */
package com.vs.wifishare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Draws one circle per page of the ViewPager given to setViewPager, in a centred row. The
 * current page's circle is filled and the others are outlined. Circles are one radius apart.
 */
public class CirclePageIndicator extends View {

    private ViewPager mViewPager;
    private int mCurrentPage;
    private float mRadius;
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float density = getResources().getDisplayMetrics().density;
        // The radius is 3 dp and the stroke is 1 dp: on a density-2 screen that is a 6 px radius
        // and a 2 px stroke.
        mRadius = 3 * density;
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.WHITE);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(Color.LTGRAY);
        mPaintStroke.setStrokeWidth(density);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // The current item is read at once so the right circle is filled before any page change;
        // the listener reports only later selections.
        mCurrentPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                invalidate();
            }
        });
        // The count can go from zero to the adapter's count here, so the view is measured again
        // and not only redrawn.
        requestLayout();
        invalidate();
    }

    public void setRadius(float radius) {
        mRadius = radius;
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        // With no pager or no adapter the count is zero, which gives a box of padding only and
        // makes onDraw return early.
        if (mViewPager == null) {
            return 0;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * With wrap_content the view is as big as the row of circles plus padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getPageCount();
        // A stroke is drawn centred on the circle's edge, so it adds half its width on each side:
        // a radius of 6 and a stroke of 2 give a 14 px box.
        final float diameter = 2 * mRadius + mPaintStroke.getStrokeWidth();
        // Example: four pages, radius 6, stroke 2 gives 4 × 14 + 3 × 6 = 74 px plus padding;
        // Math.max keeps the gap count at zero instead of −1 when there are no pages.
        final int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + count * diameter + Math.max(count - 1, 0) * mRadius);
        final int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + diameter);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Centres are three radii apart: one diameter plus a one-radius gap.
        final float spacing = 3 * mRadius;
        final float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The row is centred in the content box: with 4 pages and radius 6 the spacing is 18, so
        // the first centre is 27 px left of the middle.
        final float startX = getPaddingLeft() + contentWidth / 2 - (count - 1) * spacing / 2;
        final float centreY = getPaddingTop() + contentHeight / 2;
        for (int i = 0; i < count; i++) {
            final float centreX = startX + i * spacing;
            // When mCurrentPage is outside 0 to count − 1, every circle is drawn outlined.
            if (i == mCurrentPage) {
                canvas.drawCircle(centreX, centreY, mRadius, mPaintFill);
            } else {
                canvas.drawCircle(centreX, centreY, mRadius, mPaintStroke);
            }
        }
    }
}
