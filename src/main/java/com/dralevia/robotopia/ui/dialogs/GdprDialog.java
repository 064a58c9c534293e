package com.dralevia.robotopia.ui.dialogs;

import app.assets.GameResourceManager;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.utils.n0_2;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.appsflyer.GDPRShowedEvent;
import com.dralevia.robotopia.events.appsflyer.GDPRSignedEvent;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import input.TapListener;

import app.platform.GameApp;

import app.text.LocalizationKey;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;

/**
 * Consent dialog. Accept records consent in the save manager, fires GDPRSignedEvent, then hides.
 * The two link buttons only open external pages.
 */
public class GdprDialog extends BaseDialog {
    private Runnable onHide;

    public GdprDialog () {
        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));
        setPrefWidthOnly(1138f);
        addDecor(12);

        WrappingLabel gdprTitle = LabelFactory.createFull(LocalizationKey.GDPR_TITLE, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.WHITE);
        Label gdprTerms = LabelFactory.createFull(LocalizationKey.GDPR_TERMS, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        Label gdprAge = LabelFactory.createFull(LocalizationKey.GDPR_AGE, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);


        gdprTitle.setFitting(false);
        gdprTitle.h(1);


        gdprTerms.p(true);
        gdprAge.p(true);

        e_2 top = new e_2(SpriteFactory.getDrawable("ui-decor-one"));
        top.f(n0_2.b);

        Actor termsOfUseBtn = ButtonFactory.colorButton("ui-main-blue-button", LocalizationKey.GDPR_TERMS_OF_USE, LabelFactory.FontSize.SIZE_40, Palette.WHITE);
        Actor privacyPolicyBtn = ButtonFactory.colorButton("ui-main-blue-button", LocalizationKey.GDPR_PRIVACY, LabelFactory.FontSize.SIZE_40, Palette.WHITE);

        Actor acceptBtn = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.GDPR_ACCEPT, LabelFactory.FontSize.SIZE_50, Palette.WHITE);

        top();

        SizedTable headerTable = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-dialog-header", NamedColor.MOONSTONE_BLUE));
        TimedBackgroundGroup contentTable = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DEEP_GREEN));

        // The header row holds the title; the content table below holds the terms and age text.
        add(headerTable).o(102).m().y(11).C(0).K();
        headerTable.justAdd(gdprTitle).m().a0(0).K();

        add(contentTable).m().z(98, 89, 0, 89).K();
        contentTable.top();
        contentTable.justAdd(gdprTerms).m().z(40, 66, 0, 66).K();
        contentTable.justAdd(gdprAge).m().z(10, 66, 40, 66);

        Table buttonGroup = new Table();
        add(buttonGroup).P(1000, 96).F(68).K();
        buttonGroup.defaults().P(440, 91);
        buttonGroup.add(termsOfUseBtn).h().q();
        buttonGroup.add(privacyPolicyBtn).h().J();
        add(acceptBtn).P(425, 131).F(59).C(110);

        termsOfUseBtn.addListener(new TapListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Opens the page through the platform URL handler; the dialog stays open.
                GameApp.getServices().getUrlHandler().openUrl("https://studio.example/terms-of-service.html#");
            }
        });

        privacyPolicyBtn.addListener(new TapListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getServices().getUrlHandler().openUrl("https://studio.example/privacy-policy.html");

            }
        });

        acceptBtn.addListener(new TapListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Consent is stored before the signed event fires, and hide() comes last, so
                // onHide runs only after both.
                GameApp.getServices().getSaveManager().signGDPR();
                EventManager.quickFire(GDPRSignedEvent.class);
                hide();
            }
        });

        // Sizes the dialog to its content once all rows and buttons are added.
        pack();
    }

    @Override
    public void hide() {
        // Requires show(Runnable) to have run first, because onHide is only assigned there. The
        // callback runs before the base hide.
        onHide.run();
        super.hide();
    }

    @Override
    public void show(Runnable onHide) {
        // The base dialog gets a no-op callback. The caller's callback is kept here and run from
        // hide() instead.
        super.show(() -> {});
        this.onHide = onHide;
        EventManager.quickFire(GDPRShowedEvent.class);
    }
}
