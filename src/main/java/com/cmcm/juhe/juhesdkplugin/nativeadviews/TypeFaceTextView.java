/*
 * A TextView that applies a font loaded from an asset path. The path comes from the type_font
 * attribute or from setTypeface(String). Loaded typefaces sit in a static cache shared across the
 * process and keyed by asset path, so each successfully loaded file is read once.
 */
package com.cmcm.juhe.juhesdkplugin.nativeadviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cmcm.juhe.juhesdkplugin.R;

import java.util.Hashtable;

public class TypeFaceTextView extends TextView {
    private static int[] ATTRS = new int[]{android.R.attr.typeface};
    /**
     * Shared by all instances and threads. Entries are never removed.
     */
    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();


    public TypeFaceTextView(Context context) {
        this(context, null);
    }

    public TypeFaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypeFaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TypeFaceTextView);
        String typeface = typedArray
                .getString(R.styleable.TypeFaceTextView_type_font);
        // Without the attribute the TextView keeps its normal typeface.
        if (typeface != null) {
            setTypeface(typeface);
        }
        typedArray.recycle();
    }

    /**
     * A null path leaves the current typeface unchanged.
     */
    public void setTypeface(String assetPath) {
        if (assetPath == null) return;
        Typeface tf = helpGet(getContext(), assetPath);
        this.setTypeface(tf);
    }

    /**
     * Holds the cache lock across the check, the load and the store, so two threads cannot both
     * load one path. A failed load returns null and stores nothing, so the next call for that path
     * tries again.
     */
    public static Typeface helpGet(Context context, String assetPath) {
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                try {
                    Typeface typeface = Typeface.createFromAsset(
                            context.getAssets(),
                            assetPath);
                    cache.put(assetPath, typeface);
                } catch (Exception e) {
                    return null;
                }
            }
            return cache.get(assetPath);
        }
    }
}
