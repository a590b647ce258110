/*
 * Bundles a log level, a verbose switch, an enabled switch and a target object, and exposes them
 * through LogMetadata. The constructor used decides the target: a key set or a Logger2. The log
 * methods forward the stored level and switches to Logger2.log with a message and up to three
 * arguments, and fill unused argument slots with null.
 */
package ads.bridge;

import java.util.HashSet;
import java.util.Set;
import app.core2.Logger2;
import logging.LogMetadata;

public final class LogWrapper implements LogMetadata
{
    public final boolean enabled;
    public final int level;
    public final Object target;
    public final boolean verbose;
    
    /**
     * Set-backed form, whose target is what getKeys returns; verbose comes before level in this
     * parameter list.
     */
    public LogWrapper(final HashSet target, final boolean verbose, final int level, final boolean enabled) {
        this.target = target;
        this.verbose = verbose;
        this.level = level;
        this.enabled = enabled;
    }
    
    /**
     * Logger2-backed form; level comes before verbose here, the reverse of the HashSet
     * constructor, so positional calls must match.
     */
    public LogWrapper(final Logger2 target, final int level, final boolean verbose, final boolean enabled) {
        this.target = target;
        this.level = level;
        this.verbose = verbose;
        this.enabled = enabled;
    }
    
    @Override
    public int getLevel() {
        return this.level;
    }
    
    @Override
    public boolean isEnabled() {
        return this.enabled;
    }
    
    @Override
    public boolean isVerbose() {
        return this.verbose;
    }
    
    /**
     * Casts target to Set, so it works only on an instance built with the HashSet constructor.
     */
    @Override
    public Set getKeys() {
        return (Set)this.target;
    }
    
    /**
     * Each log method casts target to Logger2, so it needs the Logger2 constructor; arguments fill
     * slots in order, e.g. logWithTwoArgs passes (s, o, o2, null).
     */
    public void logMessage(final String s) {
        ((Logger2)this.target).log(this.level, this.verbose, this.enabled, s, null, null, null);
    }
    
    public void logWithObject(final Object o, final String s) {
        ((Logger2)this.target).log(this.level, this.verbose, this.enabled, s, o, null, null);
    }
    
    public void logWithThreeArgs(final String s, final Object o, final Object o2, final Object o3) {
        ((Logger2)this.target).log(this.level, this.verbose, this.enabled, s, o, o2, o3);
    }
    
    public void logWithTwoArgs(final String s, final Object o, final Object o2) {
        ((Logger2)this.target).log(this.level, this.verbose, this.enabled, s, o, o2, null);
    }
}
