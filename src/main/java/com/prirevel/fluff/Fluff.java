package com.prirevel.fluff;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

import javax.swing.JApplet;

/**
 * Applet entry: init reads the page parameters, opens the XML data and hands both to MainPanel.
 */
public class Fluff extends JApplet {

	private final String PRIREVEL_URL	= "http://pipes.example/";
	private final String BASE_URL		= "";
	
	// Freestanding Variables
    MainPanel mainPanel = null;
    private int appletWidth = 0;
    private int appletHeight = 0;
    
    private static String logoFile;
	/**
	 * A resource name beside this class, with + for spaces, resolved by getResource rather than
	 * used as a web address.
	 */
	public static final String HELP_URL = "Friction+Loss+in+Uniform+Fluid+Flow+(FLUFF)+Manual.htm";
    
	// Stores parameters 
	String version = "2.5";
	String title;
	String dataFile;
	String helpFile;
	Color labelColor;
	Color inputColor;
	Color foreColor;
	Color backColor;
	int titleFontSize = 12;
    String titleFontName = "Arial";
	int detailFontSize = 0;
    String detailFontName;
     
    // Convert string to a double, ignoring commas
	public static double sdConvert(String sData) {
		// All commas are removed first, so "1,234.5" gives 1234.5, and non-numeric text gives 0.0.
		// A null argument throws at replaceAll.
		double target;
		String Instr = sData;
		Double aDouble = null;
		
		// Remove thousands separators (",")
		Instr = Instr.replaceAll(",", "");
	    
		try {
			aDouble = new Double(Instr);
		} catch(NumberFormatException e) {
			return 0.0;
		}
		target = aDouble;
		return target;
	}    
	
	/**
	 * Pattern follows DecimalFormat, e.g. "#,##0.00" with 1234.5 gives "1,234.50". An invalid
	 * pattern throws IllegalArgumentException.
	 */
	public String numberFormat(String theFormat, double theNumber) {
	      DecimalFormat numberFormatter = new DecimalFormat(theFormat);
	      String resultOut = numberFormatter.format(theNumber);
	      return resultOut;
	}
	
	public void help() {
		boolean useRemoteHelp = false;
		if (useRemoteHelp) {
			URL aURL = null;
			try {
			    aURL = new URL(helpFile);
			} catch(MalformedURLException e) {
			    System.out.println("Bad URL");
			}
			getAppletContext().showDocument(aURL, "_blank");
		} else {
			// getResource returns null when the manual is not bundled.
			URL index = Fluff.class.getResource(HELP_URL);
			new HelpWindow("Test", index);
		}
	}
	
    /**
     * Parses the parameters passed to the app.
     */
    void parseParameters() {
    	
		// Read the html args (not from a command line)
		title			= fetchParameter("title", "Acme Friction Loss in Uniform Fluid Flow v" + version);
		dataFile		= fetchParameter("dataFile", null);
		logoFile		= fetchParameter("logoFile", "Logo.gif");
		helpFile		= fetchParameter("helpFile", "http://pipes.example/fluffhelp.htm");
		// Colours are decimal integers whose low 24 bits give RGB. A non-numeric value throws
		// NumberFormatException and stops init.
		labelColor		= new Color(Integer.parseInt(fetchParameter("labelColor", "16")));
		inputColor		= new Color(Integer.parseInt(fetchParameter("inputColor", "16")));
		// Both colours are read twice from the same parameter, so a supplied value is unchanged
		// and an absent one ends at the default 0.
		inputColor		= new Color(Integer.parseInt(fetchParameter("inputColor", "0")));
		labelColor		= new Color(Integer.parseInt(fetchParameter("labelColor", "0")));
		backColor		= new Color(Integer.parseInt(fetchParameter("backColor", "-28")));
		foreColor		= new Color(Integer.parseInt(fetchParameter("foreColor", "0")));
		detailFontName	= fetchParameter("detailFontName", "Arial");
		detailFontSize	= Integer.valueOf(fetchParameter("detailFontSize", "11"));
		appletWidth		= Integer.valueOf(fetchParameter("width", "400"));
		appletHeight	= Integer.valueOf(fetchParameter("height", "600"));
    }
    
    /**
     * getParameter gives null for an absent parameter, which is what selects the default.
     */
    public String fetchParameter(String target, String aDefault) {
    	String value = null;
    	value = getParameter(target);
    	if (value != null) {
    		return value;
    	}
    	return aDefault;
    }
    
    public InputStream getAnInputStream(URL base, String fileName) {
    	
    	URLConnection  connection = null;
    	URL url = null; 
    	InputStream stream = null;
    	
    	try {
    		// fileName is resolved against base; an absolute URL replaces it.
    		url = new URL(base, fileName);
    		connection = url.openConnection();
    	} catch (IOException exc) {
    		System.out.println("Format getAnInputStream " + exc);
    		return null;
    	}
    	// Caching is off so each load fetches the current file.
    	connection.setUseCaches(false);
  
    	try { 
    		stream = connection.getInputStream();
    	} catch (IOException exc) {
    		System.out.println("Format  getAnInputStream " + exc);
    	}
    	// Null when the URL could not be opened or read; the error is only printed.
    	return stream;
    }

    public InputStream getAnInputStream(String fileName) {
    	
    	URLConnection  connection = null;
    	URL url = null; 
    	InputStream stream = null;
    	
    	try {
    		url = new URL(fileName);
    		connection = url.openConnection();
    	} catch (IOException exc) {
    		System.out.println("Format getAnInputStream " + exc);
    		return null;
    	}
    	connection.setUseCaches(false);
  
    	try { 
    		stream = connection.getInputStream();
    	} catch (IOException exc) {
    		System.out.println("Format  getAnInputStream " + exc);
    	}
    	return stream;
    }
    
	@Override
	public void init() {
    	// Display version
        System.out.println("Fluff appVersion " + version);
		
		getDocumentBase();
		getCodeBase();

        // Make sure we receive the heavyweight panel events
        addNotify();

		// Get the parameters as a java applet
		String errorMsg = "";
    	// Must precede the colour and size calls below, which use the values it sets.
    	this.parseParameters();
    	this.setForeground(foreColor);
    	this.setBackground(backColor);
    	this.resize(appletWidth, appletHeight);
    	
		// Allocate an input stream to read in the XML file
    	this.dataFileInputStream = null;

    	if (dataFile != null) {
    		// A failed URL gives a null stream, and any unchecked exception is caught here, so
    		// MainPanel receives errorMsg.
    		try {
	    		dataFileInputStream = this.getAnInputStream(dataFile);
	    	} catch (Exception e) {
	    		System.out.println("WARNING: Could not read xml input file:" + dataFile);
	    		System.out.println("Exception: " + e.toString());
	    		dataFileInputStream = null;
	    	}
	    	if (dataFileInputStream == null)
	    		errorMsg = "Can't open data file: " + dataFile;
		} else if (dataFileInputStream == null) {
			// try to read a local version (from the jar)
			URL url = Fluff.class.getResource("Fluff.xml");
	    	// Reached without a dataFile parameter, so the bundled Fluff.xml is used. A failure
	    	// here only prints, leaving errorMsg empty and the stream null.
	    	try {
	    		dataFileInputStream = url.openStream();
	    	} catch (Exception e) {
	    		System.out.print("ERROR: can't open a Fluff.xml file" + e);
	    	}	
		}

    	// Construct mainPanel for the application/applet
   		mainPanel = new MainPanel(this, version, dataFileInputStream, 
   				appletWidth, appletHeight, foreColor, backColor, labelColor, inputColor, errorMsg);

		// Set the mainPanel to the applet's contentPane.
		this.setContentPane(mainPanel);
	}  
    
	/**
	 * Static, so it is null until some instance's init has run, and it is shared by all instances.
	 */
	public static String getLogoFile() {
		return logoFile;
	}
	
	// This is the data loader input stream
	InputStream dataFileInputStream = null;
	
}
