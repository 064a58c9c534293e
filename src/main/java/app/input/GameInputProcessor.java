/*
 * Turns libGDX keyboard and touch input into game actions. Touch-down stores the screen point and
 * the time in fields that drag and touch-up read later. Drags pan the camera through the
 * navigation manager. Touch-up measures the total movement since touch-down and treats it as a
 * tap, a swipe event or a timed camera fling. Touch-down, touch-up and drag each fire a pooled
 * event from the event manager, and touch-down and touch-up give it world coordinates. On desktop,
 * keys grant currencies, tokens and master cards, advance quests, manage dialogs and switch
 * language.
 */
package app.input;

import app.ads.LabelFactory;
import app.platform.GameApp;
import app.text.Language;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.GameSwipeEvent;
import com.dralevia.robotopia.events.GameTouchDownhEvent;
import com.dralevia.robotopia.events.GameTouchDraggedEvent;
import com.dralevia.robotopia.events.GameTouchUpEvent;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.managers.GameHelperManager;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.managers.NavigationManager;
import com.dralevia.robotopia.quests.AbstractQuest;
import com.dralevia.robotopia.ui.dialogs.custom.BoostDialog;
import com.dralevia.robotopia.ui.widgets.quests.QuestEntryWidget;
import com.dralevia.robotopia.utils.ScreenCoords;

public class GameInputProcessor implements InputProcessor {

    /**
     * Screen point of the latest accepted touch-down. Touch-up subtracts it to get the gesture
     * delta.
     */
    private Vector2 touchDownPosition = new Vector2();
    /**
     * Screen point of the previous drag step. Touch-down resets it so the first drag delta is
     * measured from the touch point.
     */
    private Vector2 lastDragPosition = new Vector2();
    /**
     * Set to the touch-up point, then overwritten in place by the delta from touch-down. Every
     * later read in touchUp sees that delta, not the position.
     */
    private Vector2 touchUpPosition = new Vector2();
    /**
     * Time of the latest accepted touch-down in milliseconds. It drives the fling timing in
     * touchUp and the long-drag widget in touchDragged.
     */
    private long touchDownTime;


    /**
     * Adds one progress step to one of the first three active quests. Indices outside 0..2, empty
     * slots and completed quests are ignored, so extra key presses never push a finished quest
     * further.
     */
    private void addQuestProgress (int number) {
        if (number < 0 || number > 2) {
            return;
        }
        AbstractQuest abstractQuest = GameApp.getServices().getQuestManager().getActiveQuests().get(number);
        if (abstractQuest == null) {
            return;
        }
        if (abstractQuest.isCompleted()) {
            return;
        }
        abstractQuest.addProgress(1);
    }

    private void changeLanguage(Language language) {
        // Compared before the save data is overwritten below, because afterwards the stored and
        // requested languages would always match. The result tells LabelFactory whether this is a
        // real change.
        boolean pushTransUpdate = GameApp.getServices().getSaveManager().getSaveData().getLanguage().getCode() != language.getCode();

        GameApp.getServices().getSaveManager().getSaveData().setLanguage(language);
        GameApp.getServices().languageManager.setLanguage(language);
        LabelFactory.refreshAll(pushTransUpdate);
        // Applies the new language to the save data and the language manager first, then refreshes
        // labels, then persists with save() and forceSave(false).
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave(false);
    }

    @Override
    public boolean keyDown(int keycode) {
        // Back is handled on every platform and is checked before the desktop gate. The null
        // checks allow it to arrive before services or the dialog manager exist.
        if (keycode == Keys.BACK) {
            if (GameApp.getServices() != null) {
                if (GameApp.getServices().getDialogManager() != null) {
                    GameApp.getServices().getDialogManager().onBackPressed();
                }
            }
        }

        // Everything below is desktop-only, and keyDown always returns false, so other processors
        // in a multiplexer still receive each key.
        if (Gdx.app.getType() != ApplicationType.Desktop) return false;

        GameMode gameMode = GameApp.getServices().getNavigationManager().getGameMode();
        // A, S, D and F add 1,000 up to 1,000,000 coins, ten times more per key. In GAME mode the
        // coins go to player data tagged with a warehouse origin and "cheat". In LTE mode they go
        // to the LTE manager. Any other mode adds nothing.
        if (keycode == Keys.A) {
            if (gameMode == GameMode.GAME) {
                GameApp.getServices().getPlayerData().addCoins(1000, OriginType.warehouse, "cheat");
            } else if (gameMode == GameMode.LTE) {
                GameApp.getLteState().getLteManager().addCoins(1000);
            }
        }
        if (keycode == Keys.S) {
            if (gameMode == GameMode.GAME) {
                GameApp.getServices().getPlayerData().addCoins(10000, OriginType.warehouse, "cheat");
            } else if (gameMode == GameMode.LTE) {
                GameApp.getLteState().getLteManager().addCoins(10000);
            }
        }
        if (keycode == Keys.D) {
            if (gameMode == GameMode.GAME) {
                GameApp.getServices().getPlayerData().addCoins(100000, OriginType.warehouse, "cheat");
            } else if (gameMode == GameMode.LTE) {
                GameApp.getLteState().getLteManager().addCoins(100000);
            }
        }
        if (keycode == Keys.F) {
            if (gameMode == GameMode.GAME) {
                GameApp.getServices().getPlayerData().addCoins(1000000, OriginType.warehouse, "cheat");
            } else if (gameMode == GameMode.LTE) {
                GameApp.getLteState().getLteManager().addCoins(1000000);
            }
        }

        // Q, W and E add 10, 100 and 500 crystals. Unlike coins, this does not depend on the game
        // mode.
        if (keycode == Keys.Q) {
            GameApp.getServices().getPlayerData().addCrystals(10, OriginType.warehouse, "cheat");
        }
        if (keycode == Keys.W) {
            GameApp.getServices().getPlayerData().addCrystals(100, OriginType.warehouse, "cheat");
        }
        if (keycode == Keys.E) {
            GameApp.getServices().getPlayerData().addCrystals(500, OriginType.warehouse, "cheat");
        }

        if (keycode == Keys.Z) {
            GameApp.getServices().getDialogManager().showBoost();
        }

        if (keycode == Keys.X) {
            GameApp.getServices().getPlayerData().addTokens(5, OriginType.warehouse, "cheat");
        }
        if (keycode == Keys.C) {
            GameApp.getServices().getPlayerData().addTokens(10, OriginType.warehouse, "cheat");
        }

        if (keycode == Keys.M) {
            GameApp.getServices().getDialogManager().hideAllDialogs();
        }


        if (keycode == Keys.L) {
            // Reads the third active quest directly, without the range and null guards that
            // addQuestProgress applies.
            QuestEntryWidget questEntryWidget = GameApp.getServices().getQuestManager().getActiveQuests().get(2).getWidget();
            questEntryWidget.noOpRefresh();
        }
        // Keys 1 to 3 map to quest slots 0 to 2 through addQuestProgress.
        if (keycode == Keys.NUM_1) {
            addQuestProgress(0);
        }
        if (keycode == Keys.NUM_2) {
            addQuestProgress(1);
        }
        if (keycode == Keys.NUM_3) {
            addQuestProgress(2);
        }

        if (keycode == Keys.N) {
            // Takes the first quest widget in the HUD's top quest panel and makes it interactive
            // again through the interaction manager.
            QuestEntryWidget questWidget = GameApp.getServices().getHud().getQuestTopPanelGroup().getQuestGroupWidget().getQuest(0);
            GameApp.getServices().getInteractionManager().enableUIElement(questWidget);
        }

        if (keycode == Keys.H) {
            GameApp.getServices().getGameHelperManager().helpWithTimmyUpgrade();
        }

        // U, I, O, P and R switch to EN, FR, DE, ES and RU. Each switch persists at once through
        // changeLanguage.
        if (keycode == Keys.U) {
            changeLanguage(Language.EN);
        }
        if (keycode == Keys.T) {
            // Adds one card for every master in the game data list, so a single press grants one
            // more of each master.
            Array<MasterData> mastersList = GameApp.getServices().getGameData().getMastersList();
            for (MasterData data: mastersList) {
                GameApp.getServices().getPlayerData().addMasterCard(data.getId(), 1);
            }
        }
        if (keycode == Keys.K) {

        }
        if (keycode == Keys.I) {
            changeLanguage(Language.FR);
        }
        if (keycode == Keys.O) {
            changeLanguage(Language.DE);
        }
        if (keycode == Keys.P) {
            changeLanguage(Language.ES);
        }
        //Russian for R
        if (keycode == Keys.R) {
            changeLanguage(Language.RU);
        }
        if (keycode == Keys.V) {
            // Sends the same back-press to the dialog manager as the BACK key, so it can be tested
            // on desktop.
            GameApp.getServices().getDialogManager().onBackPressed();
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {

        // Any touch advances a running movie script. This happens before the input-lock check, so
        // scripted scenes can still be tapped through while camera input is locked.
        if(GameApp.getServices().getGameScreen().getOngoingMovieScript() != null){
            GameApp.getServices().getGameScreen().getOngoingMovieScript().advance();
        }

        if(GameApp.getServices().getCameraController().isInputLocked()) return false;
        // Only pointer index 0 (the value of Buttons.LEFT) records the gesture start. Other
        // pointers still return true and so consume the touch.
        if (pointer == Input.Buttons.LEFT) {
            touchDownPosition.set(screenX, screenY);
            lastDragPosition.set(screenX, screenY);
            touchDownTime = TimeUtils.millis();

            Vector2 posInWorld = ScreenCoords.screenToWorld(screenX, screenY);
            // Event objects are obtained from the event manager rather than created, then filled
            // with world coordinates before being fired.
            GameTouchDownhEvent gameTouchDownhEvent = EventManager.getInstance().obtainEvent(GameTouchDownhEvent.class);
            gameTouchDownhEvent.set(posInWorld.x, posInWorld.y);
            EventManager.getInstance().fireEvent(gameTouchDownhEvent);
        }
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (GameApp.getServices().getCameraController().isInputLocked()) return false;
        if (pointer == Input.Buttons.LEFT) {
            touchUpPosition.set(screenX, screenY);
            // touchUpPosition now holds the drag delta since touch down
            float screwDistance = touchUpPosition.sub(touchDownPosition).len();

            Vector2 posInWorld = ScreenCoords.screenToWorld(screenX, screenY);
            GameTouchUpEvent gameTouchUpEvent = EventManager.getInstance().obtainEvent(GameTouchUpEvent.class);
            gameTouchUpEvent.set(posInWorld.x, posInWorld.y);
            // Marks the touch-up as a drag once it has moved more than 1/30 of the screen height,
            // which is 36 px on a 1080 px screen.
            gameTouchUpEvent.setDraggedBeforeTouchUp(screwDistance > Gdx.graphics.getHeight() / 30f);
            EventManager.getInstance().fireEvent(gameTouchUpEvent);

            // The touch-up event is already fired at this point. Only the swipe, tap and camera
            // handling below is skipped when movement is disabled, and false lets other processors
            // see the touch.
            if (GameApp.getServices().getNavigationManager().isMoveDisabled()) return false;

            // A swipe needs more than 1/7 of the screen height, about 154 px at 1080. Anything
            // shorter falls through to the tap handling below.
            if (screwDistance > (Gdx.graphics.getHeight() / 7f)) {
                //fire swipe event
                int swipeType = -1; //0, 1, 2, 3 - up, down, left, right
                float x = touchUpPosition.x;
                float y = touchUpPosition.y;

                // Horizontal swipes count only in OUTSIDE mode, and only when the horizontal part
                // of the delta dominates. Screen y grows downward, so a delta of (40, -300) gives
                // type 0 (up). A vertical part between -100 and 100 leaves the type at -1.
                if (Math.abs(x) > Math.abs(y) && GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
                    swipeType = x >= 100 ? 3 : 2;
                } else {
                    if (y >= 100) {
                        swipeType = 1;
                    } else if (y <= -100) {
                        swipeType = 0;
                    }
                }

                GameSwipeEvent gameSwipeEvent = EventManager.getInstance().obtainEvent(GameSwipeEvent.class);
                gameSwipeEvent.setSwipeType(swipeType);
                gameSwipeEvent.setDragDist(screwDistance);
                // A strong swipe covers more than two thirds of the screen height, 720 px at 1080.
                gameSwipeEvent.setStrongSwipe(screwDistance > (Gdx.graphics.getHeight() / 1.5f));
                EventManager.getInstance().fireEvent(gameSwipeEvent);
            } else {
                // A short touch inside a location sends navigation back to the current floor's
                // matching target: segment, floor, lab, line or bunker floor. Underground mode
                // waits while the camera is animating, and base-building mode does so only when
                // exit by tap is allowed.
                if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
                    if (!GameApp.getServices().getCameraController().isAnimating()) {
                        GameApp.getServices().getNavigationManager().moveToSegment(GameApp.getServices().getNavigationManager().getCurrentFloor());
                    }
                } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
                    //check if locked

                    if (!GameApp.getServices().getBaseBuildingController().isExitByTapDisabled()) {
                        GameApp.getServices().getNavigationManager().moveToFloor(GameApp.getServices().getNavigationManager().getCurrentFloor());
                    }
                } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
                    GameApp.getServices().getNavigationManager().moveToOfficeLab(GameApp.getServices().getNavigationManager().getCurrentFloor());
                } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
                    GameApp.getServices().getNavigationManager().moveToStationLine(GameApp.getServices().getNavigationManager().getCurrentFloor());
                } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
                    GameApp.getServices().getNavigationManager().moveToDocksLine(GameApp.getServices().getNavigationManager().getCurrentFloor());
                } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.HUMAN_SECRET) {
                    GameApp.getServices().getNavigationManager().moveToBunkerFloor(GameApp.getServices().getNavigationManager().getCurrentFloor());
                } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
                    GameApp.getServices().getNavigationManager().moveToSegment(GameApp.getServices().getNavigationManager().getCurrentFloor());
                }
            }


            // Runs after both swipes and taps. A camera already past either end of the line is
            // eased back to that end. Otherwise a quick release turns the horizontal delta into a
            // fling.
            if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
                // Before the tutorial is finished, touch-up never moves the outside camera.
                if (GameApp.getServices().getPlayerData().getTutorialStep() < GameHelperManager.TutorialStep.FINISHED.getStep()) {
                    //nothing
                } else {
                    if (GameApp.getServices().getCameraController().getCamera().position.x < 0) {
                        GameApp.getServices().getCameraController().moveCamera(0, 0.25f);
                    } else if (GameApp.getServices().getCameraController().getCamera().position.x > GameApp.getServices().getNavigationManager().getRightLinePosition() - GameApp.getServices().getCameraController().getViewport().getWorldWidth() / 2) {
                        GameApp.getServices().getCameraController().moveCamera(GameApp.getServices().getNavigationManager().getRightLinePosition() - GameApp.getServices().getCameraController().getViewport().getWorldWidth() / 2, 0.25f);
                    } else {
                        long elapsedMillis = TimeUtils.millis() - this.touchDownTime;

                        // A fling needs a release within 700 ms after touch-down. The lower bound
                        // also keeps the next division away from zero milliseconds.
                        if (elapsedMillis < 700 && elapsedMillis > 0) { //fling

                            // Example: a delta x of -370 px over 200 ms gives 370 / 200 / 1.85 =
                            // 1.0. The target is then the camera x plus 370 × 1.0. Because the
                            // speed multiplies the delta, a faster flick moves the camera more
                            // than in proportion.
                            float trackVelocity = touchUpPosition.x / elapsedMillis / 1.85f;
                            trackVelocity = Math.abs(trackVelocity);
                            // No horizontal movement means nothing to fling, and the touch is
                            // still consumed.
                            if (touchUpPosition.x == 0) return true;

                            float additiveMovement = touchUpPosition.x;
                            float targetCamX = GameApp.getServices().getCameraController().getCamera().position.x - additiveMovement * trackVelocity;

                            // Fast flings, above 1.5 by the formula above, also bring up the
                            // surface navigation widget.
                            if (trackVelocity > 1.5f) {
                                GameApp.getServices().getHud().showUpgroundNavigateWidget();
                            }
                            // The fling moves the camera only when movement is enabled, no dialog
                            // is open and no movie script runs. The target is clamped to the same
                            // 0 and right-limit bounds, with a slightly longer 0.3 duration for
                            // moves inside the range.
                            if (GameApp.getServices().getNavigationManager() != null) {
                                if (!GameApp.getServices().getNavigationManager().isMoveDisabled()) {
                                    if (GameApp.getServices().getDialogManager() != null && !GameApp.getServices().getDialogManager().hasDialogsOpen()) {
                                        if (GameApp.getServices().getGameScreen().getOngoingMovieScript() == null) {
                                            if (targetCamX < 0) {
                                                GameApp.getServices().getCameraController().moveCamera(0, 0.25f);
                                            } else if (targetCamX > GameApp.getServices().getNavigationManager().getRightLinePosition() - GameApp.getServices().getCameraController().getViewport().getWorldWidth() / 2) {
                                                GameApp.getServices().getCameraController().moveCamera(GameApp.getServices().getNavigationManager().getRightLinePosition() - GameApp.getServices().getCameraController().getViewport().getWorldWidth() / 2, 0.25f);
                                            } else {
                                                GameApp.getServices().getCameraController().moveCamera(targetCamX, 0.3f);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (GameApp.getServices().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_OUTSIDE) {
                if (GameApp.getServices().getCameraController().getCamera().position.x < 0) {
                    GameApp.getServices().getCameraController().moveCamera(0, 0.25f);
                } else if (GameApp.getServices().getCameraController().getCamera().position.x > GameApp.getServices().getNavigationManager().getLteRightLinePosition() - GameApp.getServices().getCameraController().getViewport().getWorldWidth() / 2) {
                    GameApp.getServices().getCameraController().moveCamera(GameApp.getServices().getNavigationManager().getLteRightLinePosition() - GameApp.getServices().getCameraController().getViewport().getWorldWidth() / 2, 0.25f);
                } else {
                    long elapsedMillis = TimeUtils.millis() - this.touchDownTime;

                    if (elapsedMillis < 450 && elapsedMillis > 0) { //fling

                        float trackVelocity = touchUpPosition.x / elapsedMillis / 2f;
                        trackVelocity = Math.abs(trackVelocity);
                        if (touchUpPosition.x == 0) return true;

                        float additiveMovement = touchUpPosition.x;
                        float targetCamX = GameApp.getServices().getCameraController().getCamera().position.x - additiveMovement * trackVelocity;

                        if (GameApp.getServices().getNavigationManager() != null) {
                            if (!GameApp.getServices().getNavigationManager().isMoveDisabled()) {
                                if (GameApp.getServices().getDialogManager() != null && !GameApp.getServices().getDialogManager().hasDialogsOpen()) {
                                    if (GameApp.getLteState().getLteManager() != null && !GameApp.getLteState().getLteManager().isBusy()) {
                                        if (targetCamX < 0) {
                                            GameApp.getServices().getCameraController().moveCamera(0, 0.25f);
                                        } else if (targetCamX > GameApp.getServices().getNavigationManager().getLteRightLinePosition() - GameApp.getServices().getCameraController().getViewport().getWorldWidth() / 2) {
                                            GameApp.getServices().getCameraController().moveCamera(GameApp.getServices().getNavigationManager().getLteRightLinePosition() - GameApp.getServices().getCameraController().getViewport().getWorldWidth() / 2, 0.25f);
                                        } else {
                                            GameApp.getServices().getCameraController().moveCamera(targetCamX, 0.3f);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Dragging is refused while movement is disabled or camera input is locked. In those cases
        // lastDragPosition is not updated.
        if (GameApp.getServices().getNavigationManager().isMoveDisabled()) return false;
        if (GameApp.getServices().getCameraController().isInputLocked()) return false;
        if (pointer == Input.Buttons.LEFT) {
            GameApp.getServices().getNavigationManager().getLocationMode();


            // Converts screen pixels to world units and scales by the camera zoom. For example, a
            // world width of 10, a screen width of 1000 and zoom 2 give 0.02 units per pixel, so
            // dragging 50 px left moves the target x right by 1.
            float xFactor = GameApp.getServices().getCameraController().getViewport().getWorldWidth() / GameApp.getServices().getCameraController().getViewport().getScreenWidth() * ((OrthographicCamera) GameApp.getServices().getCameraController().getCamera()).zoom;
            float yFactor = GameApp.getServices().getCameraController().getViewport().getWorldHeight() / GameApp.getServices().getCameraController().getViewport().getScreenHeight() * ((OrthographicCamera) GameApp.getServices().getCameraController().getCamera()).zoom;

            // The camera moves against the finger horizontally. Because screen y points down, the
            // y term is subtracted so the view still follows the finger's vertical direction.
            GameApp.getServices().getNavigationManager().moveByDrag(GameApp.getServices().getCameraController().getCamera().position.x + (lastDragPosition.x - screenX) * xFactor, GameApp.getServices().getCameraController().getCamera().position.y - (lastDragPosition.y - screenY) * yFactor);
            // Updated after each step so the next drag event applies only its own increment.
            lastDragPosition.set(screenX, screenY);


            long elapsedMillis = TimeUtils.millis() - this.touchDownTime;
            // A drag that has lasted at least 700 ms since touch-down shows the navigate widget,
            // the same threshold as the outside fling window.
            if (elapsedMillis >= 700) {
                GameApp.getServices().getHud().showUpgroundNavigateWidget();
            }

            // The drag event is fired with no position data, as a plain notice that a drag step
            // happened.
            GameTouchDraggedEvent gameTouchDraggedEvent = EventManager.getInstance().obtainEvent(GameTouchDraggedEvent.class);
            EventManager.getInstance().fireEvent(gameTouchDraggedEvent);
        }
        return true;
    }

    /**
     * Cancelled touches are not handled, so no touch-up logic runs and the stored touch-down state
     * stays as it was.
     */
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }
}
