// Stands in for the game server's endpoints the app shell reaches, on the loopback server: the crash log upload and a web panel page.
package stub;

public final class AppRoutes {
    public static final String CRASH_LOG = "/ddtank/crash_log";
    public static final String WEB_PANEL = "/ddtank/panel.html";

    public static void register(LoopbackServer server) {
        server.handle(CRASH_LOG, req -> "ok");
        server.handle(WEB_PANEL, req -> {
            req.contentType = "text/html;charset=utf-8";
            return "<html><body>DDTank</body></html>";
        });
    }
}
