/*
 * Abstract background table whose subclasses supply a setup step, prepareAnimation, and an
 * entrance step, animateIn.
 */
package ui.masters;

import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public abstract class AnimatedTable extends TimedBackgroundGroup {
    public abstract void animateIn();

    public abstract void prepareAnimation();
}
