/*
 * Parses an ini file, read as ISO-8859-1, into a map from section name to that section's key/value
 * map, then answers lookups that fall back to a caller-supplied default. Key lines before the
 * first header and lines without '=' are dropped. If the file cannot be read, the map stays empty.
 */
package src;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Liest eine ini-Datei: Zeilen [SECTION] und KEY=VALUE.
 * A missing file is no error: it reads as a file without sections.
 */
public class DakIniFile {

    /**
     * Section names and keys are stored trimmed and matched exactly, so lookups are
     * case-sensitive.
     */
    private final Map<String, Map<String, String>> sections = new HashMap<>();

    public DakIniFile(String fileName) {
        // Stays null until the first header, which is why key lines above any header are skipped.
        Map<String, String> section = null;
        try {
            // readAllLines either returns every line or throws, so a failing read leaves no
            // partial sections behind.
            for (String line : Files.readAllLines(Paths.get(fileName), StandardCharsets.ISO_8859_1)) {
                line = line.trim();
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = new HashMap<>();
                    // "[ DB ]" is stored as "DB". A repeated header replaces the earlier section
                    // with a new empty map, so the keys read under it are lost.
                    sections.put(line.substring(1, line.length() - 1).trim(), section);
                } else if (section != null && line.contains("=")) {
                    // Splits at the first '=', so "LIBS=A=B" gives key LIBS and value "A=B", and
                    // "NAME=" gives an empty value. For a repeated key, the last value wins.
                    int pos = line.indexOf('=');
                    section.put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
                }
            }
        } catch (IOException e) {
            // Datei fehlt oder ist nicht lesbar: keine Sektionen
        }
    }

    public boolean SectionExist(String section) {
        return sections.containsKey(section);
    }

    public String ReadString(String section, String key, String defaultValue) {
        Map<String, String> values = sections.get(section);
        // A missing section and a missing key both yield defaultValue, but a stored empty value is
        // returned as "".
        return values == null ? defaultValue : values.getOrDefault(key, defaultValue);
    }
}
