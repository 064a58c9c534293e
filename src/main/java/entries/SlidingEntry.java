package entries;

import com.dralevia.robotopia.utils.TimedBackgroundGroup;

/**
 * Entry of a SlidingActorList: the list slides it in from the right when it is added and out to
 * the right before removing it, and stacks the entries by their heights.
 */
public abstract class SlidingEntry extends TimedBackgroundGroup {
}
