package testutil;

import java.security.Permission;

/** Turns System.exit into an ExitException so the test JVM lives on; run() answers the exit status reached, or null. */
public final class ExitGuard extends SecurityManager {
    public static final class ExitException extends SecurityException {
        public final int status;

        ExitException(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    public interface Body {
        void run() throws Exception;
    }

    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkPermission(Permission perm, Object context) {
    }

    @Override
    public void checkExit(int status) {
        throw new ExitException(status);
    }

    public static Integer run(Body body) throws Exception {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new ExitGuard());
        try {
            body.run();
            return null;
        } catch (Throwable t) {
            for (Throwable c = t; c != null; c = c.getCause()) {
                if (c instanceof ExitException) return ((ExitException) c).status;
            }
            throw t;
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
