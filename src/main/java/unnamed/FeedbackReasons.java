/*
 * Fills a shared static list with five FeedbackReason entries once, when the class is first
 * loaded, in a fixed order with "other" last; all five use the same icon. The list is a plain
 * mutable ArrayList, so anything added to or removed from it changes it for every later reader.
 */
package unnamed;

import com.valvanor.player.GetterSetter.FeedbackReason;
import com.jazzi.tv.R;

import java.util.ArrayList;

/**
 * The reasons offered when reporting a problem with a stream (value sent, title shown, icon).
 * "other" lets the user type the problem.
 */
public final class FeedbackReasons {
    public static final ArrayList reasons = new ArrayList();

    static {
        reasons.add(new FeedbackReason("not_playing", "Video does not play", R.drawable.ic_feedback_reason));
        reasons.add(new FeedbackReason("buffering", "Video keeps buffering", R.drawable.ic_feedback_reason));
        reasons.add(new FeedbackReason("audio", "Sound problem", R.drawable.ic_feedback_reason));
        reasons.add(new FeedbackReason("wrong_content", "Wrong movie or episode", R.drawable.ic_feedback_reason));
        reasons.add(new FeedbackReason("other", "Other", R.drawable.ic_feedback_reason));
    }
}
