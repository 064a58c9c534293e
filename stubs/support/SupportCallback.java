// Stand-in for the GameHelpy support-chat SDK: not the vendor's code, only what this project
// calls. There is no support server: the user is kept, the chat has no messages (unread count 0)
// and showing it opens nothing.
package support;

/** Told the outcome of setting up the chat and the number of unread messages. */
public interface SupportCallback {
    void onUnreadMessages(int count);

    void onSuccess();

    void onError(SupportException e);
}
