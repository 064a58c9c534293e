/*
 * Shows the LTE summary once the event ends. showEndDialog fires a finish analytics event and sums
 * the tokens and per-master card counts from every completed level. It then refills the white
 * content panel with a token widget and one widget per master, and shows the dialog. The
 * constructor builds the title, text, panel and button once, and only the panel's contents change
 * per call. The close callback stored by showEndDialog is the one that hide passes to the base
 * dialog.
 */
package app.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ui.panel.TitledPanel;
import app.manager.ui.MasterWidget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.robotopia.data.gamedata.LevelUpRewardsData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.appsflyer.lte.FinishLteEvent;
import com.dralevia.robotopia.ui.dialogs.AccountDialog;
import com.dralevia.robotopia.ui.dialogs.BaseDialog;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import java.util.Iterator;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class LteEndDialog extends BaseDialog implements AccountDialog {

    /**
     * Reused across calls; showEndDialog clears and refills it each time.
     */
    private final Table contentTable;
    /**
     * Assigned only by showEndDialog and handed to the base hide; it is null until the first
     * showEndDialog call.
     */
    private Runnable onClose;

    public LteEndDialog() {
        setPrefSize(1531f, 1090f);

        setDialogTitle(LocalizationKey.LTE_END_TITLE);

        contentTable = new TimedBackgroundGroup();
        contentTable.setBackground(SpriteFactory.getDrawable("ui-white-squircle-24"));
        // description text
        com.badlogic.gdx.scenes.scene2d.ui.Label text = LabelFactory.createFull(
                LocalizationKey.LTE_END_DESCRIPTION,
                LabelFactory.FontSize.SIZE_50,
                GameResourceManager.FontType.BOLD,
                Palette.DARK_SLATE_GRAY
        );
        // Alignment 1 is libGDX Align.center.
        text.setAlignment(1);
        text.setWrap(true);

        // awesome button
        Actor awesome = ButtonFactory.colorButton(
                "ui-main-green-button",
                LocalizationKey.COMMON_AWESOME,
                LabelFactory.FontSize.SIZE_50,
                Palette.WHITE
        );
        awesome.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Goes through the overridden hide, so the stored onClose callback runs with the
                // base hide.
                hide();
            }
        });

        // layout
        top();
        add().height(154).row();
        add(text).padTop(65).width(660).row();
        add(contentTable).size(1372, 480).padTop(60).row();
        add(awesome).height(144).minWidth(600).padTop(50);
        setupSmallDialog();
    }

    public void showEndDialog(Runnable onShown, Runnable onClose, int level) {
        this.onClose = onClose;
        // Levels 0 and 1 mean nothing was completed: onShown still runs, but no event fires and
        // the dialog is not shown.
        if (level <= 1) {
            onShown.run();
            return;
        }
        // fire analytics event
        FinishLteEvent finishLteEvent = EventManager.getInstance().obtainEvent(FinishLteEvent.class);
        finishLteEvent.setLevel(level);
        finishLteEvent.setEventName(GameApp.getLteState().getLteManager().getLTEEvent());
        EventManager.getInstance().fireEvent(finishLteEvent);

        // compute reward totals from level data
        ObjectIntMap rewardTotals = new ObjectIntMap<>();

        // only levels up to the number of reward levels (+1) count
        int maxLevel = GameApp.getLteState().getGameData().getRewardsArray().size;
        // Example: with 10 reward levels, a level of 15 clamps to 11, so totalDays is 10 and
        // levels 1 to 10 are summed; a level of 4 sums levels 1 to 3.
        level = MathUtils.clamp(level, 1, maxLevel + 1);
        int totalDays = level - 1;
        int totalTokens = 0;
        for (int i = 1; i <= totalDays; i++) {

            LevelUpRewardsData rewards = GameApp.getLteState().getLteManager().getLteLevelUpRewardDataByLevel(i);
            // Only positive token counts are added, so a zero or negative entry leaves the total
            // unchanged.
            if (rewards.getTokens() > 0) {
                totalTokens += rewards.getTokens();
            }

            if (rewards.getMasters().size > 0) {

                com.badlogic.gdx.utils.Array ids = rewards.getMasters().keys().toArray();
                for (int k = 0; k < ids.size; k++) {
                    String id = (String) ids.get(k);
                    // Adds this level's card count for the master to its running total, which
                    // starts from 0. A master given 3 cards on level 2 and 4 on level 5 ends at 7.
                    rewardTotals.getAndIncrement(id, 0, (Integer)
                            rewards.getMasters().get(id));
                }
            }
        }


        // rebuild content panel with totals
        contentTable.clearChildren();

        // tokens panel
        if (totalTokens > 0) {
            // The token widget goes first in the panel, and only when at least one token was
            // earned.
            WrappingLabel tokensAmount = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_80, GameResourceManager.FontType.SHOP_FONT, Palette.DARK_SLATE_GRAY);
            tokensAmount.setTextSource(LocalizationKey.COMMON_TEXT, totalTokens);
            tokensAmount.setAlignment(1);
            TitledPanel tokenRewardWidget = UiFactory.createTokenPackWidget();
            tokenRewardWidget.setPrefSize(296f, 424f);
            Table t1 = new Table();
            t1.setFillParent(true);
            t1.add(tokensAmount).growX().height(60).padBottom(55).expand().bottom();
            tokenRewardWidget.addActor(t1);
            contentTable.add(tokenRewardWidget).pad(0, 20f, 0, 20f);
        }

        // master counts
        Iterator iterator = rewardTotals.iterator();
        while (iterator.hasNext()) {
            ObjectIntMap.Entry entry = (ObjectIntMap.Entry) iterator.next();
            // Masters whose summed count is not positive get no widget.
            if (entry.value > 0) {
                MasterWidget master = new MasterWidget(GameApp.getServices().getGameData().getMasterByID((String) entry.key));
                // Touch is disabled so the summary widgets only display counts.
                master.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
                master.refreshCards();
                master.setCardCount(entry.value);
                contentTable.add(master).size(296f, 424f).pad(0, 20f, 0, 20f);
            }
        }
        // onShown runs before the dialog appears; the base show gets an empty callback.
        onShown.run();
        super.show(() -> {});
    }

    @Override
    public void hide() {
        // Passes the callback stored by showEndDialog, so closing through the button runs it too.
        super.hide(onClose);
    }
}
