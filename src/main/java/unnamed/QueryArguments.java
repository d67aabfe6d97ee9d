/*
 * Pairs SQL text with a bind step; bindTo pushes the query's values into the given ArgumentSink.
 */
package unnamed;

/**
 * A query's SQL together with its bind values, which it replays into a sink.
 */
public interface QueryArguments {
    String getSql();

    void bindTo(ArgumentSink sink);
}
