/*
 * Presents a time-limited offer bundle: a title, a description, cards for the bundle's masters, a
 * crystal amount and a buy button. showOffer stores the placement id and price, loads the bundle
 * from the LTE game data, rebuilds the body for the given event and hides the HUD's offer widget;
 * the hide override shows that widget again. Master card widgets are kept across openings, keyed
 * by master id. The buy button sends the placement id that is current at click time to the shop
 * manager.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.manager.ui.MasterWidget;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.LTEEvent;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.temporary.BundleData;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class LteOfferDialog extends BaseDialog implements AccountDialog {

    /**
     * Set by showOffer and read when the buy button is tapped.
     */
    public String placementId;
    public BundleData offerBundle;
    /**
     * showOffer overwrites this before buildLayout formats it into the button text.
     */
    public float price = 2.99f;

    private final ObjectMap<String, MasterWidget> masterCards = new ObjectMap<>();
    private final WrappingLabel crystalLabel;
    private final WrappingLabel titleLabel;
    private final WrappingLabel descriptionLabel;
    private final LabeledButton buyButton;

    public LteOfferDialog() {
        super();
        setPrefSize(1000, 1300);
        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));
        crystalLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_120, GameResourceManager.FontType.SHOP_FONT, Palette.BONE);

        titleLabel = LabelFactory.createFull(LocalizationKey.LTE_MANAGER_OFFER_TITLE, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.BONE);
        descriptionLabel = LabelFactory.createFull(LocalizationKey.LTE_MANAGER_OFFER_DESCRIPTION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.YELLOW);

        descriptionLabel.setAlignment(1);
        descriptionLabel.setWrap(true);

        titleLabel.setAlignment(1);
        titleLabel.setWrap(true);

        buyButton = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.BUY, LabelFactory.FontSize.SIZE_60, Palette.WHITE, 2.99f);

        buyButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getShopManager().buyOffer(placementId, OriginType.lte);
            }
        });
    }

    private void populate(LTEEvent ltEvent) {
        // This goes through BaseDialog.clearChildren, which drops the previous body but keeps the
        // header and decor layers.
        clearChildren();

        // Only KANSAS builds a body; any other event leaves the body empty but still gets the
        // background, the close button and the top-left decor.
        switch (ltEvent) {
            case KANSAS:
                buildLayout();
                break;
            default:
                break;
        }

        setupSmallDialog(10);
    }

    private void buildLayout() {
        top();
        // For example, a price of 2.99 gives the text "$2.99".
        buyButton.setText(LocalizationKey.COMMON_TEXT, "$" + price);

        add(titleLabel).growX().pad(82, 150, 0, 150).height(125).row();

        add(descriptionLabel).growX().pad(27, 69, 0, 69).height(150).row();

        Table masterTable = new Table();

        add(masterTable).size(621,424).padTop(26).row();

        Table crystalPanel = new TimedBackgroundGroup();
        crystalPanel.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-16", NamedColor.OUTER_SPACE_LIGHT));
        add(crystalPanel).size(603,154).padTop(19).row();

        Image gemImage = new Image(SpriteFactory.getDrawable("ui-shop-gem-pack"));
        gemImage.setScaling(Scaling.fit);
        crystalPanel.add(gemImage).size(141,108).expand().right().pad(4);
        crystalPanel.add(crystalLabel).expand().height(140).pad(4).padBottom(15).left();
        // offerBundle must be set here, which showOffer does before calling populate.
        crystalLabel.setTextSource(LocalizationKey.COMMON_TEXT, offerBundle.getCrystals());

        for (ObjectMap.Entry<String, Integer> master : offerBundle.getMasters()) {
            MasterData masterData = GameApp.getLteState().getGameData().getMasterByID(master.key);
            // Cards are cached per master id across shows. Only an id not seen before gets a new
            // widget, listener and count.
            // (The count is then set again below on every show, for cached cards too.)
            if (!masterCards.containsKey(master.key)) {
                MasterWidget masterWidget = new MasterWidget(masterData);
                masterWidget.refresh(true);
                masterWidget.setCardCount(master.value);
                masterWidget.setSize(296, 424);
                Image i = new Image(SpriteFactory.getDrawable("ui-i-icon"));
                i.setScaling(Scaling.fit);
                i.setSize(60,60);
                // This is the top-right corner of the 296 by 424 card: x = 296 - 60 = 236 and y =
                // 424 - 60 = 364; because the icon is square, its width also serves as the
                // vertical inset.
                i.setPosition(masterWidget.getWidth() - i.getWidth(), masterWidget.getHeight() - i.getWidth());
                masterWidget.addActor(i);

                // The widget's existing listeners are removed so that a tap only opens the master
                // card dialog.
                masterWidget.clearListeners();
                masterWidget.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        GameApp.getServices().getDialogManager().showMasterCard(masterData);
                    }
                });

                masterCards.put(master.key, masterWidget);
            }
            masterCards.get(master.key).setCardCount(master.value);

            // The table is rebuilt on every pass from all cached cards whose id is in the current
            // bundle, so after the last pass it holds each of the bundle's masters once, in the
            // cache's iteration order; cards cached for earlier bundles are skipped.
            masterTable.clearChildren();

            for (ObjectMap.Entry<String, MasterWidget> entry : masterCards) {
                if (!offerBundle.getMasters().containsKey(entry.key)) continue;
                MasterWidget actor = entry.value;
                masterTable.add(actor).size(actor.getWidth(), actor.getHeight()).pad(0,20,0,20);
            }
        }

        add(buyButton).size(468,172).padTop(25);
    }

    public void showOffer(LTEEvent lteEvent, String placementId, float price) {
        // The dialog is shown before the fields are set and the body is rebuilt, but populate runs
        // within the same call.
        super.show();

        this.placementId = placementId;
        this.price = price;

        // The bundle comes from the LTE game data, not from the lteEvent argument.
        this.offerBundle = GameApp.getLteState().getGameData().getOfferBundle();

        populate(lteEvent);

        GameApp.getServices().getHud().hideLteOfferWidget();
    }

    @Override
    public void hide() {
        super.hide();
        // This also runs when the close button is tapped, because BaseDialog's listener calls
        // hide().
        GameApp.getServices().getHud().showLteOfferWidget();
    }
}
