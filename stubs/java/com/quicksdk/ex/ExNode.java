/* Stand-in for the aggregation SDK (QuickSDK): the step an adapter error happened in. */
package com.quicksdk.ex;

public enum ExNode {
    INIT, LOGIN, LOGOUT, PAY, EXIT
}
