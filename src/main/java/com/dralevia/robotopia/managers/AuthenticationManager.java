/*
 * Authenticates the player against the stats server and reconciles the local save with the
 * server's copy. Each flow calls sendRequest, which asks the client for the server's progression,
 * then reacts to the response code and to level, coins, crystals and data_version in the body.
 * requestAuthentication waits for a token from the ads service before authenticating;
 * onOfflineFallback waits for another token before marking the player unauthenticated. Uploads go
 * through wrapSaveCallback, which sets a save-status message around the caller's own handler.
 */
package com.dralevia.robotopia.managers;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.analytics.OnAuthEvent;
import com.dralevia.robotopia.ui.dialogs.ConfirmDialog;

import app.analytics.StatListener;

import app.text.LocalizationKey;

import com.badlogic.gdx.Gdx;

import app.platform.GameApp;

public class AuthenticationManager {

    /**
     * No-op handler for uploads whose outcome only needs the status updates done by
     * wrapSaveCallback.
     */
    private static final GstatClient.ResponseCallback EMPTY_CALLBACK = new GstatClient.ResponseCallback() {
        @Override
        public void failed(Throwable t) {
        }

        @Override
        public void handle(JsonValue jsonValue, int code) {
        }
    };

    /**
     * Reads the "authenticated" flag, which this class writes as the strings "true" and "false".
     */
    public static boolean isAuthenticated() {
        return GameApp.getServices().getPlayerData().getBulkConfigBooleanValue("authenticated");
    }

    public void sendRequest(GstatClient.ResponseCallback handler) {
        GameApp.getServices().getGstatClient().checkProgression(handler);
    }

    /**
     * Authentication starts only when the ads service reports a stat gain and hands over a token.
     */
    public void requestAuthentication(final Runnable onDone, final StatListener.ResolveCallback callback) {
        AuthenticationManager self = this;
        GameApp.getServices().getAds().onStatGained(token -> {
            self.authenticate(onDone, callback, token);
        });
    }

    private void authenticate(final Runnable onDone, final StatListener.ResolveCallback callback, final String token) {
        // Without a token only onDone runs; callback is not resolved on this path.
        if (token == null) {
            onDone.run();
            return;
        }

        sendRequest(new GstatClient.ResponseCallback() {
            @Override
            public void handle(JsonValue jsonValue, int code) {
                // Codes of 500 and above log and fall back to offline, which marks the player
                // unauthenticated.
                if (code >= 500) {
                    // server side errors
                    Gdx.app.error(
                            "AuthenticationManager#handle",
                            "server error with code: " + code + ": " + jsonValue.toString()
                    );
                    onOfflineFallback(onDone, callback);
                    return;
                }

                // Set before the 404 and data-version checks; an outdated-version fallback later
                // resets it to false once onStatSpent delivers a token.
                GameApp.getServices().getPlayerData().setBulkConfig("authenticated", "true");

                if (code == 404) {
                    // not registered on the server yet, create a new save on the server
                    if (GameApp.getServices().getSaveManager().isFirstAuth()) {
                        OnAuthEvent onAuthEvent = EventManager.getInstance().obtainEvent(OnAuthEvent.class);
                        EventManager.getInstance().fireEvent(onAuthEvent);

                        GameApp.getServices().getSaveManager().setFirstAuth(false);
                    }

                    // Uploads the local save; only callback is resolved here, and onDone is not
                    // run on this path.
                    GameApp.getServices().getSaveManager().saveToServer(true, createSaveCallback());
                    callback.onResolved(token);
                    return;
                }

                final int level = jsonValue.getInt("level", 0);
                final int coins = jsonValue.getInt("coins", 0);
                final int crystals = jsonValue.getInt("crystals", 0);

                int dataVersion = jsonValue.getInt("data_version", 0);

                // Example: a server data_version of 3 against a local 2 stops here with the
                // outdated-client status and the offline fallback; equal versions continue.
                if (dataVersion > GameApp.getServices().getSaveManager().getSaveData().dataVersion) {
                    GameApp.getServices().getSaveFlow().setStatus(LocalizationKey.CLIENT_VERSION_OUTDATED);
                    onOfflineFallback(onDone, callback);
                    return;
                }

                // The server's level, coins and crystals (0 when absent) go to resolveSave; once
                // it finishes, onDone runs before callback.
                GameApp.getServices().getSaveFlow().resolveSave(level, coins, crystals, () -> {
                    onDone.run();
                    callback.onResolved(token);
                });
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.error("AuthenticationManager#failed", "", t);

                GameApp.getServices().getSaveFlow().setStatus(LocalizationKey.FAILED_TO_VALIDATE);

                onOfflineFallback(onDone, callback);
            }
        });
    }

    /**
     * onLoading runs at once and onDone runs as soon as any response or failure arrives, before
     * the body is inspected. The response code is not checked; a null body, a newer data_version
     * or a level of 0 each end with only a status message.
     */
    public void loadFromServer(final Runnable onLoading, final Runnable onDone) {
        onLoading.run();

        sendRequest(new GstatClient.ResponseCallback() {
            @Override
            public void handle(JsonValue jsonValue, int code) {
                onDone.run();

                if (jsonValue == null) {
                    GameApp.getServices().getSaveFlow().setStatus(LocalizationKey.FAILED_TO_VALIDATE);
                    return;
                }

                final int level = jsonValue.getInt("level", 0);
                final int coins = jsonValue.getInt("coins", 0);
                final int crystals = jsonValue.getInt("crystals", 0);

                int dataVersion = jsonValue.getInt("data_version", 0);

                if (dataVersion > GameApp.getServices().getSaveManager().getSaveData().dataVersion) {
                    GameApp.getServices().getSaveFlow().setStatus(LocalizationKey.CURRENT_DATA_IS_OUTDATED);
                    return;
                }

                // A level of 0, which is also the value when the field is missing, is treated as
                // no save on the server.
                if (level > 0) {
                    GameApp.getServices().getSaveFlow().loadServerSave(level, coins, crystals);
                } else {
                    GameApp.getServices().getSaveFlow().setStatus(LocalizationKey.NO_SAVES);
                }
            }

            @Override
            public void failed(Throwable t) {
                GameApp.getServices().getSaveFlow().setStatus(LocalizationKey.FAILED_TO_CONNECT);

                onDone.run();
            }
        });
    }

    /**
     * onLoading runs at once, while onDone waits until the upload answers, the player cancels, or
     * the request ends early with an error status.
     */
    public void syncWithServer(final Runnable onLoading, final Runnable onDone) {
        onLoading.run();

        sendRequest(new GstatClient.ResponseCallback() {
            @Override
            public void handle(JsonValue jsonValue, int code) {
                if (jsonValue == null) {
                    GameApp.getServices().getSaveFlow().setStatus(LocalizationKey.FAILED_TO_VALIDATE);
                    onDone.run();
                    return;
                }

                int dataVersion = jsonValue.getInt("data_version", 0);

                if (dataVersion > GameApp.getServices().getSaveManager().getSaveData().dataVersion) {
                    onDone.run();
                    GameApp.getServices().getSaveFlow().setStatus(LocalizationKey.CURRENT_DATA_IS_OUTDATED);
                    return;
                }

                // True when the server copy is not ahead of the local one, so the upload happens
                // without asking; otherwise the player must confirm before the server copy is
                // overwritten.
                if (isLocalSaveWorse(jsonValue)) {
                    // The inner failed is empty, so after a failed upload onDone is not run; the
                    // wrapper only shows the failed-to-save status.
                    GameApp.getServices().getSaveManager().saveToServer(true, wrapSaveCallback(new GstatClient.ResponseCallback() {
                        @Override
                        public void failed(Throwable t) {
                            // already handled
                        }

                        @Override
                        public void handle(JsonValue jsonValue, int code) {
                            onDone.run();
                        }
                    }));

                    return;
                }

                // Reached when the server copy is ahead; cancelling sends nothing and just runs
                // onDone.
                GameApp.getServices().getSaveFlow().showConfirmation(LocalizationKey.CURRENT_DATA_IS_WORSE, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        GameApp.getServices().getSaveManager().saveToServer(true, wrapSaveCallback(new GstatClient.ResponseCallback() {
                            @Override
                            public void failed(Throwable t) {
                                // already handled
                            }

                            @Override
                            public void handle(JsonValue jsonValue, int code) {
                                onDone.run();
                            }
                        }));
                    }

                    @Override
                    public void onCancel() {
                        onDone.run();
                    }
                });
            }

            @Override
            public void failed(Throwable t) {
                GameApp.getServices().getSaveFlow().setStatus(LocalizationKey.FAILED_TO_CONNECT);
                onDone.run();
            }
        });
    }

    /**
     * onDone runs immediately; clearing the flag and resolving callback wait until the ads service
     * delivers a token through onStatSpent.
     */
    public void onOfflineFallback(Runnable onDone, final StatListener.ResolveCallback callback) {
        onDone.run();

        GameApp.getServices().getAds().onStatSpent(token -> {
            markUnauthenticated(callback, token);
        });
    }

    private static void markUnauthenticated(StatListener.ResolveCallback callback, String token) {
        GameApp.getServices().getPlayerData().setBulkConfig("authenticated", "false");
        callback.onResolved(token);
    }

    /**
     * Compares level first, then crystals, then coins, and returns true when the server's value is
     * less than or equal to the local one at the first field that differs, or at coins when the
     * others match. Example: both at level 5 with 10 crystals, server 200 coins against local 300
     * gives true; server level 6 against local 5 gives false.
     */
    private boolean isLocalSaveWorse(JsonValue jsonValue) {
        int level = jsonValue.getInt("level", 0);
        int coins = jsonValue.getInt("coins", 0);
        int crystals = jsonValue.getInt("crystals", 0);

        if (level == GameApp.getServices().getPlayerData().getLevel()) {
            if (crystals == GameApp.getServices().getPlayerData().getCrystals()) {
                return coins <= GameApp.getServices().getPlayerData().getCoins();
            } else {
                return crystals <= GameApp.getServices().getPlayerData().getCrystals();
            }
        } else {
            return level <= GameApp.getServices().getPlayerData().getLevel();
        }
    }

    private GstatClient.ResponseCallback createSaveCallback() {
        return wrapSaveCallback(EMPTY_CALLBACK);
    }

    /**
     * On failure the failed-to-save status is set before delegating; on a response the handler
     * runs first and the result field is mapped afterwards.
     */
    private GstatClient.ResponseCallback wrapSaveCallback(final GstatClient.ResponseCallback handler) {
        return new GstatClient.ResponseCallback() {
            @Override
            public void failed(Throwable t) {
                GameApp.getServices().getSaveFlow().setStatus(LocalizationKey.FAILED_TO_SAVE);
                handler.failed(t);
            }

            @Override
            public void handle(JsonValue jsonValue, int code) {
                handler.handle(jsonValue, code);

                // Read without a default, so every response passed here needs a result value;
                // values other than ok, nok and no_save fall through with no status change.
                String result = jsonValue.getString("result");
                switch (result) {
                    case "ok":
                        // On ok the current epoch milliseconds are stored as a string under
                        // lastSaveToServerTime.
                        GameApp.getServices().getPlayerData().setBulkConfig("lastSaveToServerTime", System.currentTimeMillis() + "");

                        GameApp.getServices().getSaveFlow().setStatus(LocalizationKey.SAVE_SUCCESS);
                        break;
                    case "nok":
                        GameApp.getServices().getSaveFlow().setStatus(LocalizationKey.FAILED_TO_SAVE);
                        break;
                    case "no_save":
                        break;
                }
            }
        };
    }
}
