package calvaRo;

/**
 * Time in seconds, the unit of the idle time it is compared with.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long now() {
        return com.badlogic.gdx.utils.TimeUtils.millis() / 1000L;
    }
}
