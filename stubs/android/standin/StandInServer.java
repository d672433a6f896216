// Stand-in address: the one place the stand-in libraries below find the local stand-in server
// (a plain-JDK HTTP server) that answers in place of the real services, unreachable from this host.
package standin;

public final class StandInServer {
    public static final String URL = "http://127.0.0.1:8089";

    private StandInServer() {
    }
}
