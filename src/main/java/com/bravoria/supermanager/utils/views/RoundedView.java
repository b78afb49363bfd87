/*
 * Draws its children clipped to a rectangle whose four corners can each be rounded with its own
 * radius. init reads the radii from XML attributes once, each defaulting to 0, which leaves that
 * corner square. dispatchDraw rebuilds the rounded path from the current radii on every draw, so a
 * setter only has to store the value and call invalidate.
 */
package com.bravoria.supermanager.utils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bravoria.supermanager.R;

public class RoundedView extends FrameLayout {
    private float topLeftCornerRadius;
    private float topRightCornerRadius;
    private float bottomLeftCornerRadius;
    private float bottomRightCornerRadius;

    public RoundedView(final Context context) {
        super(context);
        init(context, null, 0);
    }

    public RoundedView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundedView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init (final Context context, final AttributeSet attrs, final int defStyle) {
        // The TypedArray must be recycled once the four values are read, as on the lines below.
        TypedArray myCustomAttrs = context.obtainStyledAttributes(attrs, R.styleable.RoundedView, 0, 0);
        topLeftCornerRadius = myCustomAttrs.getDimension(R.styleable.RoundedView_topLeftCornerRadius, 0);
        topRightCornerRadius = myCustomAttrs.getDimension(R.styleable.RoundedView_topRightCornerRadius, 0);
        bottomLeftCornerRadius = myCustomAttrs.getDimension(R.styleable.RoundedView_bottomLeftCornerRadius, 0);
        bottomRightCornerRadius = myCustomAttrs.getDimension(R.styleable.RoundedView_bottomRightCornerRadius, 0);
        myCustomAttrs.recycle();

        // Software rendering keeps path clipping working on devices whose hardware-accelerated
        // canvas does not support clipPath.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The saved count lets restoreToCount undo every clip below, so the rounding does not
        // affect whatever the parent draws after this view.
        int count = canvas.save();

        Path path = new Path();

        // 8 elements - [top-left x,y, top-right x,y, bottom-right x,y, bottom-left x,y ]
        float[] radii = new float[8];

        // Each corner uses the same x and y radius, so it is a circular arc: a 12px top-left
        // radius sets both radii[0] and radii[1] to 12.
        radii[0] = topLeftCornerRadius;
        radii[1] = topLeftCornerRadius;

        radii[2] = topRightCornerRadius;
        radii[3] = topRightCornerRadius;

        radii[4] = bottomRightCornerRadius;
        radii[5] = bottomRightCornerRadius;

        radii[6] = bottomLeftCornerRadius;
        radii[7] = bottomLeftCornerRadius;

        path.addRoundRect(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), radii, Path.Direction.CW);

        // INTERSECT keeps only the part of the current clip that lies inside the rounded path.
        canvas.clipPath(path, Region.Op.INTERSECT);
        canvas.clipPath(path);

        // Only the children are drawn under the clip; the layout's own background is drawn
        // earlier, in draw(), and keeps square corners.
        super.dispatchDraw(canvas);

        canvas.restoreToCount(count);
    }

    public void setTopLeftCornerRadius(float topLeftCornerRadius) {
        this.topLeftCornerRadius = topLeftCornerRadius;
        invalidate();
    }

    public void setTopRightCornerRadius(float topRightCornerRadius) {
        this.topRightCornerRadius = topRightCornerRadius;
        invalidate();
    }

    public void setBottomLeftCornerRadius(float bottomLeftCornerRadius) {
        this.bottomLeftCornerRadius = bottomLeftCornerRadius;
        invalidate();
    }

    public void setBottomRightCornerRadius(float bottomRightCornerRadius) {
        this.bottomRightCornerRadius = bottomRightCornerRadius;
        invalidate();
    }
}
