/*
 * Deprecated group that only declares its own four-value Direction enum, separate from the one in
 * Tooltip.
 */
package ui.tooltip;

import com.dralevia.robotopia.utils.TimedBackgroundGroup;

@Deprecated
public class LegacyTooltip extends TimedBackgroundGroup {
    public enum Direction {
        UP,
        DOWN,
        LEFT,
        RIGHT
    }
}
