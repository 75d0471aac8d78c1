package com.g3c.interfaces;

/**
 * Một Interface dành riêng cho SDialog.
 */
public interface ISDialog {
    //Ẩn đi
    void dismiss();
}
