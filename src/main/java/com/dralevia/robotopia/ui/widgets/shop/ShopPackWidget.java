/*
 * A shop tile sold either for crystals or for real money, chosen by the isCoin flag, which also
 * picks the background tint. The pack image is drawn as a background layer over the full preferred
 * size, with a large amount label at top right and a price strip at the bottom. set fills in the
 * amount and price; for crystal tiles it also rebuilds the price strip with a gem icon and colours
 * it by affordability, which crystal-change events keep up to date. setTag inserts an info strip
 * between the amount and the price, and a click listener scales the tile for press feedback.
 */
package com.dralevia.robotopia.ui.widgets.shop;

import app.ads.LabelFactory;
import app.ads.LabelFactory.FontSize;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.PlayerData;
import com.dralevia.robotopia.events.CrystalsChangeEvent;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.dralevia.robotopia.utils.UiColors;

public class ShopPackWidget extends TimedBackgroundGroup implements UiColors, IObserver {

    protected final WrappingLabel priceLabel;
    protected final WrappingLabel extraInfoLabel;
    protected final WrappingLabel amountLabel;
    protected final Table priceTable;
    protected final Table extraInfoTable;
    protected final Table amountTable;

    /**
     * True for tiles priced in crystals; crystal events and the gem price layout apply only then.
     */
    protected boolean isCoin;
    protected long amount;
    /**
     * Stored as a float so real-money prices keep their cents; crystal prices are cut to int when
     * set shows and checks them.
     */
    protected float price;

    public ShopPackWidget(
            String packImageName,
            String coinColorBgName,
            boolean isCoin
    ) {
        EventManager.getInstance().registerObserver(this);

        this.setTouchable(Touchable.enabled);
        this.isCoin = isCoin;

        float backgroundImageWidth = 460;
        float backgroundImageHeight = 376;

        this.setPrefSize(backgroundImageWidth, backgroundImageHeight);

        Image image = new Image(SpriteFactory.getDrawable(packImageName));

        Drawable backgroundDrawable = SpriteFactory.getDrawableWithTint(
                "ui-shop-item-bg",
                isCoin ? NamedColor.SHOP_SC : NamedColor.SHOP_HC
        );
        this.setBackground(backgroundDrawable);

        // The pack image fills the 460 by 376 preferred size behind the table's own cells.
        this.addToBackground(image).size(this.getPrefWidth(), this.getPrefHeight());

        priceLabel = LabelFactory.createWithStyle(
                FontSize.SIZE_60,
                GameResourceManager.FontType.BOLD,
                Palette.JASMINE
        );
        extraInfoLabel = LabelFactory.createWithStyle(
                FontSize.SIZE_36,
                GameResourceManager.FontType.BOLD,
                Palette.WHITE
        );
        amountLabel = LabelFactory.createWithStyle(
                FontSize.SIZE_120,
                GameResourceManager.FontType.SHOP_FONT,
                Palette.JASMINE
        );

        priceLabel.setAlignment(1);
        extraInfoLabel.setAlignment(1);

        amountTable = new Table();
        // Not placed in the layout until a setTag call rebuilds the children.
        extraInfoTable = new TimedBackgroundGroup();
        priceTable = new TimedBackgroundGroup();

        priceTable.add(priceLabel).padTop(15).growX();

        extraInfoTable.add(extraInfoLabel).growX();

        // press feedback: shrink on touch down, scale back on release
        this.addListener(new ClickListener() {

            private void scaleDown() {
                // A libGDX group draws its children without scaling unless transform is on, so
                // this must be set for the scale action to show.
                ShopPackWidget.this.setTransform(true);
                ShopPackWidget.this.addAction(Actions.scaleTo(0.95f, 0.95f, 0.3f, Interpolation.swingOut));
                // Centring the origin makes the shrink pivot around the middle rather than the
                // bottom-left corner; it is in place before the action next runs.
                ShopPackWidget.this.setOrigin(ShopPackWidget.this.getWidth() / 2, ShopPackWidget.this.getHeight() / 2);
            }

            private void scaleBack() {
                ShopPackWidget.this.setOrigin(ShopPackWidget.this.getWidth() / 2, ShopPackWidget.this.getHeight() / 2);
                ShopPackWidget.this.addAction(
                        Actions.sequence(
                                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Transform is switched off only after the scale back to 1
                                        // has finished, so the release animation is still drawn.
                                        ShopPackWidget.this.setTransform(false);
                                    }
                                })
                        )
                );
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer drives the animation, so a second finger does not start
                // another shrink.
                if (pointer == 0) {
                    scaleDown();
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (pointer == 0) {
                    scaleBack();
                }
            }
        });


        bottom();
        amountTable.top().right();
        amountTable.padRight(24).padTop(27);
        amountTable.add(amountLabel);

        add(amountTable).grow().row();
        add(priceTable).growX().height(100);

        priceTable.setBackground(SpriteFactory.getDrawable(coinColorBgName));
        extraInfoTable.setBackground(SpriteFactory.getDrawable("ui-shop-extra-background"));
    }

    @EventHandler
    public void onCrystalChange(CrystalsChangeEvent crystalsChangeEvent) {
        if (isCoin) {
            // Compares the event's final balance with the float price, whereas set asks
            // playerData.canAffordCrystals with the int price.
            setAvailable(crystalsChangeEvent.getFinalAmount() >= price);
        }
    }

    public void set(long amount, float price, String imageRefName) {
        this.amount = amount;
        this.price = price;

        if (price > 0) {
            if (!isCoin) {
                // The real-money price is the float's text plus a dollar sign; for example, 4.99
                // becomes "4.99$".
                priceLabel.formatLocalizedText(LocalizationKey.SHOP_PRICE, price + "$");
            } else {
                final PlayerData playerData = GameApp.getServices().getPlayerData();

                // Casting truncates, so a price of 49.9 is shown and checked as 49.
                int priceInt = (int) price;

                setAvailable(playerData.canAffordCrystals(priceInt));

                priceLabel.formatLocalizedText(LocalizationKey.SHOP_PRICE, priceInt);

                // Clearing removes the label added in the constructor before it is re-added after
                // the gem icon, so repeat calls rebuild the strip instead of adding duplicates.
                priceTable.clearChildren();

                Image crystalImage = new Image(SpriteFactory.getDrawable("ui-gem-icon"));
                crystalImage.setScaling(Scaling.fit);

                priceTable.add(crystalImage).size(55, 55).padRight(15).padTop(15);
                priceTable.add(priceLabel).padTop(15);
            }
        } else {
            // A zero or negative price shows the free text and leaves the availability colour
            // unchanged.
            priceLabel.setLocalizedText(LocalizationKey.COMMON_FREE);
        }

        // only set amount if it is > 0
        if (amount > 0) {
            amountLabel.formatLocalizedText(
                    LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(amount)
            );
        }
    }


    public void setAvailable(boolean available) {
        if (available) {
            priceLabel.setColor(white);
        } else {
            priceLabel.setColor(burntSienna);
        }
    }

    public void setTag(ShopTagType shopTagType) {
        extraInfoLabel.setLocalizedText(shopTagType.getTag());


        // Rebuilding from scratch lets setTag be called repeatedly without duplicating cells, and
        // places the 46-high info strip between the amount and the price.
        this.clearChildren();

        this.add(amountTable).grow().row();
        this.add(extraInfoTable).growX().height(46).row();
        this.add(priceTable).growX().height(100);
    }

    /**
     * Same layout as the other overload, but the tag's text is formatted with the given arguments.
     */
    public void setTag(ShopTagType shopTagType, Object ... params) {
        extraInfoLabel.formatLocalizedText(shopTagType.getTag(), params);


        this.clearChildren();

        this.add(amountTable).grow().row();
        this.add(extraInfoTable).growX().height(46).row();
        this.add(priceTable).growX().height(100);
    }
}
