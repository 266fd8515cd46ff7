package pl.talrirel.mkmparking.core.event;

/**
 * This event is sent when invalid token is detected
 */

public class InvalidTokenEvent {
}
