/*
 * Asks the player to confirm leaving the LTE event. The question sits in a white rounded box with
 * one yes button beneath it. Clicking yes posts a global audio event and hides the dialog, handing
 * the game-mode switch to hide as its callback.
 */
package app.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.ui.dialogs.AccountDialog;
import com.dralevia.robotopia.ui.dialogs.BaseDialog;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.platform.GameApp;

public class LteLeaveEventDialog extends BaseDialog implements AccountDialog {
    public LteLeaveEventDialog() {

        Label questionText = LabelFactory.createFull(LocalizationKey.LTE_LEAVE_EVENT_QUESTION,
                LabelFactory.FontSize.SIZE_50,
                GameResourceManager.FontType.BOLD,
                Palette.DARK_SLATE_GRAY);
        questionText.setAlignment(Align.center);

        Table textHolder = new TimedBackgroundGroup();
        textHolder.setBackground(SpriteFactory.getDrawable("ui-white-squircle-24"));

        Actor yesButton = ButtonFactory.colorButton("ui-main-green-button",
                LocalizationKey.COMMON_YES,
                LabelFactory.FontSize.SIZE_60,
                Palette.WHITE);

        yesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                // The mode switch is passed to hide as a callback rather than run here, so it is
                // tied to this dialog's hide call.
                LteLeaveEventDialog.this.hide(() -> GameApp.getServices().getNavigationManager().switchGameMode());
            }
        });

        setDialogTitle(LocalizationKey.LTE_LEAVE_EVENT_TEXT);

        top();
        // The text box has a fixed 823x291 size and sits 203 units below the top; row() puts the
        // button on the next row.
        add(textHolder).size(823, 291).padTop(203).row();
        textHolder.add(questionText).grow();
        add(yesButton).size(568, 144).padTop(58);

        // The preferred size is set after the content and before setupSmallDialog.
        setPrefSize(1151, 772);

        setupSmallDialog();
    }
}
