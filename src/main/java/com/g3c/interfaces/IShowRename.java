package com.g3c.interfaces;

/**
 * Callback for opening the rename dialog; it takes no arguments.
 */
public interface IShowRename {
    /**
     * Hiển thị hộp thoại đổi tên
     */
    void showRename();
}
