// Plain stand-in for the Fabric crash-report host (not available): starting it only logs.
package c.a.a.a;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class c_2 {
    /**
     * Starts crash reporting with the given kits.
     */
    public static void a(Context context, Object... kits) {
        Log.i("Fabric", "started with " + Arrays.toString(kits));
    }
}
