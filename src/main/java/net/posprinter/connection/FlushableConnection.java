/*
 * Connections implementing this let a query discard stale bytes before sending.
 */
package net.posprinter.connection;

/**
 * A link that can drop the bytes it has received but not yet handed on, so that a query reads only its
 * own reply.
 */
public interface FlushableConnection {
    void clearBuffer();
}
