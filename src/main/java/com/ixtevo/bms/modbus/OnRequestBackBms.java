/*
 * Result callback: onSuccess receives the value, onFailed a message.
 */
package com.ixtevo.bms.modbus;

public interface OnRequestBackBms< T > {
    void onSuccess(T result);

    void onFailed(String s);
}
