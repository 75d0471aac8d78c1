package com.g3c.interfaces;

import com.g3c.ui.dialogs.SDialog;

/**
 * Both overloads return the SDialog they show, so the caller can keep it and dismiss it later.
 */
public interface IShowInfoDialog {
    /**
     * Hiển thị hộp thoại thông tin, dùng để bật popup thông tin trong Android Activity
     * @param message
     * @param buttonPositiveFontSize
     * @param buttonNegativeFontSize
     * @return
     */
    SDialog showInfoDialog(String message,float buttonPositiveFontSize,float buttonNegativeFontSize);
    /**
     * Hiển thị hộp thoại thông tin, dùng để bật popup thông tin trong Android Activity
     * @param message
     * @return
     */
    SDialog showInfoDialog(String message);
}
