package app.inject;

/**
 * Single-method callback that receives a value and returns nothing.
 */
public interface Consumer<T> {
    
    /**
     * Accepts the given value.
     *
     * @param value Value.
     */
    void accept(T value);
    
}
