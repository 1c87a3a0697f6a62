package com.soldevel.reminder;

/**
 * Holds only the label. a() returns it unchanged.
 */
public class ItemLabel implements b.b.a.k.a_2 {

    String label;

    public ItemLabel(int index, String label) {
        this.label = label;
    }

    @Override
    public String a() {
        return label;
    }
}
