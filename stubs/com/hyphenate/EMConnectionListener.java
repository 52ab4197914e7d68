// Stand-in for the Hyphenate chat SDK (not served): hears the connection to the chat service.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
