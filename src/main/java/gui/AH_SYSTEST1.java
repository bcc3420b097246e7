/*
 * Swing window whose TEST button fills a scrolling output pane with Java runtime and OS properties
 * and stores an OS-specific folder in appPath. The hidden AppPath button would open that folder in
 * the file manager. Keys pressed in the pane are echoed to standard output. main sets Nimbus when
 * it is available and opens the window on the event dispatch thread.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Testet diverse Systemkomponenten,
 *  schreibt NICHT in Datenordner
 */
public class AH_SYSTEST1 extends JFrame {
    /**
     * Set only by the TEST handler; null before that.
     */
    private String appPath;
    private JButton btnAppPath;
    private JButton jButton1;
    private JScrollPane jScrollPane1;
    private JEditorPane xtxt;

    /**
     * Sizes the window to the screen minus 100 pixels each way, e.g. 1366x768 gives 1266x668,
     * after initComponents has built the widgets.
     */
    public AH_SYSTEST1() {
        initComponents();
        // The AppPath button is hidden while its listener stays registered.
        this.btnAppPath.setVisible(false);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int w = (int) screenSize.getWidth() - 100;
        int h = (int) screenSize.getHeight() - 100;
        setPreferredSize(new Dimension(w, h));
        pack();
        setLocationRelativeTo(this);
        toFront();
    }

    private void initComponents() {
        this.jButton1 = new JButton();
        this.jScrollPane1 = new JScrollPane();
        this.xtxt = new JEditorPane();
        this.btnAppPath = new JButton();
        // Closing the window ends the JVM.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("DAKODA SYSTEMTEST");
        this.jButton1.setText("TEST");
        this.jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        getContentPane().add(this.jButton1, BorderLayout.PAGE_START);
        this.xtxt.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                xtxtKeyPressed(evt);
            }
        });
        this.jScrollPane1.setViewportView(this.xtxt);
        // The pane fills the center between the TEST button above and the AppPath button below.
        getContentPane().add(this.jScrollPane1, BorderLayout.CENTER);
        this.btnAppPath.setText("AppPath");
        this.btnAppPath.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnAppPathActionPerformed(evt);
            }
        });
        getContentPane().add(this.btnAppPath, BorderLayout.PAGE_END);
        pack();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        String atxt = "";
        // Upper-cased so the contains checks below ignore case.
        String OS = System.getProperty("os.name").toUpperCase();
        atxt += "Version der Java-Laufzeitumgebung:  " + System.getProperty("java.version") + "\n\n";
        atxt += "Programm-Pfad :  " + System.getProperty("user.dir") + "\n\n";
        atxt += "Klassenpfad:  " + System.getProperty("java.class.path") + "\n\n";
        atxt += "Pfad für temporäre Dateien:  " + System.getProperty("java.io.tmpdir") + "\n\n";
        atxt += "Name des Betriebssystems:  " + System.getProperty("os.name") + "\n\n";
        atxt += "Trenner der Pfadsegmente:  " + System.getProperty("file.separator") + "\n\n";
        atxt += "Trenner bei Pfadangaben:  " + System.getProperty("path.separator") + "\n\n";
        atxt += "Zeilenumbruchzeichen(-folge):  " + System.getProperty("line.separator") + "\n\n";
        atxt += "Pfad für native Bibliotheken:  " + System.getProperty("java.library.path") + "\n\n";
        // First match wins: WIN, then MAC, then NUX, else the working directory. Example: Mac OS X
        // becomes MAC OS X and yields the home folder plus /Library/.
        if (OS.contains("WIN")) {
            this.appPath = System.getenv("APPDATA");
        } else if (OS.contains("MAC")) {
            this.appPath = System.getProperty("user.home") + "/Library/";
        } else if (OS.contains("NUX")) {
            this.appPath = System.getProperty("user.home");
        } else {
            this.appPath = System.getProperty("user.dir");
        }
        // Replaces the pane's whole text.
        this.xtxt.setText(atxt);
    }

    /**
     * Opens appPath with the desktop file manager; any failure, including a null path before TEST,
     * is only printed.
     */
    private void btnAppPathActionPerformed(ActionEvent evt) {
        try {
            Desktop.getDesktop().open(new File(this.appPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the character, code and numeric location of each key pressed in the pane; the pane
     * itself is not changed.
     */
    private void xtxtKeyPressed(KeyEvent evt) {
        System.out.println("Taste: " + evt.getKeyChar() + ", Code: " + evt.getKeyCode());
        System.out.println("Tastenposition: " + evt.getKeyLocation());
        System.out.println("---");
    }

    /**
     * Nimbus is chosen when installed; each failure is logged at SEVERE and the default look and
     * feel stays. The frame is then created on the event dispatch thread.
     */
    public static void main(String[] args) {
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(AH_SYSTEST1.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(AH_SYSTEST1.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(AH_SYSTEST1.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(AH_SYSTEST1.class.getName()).log(Level.SEVERE, null, ex);
        }
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new AH_SYSTEST1().setVisible(true);
            }
        });
    }
}
