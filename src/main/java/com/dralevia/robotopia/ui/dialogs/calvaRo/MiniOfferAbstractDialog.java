/*
 * Shared base for dialogs that present one MiniOffer: a main image, a description, and a reward
 * row holding the offer icon, an amount label and a purchase control. The offer constructor builds
 * three claim paths: a rewarded-ad button, a free button and a crystal-price button. Each path
 * ends the offer through the mini-offer manager, claims it and hides the dialog. On every show the
 * reward row is rebuilt for the offer type, and the video slot is filled with either the free
 * button or the ad button. Subclasses supply images and text keys and may replace the icon and
 * label hooks, while crystal-change events keep the crystal button's availability current.
 */
package com.dralevia.robotopia.ui.dialogs.calvaRo;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ui.buttons.GemIconButton;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.events.CrystalsChangeEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.ui.buttons.ActionButton;
import com.dralevia.robotopia.ui.buttons.CountdownButton;
import com.dralevia.robotopia.ui.dialogs.AccountDialog;
import com.dralevia.robotopia.ui.dialogs.BaseDialog;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import calvaRo.MiniOffer;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.ObjectMap;

public abstract class MiniOfferAbstractDialog extends BaseDialog implements AccountDialog, IObserver {

    /**
     * Assigned by the offer constructor; the no-argument constructor leaves it for subclasses to
     * set, as CustomMiniOfferDialog does before building.
     */
    protected MiniOffer offer;

    private TimedBackgroundGroup rewardTable;
    private Image iconImage;
    private WrappingLabel offerDescriptionLabel;
    protected Table videoButtonTable = new Table();

    protected CountdownButton videoAdButton;
    private ActionButton freeButton;
    private GemIconButton crystalButton;
    private WrappingLabel amountLabel;

    /**
     * Sets only the background and event registration, and builds no reward row or buttons; base
     * onShow dereferences rewardTable, so subclasses using this constructor override it.
     */
    public MiniOfferAbstractDialog() {
        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));
        EventManager.getInstance().registerObserver(this);
    }

    /**
     * The hooks called here (getMainImage, getVideoAdTextKey, getOfferDescriptionKey,
     * getDescriptionArguments) run before any subclass constructor body or field initializer, so
     * overrides may rely only on offer and static state.
     */
    public MiniOfferAbstractDialog(MiniOffer offer) {
        EventManager.getInstance().registerObserver(this);
        this.offer = offer;
        setPrefSize(1271, 1200);

        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));

        Image image = getMainImage();
        rewardTable = new TimedBackgroundGroup();
        iconImage = new Image();

        videoAdButton = ButtonFactory.sizedButtonWithArgs(getVideoAdTextKey(), LabelFactory.FontSize.SIZE_60);
        // The reward callback ends the offer in the manager before claiming it, then closes the
        // dialog; the ad goal, reward type and amount are passed along with it.
        videoAdButton.showAdWithReward(() -> {
            GameApp.getServices().getMiniOfferManager().forceEndOffer(offer);
            offer.claim();
            hide();
        }, getAdWatchGoal(), offer.getRewardType(), offer.getAmount());

        freeButton = ButtonFactory.iconButton(LocalizationKey.GET_FREE);
        // Same steps as the ad path but without an ad; afterwards player data locks the free video
        // button for this offer id.
        freeButton.setAction(new Runnable() {
            @Override
            public void run() {
                GameApp.getServices().getMiniOfferManager().forceEndOffer(offer);
                offer.claim();
                hide();
                GameApp.getServices().getPlayerData().lockFreeVideoButton(offer.getOfferId());
            }
        });

        crystalButton = ButtonFactory.greenLabelButton(LocalizationKey.GET_NOW);
        crystalButton.addListener(new ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Affordability is rechecked at click time; when the player is short, the
                // not-enough-crystals dialog opens with the price and nothing is spent.
                if (GameApp.getServices().getPlayerData().canAffordCrystals(offer.getCrystalPrice())){
                    GameApp.getServices().getMiniOfferManager().forceEndOffer(offer);
                    GameApp.getServices().getPlayerData().spendCrystals(offer.getCrystalPrice(), OriginType.mini_offer, offer.getRewardType().name());
                    GameApp.getServices().getSaveManager().save();
                    GameApp.getServices().getSaveManager().forceSave();
                    offer.claim();
                    // Touch stays disabled until the hide callback re-enables it, so taps while
                    // the dialog closes cannot repeat the purchase.
                    crystalButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
                    MiniOfferAbstractDialog.this.hide(new Runnable() {
                        @Override
                        public void run() {
                            crystalButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
                        }
                    });
                } else {
                    GameApp.getServices().getDialogManager().showNotEnoughCrystals(offer.getCrystalPrice());
                }
            }
        });

        iconImage.setScaling(Scaling.fit);
        rewardTable.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.MOONSTONE_BLUE));
        offerDescriptionLabel = LabelFactory.createFull(getOfferDescriptionKey(), LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY, getDescriptionArguments());
        offerDescriptionLabel.setAlignment(1);
        offerDescriptionLabel.setWrap(true);

        top();
        // Rows are anchored to the top: the image gets a 500-high cell under 120 padding, the
        // description a fixed 150 band, and the reward row comes last.
        add(image).height(500).grow().padTop(120f).row();
        add(offerDescriptionLabel).height(150f).growX().pad(0, 100, 0, 100).row();

        //reward table
        add(rewardTable).pad(10, 100, 70, 100).growX();

        setCloseButtonOffset(65);
        addCloseBtn();

        addDecor();
    }

    /**
     * Default amount text is the offer amount run through NumberFormatter.formatAuto under
     * COMMON_TEXT; onShow builds it once and keeps it.
     */
    protected WrappingLabel getInfoLabel() {
        WrappingLabel label = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY, NumberFormatter.formatAuto(offer.getAmount()));
        label.setAlignment(1);
        return label;
    }

    public VideoAdViewEvent.Goal getAdWatchGoal() {
        return VideoAdViewEvent.Goal.mini_offer;
    }

    /**
     * Uses the single iconImage field, so each call moves that one image into a new 250-sized
     * table with the subclass's region.
     */
    protected Table getOfferIconTable() {
        Table table = new Table();
        iconImage.setDrawable(SpriteFactory.getDrawable(getIconImageRegion()));
        table.add(iconImage).size(250f);
        return table;
    }

    public abstract String getIconImageRegion();

    public abstract LocalizationKey getOfferDescriptionKey();

    public abstract Image getMainImage();

    /** The dialogs' main images by file, loaded once and shared by every dialog that shows them. */
    private static final ObjectMap<String, Texture> mainTextures = new ObjectMap<>();

    /**
     * Re-created after the session's disposeAll (GL handle 0), e.g. on a relaunch in the same
     * process.
     */
    protected static Texture mainTexture(String path) {
        // A miss and a texture whose GL handle was zeroed by disposal both load a fresh texture
        // and replace the entry, so callers get a live texture for the path.
        Texture texture = mainTextures.get(path);
        if (texture == null || texture.getTextureObjectHandle() == 0) {
            texture = new Texture(Gdx.files.internal(path));
            // Registering with the disposer lets disposeAll release it; the stale entry stays in
            // the map until the next request for the path replaces it.
            GameApp.getServices().getDisposer().register(texture);
            mainTextures.put(path, texture);
        }
        return texture;
    }

    @EventHandler
    public void onCrystalChange(CrystalsChangeEvent event) {
        if (crystalButton == null) return; // no-argument constructor: no crystal button
        // Only crystal-price offers show the crystal button, so video offers need no availability
        // update.
        if (!offer.isVideoOffer()) {
            checkCrystalAvailability();
        }
    }

    /**
     * Copies canAffordCrystals for the current price onto the button's available state; it runs on
     * every show and on each crystal change.
     */
    private void checkCrystalAvailability() {
        if (GameApp.getServices().getPlayerData().canAffordCrystals(offer.getCrystalPrice())){
            crystalButton.setAvailable(true);
        } else {
            crystalButton.setAvailable(false);
        }
    }

    protected void onShow() {

        // The label is created lazily on the first show and reused; its text is refreshed on every
        // show, and the description is refreshed through the updateDescriptionLabel hook.
        if(amountLabel == null) {
            amountLabel = getInfoLabel();
        }

        updateInfoLabel(amountLabel);

        if(offerDescriptionLabel != null) {
            updateDescriptionLabel(offerDescriptionLabel);
        }

        // Clearing first keeps repeated shows from appending a second icon, label and button to
        // the row.
        rewardTable.clearChildren();
        rewardTable.add(getOfferIconTable()).pad(15);
        rewardTable.add(amountLabel).grow();

        // Video offers get the slot table, which show() fills afterwards; other offers get the
        // crystal button priced from the offer, and its availability is checked at once.
        if (offer.isVideoOffer()){
            rewardTable.add(videoButtonTable).minSize(400, 175).padRight(30f);
        } else {
            crystalButton.setCoins(offer.getCrystalPrice());
            rewardTable.add(crystalButton).minSize(400, 175).padRight(30f);
            checkCrystalAvailability();
        }
    }

    protected void updateInfoLabel(WrappingLabel label) {
        label.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(offer.getAmount()));
    }

    /**
     * No format arguments by default; read once, in the constructor, when the description label is
     * built.
     */
    protected Object[] getDescriptionArguments() {
        return new Object[0];
    }

    protected void updateDescriptionLabel(WrappingLabel offerDescriptionLabel) {
        // hook for subclasses
    }

    @Override
    public void show() {
        // onShow runs after super.show and before the slot is filled, so the slot is already
        // placed in the reward row when its content is chosen.
        super.show();

        onShow();

        // When the free video button is available for this offer id, the free button takes the
        // slot; the slot is cleared in both branches so only one button is present.
        if (GameApp.getServices().getPlayerData().isVideoButtonFree(offer.getOfferId())){
            videoButtonTable.clearChildren();
            videoButtonTable.add(freeButton).grow();
        } else {
            videoButtonTable.clearChildren();
            videoButtonTable.add(videoAdButton).grow();
        }
    }

    /**
     * Text key for the ad button, read once in the constructor.
     */
    protected LocalizationKey getVideoAdTextKey() {
        return LocalizationKey.GET;
    }

    public Table getVideoButtonTable() {
        return videoButtonTable;
    }
}
