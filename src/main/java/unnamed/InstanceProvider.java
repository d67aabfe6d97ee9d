/*
 * One no-argument method that returns an untyped Object value.
 */
package unnamed;

/** Supplies a value on demand (ProviderDelegate: the package name). */
public interface InstanceProvider {
    Object providePackageName();
}
