/*
 * Renders one shop offer as an animated button: a yellow-framed tile with a header row for an
 * amount and a dimmed secondary text, a fitted icon behind it, a tag ribbon pinned top-right and a
 * price strip at the bottom. The constructor builds the fixed parts, then setOffer fills in the
 * amount, icon and price and adds the header and price cells. The tag methods only recolour and
 * relabel the ribbon. setActiveView and setPassiveView rebuild the price strip in place, switching
 * between a plain price label and a clock with a countdown bound to a Measurable.
 */
package com.dralevia.robotopia.ui.widgets.shop;

import app.ads.LabelFactory;
import app.ads.Measurable;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.ui.buttons.AnimatedButton;
import com.dralevia.robotopia.ui.widgets.PriceLabelWidget;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import java.util.Locale;

public class ShopItemWidget extends AnimatedButton<ShopItemWidget> {

    private final Table headerTable;
    private final Table contentTable;
    private final TimedBackgroundGroup tagTable;
    /**
     * Placed into the price strip only by setPassiveView, so it stays detached until then.
     */
    private final PriceLabelWidget timerWidget;
    private final WrappingLabel tagLabel;
    private final WrappingLabel amountLabel;
    private final WrappingLabel priceLabel;
    private final WrappingLabel secondaryLabel;
    private final Image backgroundImage;
    private final Image clockImage;
    private final Table priceTable;

    public ShopItemWidget() {
        setPrefSize(610, 418);
        String bgRegion = "ui-white-stroke-squircle-24";
        NamedColor color = NamedColor.HANSA_YELLOW;
        setBackground(SpriteFactory.getDrawableWithTint(bgRegion, color));

        headerTable = new Table();
        contentTable = new Table();
        tagTable = new TimedBackgroundGroup();

        timerWidget = UiFactory.createTimerWidget();

        LabelFactory.FontSize size = LabelFactory.FontSize.SIZE_40;
        GameResourceManager.FontType type = GameResourceManager.FontType.BOLD;
        Palette color1 = Palette.WHITE;
        tagLabel = LabelFactory.createWithStyle(size, type, color1);


        amountLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_70, type, Palette.WHITE);
        priceLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_70, type, Palette.WHITE);
        secondaryLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_70, type, Palette.WHITE);
        

        // Half alpha makes the secondary text read as a muted note beside the amount.
        secondaryLabel.getColor().a = 0.5f;
        priceLabel.setAlignment(1);

        backgroundImage = new Image();
        backgroundImage.setScaling(Scaling.fit);

        clockImage = new Image(SpriteFactory.getDrawable("ui-clock-icon"));
        clockImage.setScaling(Scaling.fit);

        addToBackground(backgroundImage);



        priceTable = new TimedBackgroundGroup();
        priceTable.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-price-background", Opacity.OPACITY_30, NamedColor.BLACK));
        priceTable.add(priceLabel).growX();


        headerTable.left();



        top();
        add(headerTable).growX().row();
        // The content table fills the whole widget and is added as a free actor rather than a
        // cell, so it overlays the layout; toFront keeps it drawn above the other children, and
        // top().right() pins the tag to the top-right corner.
        contentTable.setFillParent(true);
        addActor(contentTable);
        contentTable.toFront();
        contentTable.top().right();


        contentTable.add(tagTable).height(66).minWidth(231).padTop(33);

        tagTable.justAdd(tagLabel).pad(0,20,0,20);

    }

    public void setOffer(int amount, float price, String iconRegion) {

        // Formats with US digit grouping, so 12500 becomes "12,500".
        amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, String.format(Locale.US, "%,d", amount));

        backgroundImage.setDrawable(SpriteFactory.getDrawable(iconRegion));

        // Each call appends new cells to the header and to the tile, so calling setOffer twice
        // duplicates them.
        headerTable.add(amountLabel).pad(0,45,0,45).growX().left();
        headerTable.add(secondaryLabel).padRight(45);

        //setup price label
        if(price == 0) {
            // A price of exactly 0 shows the free text on a wider 480 strip; any other price uses
            // a 302 strip and a dollar amount with two decimals, e.g. 4.99 becomes "$4.99" and
            // 12.5 becomes "$12.50".
            priceLabel.setTextSource(LocalizationKey.COMMON_FREE);
            add(priceTable).expand().bottom().right().pad(5).size(480, 86);
        } else {
            add(priceTable).expand().bottom().right().pad(5).size(302, 86);
            priceLabel.setTextSource(LocalizationKey.COMMON_TEXT, "$"+String.format(Locale.US,"%.2f", price));
        }
    }

    /**
     * Both tag methods tint the same white square sprite, so each call overwrites whatever tag was
     * shown before.
     */
    public void showBestValueTag() {
        tagTable.setBackground(SpriteFactory.getDrawableWithTint("ui-white-square", NamedColor.MEDIUM_ORCHID));
        tagLabel.setTextSource(LocalizationKey.SHOP_TAG_BEST_VALUE);
    }

    public void showPopularTag() {
        tagTable.setBackground(SpriteFactory.getDrawableWithTint("ui-white-square", NamedColor.BURNT_SIENNA));
        tagLabel.setTextSource(LocalizationKey.SHOP_TAG_POPULAR);
    }

    /**
     * Rebuilds the price strip around the centred price label and detaches the timer; the price
     * label is set to the free text whatever setOffer chose, and touch is re-enabled.
     */
    public void setActiveView() {
        setTouchable(Touchable.enabled);
        timerWidget.bind(null);
        priceTable.clearChildren();
        priceTable.center();
        priceTable.add(priceLabel).growX();
        secondaryLabel.setTextSource(LocalizationKey.EMPTY);
        priceLabel.setTextSource(LocalizationKey.COMMON_FREE);
    }

    /**
     * Disables touch and replaces the strip's contents with a clock icon and the countdown bound
     * to measurable; clearChildren first keeps repeated calls from stacking clocks, and the free
     * text moves to the header's secondary label.
     */
    public void setPassiveView(Measurable measurable) {
        setTouchable(Touchable.disabled);
        timerWidget.bind(measurable);
        priceTable.clearChildren();
        priceTable.left();
        priceTable.add(clockImage).size(105).padBottom(30).padLeft(10);
        priceTable.add(timerWidget).width(380);
        secondaryLabel.setTextSource(LocalizationKey.COMMON_FREE);
    }
}
