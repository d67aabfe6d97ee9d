/*
 * A single callback, onFeedbackReason, hands the chosen FeedbackReason object to whoever handles
 * the report.
 */
package unnamed;

import com.valvanor.player.GetterSetter.FeedbackReason;

/** Receives the reason picked in the report-a-problem list (MixedAdapter). */
public interface FeedbackListener {
    void onFeedbackReason(FeedbackReason reason);
}
