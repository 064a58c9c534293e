/*
 * Presents a column of booster widgets for a building and reports the player's pick through a
 * callback. show rebuilds the table from widgets cached by booster id and rebinds each one to the
 * current callback. The first call for a building type opens the dialog; later calls for that type
 * run the close callback instead. hide hands the stored close callback to the base hide, so the
 * callback from the latest show is the one that runs.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.platform.GameApp;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.gamedata.BuildingBoosterData;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;

public class BuildingBoosterDialog extends BaseDialog implements AccountDialog {

    private final Table boosterTable;

    private ChooseBuildingBoosterDialog.BoosterCallback boosterListener;

    private Runnable closeCallback;

    /**
     * Remembers which building types have already had the dialog. Entries are only ever set to
     * true, so a type never shows the dialog twice for the life of this instance.
     */
    private final ObjectMap<BuildingType, Boolean> shownTypes;
    private VideoAdViewEvent.Goal adGoal;

    /**
     * Booster widgets keyed by booster data id, reused across shows while the ad goal stays the
     * same.
     */
    private final ObjectMap<String, ChooseBuildingBoosterDialog.BoosterWidget> boosterWidgetCache;

    private final WrappingLabel titleLabel;

    public BuildingBoosterDialog() {
        setPrefWidthOnly(1280f);

        boosterWidgetCache = new ObjectMap<>();

        titleLabel = LabelFactory.createWithSource(LocalizationKey.DIALOG_BOOSTER_TITLE, LabelFactory.FontSize.SIZE_60,
                Palette.WHITE);
        titleLabel.setAlignment(1);
        top();
        add(titleLabel).height(80f).pad(30f, 200f, 20f, 200f).growX().row();

        boosterTable = new Table();
        add(boosterTable).grow().pad(50f, 113f, 50f, 113f);

        shownTypes = new ObjectMap<>();
    }

    public void show(ChooseBuildingBoosterDialog.BoosterCallback boosterCallback, Array<BuildingBoosterData> buildingBoosterDataArray, BuildingType buildingType, VideoAdViewEvent.Goal adGoal, Runnable closeCallback) {
        this.closeCallback = closeCallback;
        this.boosterListener = boosterCallback;
        // A widget keeps the ad goal it was built with, so a new goal rebuilds the cached widgets.
        if (this.adGoal != adGoal) boosterWidgetCache.clear();
        this.adGoal = adGoal;
        // Removes only the table's children. The cached widgets survive and are re-added below in
        // the order of the passed array.
        boosterTable.clearChildren();
        for (BuildingBoosterData buildingBoosterData : buildingBoosterDataArray) {
            if (!boosterWidgetCache.containsKey(buildingBoosterData.getId())) {
                ChooseBuildingBoosterDialog.BoosterWidget boosterWidget = new ChooseBuildingBoosterDialog.BoosterWidget(buildingBoosterData, adGoal, this);
                boosterWidgetCache.put(buildingBoosterData.getId(), boosterWidget);
            }

            ChooseBuildingBoosterDialog.BoosterWidget boosterWidget = boosterWidgetCache.get(buildingBoosterData.getId());

            // Cached widgets are rebound on every show so a click reaches the caller of this show,
            // not an earlier one.
            boosterWidget.setCallback(boosterCallback);
            boosterTable.add(boosterWidget).growX().padBottom(32f).row();
            boosterWidget.refreshAvailability();
            boosterWidget.onShow();
        }

        setupSmallDialog(10);

        GameApp.getServices().getTooltipManager().hideCurrentTooltip();

        // each building type shows the dialog only once; afterwards the close callback runs directly
        if (shownTypes.get(buildingType, false)) {
            closeCallback.run();
        } else {
            super.show(() -> {});
        }

        // Set after the branch, so the check above only sees state from earlier calls.
        shownTypes.put(buildingType, true);
    }

    @Override
    public void hide() {
        super.hide(closeCallback);
    }

    public enum BuildingType {
        MINE, SMELTING, CRAFTING, MAKERY, LTE_FACTORY, LTE_MINE
    }
}
