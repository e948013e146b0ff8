/*
 * Immutable outcome of an engine run: a success flag, a message and an optional cause, all fixed
 * at construction.
 */
package io.debezium.server.events;

import java.util.Optional;

/**
 * Fired when the engine has ended, with how it ended.
 */
public class ConnectorCompletedEvent {

    private final boolean success;
    private final String message;
    private final Throwable error;

    public ConnectorCompletedEvent(boolean success, String message, Throwable error) {
        this.success = success;
        this.message = message;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The error may be null, so callers get an empty Optional instead of null.
     */
    public Optional<Throwable> getError() {
        return Optional.ofNullable(error);
    }

    @Override
    public String toString() {
        return "ConnectorCompletedEvent [success=" + success + ", message=" + message + ", error=" + error + "]";
    }
}
