package com.ali.crmmsg.model.common;

/**
 * A user shown in the room, by name.
 */
public class UserAvatar {
    public String name;
}
