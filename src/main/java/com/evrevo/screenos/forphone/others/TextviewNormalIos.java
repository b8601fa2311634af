/*
 * A TextView with only the two-argument constructor, so it can be inflated from layout XML.
 */
package com.evrevo.screenos.forphone.others;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextviewNormalIos extends TextView {

    public TextviewNormalIos(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
