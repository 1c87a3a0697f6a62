// Replacement for the Android-PickerView library (not available): an item that the picker shows.
package b.b.a.k;

public interface a_2 {
    /**
     * The text shown for the item.
     */
    String a();
}
