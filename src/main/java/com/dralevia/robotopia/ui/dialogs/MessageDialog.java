/*
 * Shows a localized message with an OK button, and through showWithCallback runs a caller's
 * Runnable when the dialog is hidden. The callback field links show and hide: each
 * showWithCallback replaces it, and showMessage passes null, so a callback from an earlier show
 * does not run on this hide.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.dralevia.robotopia.utils.SpriteFactory;

public class MessageDialog extends BaseDialog implements AccountDialog {

    private final WrappingLabel messageLabel;
    private Runnable onCloseCallback;

    public MessageDialog() {
        setPrefSize(1200, 800);
        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));

        messageLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        messageLabel.setAlignment(1);
        messageLabel.setWrap(true);

        // The fixed 1000 width gives the wrapping label a line length to break at.
        add(messageLabel).width(1000).pad(200, 70, 30, 70).grow().row();

        Actor okButton = ButtonFactory.colorButton("ui-main-blue-button", LocalizationKey.GOT_IT, LabelFactory.FontSize.SIZE_40, Palette.WHITE);
        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
				// Plays a global audio event before the dialog closes.
				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                hide();
            }
        });

        add(okButton).size(400, 170).expand().pad(50, 70, 40, 70);

        setCloseButtonOffset(65);
        addCloseBtn();
    }

    public void showWithCallback(LocalizationKey key, Runnable callback, Object... args) {
        this.onCloseCallback = callback;
        messageLabel.setTextSource(key, args);
        super.show();
    }

    @Override
    public void hide() {
        // The callback runs after the base hide and stays stored until the next show call replaces
        // it, so every hide until then runs it.
        super.hide();
        if (this.onCloseCallback != null) {
            this.onCloseCallback.run();
        }
    }

	public void showMessage(LocalizationKey key, Object... args) {
		showWithCallback(key, null, args);
	}
}
