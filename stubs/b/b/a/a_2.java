// Replacement for the Android-PickerView library (not available): an options picker shown as a
// dialog, the caller's custom layout above a wheel of the items' texts.
package b.b.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

public class a_2 {
    /**
     * Hands on the chosen index of each wheel (one wheel here, so the others are 0).
     */
    public interface b_2 {
        void a(int options1, int options2, int options3, View v);
    }

    public static class a_3 {
        private final Context context;
        private final b_2 selectListener;
        private int layoutRes;
        private b.b.a.j.a_2 customListener;
        private Typeface typeface;
        private int textSize;
        private boolean outsideCancelable = true;

        public a_3(Context context, b_2 selectListener) {
            this.context = context;
            this.selectListener = selectListener;
        }

        /**
         * The custom layout and the listener that sets it up once inflated.
         */
        public a_3 a(int layoutRes, b.b.a.j.a_2 customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public a_3 a(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        /**
         * Text size of the wheel, in sp.
         */
        public a_3 a(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /**
         * Whether a touch outside the picker closes it.
         */
        public a_3 a(boolean outsideCancelable) {
            this.outsideCancelable = outsideCancelable;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }

    private final Dialog dialog;
    private final NumberPicker wheel;
    private final View customView;
    private final b_2 selectListener;

    private a_2(a_3 builder) {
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
        builder.customListener.a(customView);
        dialog = new Dialog(builder.context);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(builder.outsideCancelable);
    }

    /**
     * Sets the items of the wheel, the first one chosen.
     */
    public void a(List<? extends b.b.a.k.a_2> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items.get(i).a();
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
    public void k() {
        dialog.show();
    }

    /**
     * Hands the current choice to the select listener.
     */
    public void m() {
        selectListener.a(wheel.getValue(), 0, 0, customView);
    }

    /**
     * Closes the picker.
     */
    public void b() {
        dialog.dismiss();
    }
}
