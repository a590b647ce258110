/*
 * Steps the rating flow can move to; the overview listener passes RATING_STORE or FEEDBACK_MAIL
 * onward.
 */
package rating;

import java.io.Serializable;

public enum RatingStage implements Serializable {
    RATING_OVERVIEW,
    RATING_STORE,
    FEEDBACK_MAIL,
    FEEDBACK_CUSTOM
}
