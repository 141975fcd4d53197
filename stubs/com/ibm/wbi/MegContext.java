package com.ibm.wbi;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the proxy's API: resources shared by the MEGs along one request's chain.
public class MegContext {

    private final Map<String, Object> resources = new HashMap<>();

    public Object getMegResource(String name) {
        return resources.get(name);
    }

    public void setMegResource(String name, Object value) {
        resources.put(name, value);
    }
}
