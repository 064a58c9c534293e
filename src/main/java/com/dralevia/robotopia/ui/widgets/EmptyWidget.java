/*
 * A TimedBackgroundGroup subclass that adds no content or behaviour.
 */
package com.dralevia.robotopia.ui.widgets;

import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public class EmptyWidget extends TimedBackgroundGroup {
}
