package offers;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Perk line as shown on the no-ads offer card.
 */
public class PerkBadge extends PerkWidget {

    private PerkBadge(Drawable background, Drawable icon, Tone tone) {
        super(background, icon, tone);
    }

    public static PerkBadge create(Drawable background, Drawable icon, Tone tone) {
        return new PerkBadge(background, icon, tone);
    }
}
