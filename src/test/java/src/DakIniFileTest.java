/*
 * Writes a small ini file and checks what DakIniFile reads from it and from a file that is
 * missing. The test covers section lookup, trimming, values containing '=', empty values, and the
 * defaults returned for a missing key, section or file.
 */
package src;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DakIniFileTest {

    @Test
    void readsSectionsKeysAndDefaults(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("t.ini");
        // "; Kommentar" has no '=' and "LOSE=1" comes before any header, so neither is stored. "
        // SERVER = host:1 " is trimmed to key SERVER and value "host:1".
        Files.writeString(file, "; Kommentar\nLOSE=1\n[DB]\n SERVER = host:1 \nLIBS=A=B\n\n[INFO]\nNAME=\n");
        DakIniFile ini = new DakIniFile(file.toString());
        assertTrue(ini.SectionExist("DB"));
        assertFalse(ini.SectionExist("FILES"));
        assertEquals("host:1", ini.ReadString("DB", "SERVER", "???"));
        assertEquals("A=B", ini.ReadString("DB", "LIBS", "???"));
        // An empty stored value is returned as is, not replaced by the default.
        assertEquals("", ini.ReadString("INFO", "NAME", "???"));
        assertEquals("???", ini.ReadString("INFO", "SERVER", "???"));
        assertEquals("???", ini.ReadString("FILES", "SQLFILES", "???"));

        // A missing file raises no exception and behaves like a file without sections.
        DakIniFile missing = new DakIniFile(dir.resolve("fehlt.ini").toString());
        assertFalse(missing.SectionExist("DB"));
        assertEquals("dflt", missing.ReadString("DB", "SERVER", "dflt"));
    }
}
