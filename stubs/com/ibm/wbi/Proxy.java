package com.ibm.wbi;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

// Stand-in for the proxy: enables a plugin, runs one page through its chain and prints the answer.
// Args: plugin class name, page file, Accept value.
public class Proxy {

    public static void main(String[] args) throws Exception {
        Plugin plugin = (Plugin) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        plugin.enable();
        RequestEvent ev = new RequestEvent(args[2], Files.readAllBytes(Paths.get(args[1])));
        forward(plugin, ev);
        System.out.println("Status: " + ev.status);
        ev.header.forEach((name, value) -> System.out.println(name + ": " + value));
        System.out.println();
        System.out.println(new String(ev.body, StandardCharsets.UTF_8));
    }

    // The first MEG that does not reject the request answers it; when all reject, the page goes out unchanged
    public static void forward(Plugin plugin, RequestEvent ev) throws IOException {
        for (Meg meg : plugin.megs) {
            try {
                meg.handleRequest(ev);
                return;
            } catch (RequestRejectedException e) {
            }
        }
    }
}
