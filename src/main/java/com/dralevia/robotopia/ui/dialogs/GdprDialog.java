/*
 * Builds a consent dialog with a title header, a panel of terms and age text, two buttons that
 * open web pages, and an accept button. Accepting records consent through the save manager, fires
 * a signed event and hides the dialog. show fires a showed event and keeps the caller's callback,
 * which hide runs before the base hide. show has to run before hide, because hide calls the stored
 * callback with no null check.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.assets.GameResourceManager;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.appsflyer.GDPRShowedEvent;
import com.dralevia.robotopia.events.appsflyer.GDPRSignedEvent;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.platform.GameApp;

import app.text.LocalizationKey;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;

public class GdprDialog extends BaseDialog {
    /**
     * Set by show and run by hide ahead of the base hide; it stays null until show has been called
     * once.
     */
    private Runnable onHide;

    public GdprDialog () {
        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));
        setPrefWidthOnly(1138f);
        addDecor(12);

        WrappingLabel gdprTitle = LabelFactory.createFull(LocalizationKey.GDPR_TITLE, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.WHITE);
        Label gdprTerms = LabelFactory.createFull(LocalizationKey.GDPR_TERMS, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        Label gdprAge = LabelFactory.createFull(LocalizationKey.GDPR_AGE, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);


        gdprTitle.setFitting(false);
        // Alignment 1 is libGDX's Align.center, so the title is centred in the header.
        gdprTitle.setAlignment(1);


        // Wrapping lets the long terms and age texts break across lines within the content panel's
        // width instead of widening the dialog.
        gdprTerms.setWrap(true);
        gdprAge.setWrap(true);

        Image top = new Image(SpriteFactory.getDrawable("ui-decor-one"));
        top.setScaling(Scaling.fit);

        Actor termsOfUseBtn = ButtonFactory.colorButton("ui-main-blue-button", LocalizationKey.GDPR_TERMS_OF_USE, LabelFactory.FontSize.SIZE_40, Palette.WHITE);
        Actor privacyPolicyBtn = ButtonFactory.colorButton("ui-main-blue-button", LocalizationKey.GDPR_PRIVACY, LabelFactory.FontSize.SIZE_40, Palette.WHITE);

        Actor acceptBtn = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.GDPR_ACCEPT, LabelFactory.FontSize.SIZE_50, Palette.WHITE);

        top();

        SizedTable headerTable = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-dialog-header", NamedColor.MOONSTONE_BLUE));
        TimedBackgroundGroup contentTable = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DEEP_GREEN));

        add(headerTable).height(102).growX().pad(11).padBottom(0).row();
        // A zero cell width combined with growX means the header's width, not the length of the
        // title text, sets the label width.
        headerTable.justAdd(gdprTitle).growX().width(0).row();

        // libGDX pad takes top, left, bottom, right, so this leaves 98 above the panel and 89 on
        // each side.
        add(contentTable).growX().pad(98, 89, 0, 89).row();
        contentTable.top();
        contentTable.justAdd(gdprTerms).growX().pad(40, 66, 0, 66).row();
        contentTable.justAdd(gdprAge).growX().pad(10, 66, 40, 66);

        Table buttonGroup = new Table();
        add(buttonGroup).size(1000, 96).padTop(68).row();
        // Both link buttons get the same 440 by 91 size, and expand with left or right pushes them
        // to opposite ends of the 1000-wide row.
        buttonGroup.defaults().size(440, 91);
        buttonGroup.add(termsOfUseBtn).expand().left();
        buttonGroup.add(privacyPolicyBtn).expand().right();
        add(acceptBtn).size(425, 131).padTop(59).padBottom(110);

        termsOfUseBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getPlatformUtils().openUrl("https://studio.example/terms-of-service.html#");
            }
        });

        privacyPolicyBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getServices().getPlatformUtils().openUrl("https://studio.example/privacy-policy.html");

            }
        });

        acceptBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Consent is saved first, then the event fires, then hide runs the stored
                // callback, so the callback sees the signed state.
                GameApp.getServices().getSaveManager().signGDPR();
                EventManager.quickFire(GDPRSignedEvent.class);
                hide();
            }
        });

        // pack sizes the dialog to its preferred size once every cell has been added.
        pack();
    }

    @Override
    public void hide() {
        onHide.run();
        super.hide();
    }

    @Override
    public void show(Runnable onHide) {
        // The base show gets an empty callback, and this class keeps the real one itself so hide
        // can run it.
        super.show(() -> {});
        this.onHide = onHide;
        EventManager.quickFire(GDPRShowedEvent.class);
    }
}
