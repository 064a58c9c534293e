/*
 * Card for a daily quest. When the quest is a gain-resource quest, it shows the quest material's
 * icon to the left of the supplied scrolling content, inside a timed background group. Any other
 * quest falls back to the parent card's layout.
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.quests.dailyQuests.AbstractDailyQuest;
import com.dralevia.robotopia.quests.dailyQuests.GainResourceDailyQuest;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class GainResourceQuestWidget extends DailyQuestCard {
    public GainResourceQuestWidget(AbstractDailyQuest quest) {
        super(quest);
    }

    @Override
    protected void addContent(ScrollPane actor) {
        // The cast below depends on this check; any other quest gets the inherited content
        // unchanged.
        if (!(quest instanceof GainResourceDailyQuest)) {
            super.addContent(actor);
            return;
        }

        Table wrapper = new TimedBackgroundGroup();

        final MaterialData material = ((GainResourceDailyQuest) quest).getMaterialData();

        final Drawable icon = MaterialIconCache.getIcon(material);
        final Image materialImage = new Image(icon);
        materialImage.setScaling(Scaling.fit);

        wrapper.add(materialImage).size(100).pad(10);
        wrapper.add(actor).grow();

        // The wrapper has a fixed width of 474. The icon cell uses 120 of it (100 plus 10 padding
        // on each side), and the grown scroll pane takes what remains.
        add(wrapper).growY().width(474).pad(15, 18, 15, 0);
    }
}
