package app.concurrent;

import java.util.concurrent.Executor;

/**
 * Executor that runs each command on the calling thread.
 */
public final class DirectExecutor implements Executor {
    public static final DirectExecutor INSTANCE = new DirectExecutor();

    @Override
    public void execute(Runnable command) {
        // Runs synchronously, so any exception from the command reaches the caller of execute.
        command.run();
    }
}
