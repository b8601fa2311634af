/*
 * A CheckBox with only the two-argument constructor, so it can be inflated from layout XML.
 */
package com.evrevo.screenos.forphone.others;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CheckBoxNormalIos extends CheckBox {

    public CheckBoxNormalIos(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
