/*
 * Single-method callback that asks the implementer to refresh user information.
 */
package com.g3c.interfaces;

public interface IUpdateUserInfo {
    void updateUserInfo();
}
