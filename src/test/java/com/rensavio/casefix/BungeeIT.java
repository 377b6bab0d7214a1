package com.rensavio.casefix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.logging.Logger;

import host.BungeeHost;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.config.Configuration;
import org.junit.jupiter.api.Test;

/** The proxy side, loaded by the real PluginManager. */
class BungeeIT extends Side {

    PluginManager manager;

    @Override
    Class<?> enable() {
        Logger logger = Logger.getAnonymousLogger();
        logger.addHandler(logs);
        manager = BungeeHost.enable(plugins.toFile(), logger);
        return manager.getPlugin("UnioCaseFix").getClass();
    }

    @Override
    String refusal(String name) {
        PreLoginEvent event = BungeeHost.login(manager, name);
        return event.isCancelled() ? event.getCancelReason() : null;
    }

    @Override
    void disable() {
        manager.getPlugins().forEach(Plugin::onDisable);
    }

    @Test
    void getConfigGivesTheLoadedConfig() throws Exception {
        start();
        assertEquals("players", ((Configuration) main.getMethod("getConfig").invoke(null)).getString("database.table"));
    }
}
