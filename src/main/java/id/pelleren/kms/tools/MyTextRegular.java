/*
 * Text view that sets the platform's default typeface when it is built from a layout.
 */
package id.pelleren.kms.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the app's regular type.
 */
public class MyTextRegular extends TextView {
    public MyTextRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT);
    }
}
