package com.g3c.interfaces;

/**
 * Callback fired when mail arrives; amount is passed through unchanged.
 */
public interface IShowEmailNotification {
    /**
     * Hiển thị mail thông báo
     * @param amount
     */
    void emailReceiverNotify(int amount);
}
