// Host example standing in for a BungeeCord proxy (none is served): the real PluginManager enables the
// plug-ins of a folder, a pre-login event for each name given is delivered and its outcome printed.
package host;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.util.logging.Logger;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

public class BungeeHost {

    public static void main(String[] args) {
        PluginManager plugins = enable(new File(args[0]), Logger.getLogger("Proxy"));
        for (int i = 1; i < args.length; i++) {
            PreLoginEvent event = login(plugins, args[i]);
            System.out.println(args[i] + ": " + (event.isCancelled()
                    ? "cancelled " + event.getCancelReason() : "may connect"));
        }
        plugins.getPlugins().forEach(Plugin::onDisable);
    }

    /** One proxy a process, as ProxyServer.setInstance allows; each call gives it a new PluginManager. */
    public static PluginManager enable(File folder, Logger logger) {
        if (ProxyServer.getInstance() == null) {
            ProxyServer.setInstance(mock(ProxyServer.class));
        }
        ProxyServer proxy = ProxyServer.getInstance();
        when(proxy.getLogger()).thenReturn(logger);
        when(proxy.getPluginsFolder()).thenReturn(folder);
        PluginManager plugins = new PluginManager(proxy);
        when(proxy.getPluginManager()).thenReturn(plugins);
        plugins.detectPlugins(folder);
        plugins.loadPlugins();
        plugins.enablePlugins();
        return plugins;
    }

    public static PreLoginEvent login(PluginManager plugins, String name) {
        PendingConnection connection = mock(PendingConnection.class);
        when(connection.getName()).thenReturn(name);
        return plugins.callEvent(new PreLoginEvent(connection, (result, error) -> { }));
    }
}
