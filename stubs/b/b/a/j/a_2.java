// Replacement for the Android-PickerView library (not available): sets up the picker's custom
// layout.
package b.b.a.j;

import android.view.View;

public interface a_2 {
    void a(View customView);
}
