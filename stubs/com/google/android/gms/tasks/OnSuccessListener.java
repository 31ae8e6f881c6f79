// Stand-in for Google Play services' OnSuccessListener: given a Task's result when it succeeds, on the main thread.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
