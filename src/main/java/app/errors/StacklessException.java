package app.errors;

/** Base class for exceptions that avoid filling in the stack trace */
public abstract class StacklessException extends Exception {

    /**
     * True only when the Surefire test class path property is set; its value is never read.
     */
    protected static final boolean runningInSurefire;

    static {
        final String classPath = System.getProperty("surefire.test.class.path");
        runningInSurefire = classPath != null;
    }

    protected static final StackTraceElement[] emptyStackTrace = new StackTraceElement[0];

    StacklessException() {
    }

    /**
     * Recording no stack keeps construction cheap. The method is final, so subclasses cannot turn
     * recording back on.
     */
    @Override
    public final synchronized Throwable fillInStackTrace() {
        return null;
    }

}
