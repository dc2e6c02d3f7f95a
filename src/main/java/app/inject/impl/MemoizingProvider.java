/*
 * Wraps a Provider so the delegate runs once and its result is returned by every later get.
 * Double-checked locking on the volatile instance field uses a private sentinel, so even a null
 * result counts as cached. After the first result is stored, the delegate reference is cleared.
 * memoize is the only constructor path and does not wrap an existing memoizer again.
 */
package app.inject.impl;

import javax.inject.Provider;

/**
 * Provider decorator which memoizes object instances.
 */
public final class MemoizingProvider<T> implements Provider<T> {
    
    /**
     * A sentinel is used instead of null so that a null result from the delegate is still cached.
     */
    private static final Object UNINITIALIZED = new Object();
    
    private volatile Object instance = UNINITIALIZED;
    
    private volatile Provider<T> delegate;
    
    private MemoizingProvider(Provider<T> delegate) {
        assert delegate != null;
        this.delegate = delegate;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Object localInstance = instance;
        if (localInstance == UNINITIALIZED) {
            synchronized (this) {
                localInstance = instance;
                if (localInstance == UNINITIALIZED) {
                    localInstance = delegate.get();
                    
                    // The lock is reentrant, so a delegate that calls back into get on the same
                    // thread may already have stored a value. A different second result throws,
                    // while an identical one is accepted.
                    Object currentInstance = instance;
                    if (currentInstance != UNINITIALIZED && currentInstance != localInstance) {
                        throw new IllegalStateException(
                                "Scoped provider was invoked recursively returning different" +
                                        " results: " + currentInstance + " & " + localInstance);
                    }
                    
                    instance = localInstance;
                    // Once instance is set, the delegate is never read again, so dropping it lets
                    // it be collected.
                    delegate = null;
                }
            }
        }
        return (T) localInstance;
    }
    
    public static <T> Provider<T> memoize(Provider<T> provider) {
        Preconditions.checkNotNull(provider);
        return provider instanceof MemoizingProvider ? provider : new MemoizingProvider<>(provider);
    }
    
}
