/*
 * Shows a dialog for a material the player lacks, with two ways out. The yellow button leaves for
 * the place where the material is made. The video-ad button is given completeAndHide, which runs
 * the caller's success callback and closes the dialog. Widgets are built once in the constructor.
 * showForMaterial must supply the material and callback before either button can use them, because
 * both handlers read those fields. The title is re-set on each show from the material key and the
 * two amounts.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.AbstractVideoAdWidget;
import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.utils.ItemTags;

import app.platform.GameApp;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ProduceMoreMaterialsDialog extends BaseDialog implements AccountDialog {

    /**
     * Set by showForMaterial and read by the produce button's handler to choose between smelting
     * and crafting; null until the first show.
     */
    private MaterialData material;
    /**
     * Run by completeAndHide; replaced on every showForMaterial call, so the latest caller's
     * callback is the one that runs.
     */
    private Runnable onSuccess;
    private final WrappingLabel titleLabel;

    public ProduceMoreMaterialsDialog() {
        setPrefSize(1200f, 800f);
        setupSmallDialog(12, 20);
        hideTitleTable();

        titleLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.WHITE);
        titleLabel.setWrap(true);
        // Alignment value 2 is libGDX Align.top.
        titleLabel.setAlignment(2);

        top();
        add(titleLabel).pad(150f,100f, 40f, 100f).row();

        AbstractVideoAdWidget getNowAd = ButtonFactory.simpleButton(LocalizationKey.GET_NOW);

        Actor produceButton = ButtonFactory.colorButton("ui-main-yellow-button", LocalizationKey.NAVIGATE_TO_PRODUCE, LabelFactory.FontSize.SIZE_60, Palette.WHITE);

        Table buttonsTable = new Table();
        add(buttonsTable).grow();

        buttonsTable.add(produceButton).size(434f, 174f).pad(8f);
        buttonsTable.add(getNowAd).size(434f, 174f).pad(8f);

        // The lambda is handed to the ad widget as its completion action, so completeAndHide
        // relies on onSuccess having been set by showForMaterial first.
        getNowAd.showAd(() -> completeAndHide(), VideoAdViewEvent.Goal.mine_upgrade);

        produceButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // In LTE mode the event's production view opens whatever the material is. In GAME
                // mode the tags choose, and smeltable is checked first, so a material tagged both
                // goes to smelting. With neither tag, or in any other mode, nothing opens but the
                // dialog still hides.
                if(GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE){
                    GameApp.getLteState().getLteUi().selectProduction();

                } else if(GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME) {
                    if(material.getTags().contains(ItemTags.smeltableTag, false)){
                        GameApp.getServices().getNavigationManager().navigateToSmelting();
                    } else if(material.getTags().contains(ItemTags.craftableTag, false)) {
                        GameApp.getServices().getNavigationManager().navigateToCrafting();
                    }
                }

                hide();

            }
        });


    }

    private void completeAndHide() {
        onSuccess.run();
        hide();
    }


    public void showForMaterial(MaterialData materialData, Runnable onSuccess, int currentAmount, int totalAmount) {
        this.material = materialData;
        this.onSuccess = onSuccess;
        super.show();

        // Set after show() with the material key, currentAmount and totalAmount as arguments for
        // PRODUCE_MORE_MATERIALS, e.g. 3 and 10 when 3 of 10 are held.
        titleLabel.setTextSource(LocalizationKey.PRODUCE_MORE_MATERIALS, materialData.getKey(),currentAmount, totalAmount);

    }
}
