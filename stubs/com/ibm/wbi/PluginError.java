package com.ibm.wbi;

// Stand-in for the proxy's API: a plugin could not be set up.
public class PluginError extends Exception {

    public PluginError(String message) {
        super(message);
    }
}
