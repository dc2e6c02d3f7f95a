package app.inject.impl;

import app.inject.Consumer;

/**
 * Helpers for {@link Consumer} instances.
 */
public final class Consumers {
    
    /**
     * Passes the value to the consumer and returns the value.
     *
     * @param consumer Consumer.
     * @param value    Value.
     * @param <T>      Input and output type.
     * @return Input.
     */
    public static <T> T tap(Consumer<T> consumer, T value) {
        // Runs the consumer for its side effect, then hands back the same value for chaining.
        consumer.accept(value);
        return value;
    }
    
    /**
     * Returns a consumer that only checks its input for null.
     *
     * @param <T> Input type.
     * @return No-op consumer.
     */
    public static <T> Consumer<T> noOp() {
        // One shared stateless instance serves every type argument.
        return (Consumer<T>) NoOpConsumer.INSTANCE;
    }
    
    /**
     * Implementation of a no-op consumer.
     */
    private enum NoOpConsumer implements Consumer<Object> {
        
        INSTANCE;
        
        @Override
        public void accept(Object value) {
            // Rejects null even though nothing else is done.
            Preconditions.checkNotNull(value);
        }
        
    }
    
}
