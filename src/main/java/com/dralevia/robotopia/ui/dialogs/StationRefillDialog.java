/*
 * Offers to make up a missing warehouse material, either by watching an ad or by paying crystals.
 * show computes the shortfall from the warehouse, decides which buttons appear and the final
 * crystal price, and fills the amount labels and a cached material slot. The ad reward and the
 * crystal button both call refill, which adds the shortfall plus a bonus to the warehouse and
 * saves. Price, amounts and material id are fields set by show and read later by the button
 * handlers and the crystal-change handler, so show must run before any of them fires.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.NamedColor;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ui.buttons.GemIconButton;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.events.CrystalsChangeEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.ui.buttons.AnimatedButton;
import com.dralevia.robotopia.ui.buttons.CountdownButton;
import com.dralevia.robotopia.ui.controllers.CargoContractDialog;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class StationRefillDialog extends BaseDialog implements AccountDialog, IObserver {

    private final WrappingLabel materialNameLabel;

    /**
     * One MaterialSlot per material id, created on first use and then reused with a new required
     * amount.
     */
    private final ObjectMap<String, CargoContractDialog.MaterialSlot> widgetCache;

    /**
     * Keeping the cells lets show hide a button by clearing its actor and setting width 0, and
     * restore it with setActor and width 420.
     */
    private final Cell<? extends AnimatedButton<? extends TimedBackgroundGroup>> adButtonCell;
    private final Cell<? extends AnimatedButton<? extends TimedBackgroundGroup>> crystalButtonCell;

    private final CountdownButton refillForAdButton;
    private final GemIconButton refillButton;

    private final Table materialIconWrapperTable;

    private final WrappingLabel youHaveAmountLabel;
    private final WrappingLabel youNeedAmountLabel;
    private final WrappingLabel refillAmountLabel;

    /**
     * State from the latest show: fillAmount is needed minus held, and refillPrice may have been
     * doubled by show.
     */
    private String materialId;
    private int fillAmount;
    private int neededAmount;
    private int refillPrice;
    private Origin origin;


    public StationRefillDialog () {
        // Registered here so crystal changes keep the crystal button's availability current for
        // the life of the dialog.
        EventManager.getInstance().registerObserver(this);
        setPrefSize(1145f, 760f);
        setupSmallDialog(12, 20);

        widgetCache = new ObjectMap<>();

        SizedTable mainWrapperTable = new TimedBackgroundGroup();

        LocalizationKey refillText = LocalizationKey.DIALOG_STATION_REFILL_TEXT;

        refillForAdButton = ButtonFactory.simpleButton(refillText);
        refillButton = ButtonFactory.greenLabelButton(refillText);
        refillButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Crystals are spent only after refill and only when something is missing. With
                // nothing to fill, the dialog just closes without a charge.
                if (GameApp.getServices().getPlayerData().canAffordCrystals(refillPrice)) {
                    if (fillAmount > 0) {
                        refill();
                        GameApp.getServices().getPlayerData().spendCrystals(refillPrice, OriginType.refill, origin);
                    }
                    hide();
                } else {
                    GameApp.getServices().getDialogManager().showNotEnoughCrystals(refillPrice);
                }
            }
        });

        setDialogTitle(LocalizationKey.DIALOG_STATION_REFILL_TITLE);

        materialNameLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50,
                GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        materialNameLabel.setAlignment(1);

        top();
        justAdd(materialNameLabel).growX().height(66f).pad(198f, 112f, 0f, 109f).row();

        add(mainWrapperTable).height(218f).growX().pad(20f, 42f, 0f, 51f).row();

        Table bottomRow = new Table();
        add(bottomRow).height(134f).padTop(40f);

        adButtonCell = bottomRow.add(refillForAdButton).size(420f, 134f).pad(0f, 10f, 0f, 10f);

        crystalButtonCell = bottomRow.add(refillButton).size(420f, 134f).pad(0f, 10f, 0f, 10f);


        materialIconWrapperTable = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.LIGHT_PASTEL_PURPLE));
        Table requiredAmountTable = new TimedBackgroundGroup(SpriteFactory.getDrawable("ui-white-squircle-24"));

        mainWrapperTable.add(materialIconWrapperTable).size(218f).space(28f);
        mainWrapperTable.add(requiredAmountTable).grow().space(28f);

        LocalizationKey youHaveText = LocalizationKey.DIALOG_STATION_REFILL_YOU_HAVE;
        LocalizationKey youNeedText = LocalizationKey.DIALOG_STATION_REFILL_YOU_NEED;

        WrappingLabel youHaveLabel = LabelFactory.createFull(youHaveText, LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        WrappingLabel youNeedLabel = LabelFactory.createFull(youNeedText, LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        Label refillTextLabel = LabelFactory.createFull(refillText, LabelFactory.FontSize.SIZE_50,
                GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        // 16 and 8 are libGDX Align.right and Align.left, so the refill caption and its amount
        // meet in the middle of the price strip.
        refillTextLabel.setAlignment(16);

        youHaveAmountLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_60,
                GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        youNeedAmountLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_60,
                GameResourceManager.FontType.BOLD, Palette.BURNT_SIENNA);
        refillAmountLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50,
                GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        refillAmountLabel.setAlignment(8);


        Table whTable = new Table();
        requiredAmountTable.add(whTable).height(68f).growX().row();
        whTable.add(youHaveLabel).growX().padLeft(20f);
        whTable.add(youHaveAmountLabel).padRight(40f);

        Table nTable = new Table();
        requiredAmountTable.add(nTable).height(68f).growX().row();
        nTable.add(youNeedLabel).growX().padLeft(20f);
        nTable.add(youNeedAmountLabel).padRight(40f);

        SizedTable brTable = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-price-background", NamedColor.PARIS_GREEN));
        requiredAmountTable.add(brTable).height(82f).growX();
        brTable.justAdd(refillTextLabel).growX().space(20f);
        brTable.justAdd(refillAmountLabel).growX().space(20f);
    }

    // adds the missing amount plus a small bonus that grows with the needed amount
    private void refill () {
        int refillSpeed_base = 2;
        // Up to 100 needed adds 2, from 101 to 1000 adds 5, and above 1000 adds 50. For example,
        // needing 150 while holding 40 gives a fillAmount of 110 plus 5, so 115 are added.
        if (neededAmount > 1000) {
            refillSpeed_base = 50;
        } else if (neededAmount > 100) {
            refillSpeed_base = 5;
        }
        int refillSpeed = refillSpeed_base;


        int actualNewAmount = fillAmount + refillSpeed;

        GameApp.getServices().getPlayerData().getWarehouse().addMaterial(materialId, actualNewAmount);
        // Both saves run right after the warehouse change, before either caller hides the dialog.
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();
    }

    public void show(MaterialData materialData, int neededAmount, int refillPrice, VideoAdViewEvent.Goal adGoal, Origin origin) {
        this.refillPrice = refillPrice;
        this.origin = origin;
        materialNameLabel.setTextSource(materialData.getKey());

        // The reward lambda reads fillAmount when the ad completes, not now, so it sees the value
        // assigned further down in this method.
        refillForAdButton.showAd(() -> {
            if (fillAmount > 0) {
                refill();
            }
            hide();
        }, adGoal);

        this.neededAmount = neededAmount;
        materialId = materialData.getId();
        int currentMaterialAmount = GameApp.getServices().getPlayerData().getWarehouse().getMaterialAmount(materialId);
        // Zero or negative when the warehouse already holds enough.
        fillAmount = neededAmount - currentMaterialAmount;

        // In that case show returns before super.show, so the dialog does not open, and the labels
        // and buttons keep the values from the previous show.
        if (fillAmount <= 0) {
            return;
        }

        // When more is missing than is held, the price doubles and the ad option is removed. For
        // example, needing 30 while holding 10 gives a fillAmount of 20, which is more than 10, so
        // a price of 8 becomes 16. Otherwise the ad button is restored.
        if (fillAmount > currentMaterialAmount) {
            this.refillPrice *= 2;
            adButtonCell.clearActor().width(0f);
        } else {
            adButtonCell.setActor(refillForAdButton).width(420f);
        }

        // For payers this overrides the step above. With the no-ads offer only the ad button
        // remains; otherwise only the crystal button does.
        if (GameApp.getServices().getSaveManager().isPayer()) {
            if (GameApp.getServices().getPlayerData().hasNoAdsOffer()) {
                adButtonCell.setActor(refillForAdButton).width(420f);
                crystalButtonCell.clearActor().width(0f);
            } else {
                adButtonCell.clearActor().width(0f);
                crystalButtonCell.setActor(refillButton).width(420f);
            }
        }

        // Uses the price after any doubling above.
        refillButton.setCoins(this.refillPrice);

        super.show();
        refillButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCrystals(this.refillPrice));

        if (!widgetCache.containsKey(materialId)) {
            CargoContractDialog.MaterialSlot materialSlot = new CargoContractDialog.MaterialSlot(materialId);
            materialSlot.clearListeners();
            materialSlot.hideStatus();
            widgetCache.put(materialId, materialSlot);
        }

        CargoContractDialog.MaterialSlot materialSlot = widgetCache.get(materialId);
        // The cached slot takes this call's needed amount because the same slot is reused for
        // later requests of that material.
        materialSlot.setRequiredAmount(neededAmount);
        materialIconWrapperTable.clearChildren();
        materialIconWrapperTable.add(materialSlot).size(164f);

        youHaveAmountLabel.setTextSource(LocalizationKey.COMMON_TEXT, currentMaterialAmount);
        youNeedAmountLabel.setTextSource(LocalizationKey.COMMON_TEXT, neededAmount);
        refillAmountLabel.setTextSource(LocalizationKey.COMMON_TEXT, fillAmount);

    }

    @EventHandler
    public void onCrystalChange (CrystalsChangeEvent crystalsChangeEvent) {
        // Compares against the stored price, so after doubling it is the doubled price that
        // decides availability.
        refillButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCrystals(this.refillPrice));
    }
}
