/*
 * A shop card for one time bender purchase, showing the time it skips as its title, its clock
 * image and a green gem price button. Clicking the button calls fastForward on the purchase with
 * the shop as origin and then refresh, which colours the price by whether PlayerData can still
 * afford it. The purchase is kept so refresh can read the same price that the button shows.
 */
package booster;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ui.flex.FlexButton;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.boosts.TimeBenderPurchase;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

/**
 * Shop card for one time bender: its clock, the time it skips and a gem price button that runs
 * the fast-forward.
 */
public class TimeBenderCard extends TimedBackgroundGroup {

    private final TimeBenderPurchase purchase;
    private final FlexButton priceButton;

    public TimeBenderCard(final TimeBenderPurchase purchase, String clockRegion) {
        this.purchase = purchase;

        setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.CORNFLOWER));
        top();

        // The skipped duration, formatted short, is the single argument of COMMON_TEXT.
        WrappingLabel titleLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY, TimeFormatter.formatShort(purchase.getDuration()));
        titleLabel.setAlignment(Align.center);

        Image clock = new Image(SpriteFactory.getDrawable(clockRegion), Scaling.fit);

        // With the EMPTY key the title text is "", so only the gem and price row carry content.
        priceButton = ButtonFactory.greenFlexButton(LocalizationKey.EMPTY);
        priceButton.setPrice(purchase.getPrice());
        priceButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // After the purchase runs, the price colour is checked again, because the player's
                // crystals may have changed.
                purchase.fastForward(OriginType.shop);
                refresh();
            }
        });
        GameApp.getServices().getInteractionManager().registerClickableUIElement(priceButton);

        justAdd(titleLabel).growX().height(53).pad(18, 15, 0, 15).row();
        // expandY lets the clock take the spare height between the title and the price button.
        add(clock).size(300).expandY().row();
        add(priceButton).size(452, 114).padBottom(16);
    }

    /**
     * Updates the price colour to what the player can afford now.
     */
    public void refresh() {
        // Uses the same getPrice value that setPrice shows, so the colour matches the displayed
        // price.
        priceButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCrystals(purchase.getPrice()));
    }
}
