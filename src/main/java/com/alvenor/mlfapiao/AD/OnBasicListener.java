package com.alvenor.mlfapiao.AD;

/**
 * A yes/no outcome with a message (or, on success, a result such as a file path).
 */
public interface OnBasicListener {
    void result(boolean isSuccess, String msg);
}
