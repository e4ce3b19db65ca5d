/*
 * Swing main window for the tool. main passes an optional data file path to the constructor. The
 * constructor calls parseParameters for fixed colours, size and title, then opens the data stream
 * from that file or from the bundled Fluff.xml resource. It hands the stream, the colours and any
 * error text to a MainPanel, which becomes the content pane. The frame listens to its own window
 * events, and closing it saves the panel state to fluffData.dat through serializeFluff, then exits
 * the JVM.
 */
package com.prirevel.fluff;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class FluffApplication extends JFrame implements ComponentListener, WindowListener {
    String version = "2.5";
    String title;
    String dataFile;
    String helpFile;
    Color labelColor, inputColor, foreColor, backColor;
    int titleFontSize = 12;
    String titleFontName = "Arial";
    int detailFontSize = 0;
    String detailFontName;
    private int applicationWidth =  508;
    private int applicationHeight = 508;
    MainPanel mainPanel = null;
    InputStream inputStream = null;

    public void help() {
        boolean useRemoteHelp = false;
        if (useRemoteHelp) {
            String theURL = helpFile;
            if (theURL.endsWith(".htm"))    theURL = theURL.substring(0,theURL.length() - 1) + "%6D";
            else if (theURL.endsWith(".html")) theURL = theURL.substring(0,theURL.length() - 2) + "%6Dl";
            new BrowserControl();
            BrowserControl.displayURL(theURL);
        } else {
            URL index  = Fluff.class.getResource(Fluff.HELP_URL);
            new HelpWindow("Test", index);
        }
    }

     /**
      * Sets fixed display values; nothing is read from outside, so title, colours, fonts and the
      * 508 by 508 content size are identical on every run, and the constructor must call it before
      * using them.
      */
     void parseParameters() {
        title = "Acme Friction Loss in Uniform Fluid Flow v" + version;

        dataFile = "http://pipes.example/fluff.dat";

        helpFile = "http://pipes.example/fluffhelp.htm";

        String str ="16";
        labelColor = new Color(Integer.parseInt(str));

        str = "16";
        inputColor = new Color(Integer.parseInt(str));

        inputColor = new Color(0);
        labelColor = new Color(0);
        backColor = new Color(-28);
        foreColor = new Color(0);

        detailFontName = "Arial" ;
        detailFontSize = 11;

        applicationWidth = 508;
        applicationHeight = 508;
    }

    /**
     * Exactly one argument is taken as the data file path; none, or more than one, leaves it null
     * so the bundled Fluff.xml is used.
     */
    public static void main(String[] args) {
        String dataFile = null;
        if (args.length == 1) {
            dataFile = args[0];
            System.out.println("Using " + dataFile);
        }
        new FluffApplication(dataFile);

    }

    public FluffApplication(String aDataFile) {
        System.out.println("Fluff appVersion " + version);

        // Creates the native frame peer before sizing, colour and icon calls.
        addNotify();
        parseParameters();

        setForeground(foreColor);
        setBackground(backColor);
        resize(applicationWidth , applicationHeight );

        URL url = Fluff.class.getResource("icon.gif");
        ImageIcon icon = new ImageIcon(url);
        setIconImage(icon.getImage());
        setTitle("FLUFF");

        // Stays empty unless opening the data fails, and is passed to MainPanel either way.
        String errMsg = ""; //shared error

        if (aDataFile != null){
            try {
                inputStream = new FileInputStream(aDataFile);
                System.out.println("Using " + aDataFile);
            } catch (Exception e) {
                errMsg = ("Can not open input file:" + aDataFile);
            }
        } else {
            try {
                // A missing resource yields a null stream rather than an exception, so errMsg
                // stays empty in that case.
                inputStream = Fluff.class.getResourceAsStream("Fluff.xml");
                System.out.println("Using internal " + "Fluff.xml file");
            } catch (Exception e) {
                errMsg = "Can't open the data input file (Fluff.xml)";
            }
        }
        // The panel must exist before the window listener is added, because closing calls
        // serializeFluff, which asks mainPanel to write itself.
        mainPanel = new MainPanel(this,version,inputStream,applicationWidth ,applicationWidth , foreColor, backColor,labelColor, inputColor,errMsg) ;
        setContentPane (mainPanel);
        addWindowListener(this);

        setResizable(true);
        addComponentListener(this);

        // Sets the frame 21 pixels wider and 34 taller than the content size, 529 by 542 for 508,
        // replacing the earlier resize.
        setSize (applicationWidth + 21 , applicationHeight + 34);
        setLocation (300,300);
        show();
     }

    public void componentHidden(ComponentEvent e) {  }

    public void componentMoved(ComponentEvent e) {  }

    public void componentShown(ComponentEvent e) {}

    public void componentResized(ComponentEvent e) {
        getSize();
    }

    public void windowOpened(WindowEvent e) {
    }

    /**
     * Saves first, because System.exit ends the process at once.
     */
    public void windowClosing(WindowEvent e) {
        serializeFluff();
        System.exit(0);
    }

    public void windowClosed(WindowEvent e) {
        serializeFluff();
        System.exit(0);
    }

    public void windowIconified(WindowEvent e) {
        this.setState(java.awt.Frame.ICONIFIED);
    }

    /**
     * After restoring from an icon, lays out and repaints the contents again.
     */
    public void windowDeiconified(WindowEvent e) {
        this.setState(java.awt.Frame.NORMAL);
        this.validate();
        this.repaint();
    }

    /**
     * Writes the panel state by Java serialization to fluffData.dat in the working directory,
     * replacing any earlier file; errors are only printed, so closing still reaches System.exit.
     */
    public void serializeFluff() {
        File theFile = new File("fluffData.dat");
        FileOutputStream fo;
        ObjectOutputStream so;
        try {
            fo = new FileOutputStream(theFile);
            so = new ObjectOutputStream(fo);
            mainPanel.writeThisObject(so);
            so.flush();
            so.close();
            fo.close();
        } catch (Exception e) {
            System.out.println("Fluff -  problem writing data serialization :" + e);
        }
    }
    public void windowActivated(WindowEvent e) {  }

    public void windowDeactivated(WindowEvent e) {}
}
