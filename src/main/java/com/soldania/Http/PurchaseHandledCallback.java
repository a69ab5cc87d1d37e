/*
 * Receives the outcome of a purchase save on the caller's looper.
 */
package com.soldania.Http;

public interface PurchaseHandledCallback {
    void Complete(RequestResult requestResult);
}
