/*
 * Renders one daily quest as a wide card with a status tile, a scrollable description, a reward
 * panel and an action row. The quest receives a reference to the card, and updateState picks one
 * of three layouts: in progress, claimable or claimed. Every layout first calls resetContent to
 * empty the shared child tables, then refills them, so the same label, button and bar instances
 * are reused. The claim button calls quest.claim, spawns a flying reward effect from the reward
 * panel's position, then runs the optional claim action. The navigate button runs the navigate
 * action and, if the quest allows it, jumps to the quest's source.
 */
package com.dralevia.robotopia.ui.widgets;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.rewardData.AbstractRewardData;
import com.dralevia.robotopia.data.rewardData.CoinsRewardData;
import com.dralevia.robotopia.data.rewardData.CrystalsRewardData;
import com.dralevia.robotopia.quests.dailyQuests.AbstractDailyQuest;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import app.platform.GameApp;
import ui.bars.AnimatedBar;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.text.LocalizationKey;
import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Vector2;

public class DailyQuestCard extends TimedBackgroundGroup {

    /**
     * Protected so subclasses can read the quest; the whole card is built from it in the
     * constructor.
     */
    protected final AbstractDailyQuest quest;
    private final Table progressTile;
    private final Table actionRow;
    private final ScrollPane scrollPane;
    private final Table rewardPanel;
    private final LabeledButton navigateButton;
    private final LabeledButton claimButton;
    private final WrappingLabel descriptionLabel;
    private final WrappingLabel completedLabel;
    private final WrappingLabel rewardTitle;
    private final WrappingLabel rewardAmount;
    private final Image checkIcon;
    private final Image rewardIcon;
    private final AnimatedBar progressBar;
    /**
     * Invoked on every navigate click without a null check, so setNavigateAction has to be called
     * before the button can be pressed.
     */
    private Runnable navigateAction;
    /**
     * Optional: it is run after a claim only when it is not null.
     */
    private Runnable claimAction;

    public DailyQuestCard(AbstractDailyQuest quest) {
        this.quest = quest;
        // Gives the quest a reference back to this card, before any layout is built.
        quest.setQuestWidget(this);

        setPrefSize(1404f * 1f, 195f * 1f);

        // bg that is like a progress bar
        progressBar = UiFactory.createQuestBgPanel();
        progressBar.setPadding(6);
        progressBar.beginOverflow();

        progressTile = new TimedBackgroundGroup();
        rewardPanel = new TimedBackgroundGroup();
        actionRow = new Table();

        navigateButton = ButtonFactory.assignButton();

        claimButton = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_40, Palette.BONE);

        GameApp.getServices().getInteractionManager().registerClickableUIElement(navigateButton);
        GameApp.getServices().getInteractionManager().registerClickableUIElement(claimButton);

        completedLabel = LabelFactory.createFull(LocalizationKey.DAILY_QUEST_COMPLETED, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.MOUNTAIN_MEADOW);
        completedLabel.setAlignment(1);

        // The description text and its arguments are fixed here from the quest; the later show
        // methods never rebuild this label.
        descriptionLabel = LabelFactory.createFull(quest.getTextKey(), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.BONE, quest.getTextArguments());
        descriptionLabel.setWrap(true);

        // Wrapping the label in a scroll pane lets a long description scroll inside the fixed
        // 474-wide cell that addContent creates.
        scrollPane = new ScrollPane(descriptionLabel);

        rewardTitle = LabelFactory.createFull(LocalizationKey.COMMON_REWARD, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.BONE);
        rewardAmount = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.BONE);
        rewardAmount.setAlignment(1);
        checkIcon = new Image(SpriteFactory.getDrawable("ui-check-icon"));
        checkIcon.setScaling(Scaling.fit);

        rewardIcon = new Image();
        rewardIcon.setScaling(Scaling.fit);

        navigateButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                navigateAction.run();

                // Source navigation runs after the navigate action, and only for navigable quests.
                if (quest.isNavigable()) {

                    quest.navigateToSource();
                }
            }
        });

        claimButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The claim happens before the reward lookup, so the effect below uses whatever
                // getReward returns after claiming.
                quest.claim();

                // Only coin and crystal rewards get a flying effect, starting from the reward
                // panel's bottom-left corner in stage coordinates. Crystal amounts are narrowed to
                // int, while coins are passed as is; any other reward type spawns no effect.
                if (quest.getReward() instanceof CoinsRewardData) {
                    GameApp.getServices().getEffectsManager().flyCoins(rewardPanel.localToStageCoordinates(new Vector2(0, 0)), quest.getReward().getAmount());
                } else if (quest.getReward() instanceof CrystalsRewardData) {
                    GameApp.getServices().getEffectsManager().flyCrystals(rewardPanel.localToStageCoordinates(new Vector2(0, 0)), (int) quest.getReward().getAmount());
                }
                if (claimAction != null) {
                    claimAction.run();
                }
            }
        });

        // Columns from left to right: a 54-square status tile, the description, the 429 by 151
        // reward panel, and the 298 by 148 action row.
        left();

        add(progressTile).size(54f * 1f).padLeft(24f * 1f);
        // Goes through the overridable addContent while the constructor is still running, so an
        // override in a subclass runs before that subclass's own fields are initialised.
        addContent(scrollPane);

        add(rewardPanel).size(429f * 1f, 151f * 1f).padLeft(25f * 1f);
        add(actionRow).size(298f * 1f, 148f * 1f).padLeft(33f * 1f);

        // Set once here: resetContent clears the tile's children but never touches its background.
        progressTile.setBackground(SpriteFactory.getDrawable("ui-quest-progress-tile"));

        // Progress values are cast to int before the state is chosen, so fractional progress is
        // truncated.
        updateState((int) quest.getProgress(), (int) quest.getRequiredProgress(), quest.isClaimed());
    }

    /**
     * Runs after a claim, once the reward effect has been spawned.
     */
    public void setClaimAction(Runnable claimAction) {
        this.claimAction = claimAction;
    }

    /**
     * Appends a progress label and the shared bar to whatever is already in the action row. For
     * example, progress 3 of 5 passes 3 and 5 as the two arguments of COMMON_PROGRESS, and the bar
     * spans the full row width below the label at a height of 26.
     */
    private void addProgressLabel(int progress, int requirement) {
        // row with progress label and the bar
        Label progressLabel = LabelFactory.createFull(LocalizationKey.COMMON_PROGRESS, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.BONE, progress, requirement);

        progressLabel.setAlignment(1);

        actionRow.add(progressLabel).growX().padBottom(5f * 1f).row();
        actionRow.add(progressBar).growX().height(26f * 1f);
    }

    /**
     * Fills the reward panel with a centred title row above a tile holding the reward icon and the
     * amount. The amount is formatted by NumberFormatter.formatThreshold with 5 as its second
     * argument.
     */
    private void buildRewardRow() {
        rewardPanel.setBackground(SpriteFactory.getDrawable("ui-daily-reward-background"));
        rewardPanel.add(rewardTitle).growX().padBottom(10f * 1f).row();
        rewardTitle.setAlignment(1);

        Table rewardAmountTile = new Table();
        rewardPanel.add(rewardAmountTile).grow();

        rewardAmountTile.add(rewardIcon).pad(10f * 1f);

        AbstractRewardData reward = quest.getReward();
        rewardIcon.setDrawable(SpriteFactory.getDrawable(reward.getRewardIconRegion()));

        rewardAmountTile.add(rewardAmount).width(200f * 1f).padBottom(10f * 1f);
        rewardAmount.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatThreshold(reward.getAmount(), 5));
    }

    /**
     * Each show method calls this first, because they all append cells; without the clear, a
     * second state change would stack new cells after the old ones. It also puts back the default
     * card background.
     */
    private void resetContent() {
        this.setBackground(SpriteFactory.getDrawable("ui-warehouse-machine-sell-button-background"));
        progressTile.clearChildren();
        rewardPanel.clearChildren();
        actionRow.clearChildren();
    }

    public void showClaimable() {
        resetContent();
        buildRewardRow();

        actionRow.add(claimButton).grow();
    }

    /**
     * The amount is used as both the maximum and the value, so the bar is always full and the
     * label reads amount of amount; for example, 5 shows 5 of 5. The reward panel's background is
     * replaced by a fully transparent square and its content by the completed label.
     */
    public void showClaimed(int amount) {
        resetContent();
        this.setBackground(SpriteFactory.getDrawable("ui-daily-tasks-completed-background"));
        rewardPanel.setBackground(SpriteFactory.getDrawableWithAlpha("ui-white-square", Opacity.OPACITY_0));

        rewardPanel.add(completedLabel).growX();

        progressBar.setMaxValue(amount);
        progressBar.setValue(amount);
        addProgressLabel(amount, amount);

        progressTile.add(checkIcon).size(60f * 1f).padLeft(10f * 1f).padBottom(15f * 1f);

        // animate the icon
        checkIcon.getColor().a = 0f;
        checkIcon.setScale(0.7f);
        checkIcon.setOrigin(30f * 1f, 30f * 1f);

        checkIcon.addAction(
                Actions.parallel(Actions.scaleTo(1f, 1f, 0.5f, Interpolation.swingOut),
                        Actions.fadeIn(0.05f)
                )
        );
    }

    /**
     * Claimed takes priority over progress. If not claimed, progress that reaches the requirement
     * makes the card claimable: 5 of 5 or 7 of 5 show the claim button, while 3 of 5 shows the
     * progress layout.
     */
    public void updateState(int progress, int requiredProgress, boolean claimed) {
        if (claimed) {
            showClaimed(requiredProgress);
        } else {
            if (progress >= requiredProgress) {
                showClaimable();
            } else {
                showProgress(progress, requiredProgress);
            }
        }
    }

    /**
     * Rebuilds the reward panel, then puts the navigate button, 69 high and 163 to 230 wide, above
     * the progress label and bar in the action row. The bar's cycle is reset before its maximum
     * and value are set.
     */
    public void showProgress(int progress, int requirement) {
        resetContent();

        buildRewardRow();

        progressBar.resetCycle();

        progressBar.setMaxValue(requirement);
        progressBar.setValue(progress);

        actionRow.add(navigateButton).height(69f * 1f).minWidth(163f * 1f).maxWidth(230f * 1f).padBottom(10f * 1f).row();

        addProgressLabel(progress, requirement);
    }

    /**
     * Protected so a subclass can place the description pane differently. The default cell grows
     * vertically, is 474 wide and has no right padding.
     */
    protected void addContent(ScrollPane scrollPane) {
        add(scrollPane).growY().width(474f * 1f).pad(15f * 1f, 18f * 1f, 15f * 1f, 0f);
    }

    public void setNavigateAction(Runnable navigateAction) {
        this.navigateAction = navigateAction;
    }
}
