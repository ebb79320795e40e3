/*
 * Hears the user's answer on the protocol screen: agree or decline.
 */
package com.torritor.sy.sdk.plugin.propocol.view;

public interface OnUserProtocolResponseListener {

    void agree();

    void unAgree();
}
