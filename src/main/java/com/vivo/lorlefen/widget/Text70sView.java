/*
 * A TextView that, on creation from a context and attributes, takes the typeface FontCompat
 * returns for 70.
 */
package com.vivo.lorlefen.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vivo.lorlefen.utils.FontCompat;

@SuppressLint("AppCompatCustomView")
public class Text70sView extends TextView {


    public Text70sView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        FontCompat.getInstance();
        Typeface typeface = FontCompat.getFontTypeface(70);
        // When FontCompat returns null, the typeface set by the superclass constructor from the
        // attributes is kept.
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
