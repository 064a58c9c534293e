/*
 * Shows a coin pack card whose bottom label counts up to the amount given to setTargetCoins.
 * prepareAnimation slides the card up into place and restarts the pause. act waits until waitTime
 * passes startDelay, then raises displayedCoins toward targetCoins each frame and rewrites the
 * label.
 */
package ui.masters;

import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class CoinPackCard extends AnimatedTable {

    private long displayedCoins = 0;
    private long targetCoins = 0;

    final float baseWidth = 200f;
    final float baseHeight = 150f;

    final float speedFactor = 0.465f;

    private final float startDelay = 0.2f;
    private float waitTime;

    private final WrappingLabel countLabel;
    /**
     * Example values: 0 at a = 0, about 0.87 at a = 0.5, and 1 at a = 1.
     */
    public final Interpolation interpolation = new Interpolation() {
        @Override
        public float apply(float a) {
            // Quarter-ellipse: goes from (0, 0) rising steeply, then curving
            // gradually to (1, 1).
            return (float) Math.sqrt(1 - Math.pow(a - 1, 2));
        }
    };

    private CoinPackCard(LocalizationKey coins, String productDrawable) {
        setPrefSize(296, 394);

        setBackground(SpriteFactory.getDrawable("ui-common-manager-card-background"));

        Image productImage = new Image(SpriteFactory.getDrawable(productDrawable));
        productImage.setScaling(Scaling.fit);

        Label name = LabelFactory.createFull(coins, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.BONE);
        countLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.BONE, "0");

        // Alignment 1 is libGDX's Align.center, so both labels are centred in their cells.
        name.setAlignment(1);
        countLabel.setAlignment(1);

        add(name).expand().top().padTop(26);
        row();
        add(productImage).size(213, 204);
        row();
        add(countLabel).expand().bottom().padBottom(26);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // After a short delay the shown amount counts up towards the target.
        if (!(waitTime > startDelay)) {
            waitTime += delta;
        } else {
            if (displayedCoins < targetCoins) {
                // The rate is target / 0.7 per second, so counting takes about 0.7 s. A 7000
                // target gives 10000/s, or 160 per frame at delta 0.016. Targets under 350 use the
                // 500/s floor instead, so 100 finishes in 0.2 s.
                long speed = (long) (targetCoins / 0.7f);

                long updateStep = speed < 500 ? 500 : speed;
                displayedCoins += updateStep * delta;

                if (displayedCoins > targetCoins) {
                    displayedCoins = targetCoins;
                }
            }
        }

        // Runs every frame, during the pause too, so the label always matches displayedCoins.
        countLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(displayedCoins));
    }

    @Override
    public void animateIn() {

    }

    @Override
    public void prepareAnimation() {
        // Resetting waitTime restarts the startDelay pause before counting resumes.
        waitTime = 0;
        setTransform(true);
        setOrigin(1);
        // Drops the card 200 below its layout spot. The moveBy below brings it back over 0.35 s,
        // overshooting slightly with swingOut before settling.
        setPosition(getX(), getY() - 200f);

        GameApp.getServices().getAudio().postGlobalEvent(1733214592L);

        addAction(Actions.parallel(
                Actions.moveBy(0, 200f, 0.35f, Interpolation.swingOut),
                Actions.run(this::enableTransform)
        ));
    }

    /**
     * The only way to build a card, since the constructor is private.
     */
    public static CoinPackCard createCoinPack() {
        return new CoinPackCard(LocalizationKey.COMMON_COINS, "ui-shop-coins-pack-1");
    }

    private void enableTransform() {
        setTransform(true);
    }

    public void setTargetCoins(long targetCoins) {
        this.targetCoins = targetCoins;
    }
}
