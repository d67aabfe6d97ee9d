/*
 * A single-constant enum; ImageRequest compares its cacheStrategy against RESULT.
 */
package unnamed;

/** How a loaded image is cached: RESULT keeps the decoded (resized) bitmap in memory for reuse. */
public enum ImageCacheMode {
    RESULT
}
