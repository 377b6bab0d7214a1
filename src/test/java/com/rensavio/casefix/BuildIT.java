/*
 * Checks that the built jar holds exactly the two plug-in main classes and the three YAML
 * resources, leaving out directory entries and anything under META-INF.
 */
package com.rensavio.casefix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;

class BuildIT {

    @Test
    void jarHoldsBothSidesAndTheirResourcesAndNoStandIn() throws Exception {
        try (JarFile jar = new JarFile("target/casefix.jar")) {
            // The names are sorted so the check does not depend on the order of entries in the
            // jar.
            assertEquals(List.of("bungee.yml", "com/rensavio/casefix/bukkit/Bukkitt.class",
                    "com/rensavio/casefix/bungee/Bungee.class", "config.yml", "plugin.yml"),
                    jar.stream().map(ZipEntry::getName).filter(n -> !n.endsWith("/") && !n.startsWith("META-INF")).sorted().toList());
        }
    }
}
