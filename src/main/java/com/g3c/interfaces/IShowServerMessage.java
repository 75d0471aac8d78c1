package com.g3c.interfaces;

/**
 * Registers display of server message text with the implementing screen.
 */
public interface IShowServerMessage {
    /**
     * Đăng ký hiển thị thông báo từ server
     */
    void regisServerMessageText();
}
