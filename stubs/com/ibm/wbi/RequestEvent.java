package com.ibm.wbi;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for the proxy's API: one request, the page the server sent back, and the response for
// the device.
public class RequestEvent {

    public final String accept;
    public final byte[] page;
    public final Map<String, String> header = new LinkedHashMap<>();
    public int status = 200;
    public byte[] body;
    private final MegContext context = new MegContext();

    public RequestEvent(String accept, byte[] page) {
        this.accept = accept;
        this.page = body = page;
        header.put("Content-Length", String.valueOf(page.length));
    }

    public MegContext getMegContext() {
        return context;
    }
}
