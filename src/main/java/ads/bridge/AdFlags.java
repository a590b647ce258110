/*
 * Declares five flag specifications, each built once in the static initializer from a key string
 * and a default value. The defaults are a long sample rate of 10000, a traffic multiplier, a
 * crash-report class prefix, a boolean for full stack traces that is off, and a double sample rate
 * of 0.01.
 */
package ads.bridge;

import flags.FlagSpec;

public abstract class AdFlags
{
    public static final FlagSpec dynamiteLoadFailSampleRate;
    public static final FlagSpec publicBetaTrafficMultiplier;
    public static final FlagSpec crashReportClassPrefix;
    public static final FlagSpec crashReportFullStacktrace;
    public static final FlagSpec trappedExceptionSampleRate;
    
    static {
        dynamiteLoadFailSampleRate = new FlagSpec("gads:dynamite_load:fail:sample_rate", Long.valueOf(10000L), 2, 13);
        // The multiplier default is the string "1.0", not a number, unlike the two sample-rate
        // defaults.
        publicBetaTrafficMultiplier = new FlagSpec("gads:public_beta:traffic_multiplier", "1.0", 4, 13);
        crashReportClassPrefix = new FlagSpec("gads:sdk_crash_report_class_prefix", "com.google.", 4, 13);
        crashReportFullStacktrace = FlagSpec.forBoolean("gads:sdk_crash_report_full_stacktrace", false);
        trappedExceptionSampleRate = new FlagSpec("gads:trapped_exception_sample_rate", Double.valueOf(0.01), 3, 13);
    }
}
