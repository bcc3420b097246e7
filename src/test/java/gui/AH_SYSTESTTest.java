package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the windows through their main, as a user does, under a display (Xvfb in CI). */
class AH_SYSTESTTest {

    @TempDir
    Path dir;

    @AfterEach
    void closeWindows() throws Exception {
        EventQueue.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames()) {
                f.dispose();
            }
        });
    }

    static JFrame start(Consumer<String[]> main, String... args) throws Exception {
        main.accept(args);
        EventQueue.invokeAndWait(() -> { });
        for (Frame f : Frame.getFrames()) {
            if (f.isVisible()) {
                return (JFrame) f;
            }
        }
        throw new AssertionError("kein Fenster");
    }

    static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String click(JFrame frame, String button) throws Exception {
        EventQueue.invokeAndWait(() -> find(frame, AbstractButton.class, button).doClick());
        return pane(frame).getText();
    }

    static JEditorPane pane(JFrame frame) {
        return find(frame, JEditorPane.class, null);
    }

    static String type(JFrame frame, char key) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            JEditorPane pane = pane(frame);
            EventQueue.invokeAndWait(() -> {
                pane.setCaretPosition(pane.getDocument().getLength());
                int code = KeyEvent.getExtendedKeyCodeForChar(key);
                pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, 0, code, key, KeyEvent.KEY_LOCATION_STANDARD));
                pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, key));
            });
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    void startShowsIniValues() throws Exception {
        Path ini = dir.resolve("test.ini");
        Files.writeString(ini, "[FILES]\nSQLFILES=/daten/sql\n[INFO]\nNAME=Testsystem\n[DB]\nSERVER=localhost:8471\nLIBS=BIB1,BIB2\n");
        JFrame frame = start(AH_SYSTEST::main, ini.toString());
        String text = pane(frame).getText();
        assertTrue(text.startsWith("INIFILE: " + ini + "\n"), text);
        assertTrue(text.contains("SQLFILES:  /daten/sql\nNAME:  Testsystem\nServer: localhost:8471\nLibs: BIB1,BIB2"), text);
    }

    @Test
    void startWithoutIniFileShowsDbError() throws Exception {
        JFrame frame = start(AH_SYSTEST::main, dir.resolve("fehlt.ini").toString());
        String text = pane(frame).getText();
        assertTrue(text.contains("[DB] kann nicht gelesen werden!"), text);
        assertTrue(!text.contains("SQLFILES") && !text.contains("NAME"), text);
    }

    @Test
    void startWithoutArgumentReadsDbIniInWorkingDirectory() throws Exception {
        JFrame frame = start(AH_SYSTEST::main);
        String ini = System.getProperty("user.dir") + File.separator + "db.ini";
        assertTrue(pane(frame).getText().startsWith("INIFILE: " + ini + "\n"));
    }

    @Test
    void testShowsSystemFacts() throws Exception {
        String text = click(start(AH_SYSTEST::main, dir.resolve("x.ini").toString()), "TEST");
        assertTrue(text.startsWith("Version der Java-Laufzeitumgebung:  " + System.getProperty("java.version")), text);
        assertTrue(text.contains("Klassenpfad:  " + System.getProperty("java.class.path")), text);
        assertTrue(text.contains("Pfad für native Bibliotheken:  " + System.getProperty("java.library.path")), text);
        assertTrue(!text.contains("INIFILE"), text);
    }

    @Test
    void clearEmptiesPane() throws Exception {
        assertEquals("", click(start(AH_SYSTEST::main, dir.resolve("x.ini").toString()), "clear txt"));
    }

    @Test
    void schliessenWithoutConnectionShowsError() throws Exception {
        String text = click(start(AH_SYSTEST::main, dir.resolve("x.ini").toString()), "schliessen");
        assertTrue(text.endsWith("\nFehler beim Schliessen CONNECTION \n"), text);
    }

    @Test
    void keyPressIsPrintedAndTyped() throws Exception {
        JFrame frame = start(AH_SYSTEST::main, dir.resolve("x.ini").toString());
        assertEquals("Taste: q, Code: 81\nTastenposition: 1\n---\n", type(frame, 'q').replace("\r", ""));
        assertTrue(pane(frame).getText().endsWith("q"));
    }

    @Test
    void systest1ShowsSystemFactsAndPrintsKeys() throws Exception {
        JFrame frame = start(AH_SYSTEST1::main);
        String text = click(frame, "TEST");
        assertTrue(text.startsWith("Version der Java-Laufzeitumgebung:  " + System.getProperty("java.version")), text);
        assertTrue(text.contains("Name des Betriebssystems:  " + System.getProperty("os.name")), text);
        assertEquals("Taste: z, Code: 90\nTastenposition: 1\n---\n", type(frame, 'z').replace("\r", ""));
        assertTrue(pane(frame).getText().endsWith("z"));
    }
}
