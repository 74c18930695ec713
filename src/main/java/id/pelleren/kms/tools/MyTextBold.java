/*
 * Text view that sets the platform's default bold typeface when it is built from a layout.
 */
package id.pelleren.kms.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the app's bold type.
 */
public class MyTextBold extends TextView {
    public MyTextBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
