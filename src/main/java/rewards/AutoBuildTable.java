/*
 * Calls build from the constructor, which runs before any subclass field initialiser.
 */
package rewards;

import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public abstract class AutoBuildTable extends TimedBackgroundGroup {
    public AutoBuildTable() {
        build();
    }

    protected abstract void build();
}
