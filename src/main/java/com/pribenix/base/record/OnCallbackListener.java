/*
 * Single-method callback that hands one value of type T to the listener.
 */
package com.pribenix.base.record;

public interface OnCallbackListener<T>
{
    void onCall(T t);

}
