/*
 * Shows one material as an icon and a name label, with a selection state that switches between an
 * arrow hint and an alert badge at the right edge. Clicking the icon either runs the activate
 * action, when the slot is selected, or opens a material tooltip that is given that action.
 * setOnActivate makes the action scroll the menu to a smelting or crafting recipe slot. Locking
 * rebuilds the layout without the name label.
 */
package com.dralevia.robotopia.ui.widgets;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import app.platform.GameApp;
import app.production.RecipeSlot;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.text.KeyCategory;
import app.text.LocalizationKey;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.WrappingLabel;

public class MaterialSlot extends TimedBackgroundGroup {

    private final WrappingLabel nameLabel;

    private final Image icon;

    private final TimedBackgroundGroup iconHolder;

    private Runnable activateAction;
    private MaterialData material;

    private boolean selectable;
    /**
     * The selection state is kept by showSelected and showNormal, and build reads it to decide
     * which corner actor to add.
     */
    private boolean selected = false;

    private final Image arrowIcon;
    private Table alertBadge;
    private boolean locked;

    public MaterialSlot() {
        nameLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        nameLabel.setAlignment(1);

        icon = new Image();
        icon.setScaling(Scaling.fit);

        iconHolder = new TimedBackgroundGroup();
        iconHolder.add(icon).grow();

        // Align value 8 is left alignment in libGDX.
        nameLabel.setAlignment(8);

        icon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Clicks do nothing until setMaterial has been called. Once a material is set, the
                // event is cancelled, so the click goes no further up the actor tree.
                if (material != null) {
                    if (selected && activateAction != null) {
                        activateAction.run();
                    } else {
                        GameApp.getServices().getTooltipManager().showMaterialTooltip(material, icon, activateAction);
                    }
                    event.cancel();
                }
            }
        });

        // The arrow is a free actor rather than a table cell, so it repositions itself on every
        // act: 25 in from the slot's right edge and 5 up from the bottom, which keeps it in place
        // when the slot is resized.
        arrowIcon = new Image(SpriteFactory.getDrawable("ui-small-green-arrow")) {
            @Override
            public void act(float delta) {
                super.act(delta);

                this.setPosition(MaterialSlot.this.getWidth() - arrowIcon.getWidth() - 25f, 5);
            }
        };

        // Placed the same way as the arrow, but 20 in from the right edge; it is 68 square with a
        // centred attention icon.
        alertBadge = new Table() {
            @Override
            public void act(float delta) {
                super.act(delta);

                this.setPosition(MaterialSlot.this.getWidth() - alertBadge.getWidth() - 20f, 5);
            }
        };
        alertBadge.setSize(68f * 1f, 68f * 1f);
        alertBadge.setBackground(SpriteFactory.getDrawable("ui-notification-red-circle"));
        Image attentionIcon = new Image(SpriteFactory.getDrawable("ui-attention-icon"));
        attentionIcon.setScaling(Scaling.fit);
        alertBadge.add(attentionIcon);

        build();
    }

    /**
     * clearChildren also removes the free badge and arrow, so they are re-added here. The badge is
     * chosen when the slot is selected, otherwise the arrow when it is selectable, and neither
     * when it is neither. The background is left untouched.
     */
    private void build() {
        clearChildren();

        add(iconHolder).size(82f);

        if (!isLocked()) {
            add(nameLabel).grow().padLeft(11f * 1f);
        }

        if (selected) {
            addActor(alertBadge);
        } else if (selectable) {
            addActor(arrowIcon);
        }
    }

    /**
     * Only smelting and crafting recipe slots trigger a scroll; any other view type leaves the
     * menu as it is.
     */
    private static void startRecipe(RecipeSlot slot) {
        switch (slot.getView().getType()) {
            case SMELTING -> GameApp.getServices().getMenu().scrollSmeltingToSlot(slot);
            case CRAFTING -> GameApp.getServices().getMenu().scrollCraftingToSlot(slot);
            default -> {
            }
        }
    }

    /**
     * Clears selection. A selectable slot gets a pastel green background at 40% opacity and the
     * arrow, and any other slot gets a dark tint at 20% opacity with the arrow removed.
     */
    public void showNormal() {
        if (selectable) {
            setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_40, NamedColor.PASTEL_GREEN));
            addActor(arrowIcon);
        } else {
            setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_20, NamedColor.DARK_SLATE_GRAY));
            arrowIcon.remove();
        }

        nameLabel.setColor(Palette.WHITE.getColor());
        alertBadge.remove();
        selected = false;
    }

    /**
     * Reapplies whichever visual state is current, so a selected slot stays selected and only the
     * normal look depends on the new flag.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;

        if (selected) {
            showSelected();
        } else {
            showNormal();
        }
    }

    /**
     * Rebuilds immediately, because the name label's cell is added only while the slot is
     * unlocked.
     */
    public void setLocked(boolean isLocked) {
        this.locked = isLocked;
        build();
    }

    public void showSelected() {
        setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_40, NamedColor.BURNT_SIENNA));
        nameLabel.setColor(Palette.WHITE.getColor());

        addActor(alertBadge);
        arrowIcon.remove();

        selected = true;
    }

    /**
     * The material must not be null, since its id is read here. The name comes from the
     * localization key found under the MATERIAL category with that id, and the icon comes from
     * MaterialIconCache.
     */
    public void setMaterial(MaterialData materialData) {
        this.material = materialData;

        icon.setDrawable(MaterialIconCache.getIcon(materialData));

        nameLabel.setTextSource(LocalizationKey.find(KeyCategory.MATERIAL, materialData.getId()));
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Captures the recipe slot in a new action, replacing any earlier one; the icon click runs it
     * directly or passes it to the tooltip.
     */
    public void setOnActivate(RecipeSlot slot) {
        activateAction = () -> startRecipe(slot);
    }
}
