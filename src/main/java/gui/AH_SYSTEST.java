/*
 * Swing window that shows Java runtime and OS details, echoes values from an ini file and tries a
 * JDBC connection to an AS400 server from the values typed into its form. Every method writes to
 * the shared output pane xtxt by reading its text and setting it back with more appended. The
 * constructor builds the widgets, resolves the ini path and lists the ini values. TEST replaces
 * the pane with system properties and stores an OS-specific folder in appPath. verbinden calls
 * connect, which keeps the opened connection in con until schliessen closes it. main starts the
 * frame on the event dispatch thread.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import src.DakIniFile;

/**
 * Frame holding the output pane on the left and the connection form on the right, with TEST above
 * and the AppPath button below.
 */
public class AH_SYSTEST extends JFrame {

    /**
     * Folder chosen by the TEST handler for the running OS and read by the AppPath handler; null
     * until TEST has run once.
     */
    private String appPath;
    private JButton btnAppPath;



    /**
     * Connection opened by connect and closed by the schliessen handler; null until the first
     * successful connect.
     */
    Connection con;

 
    /**
     * Reader built in the constructor from the resolved ini path and queried by getIniSettings.
     */
    private DakIniFile inifile;
    private String iniFileName;

    /**
     * ini is the path of the settings file, and an empty string falls back to db.ini in the
     * working directory. initComponents must run first, because the following lines hide
     * btnAppPath and write into xtxt.
     */
    public AH_SYSTEST(String ini) {
        initComponents();
     // The AppPath button stays hidden while its listener remains registered.
     btnAppPath.setVisible(false);
       // Example: started without arguments from /home/u/app on a Unix-like system, ini becomes
       // /home/u/app/db.ini.
       if ("".equals(ini)) {
            ini = System.getProperty("user.dir") + File.separator + "db.ini";
        }
        
      // The ini path is written first, so the values added by getIniSettings appear below it.
      xtxt.setText(xtxt.getText() + "INIFILE: " + ini + "\n");
        
        inifile = new DakIniFile(ini);
        this.getIniSettings();

              // Groesse: Bildschirm abzueglich 100 Pixel in Breite und Hoehe
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Example: a 1920x1080 screen gives a preferred size of 1820x980.
        int w = (int) screenSize.getWidth() - 100;
        int h = (int) screenSize.getHeight() - 100;

        this.setPreferredSize(new Dimension(w, h));
        this.pack();
        this.setLocationRelativeTo(this);
        this.toFront();

    }
    
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jTextField1 = new JTextField();
        jButton4 = new JButton();
        jButton1 = new JButton();
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        xtxt = new JEditorPane();
        jPanel2 = new JPanel();
        txtUser = new JTextField();
        jLabel1 = new JLabel();
        txtPwd = new JTextField();
        jLabel2 = new JLabel();
        txtServer = new JTextField();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        txtLibs = new JTextField();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jButton5 = new JButton();
        btnAppPath = new JButton();

        jTextField1.setText("jTextField1");

        jButton4.setText("jButton4");
        
        // Closing this window ends the whole JVM.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("DAKODA SYSTEMTEST");
        
        jButton1.setText("TEST");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        // TEST sits on top and AppPath at the bottom.
        getContentPane().add(jButton1, BorderLayout.PAGE_START);
        jPanel1.setPreferredSize(new Dimension(200, 200));
        // One row with two equal columns: the scrolling output pane on the left, the form panel
        // jPanel2 on the right.
        jPanel1.setLayout(new GridLayout(1, 2));

        // Every key pressed in the output pane is passed to xtxtKeyPressed, which logs it to
        // standard output.
        xtxt.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                xtxtKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(xtxt);

        jPanel1.add(jScrollPane1);

        // AbsoluteConstraints take x, y, width and height in pixels; -1 keeps the component's
        // preferred size.
        jPanel2.setLayout(new AbsoluteLayout());

        // The four form fields start with preset values, and connect reads them as typed. The
        // Server and Libs values from the ini file are only displayed and are not copied into
        // these fields.
        txtUser.setText("TESTUSER");
        txtUser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtUserActionPerformed(evt);
            }
        });
        jPanel2.add(txtUser, new AbsoluteConstraints(70, 90, 110, 30));

        jLabel1.setText("User");
        jPanel2.add(jLabel1, new AbsoluteConstraints(20, 100, -1, -1));

        txtPwd.setText("PASSWORD");
        txtPwd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtPwdActionPerformed(evt);
            }
        });
        jPanel2.add(txtPwd, new AbsoluteConstraints(70, 130, 100, 30));

        jLabel2.setText("Pwd");
        jPanel2.add(jLabel2, new AbsoluteConstraints(20, 130, -1, -1));

        txtServer.setText("10.18.10.131");
       jPanel2.add(txtServer, new AbsoluteConstraints(70, 10, 190, 30));

        jLabel3.setText("Bibliotheken");
       jPanel2.add(jLabel3, new AbsoluteConstraints(0, 50, -1, -1));

        jLabel4.setText("Server");
       jPanel2.add(jLabel4, new AbsoluteConstraints(20, 20, -1, -1));

        txtLibs.setText("GEKKOPD");
         jPanel2.add(txtLibs, new AbsoluteConstraints(70, 50, 190, 30));

        // Clearing the pane also removes the ini lines written at startup.
        jButton2.setText("clear txt");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
       jPanel2.add(jButton2, new AbsoluteConstraints(20, 310, -1, -1));

        // verbinden opens the connection and schliessen below closes it, both reporting into the
        // pane.
        jButton3.setText("verbinden");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
      jPanel2.add(jButton3, new AbsoluteConstraints(180, 170, -1, -1));

        jButton5.setText("schliessen");
        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });
       jPanel2.add(jButton5, new AbsoluteConstraints(180, 200, -1, -1));

        jPanel1.add(jPanel2);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        btnAppPath.setText("AppPath");
        btnAppPath.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAppPathActionPerformed(evt);
            }
        });
        getContentPane().add(btnAppPath, BorderLayout.PAGE_END);

        pack();
    }// </editor-fold>                        

    /**
     * Replaces the whole pane text, including the ini output, with selected system properties
     * separated by blank lines, and sets appPath as a side effect.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {                                         
              //<editor-fold defaultstate="collapsed" desc="Erklärung: SystemInfo">

             /*
             System Properties:

             Eine Reihe von Parametern, die grundlegende Informationen über die Systemumgebung
             enthalten.
             Einige dieser Eigenschaften:
             java.version 		Version der Java-Laufzeitumgebung
             java.vendor 		Hersteller der Java-Laufzeitumgebung
             java.vendor.url 	Java-Hersteller-URL
             java.home 		Java-Installationsverzeichnis
             java.class.version 	Java-Klassenformat-Versionsnummer
             java.class.path 	Klassenpfad
             java.library.path 	Liste der Pfadnamen, die die Java die Systembibliothek durchsuchen sollte
             java.io.tmpdir 	Name eines von JVM genutzten Standard-/temp-Dateiverzeichnisses
             java.compiler 		Name des Java-JIT-Compilers zur Nutzung
             java.ext.dirs 		Pfad oder Pfade von Erweiterungsverzeichnisen
             os.name 		Name des Betriebssystems
             os.arch 		Architektur des Betriebssystems
             os.version 		Versionsnummer des Betriebssystems
             file.separator 	Trennzeichen in Datei(pfad)-Namen
             path.separator 	Trennzeichen in Pfadnamen-Listen
             line.separator 	Zeilentrennzeichen
             user.name 		Nutzerkontoname des Nutzer
             user.home 		Benutzerstartverzeichnis (Home-Verzeichnis)
             user.dir 		Benutzerarbeitsverzeichnis (working directory)
             */
                //</editor-fold>
        String atxt = "";
        // Upper-cased so the contains checks below ignore case, e.g. Windows 11 becomes WINDOWS
        // 11.
        String OS = System.getProperty("os.name").toUpperCase();

        atxt += "Version der Java-Laufzeitumgebung:  " + System.getProperty("java.version") + "\n\n";
        atxt += "Programm-Pfad :  " + System.getProperty("user.dir") + "\n\n";
        atxt += "Klassenpfad:  " + System.getProperty("java.class.path") + "\n\n";
        atxt += "Pfad für temporäre Dateien:  " + System.getProperty("java.io.tmpdir") + "\n\n";
        atxt += "Name des Betriebssystems:  " + System.getProperty("os.name") + "\n\n";
        atxt += "Trenner der Pfadsegmente:  " + System.getProperty("file.separator") + "\n\n";
        atxt += "Trenner bei Pfadangaben:  " + System.getProperty("path.separator") + "\n\n";
        // The separator is inserted raw, so this entry shows no visible value, only extra line
        // breaks.
        atxt += "Zeilenumbruchzeichen(-folge):  " + System.getProperty("line.separator") + "\n\n";
        atxt += "Pfad für native Bibliotheken:  " + System.getProperty("java.library.path") + "\n\n";

       
        

        // nach OS Verzeichnis für App
        if (OS.contains("WIN")) {
            // On Windows the APPDATA environment variable is used; System.getenv returns null when
            // it is not set.
            appPath = System.getenv("APPDATA");
        } else if (OS.contains("MAC")) {
            appPath = System.getProperty("user.home") + "/Library/";
        } else if (OS.contains("NUX")) {
            // LINUX contains NUX, so Linux uses the home directory itself without a subfolder.
            appPath = System.getProperty("user.home");
        } else {
            // Any OS matching none of the three checks uses the working directory.
            appPath = System.getProperty("user.dir");
        }
        
        // Set last, overwriting everything in the pane.
        xtxt.setText(atxt);
    }                                        

    /**
     * Opens appPath in the platform file manager. Before TEST has run appPath is null, and the
     * resulting exception is only printed to standard error.
     */
    private void btnAppPathActionPerformed(ActionEvent evt) {                                           
    
        try {
            Desktop.getDesktop().open(new File(appPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }                                          

    /**
     * Prints the character, key code and numeric key location of each key pressed in the pane to
     * standard output; the pane's content is not changed.
     */
    private void xtxtKeyPressed(KeyEvent evt) {                                
       // Metode, die aufgerufen wird, wenn ein Benutzer eine Taste drueckt

        char taste = evt.getKeyChar();
        int keycode = evt.getKeyCode();

        System.out.println("Taste: " + taste +
                                         ", Code: " + keycode);
        System.out.println("Tastenposition: " + evt.getKeyLocation());
        System.out.println("---");
    }                               

    /**
     * Enter in the user or password field fires these empty handlers, so it has no effect.
     */
    private void txtUserActionPerformed(ActionEvent evt) {                                        
    }                                       

    private void txtPwdActionPerformed(ActionEvent evt) {                                       
    }                                      

    private void jButton2ActionPerformed(ActionEvent evt) {                                         
        xtxt.setText("");
    }                                        

    /**
     * The trailing marker is appended whether connect succeeded or not, because connect reports
     * its own errors instead of throwing.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {                                         
      this.connect();
     xtxt.setText(xtxt.getText()+"\nnach CONNECT 2\n");
    }                                        

    /**
     * Before any connect, con is null, so close throws and the catch writes the error line instead
     * of the success line.
     */
    private void jButton5ActionPerformed(ActionEvent evt) {                                         
try{
    con.close();
xtxt.setText(xtxt.getText()+"\nCONNECTION geschlossen\n");
}catch(Exception e){xtxt.setText(xtxt.getText()+"\nFehler beim Schliessen CONNECTION \n");}

    }                                        



    // Variables declaration - do not modify
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JTextField jTextField1;
    private JTextField txtLibs;
    private JTextField txtPwd;
    private JTextField txtServer;
    private JTextField txtUser;
    private JEditorPane xtxt;
    // End of variables declaration
    
    public static void main(String args[]) {
         
        try {
            // Uses Nimbus when it is installed; otherwise the default look and feel stays and each
            // failure is logged at SEVERE.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(AH_SYSTEST.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(AH_SYSTEST.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(AH_SYSTEST.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(AH_SYSTEST.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                // Without arguments args[0] throws, the exception is ignored and firstArg stays
                // empty, which the constructor maps to db.ini.
                String firstArg = "";
                try {
                    firstArg = args[0];
                } catch (Exception e) {
                }
                // The frame is created on the event dispatch thread, as Swing requires.
                new AH_SYSTEST(firstArg).setVisible(true);
            }
        });
    }
    
     
  /**
   * Builds the URL from the server and library fields, sets the user and password properties,
   * loads the driver class and opens the connection, logging each step to the pane. Any exception
   * ends the attempt with a single error line.
   */
  public void connect(){
  
  String url;

 
 //url line
url = "jdbc:as400://"+txtServer.getText()+";naming=system;libraries="+txtLibs.getText();
xtxt.setText(xtxt.getText()+"\n"+url+"\n");
   try {

        Properties connectionProps = new Properties();
       connectionProps.put("user", txtUser.getText());
  xtxt.setText(xtxt.getText()+"\nUSER "+txtUser.getText()+" gesetzt \n");
       connectionProps.put("password", txtPwd.getText());
  // Only asterisks are shown; the password text is never written to the pane.
  xtxt.setText(xtxt.getText()+"\nPWD *** gesetzt \n");
         // AS400JDBCDriver = Driver zur AS400
         Class.forName("com.ibm.as400.access.AS400JDBCDriver");
  xtxt.setText(xtxt.getText()+"\nKlasse com.ibm.as400.access.AS400JDBCDriver gesetzt \n");

  // Paints the pane at once, because this runs on the event thread and the pane would otherwise
  // not redraw until getConnection returns.
  xtxt.update(xtxt.getGraphics());
         // An earlier connection is closed before the new one replaces it in con, so repeated
         // clicks leave only one open.
         if (con != null) con.close();
         con = DriverManager.getConnection(url, connectionProps);
         
  
         xtxt.setText(xtxt.getText()+"\nCONNECT OK\n");
      } catch (Exception e) {
        // String.valueOf turns a null message into the text null, so the length check below still
        // works. Messages are cut to 80 characters: a 200-character message shows its first 80, a
        // 30-character one shows in full.
        String msg = String.valueOf(e.getMessage());
        xtxt.setText(xtxt.getText()+"\nFehler AS400:"+txtServer.getText()+" \n"+msg.substring(0,Math.min(80, msg.length()))+"\n");
        }
      
      
  }
  

/**
 * Appends ini values to the pane for display only. Missing FILES and INFO sections are skipped
 * without notice, while a missing DB section writes a warning line.
 */
private void getIniSettings() {
  if (this.inifile.SectionExist("FILES")) {
      xtxt.setText(xtxt.getText()+"\nSQLFILES:  " + 
        this.inifile.ReadString("FILES", "SQLFILES", System.getProperty("user.dir")));
 
  }
  if (this.inifile.SectionExist("INFO")) {
      xtxt.setText(xtxt.getText()+"\nNAME:  " + 
        this.inifile.ReadString("INFO", "NAME", "Name nicht angegeben!"));
   
  }
 
  if (this.inifile.SectionExist("DB")) {
      xtxt.setText(xtxt.getText()+"\nServer: " + 
        this.inifile.ReadString("DB", "SERVER", "???"));
      xtxt.setText(xtxt.getText()+"\nLibs: " + 
        this.inifile.ReadString("DB", "LIBS", "???"));
  } else {
       xtxt.setText(xtxt.getText()+"\n iniFileName  [DB] kann nicht gelesen werden!");}
       
}



}
