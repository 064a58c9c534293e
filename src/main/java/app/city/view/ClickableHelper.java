/*
 * Shared Clickable behaviour: every touch is passed on as a click, and every priority is zero.
 */
package app.city.view;

public final class ClickableHelper {

    public static boolean handleClick(Clickable clickable, float x, float y, boolean result) {
        clickable.onClick(x, y);
        return result;
    }

    public static int getPriority(Clickable clickable) {
        return 0;
    }
}
