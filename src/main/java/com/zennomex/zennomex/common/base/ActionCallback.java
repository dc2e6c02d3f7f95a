/*
 * Callback that receives an integer action code and an untyped payload object.
 */
package com.zennomex.zennomex.common.base;

public interface ActionCallback {
    public abstract void onAction(int action, Object object);
}
