package stage;

import app.ads.ButtonFactory;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.PositionedGroup;
import app.particles.Batch;
import app.platform.GameApp;
import app.text.LocalizationKey;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.math.Vector2;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.UIStageClickedEvent;
import com.dralevia.robotopia.events.UITouchDownEvent;
import com.dralevia.robotopia.events.UITouchUpEvent;
import com.dralevia.robotopia.managers.EffectsManager;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.lte.kansas.ui.menu.LTEMenuPanel;
import com.dralevia.robotopia.ui.menu.BuildingMenuBar;
import com.dralevia.robotopia.utils.SpriteFactory;

/**
 * The UI stage of the game screen. Like the world camera it is 1440 units high and as wide as the
 * screen's aspect ratio gives. It holds the UI in layers, from the bottom: the main UI (building
 * panels, HUD, building menu and its pages, fly effects), the dialogs, the helper constraints and
 * helper (the tutorials point into dialogs too), the tooltips, the dim image and the cinematic
 * skip button. The managers get their containers here when the stage is
 * built, so the managers must exist before the game screen.
 */
public class UiStage extends Stage {

    private final PositionedGroup mainUi;
    private final PositionedGroup panelLayer;
    private final PositionedGroup hudLayer;
    private final PositionedGroup menuLayer;
    private final PositionedGroup effectsLayer;
    private final PositionedGroup constraintsLayer;
    private final PositionedGroup helperLayer;
    private final PositionedGroup dialogLayer;
    private final PositionedGroup tooltipLayer;

    private final Image dimImage;
    private final Actor skipButton;

    private boolean inputBlocked;

    private final Vector2 touchPosition = new Vector2();

    public UiStage() {
        super(new FitViewport(Gdx.graphics.getWidth() * 1440f / Gdx.graphics.getHeight(), 1440f), new Batch());
        getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);

        float width = getWidth();
        float height = getHeight();

        mainUi = new PositionedGroup(0, 0, width, height);
        panelLayer = new PositionedGroup(0, 0, width, height);
        hudLayer = new PositionedGroup(0, 0, width, height);
        menuLayer = new PositionedGroup(0, 0, width, height);
        effectsLayer = new PositionedGroup(0, 0, width, height);
        constraintsLayer = new PositionedGroup(0, 0, width, height);
        helperLayer = new PositionedGroup(0, 0, width, height);
        dialogLayer = new PositionedGroup(0, 0, width, height);
        tooltipLayer = new PositionedGroup(0, 0, width, height);

        mainUi.addActor(panelLayer);
        mainUi.addActor(hudLayer);
        mainUi.addActor(menuLayer);
        mainUi.addActor(effectsLayer);

        addActor(mainUi);
        addActor(dialogLayer);
        addActor(constraintsLayer);
        addActor(helperLayer);
        addActor(tooltipLayer);

        dimImage = new Image(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square-filled", Opacity.OPACITY_100, NamedColor.BLACK));
        dimImage.setSize(width, height);
        dimImage.setTouchable(Touchable.disabled);
        dimImage.setVisible(false);
        addActor(dimImage);

        skipButton = ButtonFactory.textButton(LocalizationKey.SKIP);
        skipButton.setPosition(width - skipButton.getWidth() - 40, 40);
        skipButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hideSkipButton();
            }
        });
        skipButton.setVisible(false);
        addActor(skipButton);

        GameApp.getServices().getGameUI().setContainer(panelLayer);
        GameApp.getServices().getHud().setContainer(hudLayer);
        GameApp.getServices().getEffectsManager().setStage(effectsLayer);
        GameApp.getServices().getEffectsManager().setUiBatch((Batch) getBatch());
        GameApp.getServices().getGameHelperManager().setConstraintsContainer(constraintsLayer);
        GameApp.getServices().getGameHelperManager().setContainer(helperLayer);
        GameApp.getServices().getDialogManager().initialize(dialogLayer);
        GameApp.getServices().getTooltipManager().setContainer(tooltipLayer);

        // The city's building menu (left button column and its pages) sits above the HUD.
        BuildingMenuBar mainMenu = new BuildingMenuBar(width, height);
        GameApp.getServices().setMainMenu(mainMenu);
        menuLayer.addActor(mainMenu);
    }

    @Override
    public void act(float delta) {
        // The UI particles are advanced by GameScreen's frame loop (EffectsManager.update).
        super.act(delta);
    }

    public void resize(int width, int height) {
        getViewport().update(width, height, true);
    }

    /**
     * While input is blocked the stage still hands touches to its widgets (a dialog opened at the
     * same time, such as the GDPR dialog, stays usable), but it reports every touch as handled so
     * the world behind it gets none.
     */
    public void disableInput() {
        inputBlocked = true;
    }

    public void enableInput() {
        inputBlocked = false;
    }

    public boolean isInputBlocked() {
        return inputBlocked;
    }

    /**
     * Before the widgets act, UIStageClickedEvent is fired with the actor under the touch (the root
     * when none, as Stage targets its own touch events), so tooltips and the expanded quest view
     * close on a tap outside them and not in the tap that opens them.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        screenToStageCoordinates(touchPosition.set(screenX, screenY));
        UIStageClickedEvent clickedEvent = EventManager.getInstance().obtainEvent(UIStageClickedEvent.class);
        Actor target = hit(touchPosition.x, touchPosition.y, true);
        clickedEvent.setTarget(target == null ? getRoot() : target);
        EventManager.getInstance().fireEvent(clickedEvent);
        boolean handled = super.touchDown(screenX, screenY, pointer, button);
        EventManager.getInstance().fireEvent(EventManager.getInstance().obtainEvent(UITouchDownEvent.class));
        return handled || inputBlocked;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return super.touchDragged(screenX, screenY, pointer) || inputBlocked;
    }

    /**
     * UITouchUpEvent is fired before the widgets act, as the world's GameTouchUpEvent is, so what a
     * tap opens (the sell-resources helper) is not ended by that same tap.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        EventManager.getInstance().fireEvent(EventManager.getInstance().obtainEvent(UITouchUpEvent.class));
        return super.touchUp(screenX, screenY, pointer, button) || inputBlocked;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return super.scrolled(amountX, amountY) || inputBlocked;
    }

    /**
     * The group the helper container joins when it has to sit under the dialogs.
     */
    public Group getRootGroup() {
        return mainUi;
    }

    /**
     * Puts the actor on top of every layer, dialogs included.
     */
    public void addToStage(Actor actor) {
        addActor(actor);
    }

    public void hideHud() {
        hudLayer.setVisible(false);
        panelLayer.setVisible(false);
    }

    public void showHud() {
        hudLayer.setVisible(true);
        panelLayer.setVisible(true);
    }

    /**
     * Hides everything under the dialogs, for the LTE end movies.
     */
    public void hideMainUi() {
        mainUi.setVisible(false);
    }

    /**
     * Called when the city mode takes over again; the HUD itself follows GameModeChangedEvent.
     */
    public void showGameUi() {
        mainUi.setVisible(true);
        showHud();
        GameApp.getServices().getMenu().setVisible(true);
        if (GameApp.getLteState().getLteUi() != null) {
            GameApp.getLteState().getLteUi().setVisible(false);
        }
    }

    /**
     * Called when the LTE mode takes over; the HUD itself follows GameModeChangedEvent.
     */
    public void showLteUi() {
        mainUi.setVisible(true);
        showHud();
        GameApp.getServices().getMenu().setVisible(false);
        if (GameApp.getLteState().getLteUi() != null) {
            GameApp.getLteState().getLteUi().setVisible(true);
        }
    }

    /**
     * A full-screen dialog covers the main UI, so the main UI is not drawn meanwhile.
     */
    public void onFullscreenDialogShown() {
        mainUi.setVisible(false);
    }

    public void onFullscreenDialogHidden() {
        mainUi.setVisible(true);
    }

    public void showSkipButton() {
        skipButton.toFront();
        skipButton.setVisible(true);
    }

    public void hideSkipButton() {
        skipButton.setVisible(false);
    }

    /**
     * Darkens the whole stage to the given alpha over 0.3 s; touches still go through.
     */
    public void dim(float alpha) {
        dimImage.clearActions();
        dimImage.toFront();
        dimImage.getColor().a = 0f;
        dimImage.setVisible(true);
        dimImage.addAction(Actions.alpha(alpha, 0.3f));
    }

    public void undim() {
        dimImage.clearActions();
        dimImage.addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.visible(false)));
    }

    /**
     * Fades to black and back; the runnable runs while the screen is fully covered, and the main
     * UI hidden by hideMainUi shows again.
     */
    public void runTransition(Runnable onCovered) {
        runFade(onCovered, true);
    }

    /**
     * As runTransition; with showMainUi the main UI hidden by hideMainUi is shown again while the
     * screen is covered. The fade has its own black image, so it never cuts short the effects
     * manager's overlay (a mode switch may be running on it at the same time).
     */
    public void runFade(Runnable onCovered, boolean showMainUi) {
        if (fadeImage == null) {
            fadeImage = new Image(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square-filled", Opacity.OPACITY_100, NamedColor.BLACK));
            fadeImage.setTouchable(Touchable.disabled);
        }
        fadeImage.setSize(getWidth(), getHeight());
        fadeImage.getColor().a = 0f;
        addActor(fadeImage);
        fadeImage.clearActions();
        fadeImage.addAction(Actions.sequence(Actions.fadeIn(0.4f), Actions.run(() -> {
            if (showMainUi) {
                mainUi.setVisible(true);
            }
            onCovered.run();
        }), Actions.delay(0.5f), Actions.fadeOut(0.15f), Actions.removeActor()));
    }

    private Image fadeImage;

    /**
     * Called when another LTE becomes the current one, before its manager is initialised: the LTE
     * menu is built for it (the LTE controllers read its pages) and shown only in LTE mode.
     */
    public void refresh() {
        if (GameApp.getLteState().getLteUi() != null) {
            GameApp.getLteState().getLteUi().remove();
        }
        LTEMenuPanel lteMenu = new LTEMenuPanel(getWidth(), getHeight());
        GameApp.getLteState().setLteMenu(lteMenu);
        lteMenu.setVisible(GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE);
        menuLayer.addActor(lteMenu);
    }
}
