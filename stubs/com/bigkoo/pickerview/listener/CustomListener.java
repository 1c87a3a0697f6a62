// Replacement for the Android-PickerView library (not available): sets up the picker's custom
// layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View customView);
}
