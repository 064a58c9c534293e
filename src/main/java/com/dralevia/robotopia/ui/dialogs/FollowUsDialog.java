/*
 * Builds a fixed dialog of four link buttons under a localized title; clicking any of them posts
 * the same global audio event and then asks the platform layer to open that button's web address.
 * All wiring happens in the constructor. The three icon buttons read their addresses from the
 * instance fields, while the about button carries its address inside its own listener, and the
 * buttons are stacked in a nested single-column table below the title.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ui.widgets.ExternalLinkButton;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.utils.SpriteFactory;

public class FollowUsDialog extends BaseDialog implements AccountDialog {

    /**
     * Each listener reads its field only when clicked, so changing one of these three values
     * retargets the matching button.
     */
    private final String facebookUrl = "https://social.example/studio-page";
    private final String discordUrl = "https://chat.example/invite";
    private final String redditUrl = "https://forum.example/community/";
    
    public FollowUsDialog () {
        setPrefWidthOnly(861f);
        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));

        top();

        Label title = LabelFactory.createFull(LocalizationKey.DIALOG_SETTINGS_FOLLOW_US, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.WHITE);

        Actor facebookButton = new ExternalLinkButton("ui-settings-facebook-icon", LocalizationKey.DIALOG_SETTINGS_FB);
        Actor discordButton = new ExternalLinkButton("ui-settings-discord-icon", LocalizationKey.DIALOG_SETTINGS_DISCORD);
        Actor redditButton = new ExternalLinkButton("ui-settings-reddit-icon", LocalizationKey.DIALOG_SETTINGS_REDDIT);
        // A null icon name is passed here, while the other three buttons name an icon sprite.
        Actor aboutButton = new ExternalLinkButton(null, LocalizationKey.DIALOG_SETTINGS_ABOUT_US);

        // 1 is libGDX's Align.center value, so the title text is centered in its cell.
        title.setAlignment(1);

        // All four listeners follow the same order: post the sound event first, then ask the
        // platform to open the address.
        facebookButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);

                GameApp.getServices().getPlatformUtils().openUrl(facebookUrl);
            }
        });

        redditButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);

                GameApp.getServices().getPlatformUtils().openUrl(redditUrl);
            }
        });

        discordButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);

                GameApp.getServices().getPlatformUtils().openUrl(discordUrl);
            }
        });
        
        aboutButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);

                GameApp.getServices().getPlatformUtils().openUrl("https://studio.example/");
            }
        });
        

        Table buttonsTable = new Table();
        // These defaults apply to every cell added afterwards: each button fills the column width,
        // is 114 tall and is spaced 30 from its neighbours.
        buttonsTable.top().defaults().growX().height(114).space(30);
        {
            buttonsTable.add(facebookButton);
            buttonsTable.row();
            buttonsTable.add(discordButton);
            buttonsTable.row();
            buttonsTable.add(redditButton);
            buttonsTable.row();
            // spaceTop(70) replaces the default 30 for this cell only, setting the about button
            // apart from the three buttons above it.
            buttonsTable.add(aboutButton).spaceTop(70);
        }



        // growX here is the default for the dialog's own cells, so both the 144-tall title row and
        // the button table span the width inside the 60 side padding.
        padLeft(60).padRight(60).padBottom(50).defaults().growX();
        add(title).height(144);
        row();
        // growY hands the button table the remaining height, and its own top() alignment keeps the
        // buttons at the top of that space.
        add(buttonsTable).growY().padTop(40);

        setCloseButtonOffset(65);

        addCloseBtn();



    }
}
