/*
 * Green tooltip with a wrapped label saying that an upgrade material is locked. It always opens
 * above the anchor, because its direction hook forces DOWN.
 */
package ui.tooltip;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.utils.SpriteFactory;

public class UpgradeLockedTooltip extends Tooltip {
    private final WrappingLabel label;

    public UpgradeLockedTooltip() {
        label = LabelFactory.createWithStyle(
                LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontType.BOLD,
                Palette.WHITE
        );
        label.setWrap(true);
        setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DEEP_GREEN));
        setPointerColor(NamedColor.DEEP_GREEN);

        // No alignment is set, so the label keeps the factory default, unlike the tooltips that
        // centre their text.
        justAdd(label).width(400f).minHeight(60f).pad(20f);
    }

    public void showLocked(Actor actor, MaterialData material) {
        // The material key is passed as the format argument of the locked message.
        label.setTextSource(LocalizationKey.UPGRADE_MATERIAL_LOCKED, material.getKey());
        super.showAt(actor);
    }

    @Override
    protected void applyPreferredDirection() {
        // Forces DOWN after the edge checks, which places the box above the actor with the pointer
        // underneath.
        setDirection(Direction.DOWN);
    }

}
