package com.g3c.interfaces;

/**
 * Callback that tells the user they have been forcibly logged out.
 */
public interface IForcedLogout {
    //Hiển thị thông báo đăng xuất bắt buộc
    void forcedLogoutPromt();
}
