/*
 * Lists one selectable button per Language value under a title. Tapping a button stores that
 * language in the save data, applies it to the language manager and the settings panel, refreshes
 * labels, saves and closes the dialog. show reveals every button, lays the dialog out and scrolls
 * to the saved language.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.Language;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.ui.buttons.LanguageButton;
import com.dralevia.robotopia.utils.SpriteFactory;

import ui.selectablelist.SelectableList;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class LanguageDialog extends BaseDialog implements AccountDialog {

    private final SelectableList<Language, LanguageButton> languageButtons;

    public LanguageDialog() {
        super();
        // The dialog's preferred size is 950 wide by 962 tall.
        setPrefSize(950,962);
        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));
        Label title = LabelFactory.createFull(LocalizationKey.DIALOG_SETTINGS_CHANGE_LANG, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.WHITE);
        title.setAlignment(1);

        languageButtons = new SelectableList<>();

        languageButtons.getContent().defaults().height(114).growX();
        languageButtons.setSpacingBottom(30);
        languageButtons.center().top();

        Language[] languages = Language.values();
        for (Language language : languages) {
            LanguageButton languageButton = ButtonFactory.itemButton(language);
            languageButtons.addItem(language, languageButton);
            languageButton.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // This must be computed before setLanguage below overwrites the save data,
                    // because afterwards the stored code would already match; the result tells
                    // LabelFactory.refreshAll whether the language changed.
                    boolean refresh = GameApp.getServices().getSaveManager().getSaveData().getLanguage().getCode() != language.getCode();
                    GameApp.getServices().getSaveManager().getSaveData().setLanguage(language);
                    GameApp.getServices().languageManager.setLanguage(language);
                    GameApp.getServices().getDialogManager().settingsPanel().setLanguage(language);
                    LabelFactory.refreshAll(refresh);
                    GameApp.getServices().getSaveManager().save();
                    GameApp.getServices().getSaveManager().forceSave(false);
                    hide();
                }
            });
        }

        add(title).height(144).growX();
        row();
        add(languageButtons).padLeft(100).padRight(100).grow();

        // An offset of 65 would give a decor pad of 30, though this dialog adds no decor;
        // addCloseBtn places the close button in the header.
        setCloseButtonOffset(65);
        addCloseBtn();
    }

    @Override
    public void show() {
        super.show();

        // Every button's own show runs each time the dialog opens.
        for (ObjectMap.Entry<Language, LanguageButton> entry : languageButtons.getItems()) {
            entry.value.show();
        }
        // Layout runs first so that item positions are known before scrolling to the saved
        // language.
        layout();
        languageButtons.scrollToKey(GameApp.getServices().getSaveManager().getSaveData().getLanguage());
    }
}
