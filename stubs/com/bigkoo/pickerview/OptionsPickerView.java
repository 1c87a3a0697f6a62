// Replacement for the Android-PickerView library (not available): an options picker shown as a
// dialog, the caller's custom layout above a wheel of the items' texts.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView {
    /**
     * Hands on the chosen index of each wheel (one wheel here, so the others are 0).
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener selectListener;
        private int layoutRes;
        private CustomListener customListener;
        private Typeface typeface;
        private int textSize;
        private boolean outsideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener selectListener) {
            this.context = context;
            this.selectListener = selectListener;
        }

        /**
         * The custom layout and the listener that sets it up once inflated.
         */
        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        /**
         * Text size of the wheel, in sp.
         */
        public Builder setContentTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /**
         * Whether a touch outside the picker closes it.
         */
        public Builder setOutSideCancelable(boolean outsideCancelable) {
            this.outsideCancelable = outsideCancelable;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Dialog dialog;
    private final NumberPicker wheel;
    private final View customView;
    private final OnOptionsSelectListener selectListener;

    private OptionsPickerView(Builder builder) {
        selectListener = builder.selectListener;
        LinearLayout content = new LinearLayout(builder.context);
        content.setOrientation(LinearLayout.VERTICAL);
        customView = LayoutInflater.from(builder.context).inflate(builder.layoutRes, content, false);
        content.addView(customView);
        wheel = new NumberPicker(builder.context);
        wheel.setWrapSelectorWheel(false);
        for (int i = 0; i < wheel.getChildCount(); i++) {
            if (wheel.getChildAt(i) instanceof TextView) {
                TextView text = (TextView) wheel.getChildAt(i);
                text.setTypeface(builder.typeface);
                text.setTextSize(builder.textSize);
            }
        }
        content.addView(wheel);
        builder.customListener.customLayout(customView);
        dialog = new Dialog(builder.context);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(builder.outsideCancelable);
    }

    /**
     * Sets the items of the wheel, the first one chosen.
     */
    public void setPicker(List<? extends IPickerViewData> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items.get(i).getPickerViewText();
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(0);
    }

    /**
     * Shows the picker.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Hands the current choice to the select listener.
     */
    public void returnData() {
        selectListener.onOptionsSelect(wheel.getValue(), 0, 0, customView);
    }

    /**
     * Closes the picker.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
