package com.raldetra.sans_key;

/**
 * Told by MessageOps when its message download has finished, whether it worked or not.
 */
public interface OnServiceFinishListener {
    void onServiceFinish();
}
