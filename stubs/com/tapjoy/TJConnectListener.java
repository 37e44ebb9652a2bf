// Stand-in for the Tapjoy SDK: TJConnectListener callback.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
