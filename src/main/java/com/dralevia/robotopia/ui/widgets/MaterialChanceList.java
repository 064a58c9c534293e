/*
 * Lists drop chances for a set of materials, each with a clickable icon that opens the material
 * tooltip. populateChances rebuilds the contents from a map of material id to fraction. It looks
 * materials up in the LTE state's game data when isLte is set, and in the main game data
 * otherwise. With more than two entries, it uses a compact layout with a row of icons above a row
 * of percentages. With two or fewer, it adds one row per material: icon, name, a coloured chance
 * bar in the light theme, and percentage.
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.KeyCategory;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MaterialChanceList extends TimedBackgroundGroup {
    /**
     * Fixed per instance. It selects white or dark slate gray text, and decides whether the chance
     * bar icon appears in the per-row layout.
     */
    private final boolean lightTheme;

    public MaterialChanceList(boolean lightTheme) {
        this.lightTheme = lightTheme;
    }

    public void populateChances(ObjectMap<String, Float> chances, boolean isLte) {
        // Clearing makes each call replace the previous list. The two column tables are created on
        // every call but attached only when the compact layout is used.
        this.clearChildren();
        final Table leftTable = new Table();
        final Table rightTable = new Table();

        // more than two entries: icons and chances go into two side-by-side columns
        if (chances.size > 2) {
            add(leftTable).growX().row();
            add(rightTable).growX();
        }
        for (ObjectMap.Entry<String, Float> entry : chances) {
            // Same test as the layout choice above, so each entry goes into the tables that were
            // actually attached.
            final boolean centeredContent = chances.size > 2;

            final Palette labelColor = lightTheme ? Palette.WHITE : Palette.DARK_SLATE_GRAY;

            final MaterialData material;

            if (isLte) {
                material = GameApp.getLteState().getGameData().getMaterialByID(entry.key);
            } else {
                material = GameApp.getServices().getGameData().getMaterialByID(entry.key);
            }

            final Image icon = new Image(MaterialIconCache.getIcon(material));
            icon.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    GameApp.getServices().getTooltipManager().showMaterialTooltip(material, icon);
                    // Cancelling stops the tap from propagating further once the tooltip is shown.
                    event.cancel();
                }
            });

            icon.setScaling(Scaling.fit);

            // Truncates rather than rounds: 0.255 becomes 25 and 0.999 becomes 99.
            final int chance = (int) (entry.value * 100);

            if (centeredContent) {
                leftTable.add(icon).expandX().size(82);

                final String chanceLabel = chance + "%";
                final Label label = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, labelColor, chanceLabel);
                label.setAlignment(Align.center);

                rightTable.add(label).growX();
            } else {
                this.add(icon).size(82).padRight(5).pad(10);

                final String chanceLabel = chance + "%";
                final LocalizationKey nameKey = LocalizationKey.find(KeyCategory.MATERIAL, material.getId());
                final Label label = LabelFactory.createFull(nameKey, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, labelColor);
                final Label label2 = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, labelColor, chanceLabel);
                label.setAlignment(Align.left);
                label2.setAlignment(Align.right);

                this.add(label).growX();

                if (lightTheme) {
                    final Image chanceIcon = new Image();
                    chanceIcon.setScaling(Scaling.fit);
                    // Thresholds apply to the truncated percent: below 25 is red, 25 to 74 is
                    // yellow, and 75 or more is green. For example, 0.5 gives 50, which is yellow.
                    if (chance < 25) {
                        chanceIcon.setDrawable(SpriteFactory.getDrawable("ui-item-count-red-icon"));
                    } else if (chance < 75) {
                        chanceIcon.setDrawable(SpriteFactory.getDrawable("ui-item-count-yellow-icon"));
                    } else {
                        chanceIcon.setDrawable(SpriteFactory.getDrawable("ui-item-count-green-icon"));
                    }

                    this.add(chanceIcon).size(86, 26);
                }

                this.justAdd(label2).pad(10);

                // Ends the row so each material sits on its own line.
                this.row();
            }
        }
    }
}
