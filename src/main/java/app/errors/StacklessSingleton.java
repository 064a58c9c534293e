package app.errors;

/** A singleton exception that can be used to very efficiently throw an exception.
 * It avoids filling in the stack trace. The instance also has an empty stack trace itself. */
public final class StacklessSingleton extends StacklessException {

    /**
     * Shared by every caller outside Surefire; its stack trace is emptied once in the static block
     * below.
     */
    private static final StacklessSingleton INSTANCE = new StacklessSingleton();

    static {
        INSTANCE.setStackTrace(emptyStackTrace);
    }

    private StacklessSingleton() {
    }

    // Under Surefire every caller gets its own instance instead of the shared one
    public static StacklessSingleton getInstance() {
        return runningInSurefire ? new StacklessSingleton() : INSTANCE;
    }
}
