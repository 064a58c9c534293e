package cards;

import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.scenes.scene2d.ui.q_2;
import com.badlogic.gdx.utils.n0_2;
import com.dralevia.robotopia.utils.SpriteFactory;

public class TokenPackCard extends CardBase {
    public TokenPackCard(int level) {
        super(level);
    }

    /**
     * Runs from the CardBase constructor, so it may use only level and its arguments, not fields
     * of this class.
     */
    @Override
    protected void fillContent (q_2 content) {
        e_2 icon = new e_2(SpriteFactory.getDrawable("ui-token-first-pack-icon"));
        icon.f(n0_2.b);

        content.add(icon).P(214,165);
    }

}
