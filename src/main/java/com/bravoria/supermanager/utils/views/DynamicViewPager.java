package com.bravoria.supermanager.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DynamicViewPager extends ViewPager {

    private View mCurrentView;

    public DynamicViewPager(Context context) {
        super(context);
    }

    public DynamicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mCurrentView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        mCurrentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = mCurrentView.getMeasuredHeight();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height > 0 ? height : 0, MeasureSpec.EXACTLY));
    }

    /**
     * Measures the current view on the viewPager view and requests a layout calculation.
     * @param view view of the viewPager to measure.
     */
    public void measureCurrentView(View view) {
        mCurrentView = view;
        requestLayout();
    }

    /**
     * Measures a fragment view.
     * @param view fragment view to measure.
     * @return measured height of the view, or 0 if the view is null.
     */
    public int measureFragment(View view) {
        if (view == null)
            return 0;

        view.measure(0, 0);
        return view.getMeasuredHeight();
    }
}
