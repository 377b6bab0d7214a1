package com.rensavio.casefix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Handler;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of either side: the built jar in a plugins folder, loaded by its host, against the sample database. */
abstract class Side {

    @TempDir
    Path plugins;
    final ByteArrayOutputStream log = new ByteArrayOutputStream();
    final Handler logs = new StreamHandler(log, new SimpleFormatter());
    Class<?> main;

    /** Enables the plug-ins in plugins, logging to logs, and gives the main class. */
    abstract Class<?> enable() throws Exception;

    /** The message that refuses a login under this name, or null when the player gets in. */
    abstract String refusal(String name) throws Exception;

    abstract void disable();

    void start() throws Exception {
        Files.copy(Path.of("target/casefix.jar"), plugins.resolve("casefix.jar"));
        main = enable();
    }

    Path config() {
        return plugins.resolve("UnioCaseFix/config.yml");
    }

    boolean logged(String message) {
        logs.flush();
        return log.toString().contains(message);
    }

    Object call(String method, String name) throws Exception {
        return main.getMethod(method, String.class).invoke(null, name);
    }

    @Test
    void enableWritesTheBundledConfigAndLogs() throws Exception {
        start();
        assertEquals(Files.readString(Path.of("src/main/resources/config.yml")), Files.readString(config()));
        assertTrue(logged("UnioCaseFix active."));
    }

    @Test
    void wrongCaseIsRefusedWithTheStoredName() throws Exception {
        start();
        assertTrue(refusal("playerone").endsWith("§cThis account is named §ePlayerOne§c. Please join as §ePlayerOne§c."));
        assertNull(refusal("PlayerOne"));
        assertNull(refusal("Stranger"));
    }

    @Test
    void editedConfigIsKeptAndWithTheDatabaseDownPlayersGetIn() throws Exception {
        String edited = "database:\n  ip: localhost\n  port: 1\nkickmsg: x\n";
        Files.createDirectories(config().getParent());
        Files.writeString(config(), edited);
        start();
        assertEquals(edited, Files.readString(config()));
        assertTrue(logged("UnioCaseFix active."));
        assertNull(refusal("playerone"));
    }

    @Test
    void disableLogs() throws Exception {
        start();
        disable();
        assertTrue(logged("UnioCaseFix disabled."));
    }

    @Test
    void lookupsGiveTheStoredSpellingInAnyCase() throws Exception {
        start();
        assertEquals(true, call("playerExists", "pLAYERoNE"));
        assertEquals("PlayerOne", call("getPlayerName", "playerone"));
        assertEquals(false, call("playerExists", "Stranger"));
        assertNull(call("getPlayerName", "Stranger"));
        // A quote in a name is looked up as text, not as SQL.
        assertEquals("O'Neil", call("getPlayerName", "o'neil"));
        assertEquals(false, call("playerExists", "x' OR '1'='1"));
    }
}
