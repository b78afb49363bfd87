/*
 * Creates fonts from the Context's assets and caches each Typeface by asset path in a static map,
 * so every helper instance shares one cache and a path already in the map is not loaded again.
 */
package com.bravoria.supermanager.utils.views;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads fonts from the app's assets, each path once for the whole process.
 */
public class TypefaceHelper {

    private static final Map<String, Typeface> typefaces = new HashMap<>();
    private final Context context;

    public TypefaceHelper(Context context) {
        this.context = context;
    }

    public Typeface getTypeface(String assetPath) {
        Typeface typeface = typefaces.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            typefaces.put(assetPath, typeface);
        }
        return typeface;
    }
}
