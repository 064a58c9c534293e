package services;

import app.text.LocalizationKey;
import com.dralevia.robotopia.ui.dialogs.ConfirmDialog;

/**
 * The player-facing steps of the cloud save flow (AuthenticationManager drives it through the
 * game's own server): the status of each request, and the choices between the local save and the
 * save the server holds. The platform start hands one in (setCloudSaveManager).
 */
public interface CloudSaveManager {
    /** Tells the player how the last save, load or sync request ended. */
    void setStatus(LocalizationKey status);

    /**
     * The server holds a save of the given level, coins and crystals: the player chooses between it
     * and the local one; onResolved runs once the choice has been carried out.
     */
    void resolveSave(int level, int coins, int crystals, Runnable onResolved);

    /** Offers the server save of the given level, coins and crystals for loading. */
    void loadServerSave(int level, int coins, int crystals);

    /** Asks the player to confirm a step (e.g. overwriting a better server save). */
    void showConfirmation(LocalizationKey question, ConfirmDialog.ConfirmCallback callback);
}
