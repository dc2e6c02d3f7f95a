// Stands in for RxCache 2's EvictDynamicKey: true drops the entry of the call's DynamicKey first.
package io.rx_cache2;

public class EvictDynamicKey {

    private final boolean evict;

    public EvictDynamicKey(boolean evict) {
        this.evict = evict;
    }

    public boolean evict() {
        return evict;
    }
}
