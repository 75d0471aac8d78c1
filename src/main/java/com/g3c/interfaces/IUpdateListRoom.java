package com.g3c.interfaces;

/**
 * Callback that refreshes the list of play rooms.
 */
public interface IUpdateListRoom {
    /**
     * Cập nhật lại danh sách phòng chơi
     */
    void updateRoomList();
}
