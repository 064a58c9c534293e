/*
 * Shows a tappable boost button: an icon above a label that shows either the remaining boost time
 * or a boost-now prompt. The label is refreshed on every act call from the time left on the
 * fullscreen boost dialog. Tapping anywhere on the widget opens the boost dialog and plays a
 * sound.
 */
package com.dralevia.robotopia.ui.widgets;

import app.platform.GameApp;
import app.assets.GameResourceManager;
import app.text.LocalizationKey;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.ui.dialogs.custom.BoostDialog;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimeFormatter;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class BoostAllWidget extends SizedTable implements IObserver {

    private WrappingLabel remainingTimeLabel;

    /**
     * Fixed preferred size of 230 by 276. The whole table is touchable, so a tap anywhere reaches
     * the click listener.
     */
    public BoostAllWidget() {

        setPrefSize(230, 276);
        setTouchable(Touchable.enabled);

        Image vaultIcon = new Image(SpriteFactory.getDrawable("ui-production-speed-boost-icon"));
        vaultIcon.setScaling(Scaling.fit);
        add(vaultIcon).row();

        remainingTimeLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);
        remainingTimeLabel.setAlignment(1);

        add(remainingTimeLabel).growX();

        addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent actor, float x, float y) {
                super.clicked(actor, x, y);
                GameApp.getServices().getDialogManager().showBoost();
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
            }
        });
        // Only the icon is registered with the interaction manager, while the click listener sits
        // on the whole widget.
        GameApp.getServices().getInteractionManager().registerClickableUIElement(vaultIcon);
        EventManager.getInstance().registerObserver(this);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        //Update text
        int remainingTime = (int) GameApp.getServices().getDialogManager().getFullscreen(BoostDialog.class).getAllTimeLeft();
        if (remainingTime > 0) {
            remainingTimeLabel.setTextSource(LocalizationKey.COMMON_TEXT, TimeFormatter.formatShort(remainingTime));
        } else {
            remainingTimeLabel.setTextSource(LocalizationKey.BOOST_NOW);
        }
    }
}
