/*
 * Shows a rate-the-game prompt with a character image, a description bubble and Later / Rate Now
 * buttons. Its hooked flag is raised by tryHook at certain player levels and cleared whenever the
 * dialog hides. Any code that checks isHooked can use the flag to decide whether to show the
 * prompt.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.platform.GameApp;
import app.text.LocalizationKey;

import app.assets.GameResourceManager.FontType;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class RateUsDialog extends BaseDialog implements IObserver {

    private LabeledButton rateNowButton;
    /**
     * Set to true only by tryHook or setHooked, and reset to false by every hide(), whichever
     * button closed the dialog.
     */
    private boolean hooked = false;

    public RateUsDialog() {
        setPrefWidthOnly(1196);

        setupSmallDialog();

        setDialogTitle(LocalizationKey.DIALOG_RATE_US);

        construct();
    }

    private void construct() {
        Image robotCharacter = new Image(SpriteFactory.getDrawable("ui-rate-us-dialog-character"), Scaling.fit);
        // The character sits in a fixed 375x510 container with 59 padding. Because the container
        // fills the parent, the image is positioned against the whole dialog rather than inside
        // the table layout.
        WidgetGroup robotCharacterWrapper = new Container<Image>(robotCharacter).size(375, 510).pad(59).fillX().fillY().center();
        robotCharacterWrapper.setFillParent(true);

        Label label = LabelFactory.createFull(LocalizationKey.DIALOG_RATE_US_DESCRIPTION, LabelFactory.FontSize.SIZE_50, FontType.BOLD, Palette.DARK_SLATE_GRAY);
        // An alignment of 1 centres the text, and wrapping lets the localized description span
        // several lines inside the bubble.
        label.setAlignment(1);
        label.setWrap(true);

        SizedTable labelContainer = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.PASTEL_BLUE));
        // The 197 left padding is much wider than the other sides, so the text starts well right
        // of the bubble's left edge.
        labelContainer.justAdd(label).grow().pad(30, 197, 20, 20);

        LabeledButton laterButton = ButtonFactory.colorButton("ui-main-blue-button", LocalizationKey.DIALOG_RATE_US_LATER, LabelFactory.FontSize.SIZE_50, Palette.WHITE);
        rateNowButton = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.DIALOG_RATE_US_RATE_NOW, LabelFactory.FontSize.SIZE_50, Palette.WHITE);

        laterButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hide();
            }
        });
        rateNowButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The rated flag is stored before the platform rating flow starts. hide() then
                // also clears hooked.
                GameApp.getServices().getPlayerData().setRated(true);
                GameApp.getServices().getPlatformUtils().rateApp();
                hide();
            }
        });

        Table buttonBlock = new Table();
        // Both buttons are right-aligned, share a 114 height and a 376 minimum width, and are
        // spaced 58 apart.
        buttonBlock.right().defaults().space(58).minWidth(376).height(114);

        buttonBlock.add(laterButton);
        buttonBlock.add(rateNowButton);

        Table foregroundCloudBlock = new Table();
        foregroundCloudBlock.bottom();

        foregroundCloudBlock.add(labelContainer).growX().minHeight(242).spaceBottom(57);
        foregroundCloudBlock.row();
        foregroundCloudBlock.add(buttonBlock).growX();

        bottom().right().pad(91, 158, 59, 49);

        // An empty 144-high cell sits above the bubble block, so the content starts that far below
        // the dialog's top padding.
        add().height(144);
        row();
        add(foregroundCloudBlock).grow().minHeight(454);

        // The character image is added after the table cells, so it is drawn on top of them.
        addActor(robotCharacterWrapper);
    }

    @Override
    public void hide() {
        super.hide();

        // Clearing hooked here means a prompt raised by tryHook has to be raised again before it
        // applies a second time.
        setHooked(false);
    }

    public boolean isHooked() {
        return hooked;
    }

    public void setHooked(boolean hooked) {
        this.hooked = hooked;
    }

    /**
     * Only an exact match sets the flag. A level of 12, for example, finds no entry and returns
     * without changing hooked, so an earlier true value is never cleared here.
     */
    public void tryHook(int level) {
        //Show after 10, 15, and 20 level
        int[] levelShow = {10, 15, 20};

        for (int levelString : levelShow) {
            if (level == levelString) {
                setHooked(true);
                return;
            }
        }
    }
}
