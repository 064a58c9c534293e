/*
 * Settings dialog with a sign-in button, leaderboard and achievement buttons, cloud save and load
 * buttons, and a tappable label showing the user id. updateAccount is the hub: it stores the
 * username, then rewires the buttons by authentication state and platform. The constructor, show
 * and the authentication callbacks all reach it through refreshAccount. A cloud operation dims and
 * locks both cloud buttons through setCloudOperation, and resetCloudButtons returns them to their
 * idle state.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.assets.GameResourceManager;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.managers.AuthenticationManager;
import com.dralevia.robotopia.utils.SpriteFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.platform.GameApp;

import screens.RefreshableScreen;

import app.text.LocalizationKey;
import app.text.TextFormatter;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;

import app.ui.widgets.NotifiableButton;

public class SettingsDialog extends BaseDialog implements AccountDialog {

    /**
     * These buttons are created by the build methods called from construct and stay null before
     * then.
     */
    private NotifiableButton googlePlayButton;
    private NotifiableButton leaderboardsButton;
    private NotifiableButton achievementsButton;

    private NotifiableButton cloudSaveButton;
    private NotifiableButton loadButton;
    private WrappingLabel usernameLabel;

    public SettingsDialog() {
        // construct must run first because refreshAccount changes the buttons that construct
        // creates.
        construct();
        refreshAccount(GameApp.getServices().getSaveManager().getSaveData().getUsername());
    }

    /**
     * Undoes setCloudOperation, restoring both labels, full opacity and touch input. It is passed
     * as the second callback to syncWithServer and loadFromServer.
     */
    private void resetCloudButtons() {
        loadButton.setText(LocalizationKey.DIALOG_SETTINGS_LOAD);
        loadButton.getColor().a = 1f;
        loadButton.setTouchable(Touchable.enabled);

        cloudSaveButton.setText(LocalizationKey.DIALOG_SETTINGS_SAVE);
        cloudSaveButton.getColor().a = 1f;
        cloudSaveButton.setTouchable(Touchable.enabled);
    }

    private void construct(){
        setPrefWidthOnly(861f);
        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));


        Label titleLabel = LabelFactory.createFull(LocalizationKey.DIALOG_AUTH_TITLE, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontType.BOLD, Palette.WHITE);
        titleLabel.setAlignment(1);

        Table googlePlaySection = buildGooglePlaySection();
        Table cloudSection = buildCloudSaveSection();

        // The label starts with no text, and show later sets its text from the player's user id.
        usernameLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        usernameLabel.setAlignment(1);
        usernameLabel.setTouchable(Touchable.enabled);

        usernameLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Formats the label's current source and arguments into the same string it
                // displays and passes that string to the token manager.
                GameApp.getServices().getTokenManager().setToken(TextFormatter.format(usernameLabel.getTextSource(), usernameLabel.getArguments()));
            }
        });


        setCloseButtonOffset(65);
        addCloseBtn();

        // These defaults apply to every dialog cell added after this line, giving 40 units of side
        // padding and 25 below each cell.
        defaults().padLeft(40).padRight(40).padBottom(25);

        add(titleLabel).height(144).growX();
        row();
        add(googlePlaySection).grow().spaceTop(30);
        row();
        add(cloudSection).grow().spaceTop(20);
        row();
        add(usernameLabel).growX().spaceTop(15);
    }

    private Table buildCloudSaveSection() {
        Label titleLabel = LabelFactory.createFull(LocalizationKey.DIALOG_SETTINGS_CLOUD_SAVE, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
        WrappingLabel autoSaveLabel = LabelFactory.createFull(LocalizationKey.AUTO_SAVE_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.ITALIC, Palette.DARK_SLATE_GRAY);

        titleLabel.setAlignment(1);
        autoSaveLabel.setAlignment(1);
        autoSaveLabel.setBaseScale(0.75f);

        cloudSaveButton = UiFactory.createLabeledBlueButton("ui-settings-cloudsave-icon", LocalizationKey.DIALOG_SETTINGS_SAVE);
        loadButton = UiFactory.createLabeledBlueButton("ui-settings-load-icon", LocalizationKey.DIALOG_SETTINGS_LOAD);

        Table table = new Table();
        table.defaults().growX();
        table.add(titleLabel).spaceBottom(20);
        table.row();
        table.add(autoSaveLabel).spaceBottom(15);
        table.row();
        table.add(cloudSaveButton).height(114);
        table.row();
        // space(30) keeps at least 30 units between the load button and the save button above it.
        table.add(loadButton).height(114).space(30);

        return table;
    }

    private Table buildGooglePlaySection() {
        googlePlayButton = UiFactory.createLabeledBlueButton("ui-settings-google-play-icon", LocalizationKey.DIALOG_SETTINGS_CONNECT);
        leaderboardsButton = UiFactory.createLabeledBlueButton("ui-settings-leaderboards-icon", LocalizationKey.DIALOG_SETTINGS_LEADERBOARD);
        achievementsButton = UiFactory.createLabeledBlueButton("ui-settings-achievements-icon", LocalizationKey.DIALOG_SETTINGS_ACHIEVEMENTS);

        googlePlayButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The button is dimmed and locked at once so it can't be tapped again mid-request.
                // It is unlocked only by the first callback given to requestAuthentication or
                // onOfflineFallback.
                googlePlayButton.getColor().a = 0.5f;
                googlePlayButton.setTouchable(Touchable.disabled);

                if (!AuthenticationManager.isAuthenticated()) {
                    // The second argument is refreshAccount as a callback taking a username, so a
                    // finished sign-in rewires the buttons through updateAccount.
                    GameApp.getServices().getAuthenticationManager().requestAuthentication(() -> restoreGooglePlayButton(), SettingsDialog.this::refreshAccount);
                } else {
                    linkGooglePlay();
                }
            }

            private void restoreGooglePlayButton() {
                googlePlayButton.getColor().a = 1f;
                googlePlayButton.setTouchable(Touchable.enabled);
            }
        });

        leaderboardsButton.addListener(new ClickListener() {
            // The count lives in this listener, so it carries across showings of the dialog. Taps
            // 1 to 10 only add to it, the next tap resets it to 0, and a refresh happens only if
            // the current screen is a RefreshableScreen.
            private int clickCount = 0;

            // every eleventh tap refreshes the current screen
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clickCount++;
                if (clickCount > 10) {
                    clickCount = 0;
                    var screen = GameApp.getServices().getSyncManager().getScreen();
                    if (screen instanceof RefreshableScreen) {
                        ((RefreshableScreen) screen).refresh();
                    }
                }
            }
        });

        leaderboardsButton.deactivate();
        achievementsButton.deactivate();

        Table table = new Table();
        table.defaults().growX().space(30).height(114);
        table.add(googlePlayButton);
        table.row();
        table.add(leaderboardsButton);
        table.row();
        table.add(achievementsButton);

        return table;
    }

    private void enableGooglePlayButton() {
        googlePlayButton.getColor().a = 1f;
        googlePlayButton.setTouchable(Touchable.enabled);
    }

    private void setCloudOperation(boolean save) {
        // With save true the save button shows SAVING and the load button keeps its normal label,
        // and with save false only the load button shows LOADING. Both buttons are dimmed to half
        // opacity and locked in either case.
        cloudSaveButton.setText(save ? LocalizationKey.SAVING : LocalizationKey.DIALOG_SETTINGS_SAVE);
        cloudSaveButton.getColor().a = 0.5f;
        cloudSaveButton.setTouchable(Touchable.disabled);

        loadButton.setText(!save ? LocalizationKey.LOADING : LocalizationKey.DIALOG_SETTINGS_LOAD);
        loadButton.getColor().a = 0.5f;
        loadButton.setTouchable(Touchable.disabled);
    }

    /**
     * The username is written to save data before the branch, so it is stored whatever the
     * authentication state.
     */
    public void updateAccount(boolean newAccount, String username) {
        // ✅ Update username
        GameApp.getServices().getSaveManager().getSaveData().setUsername(username);

        // ✅ First update the buttons
        if (!AuthenticationManager.isAuthenticated()) {

            // -----------------------------------
            // CASE 1: USER IS NOT AUTHENTICATED
            // -----------------------------------
            googlePlayButton.setIcon("ui-main-green-button");
            googlePlayButton.setText(LocalizationKey.DIALOG_SETTINGS_CONNECT);

            // Signed out, both cloud buttons only show a prompt asking the player to sign in.
            cloudSaveButton.activate(() -> showAuthPrompt());
            loadButton.activate(() -> showAuthPrompt());

        } else {

            // -----------------------------------
            // CASE 2: USER IS AUTHENTICATED
            // -----------------------------------
            googlePlayButton.setIcon("ui-main-blue-button");
            googlePlayButton.setText(LocalizationKey.DIALOG_SETTINGS_CONNECTED);

            // On desktop the load button shows a coming-soon message, and elsewhere save and load
            // go through the authentication manager.
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                loadButton.activate(() -> showDefaultLeaderboard());
                cloudSaveButton.activateDefault();
            } else {
                cloudSaveButton.activate(() -> trySaveToCloud());
                loadButton.activate(() -> tryLoadFromCloud());
            }

            // Reload the save from the server when requested
            if (newAccount) {
                // Reached only when newAccount is true; refreshAccount always passes false, so
                // only direct callers can trigger this server load.
                GameApp.getServices().getSaveManager().loadFromServer();
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // The stored username is read again on each show so the buttons match the current sign-in
        // state.
        refreshAccount(GameApp.getServices().getSaveManager().getSaveData().getUsername());
        // The user id becomes the label's argument, and this is what the label's click handler
        // formats and passes on.
        usernameLabel.setTextSource(LocalizationKey.COMMON_TEXT, GameApp.getServices().getPlayerData().getUserId());
    }

    private void trySaveToCloud() {
        // startCloudSave is the first callback and locks the buttons, and resetCloudButtons is the
        // second and restores them.
        GameApp.getServices().getAuthenticationManager().syncWithServer(() -> startCloudSave(), () -> resetCloudButtons());
    }

    private void showAuthPrompt() {
        GameApp.getServices().getDialogManager().showMessage(LocalizationKey.PLEASE_AUTH);
    }

    private void linkGooglePlay() {
        // Used when already signed in: the first callback re-enables the sign-in button, and the
        // second refreshes the account with a username.
        GameApp.getServices().getAuthenticationManager().onOfflineFallback(() -> enableGooglePlayButton(), this::refreshAccount);
    }

    private void startCloudLoad() {
        setCloudOperation(false);
    }

    private void startCloudSave() {
        setCloudOperation(true);
    }

    private static void doNothing() {
        // Do nothing
    }

    /**
     * Static because it touches no dialog state; it backs the desktop load button.
     */
    private static void showDefaultLeaderboard() {
        GameApp.getServices().getDialogManager().showMessage(LocalizationKey.COMING_SOON);
    }

    private void tryLoadFromCloud() {
        GameApp.getServices().getAuthenticationManager().loadFromServer(() -> startCloudLoad(), () -> resetCloudButtons());
    }


    /**
     * Always passes false, so this path rewires buttons and stores the username but never reloads
     * from the server.
     */
    public void refreshAccount(String username) {
        updateAccount(false, username);
    }
}
