/*
 * Shows text in a font read from the typeface XML attribute, loaded through TypefaceHelper from
 * that asset path. Only the two-argument constructor, which layout inflation uses, reads the
 * attribute; the other constructors keep the default font.
 */
package com.bravoria.supermanager.utils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravoria.supermanager.R;

public class TypefacedTextView extends AppCompatTextView {

    public TypefacedTextView(Context context) {
        super(context);
    }

    public TypefacedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout editor preview skips font loading and shows the default font.
        if (isInEditMode()) {
            return;
        }

        TypefaceHelper typefaceHelper = new TypefaceHelper(context);
        TypedArray textViewAttr = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);
        String typefaceAssetPath = textViewAttr.getString(R.styleable.TypefacedTextView_typeface);
        textViewAttr.recycle();

        // Without the attribute, the text view keeps its inherited typeface.
        if (typefaceAssetPath != null) {
            Typeface typeface = typefaceHelper.getTypeface(typefaceAssetPath);
            setTypeface(typeface);
        }
    }
}
