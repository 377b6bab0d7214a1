// Host example standing in for a Bukkit server (none can be had): enables the plug-ins of a folder,
// delivers a pre-login event for each name given and prints the outcome, then disables them.
package host;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.player.PlayerPreLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class BukkitHost {

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        List<JavaPlugin> plugins = enable(server, new File(args[0]));
        for (int i = 1; i < args.length; i++) {
            PlayerPreLoginEvent event = login(server, args[i]);
            System.out.println(args[i] + ": " + (event.getResult() == PlayerPreLoginEvent.Result.ALLOWED
                    ? "allowed" : event.getResult() + " " + event.getKickMessage()));
        }
        plugins.forEach(JavaPlugin::onDisable);
    }

    public static List<JavaPlugin> enable(Server server, File folder) throws Exception {
        List<JavaPlugin> plugins = new ArrayList<>();
        for (File jar : folder.listFiles((dir, name) -> name.endsWith(".jar"))) {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, BukkitHost.class.getClassLoader());
            Map<String, String> description;
            try (InputStream in = loader.findResource("plugin.yml").openStream()) {
                description = new Yaml().load(in);
            }
            // Only main and name are read from plugin.yml; Bukkit also rejects a description
            // without a version and orders loading by depend.
            JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.get("main")).getConstructor().newInstance();
            plugin.init(server, new File(folder, description.get("name")));
            // An exception from onEnable escapes to the caller here, whereas Bukkit catches and
            // logs it.
            plugin.onEnable();
            plugins.add(plugin);
        }
        return plugins;
    }

    public static PlayerPreLoginEvent login(Server server, String name) throws Exception {
        PlayerPreLoginEvent event = new PlayerPreLoginEvent(name);
        server.getPluginManager().callEvent(event);
        return event;
    }
}
