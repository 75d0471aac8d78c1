package com.g3c.interfaces;

/**
 * Callback for hiding the waiting dialog; the implementer decides which dialog that is.
 */
public interface IDismissWDialog {
    /**
     * Ẩn đi Waiting Dialog
     */
    void dismissWDialog();
}
