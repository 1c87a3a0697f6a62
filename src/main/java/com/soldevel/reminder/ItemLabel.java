package com.soldevel.reminder;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * Holds only the label. getPickerViewText() returns it unchanged.
 */
public class ItemLabel implements IPickerViewData {

    String label;

    public ItemLabel(int index, String label) {
        this.label = label;
    }

    @Override
    public String getPickerViewText() {
        return label;
    }
}
