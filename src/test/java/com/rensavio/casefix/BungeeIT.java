/*
 * Runs the shared tests of Side on BungeeCord's own PluginManager over a mocked proxy from
 * BungeeHost, and reads a refusal from whether the pre-login event was cancelled.
 */
package com.rensavio.casefix;

import java.util.logging.Logger;

import host.BungeeHost;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

/** The proxy side, loaded by the real PluginManager. */
class BungeeIT extends Side {

    PluginManager manager;

    @Override
    Class<?> enable() {
        // An anonymous logger is new on each call, so a handler added in one test never sees
        // output from another test's proxy.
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
}
