package com.ibm.transform.textengine.mutator;

import com.ibm.wbi.Meg;
import com.ibm.wbi.RequestEvent;

import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Vector;

// Stand-in for the proxy's API: a MEG that edits the text of the page the server sent back.
public abstract class TextClipper extends Meg {

    // The setup's PreferredContentTypes, in their order, that the device's Accept header names
    protected Enumeration getPreferredContentTypes(RequestEvent ev) {
        Vector<String> types = new Vector<>();
        for (String type : setup.getProperty("PreferredContentTypes").split(","))
            for (String accepted : ev.accept.split(","))
                if (mediaType(type).equalsIgnoreCase(mediaType(accepted))) {
                    types.add(type.trim());
                    break;
                }
        return types.elements();
    }

    private static String mediaType(String value) {
        return value.split(";")[0].trim();
    }

    protected String getInputPage(RequestEvent ev) {
        return new String(ev.page, StandardCharsets.UTF_8);
    }

    protected void forwardErrorPage(RequestEvent ev, int status, String messageKey, String contentType) {
        ev.status = status;
        ev.header.put("Content-Type", contentType);
        reduceHeader(ev);
        writeOutput(ev, "Error " + status + ": " + messageKey);
    }

    // The edited body no longer has the server's length
    protected void reduceHeader(RequestEvent ev) {
        ev.header.remove("Content-Length");
    }

    protected void writeOutput(RequestEvent ev, String output) {
        ev.body = output.getBytes(StandardCharsets.UTF_8);
    }
}
