/*
 * Runs the shared tests of Side on the Bukkit stub host: the jar copied into the temporary plugins
 * folder is enabled on a fresh Server, and each login goes through a pre-login event.
 */
package com.rensavio.casefix;

import java.util.List;
import java.util.logging.Logger;

import host.BukkitHost;
import org.bukkit.Server;
import org.bukkit.event.player.PlayerPreLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

/** The server side, loaded by the host example. */
class BukkitIT extends Side {

    final Server server = new Server();
    /**
     * Logger.getLogger keeps one logger per name. So this is the logger the stub
     * JavaPlugin.getLogger hands out for a data folder named UnioCaseFix, and the handler added
     * here catches what the plug-in logs.
     */
    final Logger logger = Logger.getLogger("UnioCaseFix");
    List<JavaPlugin> enabled;

    @Override
    Class<?> enable() throws Exception {
        logger.addHandler(logs);
        enabled = BukkitHost.enable(server, plugins.toFile());
        return enabled.get(0).getClass();
    }

    @Override
    String refusal(String name) throws Exception {
        PlayerPreLoginEvent event = BukkitHost.login(server, name);
        return event.getResult() == PlayerPreLoginEvent.Result.KICK_OTHER ? event.getKickMessage() : null;
    }

    @Override
    void disable() {
        enabled.forEach(JavaPlugin::onDisable);
    }
}
