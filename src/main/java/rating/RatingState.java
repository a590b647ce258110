/*
 * Serializable set of settings and counters for the rating dialogs, passed between listeners. The
 * listeners shown read customFeedback, ratingOverview, whose ordinal sets the rating threshold,
 * and mailSettings, which may be null to skip sending mail.
 */
package rating;

import app.serial.SerializableInt;
import app.serial.SerializableMarker;

import feedback.MailSettings;
import feedback.RatingValue;

import java.io.Serializable;

public final class RatingState implements Serializable {

    public SerializableMarker customFeedback;
    public SerializableMarker customDialog;
    public SerializableInt feedbackDialog;
    public SerializableInt mailFeedback;
    public RatingValue ratingOverview;
    public SerializableInt ratingFeedback;
    public SerializableInt storeFeedback;
    public boolean shown;

    public MailSettings mailSettings;
    public int threshold;
    public int count;
    public int ratingCount;
    public int eventCount;
    public int launchCount;
    public int dismissCount;
}
