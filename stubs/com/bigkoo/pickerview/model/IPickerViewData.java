// Replacement for the Android-PickerView library (not available): an item that the picker shows.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    /**
     * The text shown for the item.
     */
    String getPickerViewText();
}
