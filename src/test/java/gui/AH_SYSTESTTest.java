/*
 * Drives the AH_SYSTEST and AH_SYSTEST1 windows end to end by calling their main, then finding
 * components by type and text and acting on them on the event thread. Pane text and captured
 * System.out are checked against the exact strings the windows produce. A local database host
 * server process is started once for the class, and its address is typed into the server field for
 * the connect tests. Each test ends by disposing every frame, so the next test's search for a
 * visible frame finds only its own window.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the windows through their main, as a user does, under a display (Xvfb in CI). */
class AH_SYSTESTTest {

    /**
     * JUnit injects a fresh directory for each test, so "x.ini" in it does not exist and the
     * window starts without ini values.
     */
    @TempDir
    Path dir;

    @AfterEach
    void closeWindows() throws Exception {
        // Disposed frames become invisible, which is what start relies on to skip windows left
        // over from earlier tests.
        EventQueue.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames()) {
                f.dispose();
            }
        });
    }

    static JFrame start(Consumer<String[]> main, String... args) throws Exception {
        main.accept(args);
        // An empty task run through invokeAndWait returns only after the work main queued earlier
        // on the event thread has run, such as showing the window.
        EventQueue.invokeAndWait(() -> { });
        // Returns the first visible frame; Frame.getFrames also lists disposed frames from earlier
        // tests, but they are no longer visible.
        for (Frame f : Frame.getFrames()) {
            if (f.isVisible()) {
                return (JFrame) f;
            }
        }
        throw new AssertionError("kein Fenster");
    }

    /**
     * Depth-first search that checks each child before descending into it. It returns null on no
     * match, so callers that cast the result fail with a NullPointerException.
     */
    static Component find(Container c, Predicate<Component> wanted) {
        for (Component child : c.getComponents()) {
            if (wanted.test(child)) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String click(JFrame frame, String button) throws Exception {
        // doClick runs the button's listeners synchronously on the event thread, so the pane text
        // read afterwards already reflects the click.
        EventQueue.invokeAndWait(() -> ((AbstractButton) find(frame,
                c -> c instanceof AbstractButton && button.equals(((AbstractButton) c).getText()))).doClick());
        return pane(frame).getText();
    }

    static JEditorPane pane(JFrame frame) {
        return (JEditorPane) find(frame, c -> c instanceof JEditorPane);
    }

    /** Fills the text field that starts with the given default text. */
    static void fill(JFrame frame, String defaultText, String value) throws Exception {
        // The field is found by its current text, so once filled it no longer matches that default
        // and cannot be found the same way again.
        EventQueue.invokeAndWait(() -> ((JTextField) find(frame,
                c -> c instanceof JTextField && defaultText.equals(((JTextField) c).getText()))).setText(value));
    }

    /** The stand-in IBM i database server (stubs/), started on a free loopback port. */
    static Process standIn;
    static String standInAddress;

    @BeforeAll
    static void startStandIn() throws Exception {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // Port "0" lets the server pick a free port. The user and password given here are the
        // credentials verbinden("geheim") must match. The script path is resolved against the
        // working directory.
        standIn = new ProcessBuilder(java, "stubs/DbHostServer.java", "0", "tester", "geheim")
                .redirectErrorStream(true).start();
        // Only the first output line is read. Because stderr is merged into it, a startup error
        // becomes the assertion message.
        String line = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
        assertTrue(line != null && line.startsWith("DbHostServer listening on "), line);
        // For example, "DbHostServer listening on localhost:40123" leaves "localhost:40123".
        standInAddress = line.substring("DbHostServer listening on ".length());
    }

    @AfterAll
    static void stopStandIn() {
        standIn.destroy();
    }

    JFrame verbinden(String password) throws Exception {
        // The three fill calls below locate the server, user and password fields by the default
        // texts they show when no ini values are loaded.
        JFrame frame = start(AH_SYSTEST::main, dir.resolve("x.ini").toString());
        fill(frame, "10.18.10.131", standInAddress);
        fill(frame, "TESTUSER", "tester");
        fill(frame, "PASSWORD", password);
        click(frame, "verbinden");
        return frame;
    }

    static String type(JFrame frame, char key) throws Exception {
        // System.out is swapped only while the key events are dispatched and is restored in
        // finally even if dispatch throws, so the returned text holds just what the key handling
        // printed.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            JEditorPane pane = pane(frame);
            EventQueue.invokeAndWait(() -> {
                // Putting the caret at the end makes the typed character append, which the tests
                // check with endsWith.
                pane.setCaretPosition(pane.getDocument().getLength());
                // For 'q' this yields VK_Q, which is 81, the code the keyPress test expects.
                int code = KeyEvent.getExtendedKeyCodeForChar(key);
                pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, 0, code, key, KeyEvent.KEY_LOCATION_STANDARD));
                // AWT requires VK_UNDEFINED as the key code of a KEY_TYPED event; this event
                // carries the character that the pane inserts.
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
        // The expected order and labels come from the sections written above, for example
        // SERVER=localhost:8471 shown as "Server: localhost:8471".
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
        // Without an argument, the expected path is db.ini in user.dir.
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
    void verbindenAndSchliessenWithStandInServer() throws Exception {
        JFrame frame = verbinden("geheim");
        String text = pane(frame).getText();
        assertTrue(text.contains("\njdbc:as400://" + standInAddress + ";naming=system;libraries=GEKKOPD\n"), text);
        assertTrue(text.contains("\nUSER tester gesetzt \n\nPWD *** gesetzt \n"), text);
        assertTrue(text.endsWith("\nCONNECT OK\n\nnach CONNECT 2\n"), text);
        // The con field is reachable because the test shares the gui package with AH_SYSTEST; it
        // keeps the first connection so the reconnect can be checked.
        Connection first = ((AH_SYSTEST) frame).con;
        text = click(frame, "verbinden");
        // A second verbinden must close the previous connection before opening a new one.
        assertTrue(first.isClosed() && text.endsWith("\nCONNECT OK\n\nnach CONNECT 2\n"), text);
        text = click(frame, "schliessen");
        assertTrue(text.endsWith("\nCONNECTION geschlossen\n"), text);
    }

    @Test
    void verbindenWithWrongPasswordShowsDriverMessage() throws Exception {
        String text = pane(verbinden("falsch")).getText();
        // The server rejects the sign-on, so the driver's "Password is incorrect" message appears
        // after the error line with the address.
        assertTrue(text.contains("\nFehler AS400:" + standInAddress + " \n"), text);
        assertTrue(text.contains("Password is incorrect"), text);
        assertTrue(text.endsWith("\nnach CONNECT 2\n") && !text.contains("CONNECT OK"), text);
    }

    @Test
    void keyPressIsPrintedAndTyped() throws Exception {
        JFrame frame = start(AH_SYSTEST::main, dir.resolve("x.ini").toString());
        // The "\r" characters are removed so that line endings written by println compare equal on
        // every platform.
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
