/*
 * Refuses logins whose name is not exactly the name stored in a SQL table. onEnable writes the
 * default config, registers the plugin as its own listener, keeps the config in the static fc and
 * opens the static MineSQL connection. playerExists and getPlayerName read those statics, so they
 * need onEnable to have run first. For each pre-login, login looks up the stored name for the
 * connecting name and kicks the player with the configured message when a stored value exists and
 * differs.
 */
package com.rensavio.casefix.bukkit;

import java.sql.ResultSet;
import java.sql.SQLException;

import net.aerenserve.minesql.MineSQL;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPreLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Bukkitt extends JavaPlugin implements Listener {

    /**
     * Shared connection; it stays null if the constructor below throws, and later lookups then
     * fail with an exception that only login's catch-all absorbs, so the login goes ahead.
     */
    static MineSQL minesql;
    static FileConfiguration fc;

    @Override
    public void onEnable() {
        // Copies the bundled config.yml into the data folder only when none exists, so the reads
        // below find the database keys.
        saveDefaultConfig();
        getServer().getPluginManager().registerEvents(this, this);
        fc = this.getConfig();
        // The port is read as text because the MineSQL constructor takes all five connection
        // values as strings.
        String host = this.getConfig().getString("database.ip");
        String port = this.getConfig().getString("database.port");
        String database = this.getConfig().getString("database.dbname");
        String user = this.getConfig().getString("database.user");
        String pass = this.getConfig().getString("database.pass");
        try {
            minesql = new MineSQL(host, port, database, user, pass);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        getLogger().info("UnioCaseFix active.");
    }

    @Override
    public void onDisable() {
        getLogger().info("UnioCaseFix disabled.");
    }

    // Escapes a value for use inside a single-quoted SQL string literal
    private static String escapeSql(String value) {
        // Example: O'Neil becomes O''Neil; only the account value passes through here, while table
        // and column names come straight from the config.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Returns true only when a row matches and its username column is non-null; no row, a null
     * column or an SQLException all give false, and try-with-resources closes the ResultSet on
     * every return.
     */
    public static boolean playerExists(String account) {
        try {
            String table = fc.getString("database.table");
            String username = fc.getString("database.usernameColumn");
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
     * Runs a second query only after playerExists has reported a row, and returns the username
     * column of the first matching row, or null when there is no row or the query fails.
     */
    public static String getPlayerName(String account) {
        String retval = null;
        if (playerExists(account)) {
            try {
                String username = fc.getString("database.usernameColumn");
                String table = fc.getString("database.table");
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
    public void login(PlayerPreLoginEvent e) {
        try {
            String name = getPlayerName(e.getName());
            String username = e.getName();
            // A null name means no stored row, so the login goes ahead.
            if (name != null && !name.equals(username)) {
                // In kickmsg, %n% becomes the stored name and & becomes §, the Minecraft
                // colour-code sign; with stored Steve, login steve and "&cUse %n%", the player
                // sees "§cUse Steve".
                String Kickmessage = this.getConfig().getString("kickmsg");
                String rejoinMessage = Kickmessage.replace("%n%", name).replaceAll("&", "§");
                e.setKickMessage(rejoinMessage.replace("&", "§"));
                // disallow sets the same KICK_OTHER result and replaces the kick message with the
                // same text.
                e.setResult(PlayerPreLoginEvent.Result.KICK_OTHER);
                e.disallow(PlayerPreLoginEvent.Result.KICK_OTHER, rejoinMessage);
            }
        } catch (Exception n) {
            n.printStackTrace();
        }
    }
}
