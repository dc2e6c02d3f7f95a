/*
 * Exercises two helpers. Consumers.tap hands a value to a consumer and returns the same value, and
 * Consumers.noOp accepts values but throws NullPointerException on null. MemoizingProvider.memoize
 * wraps a Provider: its delegate runs once and even a null result is kept, wrapping a memoized
 * provider again gives it back unchanged, and a delegate that re-enters itself and yields a
 * different inner result ends in IllegalStateException.
 */
package app.inject.impl;

import static org.junit.Assert.*;

import app.inject.Consumer;
import javax.inject.Provider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class InjectTest {

    @Test
    public void tapHandsTheValueOnAndReturnsIt() {
        final List<String> seen = new ArrayList<>();
        Consumer<String> consumer = new Consumer<String>() {
            @Override
            public void accept(String value) {
                seen.add(value);
            }
        };
        assertEquals("a", Consumers.tap(consumer, "a"));
        assertEquals(1, seen.size());
    }

    @Test
    public void noOpAcceptsValuesAndRefusesNull() {
        Consumers.<Integer>noOp().accept(1);
        try {
            Consumers.<String>noOp().accept(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void memoizeRunsTheDelegateOnceAndKeepsNull() {
        // A one-element array lets the anonymous class increment a counter the test can read,
        // since captured locals must be effectively final.
        final int[] calls = {0};
        Provider<Object> memo = MemoizingProvider.memoize(new Provider<Object>() {
            @Override
            public Object get() {
                calls[0]++;
                return null;
            }
        });
        assertNull(memo.get());
        assertNull(memo.get());
        assertEquals(1, calls[0]);
        // Memoizing an already memoized provider must return that same object rather than adding a
        // second layer.
        assertSame(memo, MemoizingProvider.memoize(memo));
    }

    @Test
    public void recursiveCallWithAnotherResultFails() {
        // The list lets the delegate reach its own memoized wrapper, which does not exist yet when
        // the anonymous class is built.
        final List<Provider<Object>> self = new ArrayList<>();
        final int[] depth = {0};
        self.add(MemoizingProvider.memoize(new Provider<Object>() {
            @Override
            public Object get() {
                // Only the first call recurses: depth goes from 0 to 1, the inner call returns one
                // new Object, and then the outer call returns a second, different one.
                if (depth[0]++ == 0) {
                    self.get(0).get();
                }
                return new Object();
            }
        }));
        try {
            self.get(0).get();
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
