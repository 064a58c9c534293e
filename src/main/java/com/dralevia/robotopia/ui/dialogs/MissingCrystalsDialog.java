/*
 * Tells the player how many crystals they lack and offers up to two shop crystal packs to buy.
 * showMissingCrystals returns without showing anything below level 8 or when nothing is missing.
 * Otherwise it picks the first paid pack that covers the shortfall and, when the list allows, a
 * larger "best value" pack. It rebuilds the pack widgets and then shows the dialog. Clicking a
 * pack fires a purchase analytics event, starts the store purchase for that pack's product and
 * posts an audio event.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.data.gamedata.ShopCrystalPacksData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.CrystalPackPurchaseEvent;
import com.dralevia.robotopia.ui.widgets.shop.ShopItemWidget;
import com.dralevia.robotopia.utils.SpriteFactory;
import app.platform.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.text.LocalizationKey;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;

public class MissingCrystalsDialog extends BaseDialog implements AccountDialog {
    private Table packsTable;
    /**
     * Shortfall from the latest call. It is used for the message text and for choosing the pack.
     */
    private long missingCrystals;
    private WrappingLabel messageLabel;

    public MissingCrystalsDialog() {
        setPrefSize(1500f, 960f);
        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));
        messageLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.WHITE);
        messageLabel.setAlignment(1);
        messageLabel.setWrap(true);
        add(messageLabel).growX().pad(150, 100, 100, 100).row();

        packsTable = new Table();
        add(packsTable).growX();

        setCloseButtonOffset(65);
        addCloseBtn();
        addDecor();

    }


    public void showMissingCrystals(long minCrystals) {
        // Below level 8 the call does nothing: the table is not cleared and the dialog is not
        // shown.
        if (GameApp.getServices().getPlayerData().getLevel() < 8) {
            return;
        }
        // The pack widgets and their listeners are rebuilt on every call, so clearing keeps only
        // the current offer.
        packsTable.clearChildren();

        long playerCrystals = GameApp.getServices().getPlayerData().getCrystals();

        missingCrystals = minCrystals - playerCrystals;

        // The dialog is not shown if the player already has at least the required amount.
        if (missingCrystals <= 0) return;

        messageLabel.setTextSource(LocalizationKey.MISSING_CRYSTALS_TEXT, missingCrystals);

        int bestPackID = -1;

        // The scan follows list order, not amount order. It takes the first entry with a positive
        // price whose amount covers the shortfall.
        for (int i = 0; i < GameApp.getServices().getGameData().getShopCrystalPacksDataList().size; i++) {
            ShopCrystalPacksData data = GameApp.getServices().getGameData().getShopCrystalPacksDataList().get(i);
            if (data.getPrice() > 0) {
                if (missingCrystals <= data.getAmount()) {
                    bestPackID = i;
                    break;
                }
            }
        }

        // If no pack is big enough, the second-to-last entry is offered. This index is also the
        // cap for the second offer below.
        if (bestPackID == -1) bestPackID = GameApp.getServices().getGameData().getShopCrystalPacksDataList().size-2;

        final ShopCrystalPacksData bestPack = GameApp.getServices().getGameData().getShopCrystalPacksDataList().get(bestPackID);


        ShopItemWidget crystalPack = UiFactory.createCrystalPackWidget();
        crystalPack.setOffer(bestPack.getAmount(), bestPack.getPrice(), bestPack.getRegionName());

        packsTable.add(crystalPack).padLeft(20).padRight(20);

        // The analytics event is fired before the purchase request, and the sound is posted after
        // it.
        crystalPack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                CrystalPackPurchaseEvent purchaseEvent = EventManager.getInstance().obtainEvent(CrystalPackPurchaseEvent.class);
                purchaseEvent.setAmount(bestPack.getAmount());
                EventManager.getInstance().fireEvent(purchaseEvent);

                GameApp.getServices().getPurchaseManager().purchase(bestPack.getProductID(), OriginType.missing_crystals_dialog);
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
            }
        });

        int packID = -1;

        // The second offer goes two entries past the best pack, or one, without passing the
        // second-to-last index. For example, with 6 packs the cap is 4: best 1 gives 3, best 3
        // gives 4, and best 4 gives no second pack.
        if (bestPackID+2 <= GameApp.getServices().getGameData().getShopCrystalPacksDataList().size-2) {
            packID = bestPackID + 2;
        } else if (bestPackID+1 <= GameApp.getServices().getGameData().getShopCrystalPacksDataList().size-2){
            packID = bestPackID + 1;
        }

        if (packID != -1) {
            final ShopCrystalPacksData data = GameApp.getServices().getGameData().getShopCrystalPacksDataList().get(packID);


            crystalPack = UiFactory.createCrystalPackWidget();
            crystalPack.setOffer(data.getAmount(), data.getPrice(), data.getRegionName());
            crystalPack.showBestValueTag();

            packsTable.add(crystalPack).padLeft(20).padRight(20);

            crystalPack.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    CrystalPackPurchaseEvent purchaseEvent = EventManager.getInstance().obtainEvent(CrystalPackPurchaseEvent.class);
                    purchaseEvent.setAmount(data.getAmount());
                    EventManager.getInstance().fireEvent(purchaseEvent);

                    GameApp.getServices().getPurchaseManager().purchase(data.getProductID(), OriginType.missing_crystals_dialog);
                    GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                }
            });
        }

        super.show();
    }
}
