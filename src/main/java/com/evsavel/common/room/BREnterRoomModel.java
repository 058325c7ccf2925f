/*
 * Immutable holder for a room id and its password, both set once in the constructor and only read
 * afterwards.
 */
package com.evsavel.common.room;

/**
 * The room to enter and its password.
 */
public class BREnterRoomModel {

    private final String roomId;
    private final String password;

    public BREnterRoomModel(String roomId, String password) {
        this.roomId = roomId;
        this.password = password;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getPassword() {
        return password;
    }
}
