/*
 * Connects the in-game support chat to the game. submitUserInfo gathers platform, version, geo,
 * device, language, username and level into a metadata map. It then initializes the support SDK
 * with a user built from the save data and a callback. Unread-message counts from that callback go
 * through onNewMessages to the game thread, where a pooled SupportNewMessageEvent is fired. show
 * opens the chat screen with the launcher.
 */
package app.platform;

import com.gamehelpy.GameHelpy;
import com.dralevia.robotopia.AndroidLauncher;
import com.dralevia.robotopia.data.SaveDataManager;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.SupportNewMessageEvent;

import java.util.Map;

import com.badlogic.gdx.Gdx;

import app.notifications.Lifecycle;

import support.MetadataBuilder;
import support.SupportCallback;
import support.SupportException;
import support.SupportUser;

public class SupportChat implements Lifecycle {

    private final AndroidLauncher launcher;

    public SupportChat(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    /**
     * The event object comes from EventManager's obtainEvent, not from a constructor, and it is
     * fired right after its count is set.
     */
    private static void postNewMessageEvent(int num) {
        SupportNewMessageEvent event = EventManager.getInstance().obtainEvent(SupportNewMessageEvent.class);
        event.setNewMessages(num);
        EventManager.getInstance().fireEvent(event);
    }

    public void submitUserInfo() {
        SaveDataManager saveDataManager = GameApp.getServices().getSaveManager();

        // This is the libGDX application type's enum name, for example "Android".
        String type = Gdx.app.getType().name();
        Map<String, String> map = new MetadataBuilder()
                .platform(type)
                .appVersion(GameApp.getServices().getGameData().getClientVersion())
                .geo(GameApp.getServices().getSaveManager().getGeo())
                .deviceInfo(launcher.getDeviceInfo())
                .language(saveDataManager.getSaveData().getLanguage().name())
                .userName(saveDataManager.getSaveData().getUsername())
                .custom("level", String.valueOf(saveDataManager.getSaveData().level))
                .build();

        SupportUser user = new SupportUser(saveDataManager.getUserId())
                .name(saveDataManager.getSaveData().getUsername())
                .email(saveDataManager.getSaveData().getUserEmail())
                .metadata(map);

        GameHelpy.getInstance().init("GAMEHELPY_API_KEY_PLACEHOLDER",
                user,  new SupportCallback() {
                    @Override
                    public void onUnreadMessages(int count) {
                        // The SDK may call this from a thread other than the game's, so it goes
                        // through onNewMessages instead of firing the event directly.
                        onNewMessages(count);
                    }

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(SupportException e) {
                        // Init errors are only printed; submitUserInfo returns normally and the
                        // caller is not told.
                        e.printStackTrace();
                    }
                });
    }

    public void onNewMessages(int num) {
        // Fire the event on the game thread
        Gdx.app.postRunnable(() -> {
            postNewMessageEvent(num);
        });
    }

    @Override
    public void dispose() {

    }

    @Override
    public void show() {
        GameHelpy.getInstance().showChat(launcher);
    }
}
