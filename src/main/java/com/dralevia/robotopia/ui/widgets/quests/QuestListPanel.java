/*
 * Lays out QuestEntryWidgets in one table row, each inside a fixed-size wrapper spaced 20 apart,
 * and keeps them in a list for lookup by index. The panel registers itself with the interaction
 * manager as clickable when it is built. hide empties both the layout and the list. show either
 * drops the "all quests completed" message in LTE mode, or adds it in a tinted box once the
 * player's level is greater than the number of quest groups.
 */
package com.dralevia.robotopia.ui.widgets.quests;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.graphics.Color;

public class QuestListPanel extends TimedBackgroundGroup {

    /**
     * Order matches the order of addWidget calls, and getQuest indexes into it.
     */
    private final Array<QuestEntryWidget> quests = new Array<>();
    private final WrappingLabel emptyLabel;

    public QuestListPanel() {
        setTouchable(Touchable.enabled);

        GameApp.getServices().getInteractionManager().registerClickableUIElement(this);

        emptyLabel = LabelFactory.createWithSource(
                LocalizationKey.ALL_QUESTS_ARE_COMPLETED,
                LabelFactory.FontSize.SIZE_60,
                Palette.WHITE
        );
        emptyLabel.setWrap(true);
        emptyLabel.setAlignment(2);

        pad(20);
        // 20 padding on every side except the top.
        padTop(0);

        setBackground(SpriteFactory.getCachedDrawable("ui-white-squircle-20-bottom", Color.valueOf("#747474")));
    }

    public void addWidget(QuestEntryWidget entry) {
        Table wrapper = new Table();


        // The table sizes the wrapper from the entry's preferred size, which is 398 by 190 for a
        // default entry. The entry is a plain child of the wrapper, so it is positioned there
        // rather than laid out in a cell.
        add(wrapper).size(entry.getPrefWidth(), entry.getPrefHeight()).space(20);

        wrapper.addActor(entry);
        entry.pack();
        // pack sizes the entry to its preferred size, and the wrapper is then matched to it.
        wrapper.setSize(entry.getWidth(), entry.getHeight());

        quests.add(entry);
    }

    public QuestEntryWidget getQuest(int index) {
        // An index past the end returns null instead of throwing, e.g. index 3 with three entries.
        if (quests.size <= index) return null;
        return quests.get(index);
    }

    public void hide() {
        // Removes every child, including any message box, and forgets the entries, so entries must
        // be added again after the next show.
        clearChildren();
        quests.clear();
        setVisible(false);
    }

    public void show() {
        setVisible(true);

        if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE) {
            emptyLabel.remove();
            return;
        }

        // For example, level 11 with 10 quest groups shows the message, while level 10 does not.
        if (GameApp.getServices().getPlayerData().getLevel() > GameApp.getServices().getGameData()
            .getQuestsGroupDataList().size) {
            emptyLabel.setAlignment(1);

            Table container = new Table();
            container.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-squircle-24", Opacity.OPACITY_100, NamedColor.BURNT_SIENNA));
            container.add(emptyLabel).width(1000).pad(15);

            add(container).grow();
        }
    }

}
