// Stand-in for the GameHelpy support-chat SDK: not the vendor's code, only what this project
// calls. There is no support server: the user is kept, the chat has no messages (unread count 0)
// and showing it opens nothing.
package com.gamehelpy;

import android.app.Activity;

import support.SupportCallback;
import support.SupportException;
import support.SupportUser;

/** The chat's entry point. */
public class GameHelpy {
    private static final GameHelpy instance = new GameHelpy();

    private String apiKey;
    private SupportUser user;

    public static GameHelpy getInstance() {
        return instance;
    }

    /** Keeps the user; reports success and no unread messages. */
    public void init(String apiKey, SupportUser user, SupportCallback callback) {
        if (user == null || user.getUserId() == null) {
            if (callback != null) callback.onError(new SupportException("no user id"));
            return;
        }
        this.apiKey = apiKey;
        this.user = user;
        if (callback != null) {
            callback.onSuccess();
            callback.onUnreadMessages(0);
        }
    }

    /** There is no chat screen to open. */
    public void showChat(Activity activity) {
    }

    public SupportUser getUser() {
        return user;
    }
}
