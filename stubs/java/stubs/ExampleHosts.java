/*
 * STAND-IN routing for the app's hosts: once per JVM it installs a java.net.URL stream handler
 * factory whose https handler sends requests for *.example hosts to the stub server on
 * http://127.0.0.1:<port> with the same path and query. Other hosts are not reached: this machine
 * has no internet.
 */
package stubs;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

final class ExampleHosts {
    /** The factory can be set once per JVM; it reads the port anew for every request. */
    private static final String PORT_PROPERTY = "stubs.example.port";

    private ExampleHosts() {
    }

    static synchronized void routeTo(int port) {
        boolean installed = System.getProperty(PORT_PROPERTY) != null;
        System.setProperty(PORT_PROPERTY, String.valueOf(port));
        if (installed) return;
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                if (!u.getHost().endsWith(".example")) {
                    throw new IOException("No route to " + u.getHost() + " from this machine");
                }
                int stubPort = Integer.parseInt(System.getProperty(PORT_PROPERTY));
                return new URL("http", "127.0.0.1", stubPort, u.getFile()).openConnection();
            }
        });
    }
}
