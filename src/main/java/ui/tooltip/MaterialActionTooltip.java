/*
 * Green tooltip showing a material's name that works as a button. Touching anywhere on it opens
 * the smelting or crafting dialog based on the material's tags, runs an optional callback and
 * hides the tooltip. setMaterial must be called before showAt, because both showAt and the touch
 * handler read the material field.
 */
package ui.tooltip;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.utils.ItemTags;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MaterialActionTooltip extends Tooltip {

    private MaterialData material;
    private Runnable onClick;
    private final WrappingLabel nameLabel;

    public MaterialActionTooltip() {
        setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DEEP_GREEN));
        setPointerColor(NamedColor.DEEP_GREEN);

        nameLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD);

        nameLabel.setAlignment(Align.center);
        nameLabel.setWrap(true);
        justAdd(nameLabel).width(250f).minHeight(60f).pad(20f, 50f, 20f, 50f);

        // The listener is on the whole tooltip rather than on a child button, so any touch inside
        // it triggers the action, and it fires on touch-down instead of on release.
        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                MaterialActionTooltip.this.openSource();

                if(MaterialActionTooltip.this.onClick != null) {
                    MaterialActionTooltip.this.onClick.run();
                }
                // Has no effect while pinned; this class never sets pinned, so the tooltip closes
                // here.
                MaterialActionTooltip.this.hide();

                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    private void openSource() {
        // Smeltable wins when a material carries both tags. With neither tag, no dialog opens, but
        // the callback and hide still run.
        if (material.getTags().contains(ItemTags.smeltableTag, false)) {
            GameApp.getServices().getHud().openSmeltingDialog();
        } else if (material.getTags().contains(ItemTags.craftableTag, false)) {
            GameApp.getServices().getHud().openCraftingDialog();
        }
    }

    @Override
    public void showAt(Actor actor) {
        // The label is refreshed before the base showAt packs the layout, so the measured size
        // matches the new name.
        nameLabel.setTextSource(material.getKey());
        super.showAt(actor);
    }

    public void setOnClick(Runnable onClick) {
        this.onClick = onClick;
    }

    public void setMaterial(MaterialData material) {
        this.material = material;
    }
}
