/*
 * Performs the same exact-name check on a BungeeCord proxy, cancelling connections at pre-login.
 * onEnable registers the listener, then loadConfig copies the bundled config.yml into the data
 * folder when it is absent and loads it into the static config. Only after that is the static
 * MineSQL connection opened from the database.* keys. playerExists and getPlayerName read config
 * and minesql, so they depend on onEnable having finished. login calls getPlayerName on every
 * pre-login and cancels the connection when the stored name is not exactly equal to the connecting
 * name.
 */
package com.rensavio.casefix.bungee;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.aerenserve.minesql.MineSQL;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import net.md_5.bungee.event.EventHandler;

public class Bungee extends Plugin implements Listener {

    /**
     * Stays null if the constructor below throws; lookups then fail with an exception that login's
     * catch-all prints before letting the player connect.
     */
    static MineSQL minesql;
    public static Configuration config;


    @Override
    public void onEnable() {
        this.getProxy().getPluginManager().registerListener(this, this);
        loadConfig();
        String host = config.getString("database.ip");
        // getInt yields an int, boxed here so toString can hand MineSQL the string it expects.
        Integer port = config.getInt("database.port");
        String database = config.getString("database.dbname");
        String user = config.getString("database.user");
        String pass = config.getString("database.pass");
        try {
            minesql = new MineSQL(host, port.toString(), database, user, pass);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        getLogger().info("UnioCaseFix active.");
    }

    @Override
    public void onDisable() {
        getLogger().info("UnioCaseFix disabled.");
    }

    public void loadConfig() {
        if (!getDataFolder().exists()) {
            getDataFolder().mkdir();
        }

        File config = new File(getDataFolder(), "config.yml");
        if (!config.exists()) {
            try {
                config.createNewFile();
                try (InputStream is = getResourceAsStream("config.yml");
                     OutputStream os = new FileOutputStream(config)) {
                    // Guava's ByteStreams.copy writes the bundled default's bytes into the newly
                    // created file, and try-with-resources closes both streams.
                    ByteStreams.copy(is, os);
                    getLogger().info("Config created.");
                }
            } catch (IOException e) {
                // A failure while creating the file propagates out of onEnable as an unchecked
                // exception, before any database connection is attempted.
                throw new RuntimeException("Unable to create configuration file", e);
            }
        }

        try {
            // A load failure is only printed; config then stays null, and the first read in
            // onEnable throws.
            this.config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(config);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by login to read kickmsg; returns null until loadConfig has loaded the file.
     */
    public static Configuration getConfig() {
        return config;
    }

    // Escapes a value for use inside a single-quoted SQL string literal
    private static String escapeSql(String value) {
        // Example: O'Neil becomes O''Neil; table and column names from the config are inserted
        // without this step.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * True only when a row matches and its username column is non-null; no row, a null column or
     * an SQLException give false, and the ResultSet is closed on every return.
     */
    public static boolean playerExists(String account) {
        try {
            String table = config.getString("database.table");
            String username = config.getString("database.usernameColumn");
            try (ResultSet res = minesql.querySQL(
                    "SELECT * FROM " +
                            table +
                            " WHERE " +
                            username +
                            " = '" + escapeSql(account) + "';")) {
                if (res.next()) {
                    if (res.getString(username) != null) {
                        return true;
                    }
                } else {
                    return false;
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Queries a second time only after playerExists has found a row, returning the first row's
     * username column, or null when there is no row or the query fails.
     */
    public static String getPlayerName(String account) {
        String retval = null;
        if (playerExists(account)) {
            try {
                String username = config.getString("database.usernameColumn");
                String table = config.getString("database.table");
                ResultSet res = minesql.querySQL(
                        "SELECT " +
                                username +
                                " FROM " +
                                table +
                                " WHERE " +
                                username +
                                " = '" + escapeSql(account) + "';");
                if (res.next()) {
                    if (String.valueOf(res.getString(username)) != null) {
                        retval = String.valueOf(res.getString(username));
                    }
                }
                res.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return retval;
    }

    @EventHandler
    public void login(PreLoginEvent e) {
        try {
            String name = getPlayerName(e.getConnection().getName());
            String username = e.getConnection().getName();
            // A null name means no stored row, so unknown players connect.
            if (name != null && !name.equals(username)) {
                String Kickmessage = getConfig().getString("kickmsg");
                // With stored Steve, login steve and kickmsg "&cUse %n%", the cancel reason is
                // "§cUse Steve".
                String rejoinMessage = Kickmessage.replace("%n%", name).replaceAll("&", "§");
                // Cancelling the PreLoginEvent refuses the connection, and the cancel reason is
                // the text shown on disconnect.
                e.setCancelled(true);
                e.setCancelReason(rejoinMessage.replace("&", "§"));
            }
        } catch (Exception n) {
            n.printStackTrace();
        }
    }
}
