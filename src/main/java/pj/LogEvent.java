package pj;

import app.logging.DelegatingLogger;

/**
 * Plain record of one queued log call: its level, logger context and arguments.
 */
public final class LogEvent implements LocationAwareRecord {
    public Object[] args;
    public int level;
    public DelegatingLogger context;
}
