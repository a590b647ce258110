package analytics;

/**
 * The premium feature a purchase prompt was opened for. Its name() is logged as the
 * "billingFlowStartReason" and it travels as the "reason" argument of PurchaseOptionsFragment.
 */
public enum AnalyticsEvent {
    VIDEO_VIEW,
    REMOVE_ADS,
    ADJUST_PLAYBACK_SPEED,
    ADD_TO_HOME_SCREEN,
    BACKUP,
    EXPORT_PODCASTS,
}
