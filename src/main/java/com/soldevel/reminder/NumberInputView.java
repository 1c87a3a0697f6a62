/*
 * RelativeLayout for a number field with a unit label: after its children inflate, onFinishInflate
 * looks up the EditText and the unit TextView and exposes them as public fields for callers to
 * fill and read.
 */
package com.soldevel.reminder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldevel.water.reminder.R;

public class NumberInputView extends RelativeLayout {

    public EditText inputEditText;
    public TextView unitTextView;


    public NumberInputView(Context context) {
        super(context);
    }

    public NumberInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These fields stay null until inflation completes; the constructors only pass through to
        // RelativeLayout.
        inputEditText = (EditText) findViewById(R.id.input_edit_text);
        unitTextView = (TextView) findViewById(R.id.unit_text_view);
    }
}
