/*
 * One chained step mapping a prior result to a JsonStepResult.
 */
package unnamed;

import org.json.JSONException;

public interface JsonStep {
    JsonStepResult then(Object result) throws JSONException;
}
