package unnamed;

/**
 * What a JsonStep returns.
 */
public interface JsonStepResult {
}
