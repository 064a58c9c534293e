/*
 * Shows a dimmed announcement before each new LTE day. It holds a day counter, header, info text,
 * a scrolling row with the mining and production speed-bonus panels and a hurricane warning panel,
 * and a start button. The widgets are built once in the constructor, but show rebuilds the layout
 * and row each time and hide clears them again. The callback given to show does not run on
 * showing: it is wrapped into onFinish and runs only when the start button is clicked. After that
 * the hurricane tooltip is hidden and playSpeedAnimations sends copies of the three panels flying
 * across the UI stage.
 */
package app.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ui.event.DayLevelPanel;
import app.ui.event.HurricaneEventPanel;
import app.ui.event.SpeedBonusPanel;
import app.ui.headers.SeparatorLabel;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.lte.kansas.KansasManager;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.dialogs.BaseDialog;
import com.dralevia.robotopia.utils.SpriteFactory;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class LteStartDialog extends BaseDialog {

    /**
     * Content of buildingsScroll, refilled by populateBuildings on every show.
     */
    private final Table buildingsTable;
    private final ScrollPane buildingsScroll;
    /**
     * The panels shown in the dialog; playSpeedAnimations reads their stage positions to place its
     * flying copies.
     */
    private final SpeedBonusPanel miningBuilding;
    private final SpeedBonusPanel productionBuilding;
    private final HurricaneEventPanel warningIcon;

    private final LabeledButton startDayButton;
    private final DayLevelPanel dayCounter;
    private final SeparatorLabel header;
    private final WrappingLabel dayLabel;

    // lifecycle
    private Runnable onFinish;

    public LteStartDialog() {
        setGrowable(true);
        // Half-opacity black fill behind the whole dialog.
        setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square-filled", Opacity.OPACITY_50, NamedColor.BLACK));

        // building rows
        buildingsTable = new Table();
        buildingsScroll = new ScrollPane(buildingsTable);
        miningBuilding = new SpeedBonusPanel(SpeedBonusPanel.SpeedBonusType.MINING);
        productionBuilding = new SpeedBonusPanel(SpeedBonusPanel.SpeedBonusType.PRODUCTION);
        warningIcon = new HurricaneEventPanel();

        // header widgets and start button
        startDayButton = ButtonFactory.colorButton(
                "ui-main-green-button",
                LocalizationKey.LTE_START_DAY,
                LabelFactory.FontSize.SIZE_60,
                Palette.BONE
        );
        dayCounter = new DayLevelPanel();

        header = new SeparatorLabel(LabelFactory.FontSize.SIZE_70, Palette.YELLOW);
        header.setLabelText(LocalizationKey.LTE_STARTING_NEW_DAY);

        dayLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.BONE);
        // Centered, since Align.center is 1.
        dayLabel.setAlignment(1);

        // interaction
        top();
        startDayButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Hides first, then runs the callback and the animations. The button enters the
                // layout only in show, which sets onFinish beforehand.
                LteStartDialog.this.hide();
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                onFinish.run();
                // when the day starts show animated speed boosters
                playSpeedAnimations();
            }
        });
    }

    private void buildLayout() {
        // Removes whatever a previous show added, so repeated shows do not duplicate rows.
        clearChildren();

        // day counter, header, info label, scrollable building list, start button
        add(dayCounter).padTop(65f).row();
        // Header, info text and building row share 400-unit side padding so they line up.
        add(header).growX().pad(15f, 400f, 0f, 400f).row();
        add(dayLabel).growX().pad(15f, 400f, 0f, 400f).row();
        add(buildingsScroll).growX().pad(100f, 400f, 0f, 400f).row();
        add(startDayButton).size(655f, 144f).padTop(120f);
    }

    private void populateBuildings() {
        // Cleared first so the three panels are added once per show; defaults must be set before
        // add to apply to the new cells.
        buildingsTable.clearChildren();
        buildingsTable.defaults().pad(20f);
        buildingsTable.add(miningBuilding);
        buildingsTable.add(productionBuilding);
        buildingsTable.add(warningIcon);
    }

    /**
     * Runs after the dialog hides. It builds one copy of each panel, places each copy where its
     * real panel sits, and animates each with its own action sequence. The mining and production
     * copies fly to a point on the base-building UI, while the hurricane copy flies off the right
     * edge.
     */
    private void playSpeedAnimations() {
        // ----- Build proxies -----
        SpeedBonusPanel miningProxy = new SpeedBonusPanel(SpeedBonusPanel.SpeedBonusType.MINING);
        // The copies are free actors on the stage, not in a table, so they are given their
        // preferred size by hand.
        miningProxy.setSize(miningProxy.getPrefWidth(), miningProxy.getPrefHeight());

        SpeedBonusPanel productionProxy = new SpeedBonusPanel(SpeedBonusPanel.SpeedBonusType.PRODUCTION);
        productionProxy.setSize(productionProxy.getPrefWidth(), productionProxy.getPrefHeight());

        HurricaneEventPanel hurricaneProxy = new HurricaneEventPanel();
        hurricaneProxy.setSize(hurricaneProxy.getPrefWidth(), hurricaneProxy.getPrefHeight());

        // ===== Screen targets =====
        // target: a quarter of the UI's width in from its left edge, at its top edge
        Vector2 pos = new Vector2(GameApp.getServices().getBaseBuildingController().getUi().getX() + GameApp.getServices().getBaseBuildingController().getUi().getWidth() / 4f,
                GameApp.getServices().getBaseBuildingController().getUi().getY() + GameApp.getServices().getBaseBuildingController().getUi().getHeight());

        com.badlogic.gdx.scenes.scene2d.Stage uiStage = GameApp.getServices().getGameScreen().getUiStage();
        // Stage position of the panel's bottom-left corner, where its copy starts.
        Vector2 miningBonusOnScreen = miningBuilding.localToStageCoordinates(new Vector2(0, 0));
        // The real mining panel's bonus is refreshed from the LTE manager's current mining speed
        // minus the world's previous one.
        miningBuilding.setBonusPercent(GameApp.getLteState().getLteManager().getMiningAreaSpeed() - GameApp.getLteState().getLteWorld().getMiningAreaPrevSpeed());
        miningProxy.setPosition(miningBonusOnScreen.x, miningBonusOnScreen.y);
        // An Align.center origin with transform enabled makes the scale actions shrink the copy
        // about its centre.
        miningProxy.setOrigin(1);
        miningProxy.setTransform(true);
        // Added to the UI stage rather than to this dialog, so the copies keep animating after the
        // dialog hides and clears its children.
        uiStage.addActor(miningProxy);

        // Mining takes 0.75 s to rise, 0.75 s to fly and 0.2 s to vanish, 1.7 s in all. Production
        // starts 0.2 s later and hurricane 0.4 s later, so they leave one after another.
        float moveLoopDuration = .75f;
        float scaleDownDuration = .2f;

        // the proxy rises, then shrinks while flying to the target, then scales to zero and fades out
        float yOffset = miningProxy.getHeight();
        // Rises by its own height, easing out.
        MoveByAction mineMoveRepeat = Actions.moveBy(0, yOffset, moveLoopDuration,
                Interpolation.pow2Out);
        RunnableAction removeAction = Actions.run(new Runnable() {
            @Override
            public void run() {
                GameApp.getServices().getAudio().postGlobalEvent(3692845161L);
            }
        });
        // Shrinks to a fifth of its size during the 0.75 s flight.
        ScaleToAction scaleDownAnim = Actions.scaleTo(0.2f, 0.2f, moveLoopDuration);
        // scale down 0 in scaleDownDuration
        ScaleToAction scaleDown = Actions.scaleTo(0f, 0f, scaleDownDuration);
        RunnableAction remove = Actions.run(new Runnable() {
            @Override
            public void run() {
                // Each copy removes itself from the stage as the last step of its sequence.
                miningProxy.remove();
            }
        });
        // scale and move together, then scale down while fading out
        miningProxy.addAction(Actions.sequence(mineMoveRepeat, removeAction,
                Actions.parallel(scaleDownAnim, Actions.moveTo(pos.x, pos.y, moveLoopDuration, Interpolation.pow2In)),
                Actions.parallel(scaleDown, Actions.fadeOut(scaleDownDuration)),
                remove));
        // ===== Screen targets =====
        Vector2 productionBonusOnScreen = productionBuilding.localToStageCoordinates(new Vector2(0, 0));
        // Same path as the mining copy, but its sound plays before the rise rather than after it.
        productionBuilding.setBonusPercent(GameApp.getLteState().getLteWorld().getProductionBuildingSpeed() - GameApp.getLteState().getLteWorld().getProductionBuildingPrevSpeed());
        productionProxy.setPosition(productionBonusOnScreen.x, productionBonusOnScreen.y);
        productionProxy.setOrigin(1);
        productionProxy.setTransform(true);
        uiStage.addActor(productionProxy);

        MoveByAction prodMoveRepeat = Actions.moveBy(0, productionProxy.getHeight(), moveLoopDuration,
                Interpolation.pow2Out);
        RunnableAction removeAction2 = Actions.run(new Runnable() {
            @Override
            public void run() {
                GameApp.getServices().getAudio().postGlobalEvent(3692845161L);
            }
        });
        ScaleToAction scaleDownAnim2 = Actions.scaleTo(0.2f, 0.2f, moveLoopDuration);
        // scale down 0 in scaleDownDuration
        ScaleToAction scaleDown2 = Actions.scaleTo(0f, 0f, scaleDownDuration);
        RunnableAction remove2 = Actions.run(new Runnable() {
            @Override
            public void run() {
                productionProxy.remove();
            }
        });
        // The leading delay staggers this copy 0.2 s behind the mining one.
        productionProxy.addAction(Actions.sequence(Actions.delay(scaleDownDuration), removeAction2,
                prodMoveRepeat,
                Actions.parallel(scaleDownAnim2, Actions.moveTo(pos.x, pos.y, moveLoopDuration, Interpolation.pow2In)),
                Actions.parallel(scaleDown2, Actions.fadeOut(scaleDownDuration)),
                remove2));

        // ===== Screen targets =====
        Vector2 hurricaneOnScreen = warningIcon.localToStageCoordinates(new Vector2(0, 0));
        // The hurricane copy starts from the warning panel and, unlike the other two, heads off
        // the stage instead of to the UI target.
        hurricaneProxy.setPosition(hurricaneOnScreen.x, hurricaneOnScreen.y);
        hurricaneProxy.setOrigin(1);
        hurricaneProxy.setTransform(true);
        uiStage.addActor(hurricaneProxy);

        MoveByAction hurricaneMoveRepeat = Actions.moveBy(0, hurricaneProxy.getHeight(), moveLoopDuration,
                Interpolation.pow2Out);
        RunnableAction removeAction3 = Actions.run(new Runnable() {
            @Override
            public void run() {
                GameApp.getServices().getAudio().postGlobalEvent(3692845161L);
            }
        });
        // the hurricane proxy flies past the right edge of the stage, at half its height
        float x = uiStage.getWidth() + hurricaneProxy.getWidth();
        float y = uiStage.getHeight() / 2f;
        ScaleToAction scaleDownAnim3 = Actions.scaleTo(0.2f, 0.2f, moveLoopDuration);
        // A second sound fires together with the flight, at its start.
        RunnableAction particleAction = Actions.run(new Runnable() {
            @Override
            public void run() {
                GameApp.getServices().getAudio().postGlobalEvent(526916915L);
            }
        });

        // scale down 0 in scaleDownDuration
        ScaleToAction scaleDown3 = Actions.scaleTo(0f, 0f, scaleDownDuration);
        RunnableAction remove3 = Actions.run(new Runnable() {
            @Override
            public void run() {
                hurricaneProxy.remove();
            }
        });
        // Delayed 0.4 s, twice the vanish duration, so it leaves last.
        hurricaneProxy.addAction(Actions.sequence(Actions.delay(scaleDownDuration * 2), removeAction3,
                hurricaneMoveRepeat,
                Actions.parallel(scaleDownAnim3, Actions.moveTo(x, y, moveLoopDuration, Interpolation.pow2In), particleAction),
                Actions.parallel(scaleDown3, Actions.fadeOut(scaleDownDuration)),
                remove3));
    }

    // static helper to run some code and hide the hurricane tooltip
    private static void runThenHideTooltip(Runnable toRun) {
        // The callback runs before the tooltip is hidden; if it throws, the tooltip stays up.
        toRun.run();
        GameApp.getServices().getTooltipManager().hideHurricaneWarningTooltip();
    }

    // start the sun spin and show the hurricane tooltip once the dialog is shown
    private void showWarningTooltip() {
        // Passed as the base show's callback, so the spin and tooltip start only once the dialog
        // is shown; the tooltip is anchored to the real warning panel.
        dayCounter.startSunSpin();
        GameApp.getServices().getTooltipManager().showHurricaneWarningTooltip(warningIcon);
    }

    // lifecycle
    @Override
    public void hide() {
        super.hide();
        // Removes all rows; the next show rebuilds them with buildLayout and populateBuildings.
        this.clearChildren();
    }

    @Override
    public void show(Runnable onShown) {
        // Rebuilt on every show because hide clears the layout.
        buildLayout();
        populateBuildings();

        // run the callback, then hide the hurricane tooltip
        onFinish = () -> {
            // onShown is held for the start button instead of running now.
            runThenHideTooltip(onShown);
        };
        KansasManager manager = GameApp.getLteState().getLteWorld();
        // Each bonus shown is current speed minus previous speed, for example 150 and 120 give 30.
        miningBuilding.setBonusPercent(manager.getMiningAreaSpeed() - manager.getMiningAreaPrevSpeed());
        productionBuilding.setBonusPercent(manager.getProductionBuildingSpeed() - manager.getProductionBuildingPrevSpeed());


        // Shows the coming day: a world day of 2 gives 3 on the counter, the info text and the
        // button.
        int day = manager.getDay() + 1;
        dayCounter.setLevel(day);
        dayLabel.setTextSource(LocalizationKey.LTE_STARTING_NEW_DAY_INFO, day);
        startDayButton.setText(LocalizationKey.LTE_START_DAY, day);
        // The shown callback only starts the sun spin and the warning tooltip.
        super.show(() -> showWarningTooltip());
    }
}
