package app.provider;

/**
 * Supplies instances of a type.
 */
public interface Provider<T> {

    /**
     * Returns an instance.
     */
    T get();

}
