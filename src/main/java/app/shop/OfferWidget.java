/*
 * Builds a clickable shop card for one OfferData, showing its title, a countdown label, a card for
 * the single bundled master, coin and crystal rewards, and a price strip. Clicking the card starts
 * a purchase of the offer's product with a shop origin. The coin figure is the bundle's coin count
 * multiplied by the player's level coin amount. It is worked out in the constructor and again in
 * refresh(), so refresh should be called whenever that player value changes. The countdown text
 * changes only after setTimer has supplied a Measurable whose fraction is above zero.
 */
package app.shop;

import app.ads.LabelFactory;
import app.ads.Measurable;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import com.badlogic.gdx.graphics.Color;
import app.platform.GameApp;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.gamedata.OfferData;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import java.util.Locale;

public class OfferWidget extends TimedBackgroundGroup {

    private final OfferData offer;
    private final WrappingLabel timeLabel;
    private final WrappingLabel coinsLabel;

    /**
     * Null until setTimer is called; while it is null, secondlyAct leaves timeLabel unchanged.
     */
    private Measurable timer;

    public OfferWidget (OfferData offer) {
        setTouchable(Touchable.enabled);

        this.offer = offer;

        setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.BRIGHT_LAVENDER_2));

        setPrefWidthOnly(562);

        Label label = LabelFactory.createFull(offer.getTitleKey(), LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.WHITE);
        label.setAlignment(Align.center);
        add(label).top().center();
        row();

        timeLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE, "1d 23h");
        timeLabel.setAlignment(Align.center);
        justAdd(timeLabel).top();
        row();

        add(createMasterCard(offer)).size(310, 374);
        row();

        // Rewards
        Table coinsTable = new Table();
        Table gemsTable = new Table();

        Table rewardsTable = new Table();
        rewardsTable.add(coinsTable);
        rewardsTable.add(gemsTable);

        // A negative top pad pulls the reward icons up so they overlap the bottom of the master
        // card.
        add(rewardsTable).padTop(-50);

        row();

        long coinsAmount = offer.getBundleData().getCoins();
        long baseCoinsAmount = GameApp.getServices().getPlayerData().getLevelCoinsAmount();

        // The coins shown are scaled to the player's level, for example 800 bundle coins times a
        // base of 1,500 gives 1,200,000.
        long scaledCoins = baseCoinsAmount * coinsAmount;

        String coins;
        // At one million and above the compact formatter is used, so 1,200,000 goes through
        // formatCompact. Below that, Locale.US fixes comma grouping whatever the device locale is,
        // so 10,000 prints as "10,000".
        if (scaledCoins >= 1_000_000) {
            coins = NumberFormatter.formatCompact(scaledCoins, 3, false, true);
        } else {
            coins = String.format(Locale.US, "%,d", scaledCoins);
        }
        Image coinsIcon = new Image(SpriteFactory.getDrawable("ui-coin-first-pack-icon"));
        coinsIcon.setScaling(Scaling.fit);

        Image crystalsIcon = new Image(SpriteFactory.getDrawable("ui-gem-first-pack-icon"));
        crystalsIcon.setScaling(Scaling.fit);

        coinsLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.WHITE, coins);
        WrappingLabel gemsLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.WHITE, offer.getBundleData().getCrystals());

        coinsTable.add(coinsIcon).size(140, 110).padLeft(63).padRight(63);
        coinsTable.row();
        coinsTable.add(coinsLabel);
        gemsTable.add(crystalsIcon).size(140, 110).padLeft(63).padRight(63);
        gemsTable.row();
        gemsTable.add(gemsLabel);

        Table priceTable = new Table();

        priceTable.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-price-background", Opacity.OPACITY_30, NamedColor.BLACK));

        // The bottom alignment and expand place the price strip at the foot of the card, below the
        // rewards row.
        add(priceTable).growX().height(120).bottom().expand().pad(10, 5, 5, 5);

        Label priceLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.WHITE, offer.getPrice());
        priceLabel.setAlignment(Align.center);
        priceTable.add(priceLabel);


        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float v, float v1) {
                super.clicked(event, v, v1);
                // This checks for cancellation after super.clicked, so a cancelled click does not
                // start a purchase.
                if (event.isCancelled()) return;
                GameApp.getServices().getPurchaseManager().purchase(offer.getProductID(), OriginType.shop);
            }
        });
    }

    /**
     * Builds the master card only when the bundle holds exactly one master. Otherwise it returns a
     * new empty Table, so the 310 by 374 cell in the constructor stays blank and the tinted table
     * built above is dropped.
     */
    private Table createMasterCard(OfferData offer) {
        Table table = new Table();

        table.setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.GLITTER));
        ObjectMap<String, Integer> masters = offer.getBundleData().getMasters();
        if (masters.size != 1) {
            return new Table();
        }
        // With size 1 checked above, the first key is the only master id.
        String masterID = masters.keys().toArray().get(0);
        // The amount falls back to 1 if no value is found for the id, and it feeds the "x N" label
        // at the card's corner.
        int amount = masters.get(masterID, 1);

        MasterData masterData = GameApp.getServices().getGameData().getMasterByID(masterID);

        // The negative top pad lifts the name so it sits across the card's top edge.
        Label cardname = LabelFactory.createFull(masterData.getTitleKey(), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        table.add(cardname).top().padTop(-20);
        table.row();

        Table insideCardTable = new Table();

        Table leftTable = new Table();
        Table rightTable = new Table();

        Stack stack = new Stack();
        insideCardTable.add(stack).width(226).height(270);

        // the rarity tag layer sits below the master image layer
        stack.add(leftTable);
        stack.add(rightTable);


        Table masterHolder = new Table();
        Color rarityColor = masterData.getRarity().getFillColor();
        masterHolder.setBackground(SpriteFactory.getCachedDrawable("ui-white-stroke-squircle-24", rarityColor));
        // The rarity-coloured holder fills the top 226 of the 270-high stack. This leaves the
        // lower part free for the rarity tag in the layer beneath it.
        rightTable.add(masterHolder).growX().height(226).top().expand();

        Image masterImage = new Image(SpriteFactory.getDrawable(masterData.getImageRegion()));
        masterImage.setScaling(Scaling.fit);
        // The negative pad lets the 210 image spill past the holder's edges.
        masterHolder.add(masterImage).size(210).pad(-40);


        Table rarityTagTable = new Table();
        rarityTagTable.setBackground(SpriteFactory.getCachedDrawable("ui-price-background", rarityColor));


        // The tag is pinned to the bottom of its layer, so the part left uncovered by the 226-high
        // holder shows below the master image.
        leftTable.add(rarityTagTable).growX().height(81).bottom().expand();
        Label rarityLabel = LabelFactory.createFull(masterData.getRarity().getRarityType(), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        rarityTagTable.add(rarityLabel).center().bottom().expand().padBottom(-20);

        Table amountTable = new Table();

        table.add(insideCardTable).top().expand();

        amountTable.bottom().right();

        Label amountLabel = LabelFactory.createFull(LocalizationKey.X_NUMBER, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY, amount);
        amountLabel.setAlignment(Align.center);
        amountTable.add(amountLabel).pad(20);

        // The amount label is added as a plain child with fill-parent, not as a cell. It overlays
        // the whole card and sits in the bottom-right corner through the alignment set earlier,
        // outside the row layout.
        table.addActor(amountTable);
        amountTable.setFillParent(true);
        return table;
    }

    /**
     * This recomputes the coin text with the same formula and thresholds as the constructor, using
     * the current level coin amount.
     */
    public void refresh() {
        if (coinsLabel != null) {
            long coinsAmount = offer.getBundleData().getCoins();
            long baseCoinsAmount = GameApp.getServices().getPlayerData().getLevelCoinsAmount();
            long scaledCoins = baseCoinsAmount * coinsAmount;

            String coins;
            if (scaledCoins >= 1_000_000) {
                coins = NumberFormatter.formatCompact(scaledCoins, 3, false, true);
            } else {
                coins = String.format(Locale.US, "%,d", scaledCoins);
            }

            coinsLabel.setTextSource(LocalizationKey.COMMON_TEXT, coins);
        }
    }

    /**
     * This extends the parent's periodic hook. It writes the timer's fraction, truncated to an
     * int, into timeLabel as a clock string. It skips the write when there is no timer or the
     * fraction is zero or below, so the last text shown stays in place.
     */
    @Override
    protected void secondlyAct () {
        super.secondlyAct();

        if (timer == null) return;
        if (timer.getFraction() <= 0) return;

        timeLabel.setTextSource(LocalizationKey.COMMON_TEXT, TimeFormatter.formatClockAlways((int) timer.getFraction(), false));
    }

    public OfferData getOffer () {
        return offer;
    }

    /**
     * The timer may be set or replaced at any time, and the next secondlyAct reads it.
     */
    public void setTimer(Measurable timer) {
        this.timer = timer;
    }
}
