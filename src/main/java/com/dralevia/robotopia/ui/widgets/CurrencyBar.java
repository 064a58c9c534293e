/*
 * Builds a currency bar with two rows: coins across the top, and crystals and tokens side by side
 * below. Each amount is read from player data, or for coins outside the GAME mode from the LTE
 * manager, only when one of the update methods is called. Each display is clickable, and the click
 * is routed by the current game mode to a purchase dialog or to an LTE shop. The target getters
 * report where each display's icon sits on the stage, for effects that need a destination.
 */
package com.dralevia.robotopia.ui.widgets;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.utils.CurrencyType;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import app.platform.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.text.LocalizationKey;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.ResultCallback;
import app.ads.WrappingLabel;
import com.badlogic.gdx.math.Vector2;

/**
 * Each of the three fields is an instance of the nested CurrencyDisplay, so all three share the
 * same squircle background, icon size and amount formatting.
 */
public class CurrencyBar extends TimedBackgroundGroup implements ResultCallback {

    private final CurrencyDisplay coinsDisplay;
    private final CurrencyDisplay crystalsDisplay;
    private final CurrencyDisplay tokensDisplay;

    public CurrencyBar() {
        GameApp.getServices().getHud().registerUiChangeable(this);
        this.setPrefSize(450f * 1.2f, 200 * 1f);
        coinsDisplay = new CurrencyDisplay(CurrencyType.COIN);
        crystalsDisplay = new CurrencyDisplay(CurrencyType.GEMS);
        tokensDisplay = new CurrencyDisplay(CurrencyType.TOKENS);

        Table tokensTable = new Table();

        this.top();

        add(coinsDisplay).growX().row();

        // The second row is a nested table, so the two smaller displays can be laid out
        // independently of the full-width coin row above.
        add(tokensTable).growX().padTop(43f);

        tokensTable.left();

        tokensTable.add(crystalsDisplay).width(100.0f * 2.6f);
        // Both lower displays are 260 wide; the token cell expands and right-aligns, which pushes
        // tokens to the far edge and leaves crystals on the left.
        tokensTable.add(tokensDisplay).width(100.0f * 2.6f).expandX().right();


        Image plusIcon = new Image(SpriteFactory.getDrawable("ui-green-plus-icon"));
        plusIcon.setScaling(Scaling.fit);

        // The plus icon is added to the coin display after its icon and amount cells, so it sits
        // at that display's right end and is part of the coin click target.
        coinsDisplay.add(plusIcon).growY().padRight(10.0f);
        // Initial fill. In LTE mode updateCoins returns early, so the coin label stays unset until
        // updateCoinsOutsideGame is called.
        updateCoins();
        updateCrystals();
        updateTokens();

        // Makes the bar itself a hit target, not only its children.
        this.setTouchable(Touchable.enabled);
        GameApp.getServices().getInteractionManager().registerClickableUIElement(this);

        coinsDisplay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onCoinsClicked();
            }
        });


        crystalsDisplay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onCrystalsClicked();
            }
        });

        tokensDisplay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onTokensClicked();
            }
        });
    }

    /**
     * In GAME mode a click opens the coins dialog; in any other mode it opens the LTE coin shop
     * instead.
     */
    private void onCoinsClicked() {
        if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME) {
            GameApp.getServices().getDialogManager().openCoinsDialog();
        } else {
            GameApp.getLteState().getLteUi().showCoinsShop();
        }
    }

    private void onCrystalsClicked() {
        if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME) {
            GameApp.getServices().getDialogManager().openCrystalsDialog();
        } else {
            GameApp.getLteState().getLteUi().showDiamondsShop();
        }
    }
    /**
     * Outside GAME mode a token click does nothing, because there is no LTE counterpart for
     * tokens.
     */
    private void onTokensClicked() {
        if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME) {
            GameApp.getServices().getDialogManager().openTokensDialog();
        }
    }

    /**
     * Coin updates are split by mode: this one reads player data and does nothing in LTE, while
     * updateCoinsOutsideGame reads the LTE manager and does nothing in GAME. Callers must use the
     * one that matches the mode.
     */
    public void updateCoins() {
        if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE) return;
        long amount = GameApp.getServices().getPlayerData().getCoins();

        coinsDisplay.setAmount(amount);
    }

    /**
     * Unlike coins, crystals and tokens are always read from player data, whatever the current
     * mode.
     */
    public void updateCrystals() {
        int amount = GameApp.getServices().getPlayerData().getCrystals();

        crystalsDisplay.setAmount(amount);
    }
    public void updateCoinsOutsideGame() {
        if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME) return;
        long amount = GameApp.getLteState().getLteManager().getCoins();

        coinsDisplay.setAmount(amount);
    }
    public void updateTokens() {
        int amount = GameApp.getServices().getPlayerData().getTokens();

        tokensDisplay.setAmount(amount);
    }

    @Override
    public void onResult(GameMode result) {

    }

    /**
     * The position comes from the display's shared vector, so a caller that keeps it across a
     * second call to the same getter must copy it first.
     */
    public Vector2 getCoinTarget() {
        return coinsDisplay.getStagePosition();
    }
    public Vector2 getGemTarget() {
        return crystalsDisplay.getStagePosition();
    }
    public Vector2 getTokenTarget() {
        return tokensDisplay.getStagePosition();
    }

    /**
     * Shows a currency icon with a centred amount label on a deep green squircle. The outer bar
     * adds its own click listeners and extra cells to it.
     */
    private static final class CurrencyDisplay extends TimedBackgroundGroup {

        private final WrappingLabel amountLabel;
        private final Image icon;

        /**
         * Reused by every getStagePosition call to avoid allocating a new vector each time.
         */
        private final Vector2 tempVec = Vector2.Zero.cpy();

        public CurrencyDisplay(CurrencyType currencyType) {
            amountLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD);
            amountLabel.setAlignment(1);

            icon = new Image(SpriteFactory.getDrawable(currencyType.getIconName()));
            icon.setScaling(Scaling.fit);

            this.setPrefHeightOnly(52 * 1f);


            this.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DEEP_GREEN));

            // The icon cell is 90 square, larger than the 52 preferred height set above. The
            // negative left pad shifts it 10 past the background's left edge.
            this.add(icon).size(90f).padLeft(-10f);

            this.justAdd(amountLabel).grow();
        }

        /**
         * Resets the vector to local (0, 0) before converting, so the result is the icon's
         * bottom-left corner in stage coordinates. The same instance is returned on every call.
         */
        public Vector2 getStagePosition() {
            tempVec.set(0, 0);
            return icon.localToStageCoordinates(tempVec);
        }

        /**
         * Private, but the enclosing bar can call it because nested class members are visible to
         * it. The number goes through NumberFormatter.formatAuto before it becomes the label text.
         */
        private void setAmount(long amount) {
            amountLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(amount));
        }
    }
}
