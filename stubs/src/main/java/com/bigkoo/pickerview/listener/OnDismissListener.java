package com.bigkoo.pickerview.listener;

/**
 * Stand-in for Android-PickerView's OnDismissListener (not served by Maven Central): called when
 * the picker closes; the argument is the picker.
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
