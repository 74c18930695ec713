/*
 * Text field that masks its input and keeps the default typeface.
 */
package id.pelleren.kms.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Password field: its input is hidden.
 */
public class MyPasswordView extends EditText {
    public MyPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Set after the input type, because a password variation switches the field to monospace.
        setTypeface(Typeface.DEFAULT);
    }
}
