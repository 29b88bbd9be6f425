/*
 * Generic callback whose first two values echo the request it answers and whose third is the
 * parsed result.
 */
package com.jalriria.playlinksdk.system.services.network.network_helper.api;

/**
 * Result of a backend call: the two request values it was made for, and the answer's model
 * (null when no answer could be read).
 */
public interface PSNetworkCallbackListener<A, B, T> {
    void onSuccess(A first, B second, T model);

    void onFailure(A first, B second, T model);
}
