/*
 * Fixed-size stack of weak references: release pushes and acquire pops, and both are synchronized
 * on the pool.
 */
package com.galrerex.miido.association.util;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;

/**
 * 弱引用对象池
 */

public final class WeakObjectPool<T> {

    /**
     * Index of the last filled slot, where -1 means empty.
     */
    private int top = -1;

    private int capacity;

    private WeakReference<T> pool[];

    public WeakObjectPool(int capacity) {
        this.capacity = capacity;

        pool = (WeakReference<T>[]) Array.newInstance(
                WeakReference.class, capacity);
    }

    public WeakObjectPool() {
        this(5);
    }

    public synchronized T acquire() {
        if (top != -1 && top <= pool.length) {
            // The referent may already have been collected, so acquire can return null even when
            // the pool was not empty.
            T instance = pool[top].get();
            pool[top] = null;
            top--;

            return instance;
        }

        return null;
    }

    public synchronized boolean release(T instance) {
        // With the default capacity of 5, a sixth release in a row returns false and keeps
        // nothing.
        if (top != -1 && top >= pool.length - 1) return false;

        top++;
        pool[top] = new WeakReference<T>(instance);

        return true;
    }
}
