package offerWidgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import calvaRo.MiniOffer;
import entries.SlidingEntry;

/**
 * Card of one mini offer in the HUD offer column: the reward icon above the amount. A tap opens
 * the offer's dialog.
 */
public abstract class MiniOfferWidget extends SlidingEntry {
    protected final MiniOffer offer;
    private final Image icon = new Image();
    protected final WrappingLabel infoLabel;

    public MiniOfferWidget(final MiniOffer offer) {
        this.offer = offer;
        setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.MOONSTONE_BLUE));
        setPrefSize(190f, 210f);
        setTouchable(Touchable.enabled);

        icon.setScaling(Scaling.fit);
        infoLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_40, Palette.WHITE);
        infoLabel.setAlignment(1);

        add(icon).size(140f).pad(10f, 10f, 0f, 10f).row();
        add(infoLabel).growX().pad(0f, 5f, 10f, 5f);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                offer.showDialog();
            }
        });
    }

    /**
     * Atlas region of the reward icon.
     */
    protected abstract String getIconRegion();

    /**
     * Text under the icon; the amount by default.
     */
    protected String getInfoText() {
        return NumberFormatter.formatAuto(offer.getAmount());
    }

    /**
     * Reads the icon and the text again (the reward may change between shows).
     */
    public void refresh() {
        icon.setDrawable(SpriteFactory.getDrawable(getIconRegion()));
        infoLabel.setText(getInfoText());
    }

    public MiniOffer getOffer() {
        return offer;
    }
}
