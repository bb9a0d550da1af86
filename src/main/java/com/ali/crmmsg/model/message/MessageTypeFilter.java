package com.ali.crmmsg.model.message;

/**
 * Chooses the message types that a listener of the engine receives.
 */
public interface MessageTypeFilter {
    /**
     * @return true to deliver messages of this type
     */
    boolean filter(int msgType);
}
