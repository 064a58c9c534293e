/*
 * Presents an office paper being awarded. A license box pops in over a rotating highlight, and at
 * the peak of its animation the paper image, its title and a claim button are added and animated
 * in. The claim button acts only after its own fade-in sets claimed; a click then plays a collect
 * effect from the paper and hides the dialog. hide detaches the contents and may start a help hint
 * for the research tab.
 */
package com.dralevia.robotopia.ui.dialogs.fullscreen_dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.data.gamedata.OfficePaperData;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.widgets.RotatingHighlightWidget;
import com.dralevia.robotopia.utils.SpriteFactory;

public class OfficePaperDialog extends AnimatedBackgroundDialog {
    /**
     * Reset to false on each open and set true by onClaimed when the claim button's fade-in
     * completes.
     */
    private boolean claimed;
    private final RotatingHighlightWidget background;
    private final Image licenseBox;
    private final Image paperImage;
    private final LabeledButton claimButton;
    private final WrappingLabel titleLabel;

    public OfficePaperDialog() {
        setTouchable(Touchable.enabled);

        background = new RotatingHighlightWidget();

        licenseBox = new Image(SpriteFactory.getDrawable("ui-licenses-box"));

        paperImage = new Image();
        paperImage.setSize(licenseBox.getWidth(), licenseBox.getHeight());
        claimButton = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_70, Palette.WHITE);
        claimButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The button only reacts once its fade-in has finished
                if (claimed) {
                    // Local (0,0) is the paper image's bottom-left corner; converting it gives the
                    // stage point the collect effect starts from.
                    Vector2 worldPos = new Vector2(0, 0);
                    Vector2 stagePos = paperImage.localToStageCoordinates(worldPos);
                    GameApp.getServices().getEffectsManager().playCollectEffect(stagePos, paperImage.getDrawable());

                    hide();
                }
            }
        });

        titleLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.WHITE);
        WrappingLabel titleLabel = this.titleLabel;
        // 1 is Align.center in libGDX.
        titleLabel.setAlignment(1);
        titleLabel.setWrap(true);
        titleLabel.setWidth(700f);
    }

    private void buildContents(OfficePaperData data) {
        GameApp.getServices().getAudio().postGlobalEvent(1944039366L);

        // Three rows: paper, title and button; pack sizes the table to their preferred sizes.
        add(paperImage).size(400f).pad(20f).row();
        justAdd(titleLabel).growX().pad(20f).row();
        add(claimButton).size(405f, 135f).pad(20f);
        pack();

        paperImage.setDrawable(new TextureRegionDrawable(GameApp.getServices().getAtlas().getRegion(data.getRegion())));
        paperImage.setOrigin(Align.center);

        // The paper grows from zero to full size in 0.55 seconds while the title fades in over 0.5
        // and the button over 0.8, so the button is the last to appear.
        paperImage.setScale(0f);
        paperImage.clearActions();
        paperImage.addAction(Actions.scaleTo(1f, 1f, 0.55f, Interpolation.swing));

        titleLabel.setTextSource(data.getTitleKey());
        titleLabel.clearActions();
        titleLabel.getColor().a = 0;
        titleLabel.addAction(Actions.fadeIn(0.5f, Interpolation.pow2));

        claimButton.clearActions();
        claimButton.getColor().a = 0;
        claimButton.addAction(
            Actions.sequence(
                Actions.fadeIn(0.8f, Interpolation.pow2),
                Actions.run(this::onClaimed)
            )
        );
    }

    @Override
    public void hide() {
        super.hide();
        // Detaches the contents; the next open clears children and buildContents adds them again.
        paperImage.remove();
        titleLabel.remove();
        claimButton.remove();

        // The research-tab help runs only when the player has no "buffet_building" user data and
        // this is the only office paper owned.
        if (GameApp.getServices().getPlayerData().getTelroNorUserData("buffet_building") == null && GameApp.getServices().getPlayerData().getOwnedOfficePapersAmount() == 1) {
            GameApp.getServices().getGameHelperManager().helpWithResearchTab();
        }

    }

    public void open(OfficePaperData data) {
        super.show();

        background.setPosition(getWidth() / 2, getHeight() / 2);
        background.show(0.0f);
        claimed = false;

        licenseBox.setPosition(getWidth() / 2 - licenseBox.getWidth() / 2, getHeight() / 2 - licenseBox.getHeight() / 2);
        licenseBox.setOrigin(Align.center);

        // Starting at zero scale and zero alpha lets the sequence below both grow and fade the box
        // in.
        licenseBox.setScale(0f);
        licenseBox.getColor().a = 0.0f;

        clearChildren();
        addActor(background);
        addActor(licenseBox);

        licenseBox.clearActions();

        GameApp.getServices().getAudio().postGlobalEvent(409918226L);
        GameApp.getServices().getAudio().postGlobalEvent(3692845161L);
        // Timeline: 0.75 s to grow to 3x and fade in, a 0.15 s pause, then the contents are built
        // at about 0.9 s while the box blows up to 7x and fades over 0.25 s before removing
        // itself.
        licenseBox.addAction(Actions.sequence(
            Actions.parallel(
                Actions.fadeIn(0.75f),
                Actions.scaleTo(3f, 3f, 0.75f, Interpolation.swingOut)
            ),
            Actions.delay(0.15f),
            Actions.run(() -> this.populate(data)),
            Actions.parallel(
                Actions.scaleTo(7f, 7f, 0.25f),
                Actions.fadeOut(0.2f)
            ),
            Actions.run(licenseBox::remove)
        ));
    }

    private void populate(OfficePaperData data) {
        buildContents(data);
    }

    private void onClaimed() {
        claimed = true;
    }
}
