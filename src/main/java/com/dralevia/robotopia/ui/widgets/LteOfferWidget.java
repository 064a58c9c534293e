/*
 * Touchable 350 by 250 panel that shows an event offer: an image above a centred, bold, yellow
 * title. It stays blank until setEvent receives KANSAS.
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.LTEEvent;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;

public class LteOfferWidget extends TimedBackgroundGroup {

    public LteOfferWidget() {
        setPrefSize(350, 250);
        setTouchable(Touchable.enabled);
    }

    private void buildOffer() {
        final Image image = new Image(SpriteFactory.getDrawable("ui-event-couple-offer"));
        image.setScaling(Scaling.fit);

        final Label label = LabelFactory.createFull(LocalizationKey.LTE_MANAGER_OFFER_NAME, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.YELLOW);
        label.setAlignment(Align.center);

        // Clearing first means repeated setEvent calls rebuild the panel instead of stacking
        // duplicate image and label rows.
        this.clearChildren();
        this.add(image).grow().row();
        this.add(label).growX();
    }

    public void setEvent(LTEEvent ltEvent) {
        // Only KANSAS builds content. Every other value falls to the empty default and leaves the
        // current children as they are.
        switch (ltEvent) {
            case KANSAS:
                buildOffer();
                break;
            default:
        }
    }
}
