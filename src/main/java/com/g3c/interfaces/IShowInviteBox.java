package com.g3c.interfaces;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implementers read the users array themselves and may throw JSONException on malformed entries.
 */
public interface IShowInviteBox {
    /**
     * Hiển thị hộp mời
     * @param usersArray
     * @throws JSONException
     */
    void showInviteBox(JSONArray usersArray) throws JSONException;
}
