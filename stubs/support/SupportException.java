// Stand-in for the GameHelpy support-chat SDK: not the vendor's code, only what this project
// calls. There is no support server: the user is kept, the chat has no messages (unread count 0)
// and showing it opens nothing.
package support;

/** A failure of the support chat. */
public class SupportException extends Exception {
    public SupportException(String message) {
        super(message);
    }
}
