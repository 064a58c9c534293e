package app.platform;

/**
 * The device clock the platform start hands to the registry (setClock): milliseconds since the
 * device booted, so a value smaller than one stored earlier means the device has rebooted since.
 */
public interface Clock {
    long now();
}
