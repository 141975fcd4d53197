package com.ibm.wbi;

import java.io.IOException;
import java.util.Properties;

// Stand-in for the proxy's API: what a plugin registers on its chain.
public abstract class Meg {

    // Loaded by Plugin.addMeg from the resource that getPropertiesName() names
    protected final Properties setup = new Properties();

    public abstract String getPropertiesName();

    public abstract void handleRequest(RequestEvent ev) throws RequestRejectedException, IOException;
}
