/*
 * Builds a mine's detail panel: a wrapped title sits above a section table whose content is
 * swapped between the recipe list, the recipe list under a boost notice, or a build button.
 * populateRecipes rebuilds one row per material and production rate, and keeps each rate label so
 * setBoostMode can recolour them without rebuilding the rows. While boost mode is on, act
 * refreshes a countdown every frame from an anonymous Measurable that reads the controller's
 * booster state. Clicking the build button switches the controller to normal mode and fires a
 * repair event carrying the mine id. showRecipes, showBuildButton and setBoostMode each clear the
 * section table before adding their own layout.
 */
package com.dralevia.robotopia.ui.controllers;

import app.ads.LabelFactory;
import app.ads.Measurable;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.KeyCategory;
import app.text.KeyPart;
import app.text.LocalizationKey;
import app.ui.buttons.CoinAmountButton;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.OrderedMap;
import com.dralevia.robotopia.controllers.MineAreaController;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.RepairBuildingEvent;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import java.util.Locale;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MineBuildingPanel extends ControllerPanel<MineAreaController> {
    /**
     * One table instance is reused by every section layout: populateRecipes rebuilds its rows, and
     * setBoostMode and showRecipes only re-add it to the section table.
     */
    private Table recipeTable;
    private Table sectionTable;
    private Table boostTable;
    private Table boostPanel;

    private final CoinAmountButton buildButton;

    /**
     * Set only by setBoostMode; act refreshes the countdown only while this is true.
     */
    private boolean boosted;
    private WrappingLabel boostMultiplierLabel;
    private final Measurable boostTimer;
    private final WrappingLabel boostTimerLabel;
    /**
     * Holds the rate labels of the current rows and is cleared on each repopulation, so
     * setBoostMode recolours only labels that are still on screen.
     */
    private Array<WrappingLabel> recipeRateLabels = new Array<>();

    public MineBuildingPanel(final MineAreaController controller){
        super(controller);

        setPrefSize(550, 483);

        this.boostTimerLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        // In libGDX Align, 1 is center.
        this.boostTimerLabel.setAlignment(1);
        contentTable.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_30, NamedColor.BLACK));

        Label title = LabelFactory.createFull(LocalizationKey.find(KeyCategory.MINE_DATA, controller.getMineConfigData().getId(), KeyPart.TITLE), LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);
        title.setWrap(true);
        title.setAlignment(1);
        contentTable.top();

        this.recipeTable = new Table();
        recipeTable.top();

        this.sectionTable = new Table();
        sectionTable.top();

        this.boostTable = new Table();
        boostTable.top();

        // Width 0 with growX lets the wrapping title take the cell's width instead of forcing its
        // own preferred text width.
        contentTable.add(title).growX().width(0f).padTop(15f).row();
        contentTable.add(sectionTable).grow();

        // Initial layout before any mode is chosen: recipes only, with no boost notice.
        sectionTable.add(recipeTable).grow().pad(3);

        this.boostPanel = new Table();
        this.boostMultiplierLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.PASTEL_GREEN);
        this.boostMultiplierLabel.setAlignment(1);

        // getTimeMillis reports the total boost duration and getFraction the elapsed milliseconds,
        // so formatBoostTime subtracts them to get the remaining time; both are 0 without an
        // active booster.
        this.boostTimer = new Measurable() {
            // elapsed time of the active boost
            @Override
            public float getFraction() {
                // Example: a duration of 60000 with 45000 remaining gives 15000 elapsed.
                if(controller.hasActiveBooster()) return this.getTimeMillis() - controller.getActiveBoosterRemainingTime();
                return 0;
            }

            @Override
            public long getTimeMillis() {
                if(controller.hasActiveBooster()) return controller.getActiveBoostDuration();
                return 0;
            }
        };

        Table boostNotice = new Table();
        boostNotice.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_40, NamedColor.PASTEL_GREEN));

        boostNotice.left();
        boostNotice.defaults().pad(5, 20, 5, 20).growX();
        boostNotice.add(boostMultiplierLabel).row();
        boostNotice.add(boostTimerLabel);

        boostPanel.add(boostNotice).grow();

        this.buildButton = new CoinAmountButton("ui-main-green-button", LocalizationKey.MINE_BUILDING_BUILD);
        this.buildButton.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The controller leaves its current mode before the repair event is fired for this
                // mine's config id.
                controller.setNormalMode();

                RepairBuildingEvent repairBuildingEvent = EventManager.getInstance().obtainEvent(RepairBuildingEvent.class);
                repairBuildingEvent.setBuildingId(controller.getMineConfigData().getId());
                EventManager.getInstance().fireEvent(repairBuildingEvent);

            }
        });

        GameApp.getServices().getInteractionManager().registerClickableUIElement(buildButton);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Outside boost mode the timer label keeps its last text.
        if(!boosted || boostTimer == null) return;

        boostTimerLabel.setTextSource(LocalizationKey.COMMON_TEXT, formatBoostTime(boostTimer));
    }

    public void populateRecipes(final OrderedMap<String, Float> recipeMap){
        recipeTable.left();

        // Clearing both the rows and the stored labels makes repeated calls replace the list
        // rather than append to it.
        recipeTable.clearChildren();

        recipeRateLabels.clear();

        if(recipeMap.size > 0) {
            int index = 0;
            for(final ObjectMap.Entry<String, Float> recipeData : recipeMap){
                // Counting starts at 1, so odd entries get type 1 and even entries type 0.
                ++index;

                TimedBackgroundGroup recipeRow = new TimedBackgroundGroup();

                // alternate row backgrounds
                int type = index % 2;
                if(type == 1) {
                    recipeRow.setBackground(SpriteFactory.getDrawableWithTint("ui-white-square-filled", NamedColor.BISTRE));
                } else {
                    recipeRow.setBackground(SpriteFactory.getDrawableWithTint("ui-white-square-filled", NamedColor.DARK_JUNGLE_GREEN));
                }

                final MaterialData material = GameApp.getServices().getGameData().getMaterialByID(recipeData.key);

                final Image materialImage = new Image(MaterialIconCache.getIcon(material));
                materialImage.setScaling(Scaling.fit);

                Table amountTable = new Table();

                Label nameLabel = LabelFactory.createFull(material.getKey(), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
                WrappingLabel amountLabel = LabelFactory.create(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD);
                amountLabel.setTextSource(LocalizationKey.COMMON_PER_SECOND, String.format(Locale.US, "%.2f", recipeData.value));
                recipeRateLabels.add(amountLabel);

                nameLabel.setAlignment(8);
                amountLabel.setAlignment(8);

                recipeRow.add(materialImage).size(82).padLeft(16);
                recipeRow.add(amountTable).grow().pad(4f, 10f, 4f, 10f);

                // Colour and background follow the controller's live booster state, not the
                // boosted flag; a later setBoostMode call recolours the rate labels to match its
                // argument.
                if(controller.hasActiveBooster()) {
                    recipeRow.add(new Image(SpriteFactory.getDrawable("ui-small-green-arrow"))).padLeft(20f).padRight(50f);
                    amountLabel.setColor(Palette.PASTEL_GREEN.getColor());
                    recipeRow.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_40, NamedColor.PASTEL_GREEN));
                } else {
                    amountLabel.setColor(Palette.WHITE.getColor());
                    recipeRow.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_20, NamedColor.DARK_SLATE_GRAY));
                }

                // with more than two recipes, rows hold two compact entries without names
                if(recipeMap.size > 2) {
                    amountTable.add(amountLabel).growX();
                    recipeTable.add(recipeRow).growX().padBottom(6);
                    // Only even entries end a row, so with three recipes entries 1 and 2 share the
                    // first row and entry 3 sits alone on the second.
                    if(type == 0) {
                        recipeTable.row();
                    }
                } else {
                    amountTable.add(nameLabel).growX().row();
                    amountTable.add(amountLabel).growX();
                    recipeTable.add(recipeRow).growX().padTop(5).row();
                }

                materialImage.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        GameApp.getServices().getTooltipManager().showMaterialTooltip(material, materialImage);
                        // Cancelling keeps the tap from propagating to ancestor listeners once the
                        // tooltip is shown.
                        event.cancel();
                    }
                });
            }
        }else{
            // An empty map shows a single centred no-production notice instead of rows.
            Label label = LabelFactory.createFull(LocalizationKey.RECIPE_NO_PRODUCTION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DEEP_CARROT_ORANGE);
            label.setAlignment(1);

            recipeTable.add(label).growX().width(0f);
        }
    }

    public void setBoostMode(boolean boost){
        this.boosted = boost;

        sectionTable.clearChildren();

        // Both tables are emptied before the chosen layout is re-added, so toggling never stacks
        // duplicate cells.
        boostTable.clearChildren();
        if(boost) {
            // In boost mode a band 130 high holding the boost notice goes above the recipes.
            sectionTable.add(boostTable).growX().height(130).pad(5, 0, 8, 0).row();
            sectionTable.add(recipeTable).grow().pad(3f);

            // The multiplier is read from the controller each time boost mode is switched on.
            boostMultiplierLabel.setTextSource(LocalizationKey.RECIPE_BOOSTED, controller.getActiveBoostMultiplier());

            boostTable.add(boostPanel).grow();

            for(WrappingLabel rateLabel : recipeRateLabels) {
                rateLabel.setColor(Palette.PASTEL_GREEN.getColor());
            }
        } else {
            sectionTable.add(recipeTable).grow().pad(3f);

            for(WrappingLabel rateLabel : recipeRateLabels) {
                rateLabel.setColor(Palette.WHITE.getColor());
            }
        }
    }

    public void showBuildButton() {
        // This replaces only the section content; recipeTable keeps its rows, so showRecipes can
        // put it back unchanged.
        sectionTable.clearChildren();
        sectionTable.add(buildButton).size(400, 150);

        // The button is set to a cost of two of the material with id "screw" and is marked
        // available.
        buildButton.setMaterialCost("screw", 2);
        buildButton.setAvailable(true);
    }

    public void showRecipes() {
        sectionTable.clearChildren();
        sectionTable.add(recipeTable).grow().pad(3f);
    }


    public String formatBoostTime(Measurable time){
        // Example: a duration of 60000 with 15000 elapsed formats 45000 ms, the remaining time.
        return TimeFormatter.formatClockAlways((int) (time.getTimeMillis() - time.getFraction()), true);
    }

    public CoinAmountButton getBuildButton() {
        return buildButton;
    }
}
