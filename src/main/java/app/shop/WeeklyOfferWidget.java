/*
 * Shows the single weekly offer from the shop manager on a fixed 867 by 934 background, with a
 * price strip, three large overlaid numbers for tokens, crystals and cards, and a top strip for a
 * countdown. The lock state depends on whether the timer manager holds "weekly_offer_timer". When
 * it does, the strip shows a dimmed backing with the time left and the widget ignores touches.
 * When it does not, the strip is cleared and clicks purchase the product. startTimer creates that
 * timer and locks the widget straight away. act refreshes the countdown but never switches back to
 * the unlocked state; showUnlockedState is public for that.
 */
package app.shop;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.data.gamedata.WeeklyOfferData;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

public class WeeklyOfferWidget extends SizedTable {

    private Table contentTable;
    private WeeklyOfferData weeklyOffer;

    private final WrappingLabel priceLabel;
    private final WrappingLabel tokensLabel;
    private final WrappingLabel crystalsLabel;
    private final WrappingLabel cardsLabel;
    private WrappingLabel titleLabel;
    private WrappingLabel timerLabel;

    public WeeklyOfferWidget () {
        setPrefSize(867, 934);

        setBackground(SpriteFactory.getDrawable("ui-shop-weekly-offer-image"));

        top();

        contentTable = new Table();

        timerLabel = LabelFactory.createWithSource(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_36, Palette.JASMINE);
        timerLabel.setAlignment(Align.center);
        // The 570 by 50 strip near the top stays empty until showLockedState puts timerLabel into
        // it.
        add(contentTable).size(570, 50).padTop(18).row();

        titleLabel = LabelFactory.createFull(LocalizationKey.WEEKLY_OFFER, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.JASMINE);
        titleLabel.setAlignment(Align.center);
        add(titleLabel).padTop(-10).row();

        TimedBackgroundGroup priceTable = new TimedBackgroundGroup();

        priceTable.setBackground(SpriteFactory.getDrawable("ui-shop-coins-price-background"));

        priceLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.BONE);
        priceTable.justAdd(priceLabel).pad(10, 10, 20, 10);

        // An empty cell that grows vertically pushes the price strip down to the bottom of the
        // background.
        add().growY().row();

        add(priceTable).growX().pad(0, 17, 20, 17);

        tokensLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_120, GameResourceManager.FontType.SHOP_FONT, Palette.BONE);
        tokensLabel.setAlignment(Align.center);
        crystalsLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_120, GameResourceManager.FontType.SHOP_FONT, Palette.BONE);
        crystalsLabel.setAlignment(Align.center);
        cardsLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_120, GameResourceManager.FontType.SHOP_FONT, Palette.BONE);
        cardsLabel.setAlignment(Align.center);

        // This must run after the price and count labels are created, because setOffer writes into
        // them.
        setOffer(GameApp.getServices().getShopManager().getWeeklyOffer());

        // The initial lock state is chosen from whether the timer already exists, for example one
        // left over from an earlier startTimer.
        checkAvailability();

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getServices().getPurchaseManager().purchase(weeklyOffer.getProductID(), OriginType.shop);
            }
        });
    }

    private void checkAvailability() {
        if (GameApp.getServices().getTimerManager().contains("weekly_offer_timer")) {
            showLockedState();
        } else {
            showUnlockedState();
        }
    }

    /**
     * The counts are placed as free children at absolute positions, not as table cells. With a
     * preferred width of 867 the centre is 433.5, so tokens sit at x 213.5, crystals at x 653.5
     * (both at y 240), and cards at x 433.5, y 730.
     */
    private void setOffer(WeeklyOfferData offer) {
        this.weeklyOffer = offer;

        priceLabel.setTextSource(LocalizationKey.COMMON_TEXT, offer.getPrice());

        tokensLabel.setTextSource(LocalizationKey.COMMON_TEXT, offer.getBundleData().getTokens());
        crystalsLabel.setTextSource(LocalizationKey.COMMON_TEXT, offer.getBundleData().getCrystals());
        cardsLabel.setTextSource(LocalizationKey.COMMON_TEXT, offer.getBundleData().getCardPackData().getAllCardsCount());

        addActor(tokensLabel);
        tokensLabel.setPosition(getPrefWidth() / 2f - 220, 240);
        addActor(crystalsLabel);
        crystalsLabel.setPosition(getPrefWidth() / 2f + 220, 240);
        addActor(cardsLabel);
        cardsLabel.setPosition(getPrefWidth() / 2f, 730);
    }

    private void showLockedState() {
        contentTable.clearChildren();
        contentTable.add(timerLabel).growX();

        contentTable.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square-filled", Opacity.OPACITY_50, NamedColor.BLACK));

        // Disabling touch is what blocks the purchase listener while locked, because that listener
        // does not check the state itself.
        setTouchable(Touchable.disabled);
    }

    /**
     * This runs every frame and updates the countdown only while the timer exists. The time left
     * is truncated to whole seconds before formatting.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (GameApp.getServices().getTimerManager().contains("weekly_offer_timer")) {
            int timer = (int) GameApp.getServices().getTimerManager().getTimeLeft("weekly_offer_timer");

            timerLabel.setTextSource(LocalizationKey.NEXT_IN, TimeFormatter.formatShort(timer));
        }
    }

    /**
     * 604800 is 7 × 24 × 3600.
     */
    public void startTimer() {
        // one week in seconds
        GameApp.getServices().getTimerManager().addTimer("weekly_offer_timer", 604800L);

        showLockedState();
    }

    public void showUnlockedState() {

        contentTable.clearChildren();

        // The cast picks Table's Drawable overload of setBackground, since a bare null would match
        // both that and the String overload.
        contentTable.setBackground((Drawable) null);

        setTouchable(Touchable.enabled);
    }


}
