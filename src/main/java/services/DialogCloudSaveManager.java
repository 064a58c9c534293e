package services;

import app.platform.GameApp;
import app.text.LocalizationKey;
import com.dralevia.robotopia.ui.dialogs.ConfirmDialog;

/**
 * The cloud save flow shown in the game's own dialogs, the same on every platform: the status as
 * a message, the server save in the sync and load dialogs, questions in the confirm dialog.
 */
public class DialogCloudSaveManager implements CloudSaveManager {

    @Override
    public void setStatus(LocalizationKey status) {
        GameApp.getServices().getDialogManager().showMessage(status);
    }

    @Override
    public void resolveSave(int level, int coins, int crystals, Runnable onResolved) {
        GameApp.getServices().getDialogManager().showServerSync(level, coins, crystals, onResolved);
    }

    @Override
    public void loadServerSave(int level, int coins, int crystals) {
        GameApp.getServices().getDialogManager().showLoadFromServer(level, coins, crystals);
    }

    @Override
    public void showConfirmation(LocalizationKey question, ConfirmDialog.ConfirmCallback callback) {
        GameApp.getServices().getDialogManager().showConfirm(question, callback);
    }
}
