package com.prirevel.fluff;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;

import org.w3c.dom.Document;

/**
 * MainPanel.  This class displays the main panel. 
 * @see Fluff
 */
public class MainPanel extends JPanel implements ActionListener, FocusListener {

	/** APP_WIDTH is the width of the application's main panel */
	public static final int APP_WIDTH = 505+3;

	/** APP_HEIGHT is the height of the application's main panel */
	public static final int APP_HEIGHT = 505+3;
 
	
	/** LOGO_PANEL is panel index of the logo panel */
	private static final int LOGO_PANEL = 0;
	
	/** MATERIAL_PANEL is panel index of the material panel */
	private static final int MATERIAL_PANEL = 1;
	
	/** SPECIFICATIONS_PANEL is panel index of the specifications / shape panel */
	private static final int SPECIFICATIONS_PANEL = 2;
	
	/** DIM_PANEL is panel index of the dimensions panel */
	private static final int DIM_PANEL = 3;
	
	/** FLOW_PANEL is panel index of the flow input panel */
	private static final int FLOW_PANEL = 4;
	
	/** RESULTS_PANEL is panel index of the results panel */
	private static final int RESULTS_PANEL = 5;
	
	/** VERSION_PANEL is panel index of the version panel */
	private static final int VERSION_PANEL = 6;
	
	/** LOGO_OFFSET_X is used to set the logo x offset */
	private static final int LOGO_OFFSET_X = 3*2;
	
	/** LOGO_OFFSET_Y is used to set the logo y offset */
	private static final int LOGO_OFFSET_Y = 3*2;
	
	/** BORDER is used to set the panel border width */
	private static final int BORDER = 5;

	
	/** LOGO_X is logo panels x position */
	private static final int LOGO_X = 0;
	
	/** LOGO_Y is logo panels y position */
	private static final int LOGO_Y = 0;
	
	/** LOGO_WIDTH is used to set the logo panel size */
	private static final int LOGO_WIDTH = APP_WIDTH;
	
	/** LOGO_HEIGHT is used to set the logo panel size */
	private static final int LOGO_HEIGHT = 55;
	
	
	/** MAT_X is the material panels x position */
	private static final int MAT_X = 0;
	
	/** MAT_Y is the material panels y position */
	private static final int MAT_Y = 60;
	
	/** MAT_WIDTH is used to set the material panel size */
	private static final int MAT_WIDTH = APP_WIDTH;
	
	/** MAT_HEIGHT is used to set the material panel size */
	private static final int MAT_HEIGHT = 22*3;
	
	
	/** SPEC_X is the specification panels x position */
	private static final int SPEC_X = 0;
	
	/** SPEC_Y is the specification panels y position */
	private static final int SPEC_Y = 131;
	
	/** SPEC_WIDTH is used to set the specification panel size */
	private static final int SPEC_WIDTH = 313;
	
	/** SPEC_HEIGHT is used to set the specification panel size */
	private static final int SPEC_HEIGHT = 137;

	
	/** DIM_X is the dimensions panels x position */
	private static final int DIM_X = 318;
	
	/** DIM_Y is the dimensions panels y position */
	private static final int DIM_Y = SPEC_Y;
	
	/** DIM_WIDTH is used to set the dimension panel size */
	private static final int DIM_WIDTH = 190;
	
	/** DIM_HEIGHT is used to set the dimension panel size */
	private static final int DIM_HEIGHT = SPEC_HEIGHT;
	

	/** FLOW_X is the flow panels x position */
	private static final int FLOW_X = 0;
	
	/** FLOW_Y is the flow panels y position */
	private static final int FLOW_Y = 273;
	
	/** FLOW_WIDTH is used to set the flow panel size */
	private static final int FLOW_WIDTH = 233;
	
	/** FLOW_HEIGHT is used to set the flow panel size */
	private static final int FLOW_HEIGHT = 92;
	
	
	/** RESULTS_X is the results panels x position */
	private static final int RESULTS_X = 238;
	
	/** RESULTS_Y is the results panels y position */
	private static final int RESULTS_Y = FLOW_Y;
	
	/** RESULTS_WIDTH is used to set the results panel size */
	private static final int RESULTS_WIDTH = 270;
	
	/** RESULTS_HEIGHT is used to set the results panel size */
	private static final int RESULTS_HEIGHT = FLOW_HEIGHT;


	/** VERSION_X is the version panels x position */
	private static final int VERSION_X = 0;
	
	/** VERSION_Y is the version panels y position */
	private static final int VERSION_Y = 370;
	
	/** VERSION_WIDTH is used to set the version panel size */
	private static final int VERSION_WIDTH = 505+3;
	
	/** VERSION_HEIGHT is used to set the version panel size */
	private static final int VERSION_HEIGHT = 70;
	
		
	/** APPLICATION_VERSION is the current version number of Fluff */
	public static final String APPLICATION_VERSION = "2.5";
	
	/** MAX_LABELS used to set the maximum possible number of labels */
	private static final int MAX_LABELS = 51;
	
	/** MAX_FIELDS used to set the maximum possible number of fields */
	private static final int MAX_FIELDS = 51;
	
	/** MAX_PANELS used to set the maximum possible number of panels */
	private static final int MAX_PANELS = 7;
	
	/** VERSION_LABEL is used to set the version label number */
	private static final int VERSION_LABEL = 50;
	
	/** EULA is the text and action command of the licence agreement button */
	private static final String EULA = "End User Licence Agreement";
	
	
	/** document is the data passed in used to load the objects */
	Document document = null;
	
	/** countToCalculate counts the inputs that were read as zero */
	public int countToCalculate = 0;
	
	/** Q is the volumetric flow in cubic metres per second */
	public double Q = 0.008;
	
	/** D is the internal diameter in metres */
	public double D = 0.100;
	
	/** AR is the aspect ratio in decimal  */
	public double AR = 2.0;
	
	/** V is velocity in metres per second */
	public double V = 0.0;
	
	/** H is head loss in metres  */
	public double H = 0.0;
	
	/** f is Darcy's friction factor for the pipes roughness  */
	public double f = 0.0;
	
	/** fl is Darcy's friction factor for laminar flow  */
	public double fl = 0.0;
	
	/** ft is Darcy's friction factor for turbulent flow  */
	public double ft = 0.0;
	
	/** L is the length of the pipeline in metres */
	public double L = 100.0;
	
	/** M is the hydraulic mean radius in metres */
	public double M = 0.0;
	
	/** A is the cross sectional area of the pipe in square metres */
	public double A = 1.0e6;
	
	/** R is the Reynolds Number */
	public double R = 0.0;
	
	/** Y is kinematic viscosity in square metres per second. A ratio of the dynamic viscosity to the density */
	public double Y = 1e-6;
	
	/** T is temperature in degrees Celsius */
	public double T = 20.0;
	
	public double WM = 1.4;
	
	/** DS is the pipes design stress in bars */
	public double DS = 110.0;
	
	/** E is the pipes hydraulic roughness in millimetres */
	public double E = 0.015;
	
	/** mass of the pipe */
	public double mass = 0.0;
	
	/** Value of PI */
	public double pi = Math.PI;
	
	/** acceleration due to gravity (metres per second squared) */
	public double g = Equations.g;
	
	/** shape of the pipe main 'C', 'S', 'R', 'E', 'I' or 'A'*/
	public AShape shape = new AShape("C",D);

	/** theMaterial PVC-u for example */
	public String theMaterial = "";
	
	/** Is preferred units metric */
	public String unit = "Metric";
	
	/** calculateViscosity are we doing two iterations one solving for viscosity? */
	public boolean calculateViscosity = false;
	
	/** isAir are we using air or water based calculations? */
	public boolean isAir = false;
	
	/** Materials used to create the material dropdown*/
	private TreeMap Materials = null;
	/** Specifications used to create the dropdowns*/
	private TreeMap Specifications = null;
	/** Tooltips holds the tooltips and labels of the controls*/
	private TreeMap Tooltips = null;
	
	/** panel is the set of main panels on the Fluff window */
	private JPanel[] panel;
	
	/** label is the set of labels for the labels that identify the input fields */
	protected JLabel[] label;
	
	/** field is the set of input fields */
	protected JTextField[] field;
	
	protected JComboBox jMaterials = new JComboBox();
	protected JComboBox jSpecifications = new JComboBox();
	protected JComboBox jClasses = new JComboBox();
	protected JComboBox jShapes = new JComboBox();
	private JButton help = new JButton("Help");
	private JButton eula = new JButton(EULA);
	private JRadioButton standardPipe = new JRadioButton();
	private JRadioButton crossSectionPipe = new JRadioButton();
	private JRadioButton kinematicViscosity = new JRadioButton();
	private JRadioButton temperature = new JRadioButton();
	private JRadioButton air = new JRadioButton();
	private JRadioButton water = new JRadioButton();
	private ButtonGroup pipes = new ButtonGroup();
	private ButtonGroup tempOrVisc = new ButtonGroup();
	private ButtonGroup airOrWater = new ButtonGroup();

	// This array maps user priorities to Fluff.   
	// The first entries in the map are the least volatile and the last are the most volatile;
	// the last two entries are the values that get calculated
	private int[] map;
	
	/** QMap is the flow item */
	private static int QMap = 1;
	
	/** DMap is the diameter item  */
	private static int DMap = 0;
	
	/** HMap is the user defined head loss item */
	private static int HMap = 3;
	
	/** VMap is the velocity item */
	private static int VMap = 2;
	
	/** QF is the flow field */
	private static int QF = 25;
	
	/** DF is the diameter field */
	private static int DF = 6;
	
	/** AF is the area field */
	private static int AF = 11;
	
	/** ARF is the aspect ratio field */
	private static int ARF = 8;
	
	/** DFL is the displayed diameter label */
	private static int DFL = 7;
	
	/** HF is the head field */
	private static int HF = 27;
	
	/** VF is the velocity field */
	private static int VF = 26;
	
	/** YF is the kinematic viscosity field */
	private static int YF = 16;
	
	/** TF is the temperature field */
	private static int TF = 17;
	
	/** DSF is the design stress field */
	private static int DSF = 2;
	
	/** EF is the hydraulic roughness field */
	private static int EF = 3;
	
	/** LF is the length field */
	private static int LF = 15;
	
	/** RNL is the Reynolds number result field */
	private static int RNL = 44;
	
	/** RNT is the flow type (laminar / turbulent) result label */
	private static int RNT = 42;
	
	/** HWL is the Hazen Williams results field */
	private static int HWL = 46;
	
	/** MNL is the Manning results field */
	private static int MNL = 48;
	
	/** displayLength is the multiplier for SI units and the divider for feet */
	private double displayLength = 1000.0;
	
	/** displayArea is the multiplier for SI units and the divider for square feet */
	private double displayArea = 1000.0*1000.0;
	
	/** useActionListener if false don't call the action listener */
	private boolean useActionListener = true;
	
	
	// Debug variables
	boolean debugC = false;
	boolean debugMinISO = false;
	boolean debugCalculateSize = false;
	boolean debugBarlow = false;
	boolean debugMinBarlow = false;
	boolean debugMinLame = false;
	boolean debugMinWT = false;
	boolean debugMinID = false;
	boolean debugISO = false;
	boolean debugHELP = false;
	
	InputStream inputStream = null;
	Object primary = null;
	
	/**
	 * The standard constructor.
	 * 
	 * @param fluff - the applet or application that owns this panel
	 * @param version - the application version
	 * @param inputStream - the Fluff data, null shows the error panel
	 * @param width - the panel width
	 * @param height - the panel height
	 * @param newForeColor - a color for panel fronts
	 * @param newBackColor - a color for panel backs
	 * @param newLabelColor - the panel label colour
	 * @param newInputColor - input field color
	 * @param error - the message shown when there is no data
	 */
	public MainPanel(Object fluff, String version, InputStream  inputStream,  int width, int height, Color newForeColor, Color newBackColor, Color newLabelColor, Color newInputColor, String error){

		primary = fluff;
		foreColor = newForeColor; backColor = newBackColor; labelColor = newLabelColor; inputColor = newInputColor; fluffWidth = width; fluffHeight = height;
		appVersion = version;
		this.inputStream = inputStream;
		// Absolute positioning: every child is placed with setBounds.
		this.setLayout(null);
		this.setBackground(backColor);
		this.setForeground(foreColor); this.setBackground(backColor);
		

		this.resize(fluffWidth,fluffHeight);
		// The default map is {0,1,2,3}. Diameter and flow count as most recent, so the first
		// calculation solves velocity and head.
		map = new int [4];
		
		// Set the default priority map
		for(int i=0;i<4;i++){
			map[i]=i;
		}
		
		// Without data only the error panel is built. panel, label and field stay unset, and no
		// listener that would index them is attached.
		if(inputStream==null){
			errorPanel(error);
		} else {
			document = DOMUtil.parse(inputStream);
			dataVersion = DOMUtil.getVersion(document);
			Materials = DOMUtil.getMaterials(document);
			Specifications  = DOMUtil.getSpecifications(document);
			Tooltips  = DOMUtil.getTooltips(document);

			initializePanels();
		}		
	}
	
	/**
	 * calculateSize calculates the internal diameter of the selected standard pipe size and class
	 */
	public void calculateSize(){
		
		// Only standard pipe mode has a catalogue. In cross-section mode D comes from the diameter
		// field, and this returns without changing anything.
		if(standardPipe.isSelected()==false) return;
		Specification aSpecification = getSpecification((String)jSpecifications.getSelectedItem());
		double minWallThickness = sdConvert(aSpecification.WallMinimum());
		double nominalSize = sdConvert(field[4].getText());
		Size aSize = aSpecification.getSize(nominalSize);
		
		if(debugCalculateSize) System.out.println("Fluff calculateSize 0  nominalSize = " + nominalSize+", "+aSize.Nominal());
		
		Size largestSize = aSpecification.getLargest();
		// A requested nominal size above the catalogue's largest is clamped to the largest, and
		// the design stress is looked up again for it.
		if(largestSize.dNominal()<nominalSize){
			aSize = largestSize;
			nominalSize = largestSize.dNominal();
			field[4].setText(""+nominalSize);
			DS = setDesignStress(nominalSize);
		}
		
		double tolerance = sdConvert(aSize.ExtTol());
		double externalDiameter = sdConvert(aSize.ExtDiam());
		aSpecification.getRange(sdConvert(aSize.Nominal()));
		DS();
		Material aMaterial = getMaterial((String)jMaterials.getSelectedItem());
		double density = aMaterial.dRelativeDensity();
		
		
		field[4].setText(aSize.Nominal());
		field[4].repaint();
		nominalSize = sdConvert(field[4].getText());
		
		
		// get a class set if we have WT we get all the classes of that size,
		// if not then we get all the classes for the entire standard
		TreeMap classes = aSpecification.getClasses();
		if(aSpecification.Format().equals("WT")||aSpecification.Format().equals("ID")) classes = aSize.getClasses();
		
		// Now get our selected class
		Set s = classes.entrySet();
		Iterator i = s.iterator();
		AClass theClass = null;
		String className = (String)jClasses.getSelectedItem();
		while (i.hasNext()) {
			Map.Entry me = (Map.Entry) i.next();
			AClass aClass = (AClass) me.getValue();
			if(aClass.Name().equals(className)) theClass = aClass;
		} 
		
			
		// Check if we don't have a theClass we should do nothing and return
		if(theClass==null) return;
		
		boolean ok=false;
		double pressure = theClass.dPressureRating();
		String format = aSpecification.Format();
		if(format==null) return;
		
		
			
			if(debugCalculateSize) System.out.println("Fluff calculateSize 9  nominalSize = " + nominalSize+"  format ["+format+"]");
			if(debugCalculateSize) System.out.println("Fluff calculateSize Specification ["+aSpecification.Standard()+"]  AClass - "+theClass.Name()+", "+theClass.PressureRating());
			// Analyse the format selection and call the right calculation

			
			if(format.equals("ISO")){
				
	
				if(debugCalculateSize) System.out.println("");
				if(debugCalculateSize) System.out.println("Fluff calculateSize - ISO  = "+aSpecification.dCoA()+", "+aSpecification.dCoB()+", "+ aSpecification.dMinDTol()+", "+aSpecification.dCoD()+", "+aSpecification.dMaxDTol());

				ok=true;
				
				// Dtol is external diameter * CoD
				// if Dtol < min Dtol then we use min Dtol
				// if Dtol > max Dtol then we use max Dtol
				externalDiameter = aSpecification.getExtDiam(nominalSize);
				double Dtol = aSpecification.dCoD()*externalDiameter;
				if(aSpecification.dMinDTol()>Dtol) Dtol = aSpecification.dMinDTol();
				if(aSpecification.dMaxDTol()<Dtol) Dtol = aSpecification.dMaxDTol();
				Dtol = tolRound(Dtol);
				if(debugCalculateSize) System.out.println("Fluff calculateSize - 0 - ISO Dtol = "+Dtol);
				
				double mnwt = ISO(aMaterial,externalDiameter,pressure,minWallThickness,aSpecification,theClass);
				if(debugCalculateSize) System.out.println("Fluff calculateSize - 1 - ISO mnwt = "+mnwt);
				// The 0.045 added before mnwtRoundToOne makes the wall round up once it is more
				// than 0.005 past a tenth.
				mnwt = mnwt+.045;
				mnwt = mnwtRoundToOne(mnwt);
				
				
				
				if(debugCalculateSize) System.out.println("Fluff calculateSize - 2 - ISO mnwt = "+mnwt);
				
				// Now adjust the externalDiameter add the Dtol
				externalDiameter = externalDiameter+Dtol;
				
				// The maximum wall is a linear function of the rounded minimum wall, mnwt*CoA +
				// CoB, rounded up the same way. Example with CoA 1.1 and CoB 0.2: a minimum wall
				// of 4.2 gives 4.82, rounded to 4.9.
				double mxwt = mnwt*aSpecification.dCoA()+aSpecification.dCoB();
				mxwt = mnwtRoundToOne(mxwt+.045);
				
				
				// The bore is the mean external diameter (nominal plus Dtol/2) less the minimum
				// and maximum walls, which is twice the mean wall. Example: eD 110, Dtol 0.7, mnwt
				// 4.2 and mxwt 4.9 give 110 + 0.35 - 4.2 - 4.9 = 101.25, which FNDP later rounds
				// to 101.3.
				D = externalDiameter-Dtol/2-mnwt-mxwt;
				
				if(debugCalculateSize) System.out.println("Fluff calculateSize - 3 - ISO eD, D, mnwt, mxwt = "+externalDiameter+", "+D+", "+ mnwt+", "+mxwt);
				
				mass = Equations.mass(D,(mxwt+mnwt)/2.0,density,displayLength);
				
			}

			if(format.equals("Barlow")) {
				if(debugCalculateSize) System.out.println("");
				if(debugCalculateSize) System.out.println("Fluff calculateSize - Barlow  = "+aSpecification.dCoA()+", "+aSpecification.dCoB());
				

				ok=true;
				
				double mnwt = Barlow(externalDiameter,pressure,minWallThickness,aSpecification,theClass);
				if(debugCalculateSize) System.out.println("Fluff calculateSize - Barlow mnwt = "+mnwt);
				// Same upward wall rounding as the ISO branch. The maximum wall again comes from
				// the rounded minimum through the specification's CoA and CoB.
				mnwt = mnwtRoundToOne(mnwt+.045);

				
				double mxwt = mnwt*aSpecification.dCoA()+aSpecification.dCoB();
				mxwt = mnwtRoundToOne(mxwt+.045);
				if(debugCalculateSize) System.out.println("Fluff minBarlow 4a  eD, mxwt, mnwt, tolerance = "+externalDiameter+", "+mxwt+", "+ mnwt+", "+tolerance);
				// Here tolerance is the size's own external tolerance. Half of it is added to get
				// the mean external diameter before both walls are subtracted.
				D = externalDiameter+tolerance/2-mnwt-mxwt;
				
				mass = Equations.mass(D,(mxwt+mnwt)/2.0,density,displayLength);
			}

			if(format.equals("BarlowPB")) {
				if(debugCalculateSize) System.out.println("");
				if(debugCalculateSize) System.out.println("Fluff calculateSize - BarlowPB  = "+aSpecification.dCoA()+", "+aSpecification.dCoB());
				

				ok=true;
				
				// Dtol is external diameter * CoD
				// if Dtol < min Dtol then we use min Dtol
				// if Dtol > max Dtol then we use max Dtol
				double Dtol = aSpecification.dCoD()*externalDiameter;
				if(aSpecification.dMinDTol()>Dtol) Dtol = aSpecification.dMinDTol();
				if(aSpecification.dMaxDTol()<Dtol) Dtol = aSpecification.dMaxDTol();
				
				// the wall is calculated on the largest external diameter
				externalDiameter = externalDiameter+tolerance;
				double mnwt = Barlow(externalDiameter,pressure,minWallThickness,aSpecification,theClass);
				mnwt = mnwtRoundToOne(mnwt+.045);
				 // externalDiameter goes back to nominal, so the mean-diameter formula below adds
				 // only half the tolerance.
				 externalDiameter=externalDiameter-tolerance;
				if(debugCalculateSize) System.out.println("Fluff calculateSize BarlowPB 4a  eD, mnwt, tolerance, Dtol = "+externalDiameter+", "+ mnwt+", "+tolerance+", "+Dtol);
				// Above 32, an extra 0.1 is added to the minimum wall after rounding. The maximum
				// wall here is rounded without the 0.045 bump used by the other formats.
				if(externalDiameter>32) mnwt+=.1;
				double mxwt = mnwt*aSpecification.dCoA()+aSpecification.dCoB();
				mxwt = mnwtRoundToOne(mxwt+.0);
				
				 if(debugCalculateSize) System.out.println("Fluff calculateSize BarlowPB 4b  eD, mxwt, mnwt, tolerance = "+externalDiameter+", "+mxwt+", "+ mnwt+", "+tolerance);
				 D = externalDiameter+tolerance/2-mnwt-mxwt;
				mass = Equations.mass(D,(mxwt+mnwt)/2.0,density,displayLength);
			}
			
			if(format.equals("Lame")) {

				ok=true;
				double mnwt = Lame(externalDiameter,pressure,minWallThickness,aSpecification,theClass);
				
				 // Lame sizes the maximum wall as 1.1 times the minimum plus 0.2, without the
				 // rounding to tenths used by the other formats.
				 double mxwt = mnwt*1.1+.2;
				D = externalDiameter+tolerance/2-mnwt-mxwt;
				
				mass = Equations.mass(D,(mxwt+mnwt)/2.0,density,displayLength);
				
			}
			
			if(format.equals("WT")){
				ok=true;
				// WT takes the wall straight from the class, so D is the outside diameter less two
				// walls. No mass is computed, and mass stays 0, which also stops
				// updateSpecificationFromMaterial from recalculating the size.
				minWallThickness = theClass.dWallThickness();
				D = externalDiameter-2*minWallThickness;
				mass=0.0;
				if(debugCalculateSize) System.out.println("Fluff calculateSize - WT   D,nS,eD,mwt  = "+D+", "+ nominalSize+", "+externalDiameter+",  "+minWallThickness);
			}
			
			if(format.equals("ID")){
				ok=true;
				// ID classes carry the internal diameter directly, so no wall or tolerance is
				// applied.
				D = theClass.dIntDiameter();
				mass=0.0;
				if(debugCalculateSize) System.out.println("Fluff calculateSize - ID   D  = "+D+", "+ nominalSize+", "+externalDiameter+",  "+minWallThickness);
			}

			
			// D is still in display units here. It is rounded to one decimal, or to none above
			// 1000.
			D = FNDP(D,1);
						
 
		// If we don't recognize the format send a message
		if(!ok){
			System.out.println("Fluff calculateSize  No software calculation method for "+format+"  -   IGNORE RESULTS");
		}
		
		// From here D is held in metres. Dt converts it back only for the display text. The new
		// circular shape refreshes M and A, so the flow calculation uses the new bore.
		D/=displayLength;
		double  Dt = D*displayLength;	
		String Ds = this.round(Dt,4,false,false);
		shape = new AShape("C",D);
		M = shape.M();
		A=shape.A();
		
		label[DFL].setText(Ds);
		label[DFL].repaint();
		field[DF].setText(Ds);
		field[DF].repaint();
		
		
	}

	/**
	 * mnwtRoundToOne rounds a wall thickness to one place of decimals
	 * @param x the raw wall thickness
	 * @return the rounded wall thickness
	 * 
	 */
	public double mnwtRoundToOne(double x){
		// Adds 0.05 and truncates to tenths, so positive values round half up: 2.34 gives 2.3 and
		// 2.35 gives 2.4. Negative inputs truncate towards zero. Callers add 0.045 first, which
		// pushes a wall more than 0.005 above a tenth up to the next tenth: 2.31 becomes 2.4,
		// while 2.30 stays 2.3.
		int t1 = (int)((x+0.05)*10);
		double t2 = t1;
		t2 = t2/10;
		return t2;
	}
	
	/**
	 * mnwtRound rounds a wall thickness to three significant figures
	 * @param x - the raw wall thickness
	 * @return double - the rounded wall thickness
	 * 
	 */
	public double mnwtRound(double x){
		// Uses the same three-significant-figure scaling as round() and returns a number by
		// parsing the formatted text. Example: 4.5678 scales to 456.78 with power -2, rounds to
		// 457 and returns 4.57.
		int power = 0;
		int n = 3;
		boolean isInt = false;
		boolean useCommas = false;
		double dResult = 0.0;
			
		int low = (int)Math.pow(10.0,n-1);
		int high = (int)Math.pow(10.0,n);
		

		if(x==0.0) return 0.0;
		
		while((Math.abs(x)<low)&&(Math.abs(power)<30)){
			x *= 10.0;
			power--;
		}
		

		while((Math.abs(x)>high)&&(Math.abs(power)<30)){
			x /= 10.0;
			power++;
		}

		x = Math.round(x+0.0);
		double y=x;
		x *= Math.pow(10.0,power);
		
		String glob = "####";
		if(power<0&&power>=-5&&!isInt){
			glob = glob+".";
			for(int i=0;i<-power;i++) glob = glob+"0";
		}

		// We don't need exponent format, use the below and we will be right
		if(power>=-5&&power<=5){

			DecimalFormat numberFormatter = new DecimalFormat(glob);
			String result = numberFormatter.format(x);
			dResult = sdConvert(result);
			return dResult;
		}
	
		while(Math.abs(y)>10.0){
			y/=10.0;
			power--;
		}
	
		while(Math.abs(y)<0.0){
			y*=10.0;
			power++;
		}	
		String yS = round(y, n, isInt, useCommas);
		String result = ""+yS;
		result = result.trim()+"E"+power;
		dResult = sdConvert(result);
		return dResult;	
	}

	/**
	 * ISO is the ISO specific calculations for minWallThickness
	 * @return the minimum wall for the pipe
	 * 
	 */
	public double ISO(Material aMaterial, double externalDiameter, double pressure, double minWallThickness, Specification aSpecification, AClass theClass){
		
		DS();
		boolean ok=true;
		double MRS = aMaterial.dMRS();
		double mnwt = ISOCalc(MRS,pressure,minWallThickness,externalDiameter);
		if(debugISO) System.out.println("Fluff  ISO");
		
		// While the wall is thinner than the minimum step up to the next class
		
		while(mnwt<minWallThickness&&ok){

			if(aSpecification==null) System.out.println("Fluff Barlow specification is null");
			if(theClass==null){
				System.out.println("Fluff Barlow theClas is null");
				if(aSpecification!=null)System.out.println("Fluff Barlow specification null class ["+aSpecification.Standard()+"]");
				return -1;
			}
			if(theClass!=null){
				AClass prev = theClass;
				theClass = aSpecification.getNextClass((theClass.dPressureRating()));
				if(theClass==null){
					theClass = prev;
					ok=false;
				}
			}
			
			if(theClass!=null){
	
				pressure = theClass.dPressureRating();
				mnwt = ISOCalc(MRS,pressure,minWallThickness,externalDiameter);	
				if(debugISO)System.out.println("Fluff  ISO 2 - mnwt = "+mnwt);
				// Same guarded class change as in Barlow: the combo follows the stepped class
				// without restarting the calculation.
				useActionListener=false;
				jClasses.setSelectedItem(theClass.Name());
				useActionListener=true;
			}
		}	
		return mnwt;
	}

	/**
	 * ISOCalc is the ISO specific calculations for minWallThickness
	 * @param MRS Minimum Required Strength
	 * @param pressure pressure, normally PE of class
	 * @param minWallThickness the minimum wall thickness
	 * @param Dn nominal diameter
	 * @return the minimum wall for the pipe
	 */
	public double ISOCalc(double MRS, double pressure, double minWallThickness, double Dn){
		
		// Rp picks the preferred-number series. The ratio r is 10^(1/10), about 1.259, or
		// 10^(1/20), about 1.122, when MRS is above 100.
		double Rp=10.0;
		if(MRS>100)Rp=20.0;
		
		double ti = 1/Rp;
		double r = Math.pow(10.0,ti);
		
		double sNom = DS/pressure;
		// The stress ratio DS/pressure is snapped to the nearest power of r. Then SDR = 2S + 1 and
		// the wall is Dn/SDR, so DS and pressure must be in the same unit. Example: Rp 10 and
		// DS/pressure 8 give x = 9.03, N = 9, S = 7.94 and SDR = 16.9, so Dn 110 gives a wall of
		// about 6.5.
		double x = (Math.log10(sNom))/(Math.log10(r));
		 
		int N = (int)(x+.5);
		double S = Math.pow(r,N);
		
		double SDR = 2.0*S+1.0;
		if(debugISO)System.out.println("Fluff  ISOCalc 2 -  r, N, S, SDR = "+r+", "+ N+", "+ S+", "+SDR);
		
		return Dn/SDR;
	}
	
	/**
	 * Barlow is the compliance formula that is applied to the pipes minimum wall thickness
	 * @param externalDiameter
	 * @param pressure
	 * @param minWallThickness
	 * @param aSpecification
	 * @param theClass
	 * @return the minimum wall for the pipe
	 * 
	 */
	public double Barlow(double externalDiameter, double pressure, double minWallThickness, Specification aSpecification,AClass theClass){
		
		DS();
		boolean ok=true;
		double mnwt = Equations.Barlow(externalDiameter,DS,pressure);
		if(debugBarlow) System.out.println("Fluff  Barlow 1 - mnwt, mwt, eD, DS, pressure = "+mnwt+", "+ minWallThickness+", "+
				externalDiameter+", "+DS+", "+pressure);

		// While the wall is thinner than the minimum step up to the next class
		
		while(mnwt<minWallThickness&&ok){
			if(aSpecification==null) System.out.println("Fluff Barlow specification is null");
			if(theClass==null){
				System.out.println("Fluff Barlow theClas is null");
				if(aSpecification!=null)System.out.println("Fluff Barlow specification null class ["+aSpecification.Standard()+"]");
				return -1;
			}

			if(theClass!=null){
				AClass prev = theClass;
				// Classes are stepped up by pressure rating through getNextClass. When no higher
				// class exists, the previous class is kept and ok ends the loop with the last
				// wall, even if it is still below the minimum.
				theClass = aSpecification.getNextClass((theClass.dPressureRating()));
				if(theClass==null){
					theClass = prev;
					ok=false;
				}
			}
			
			if(theClass!=null){
				pressure = theClass.dPressureRating();
				mnwt = Equations.Barlow(externalDiameter,DS,pressure);
				if(debugBarlow)System.out.println("Fluff  Barlow 2 - mnwt, eD, DS, pressure = "+mnwt+", "+externalDiameter+", "+DS+", "+pressure);
				// useActionListener is cleared while the class combo is moved, so the Class event
				// it fires does not start calculateSize or calculate again inside this loop.
				useActionListener=false;
				jClasses.setSelectedItem(theClass.Name());
				useActionListener=true;
			}
			if(debugBarlow) System.out.println("Fluff  Barlow 3 - mnwt, eD, DS, pressure = "+mnwt+", "+externalDiameter+", "+DS+", "+pressure);
		}
		
		if(debugBarlow) System.out.println("Fluff  Barlow 4 - mnwt, eD, DS, pressure = "+mnwt+", "+externalDiameter+", "+DS+", "+pressure);
		return mnwt;
	}
	
	
	/**
	 * Focus events
	 * @param e the focus event
	 */
	public void focusGained(FocusEvent e){
	}

	/**
	 * Focus events
	 * @param e the focus event
	 */
	public void focusLost(FocusEvent e){
		
		// Leaving a field is replayed as an action named after the component, so tabbing away
		// recalculates as pressing Enter would. The roughness field has no branch of its own, so
		// its text is passed as the command, which reaches the trailing recalculation. Fields
		// without a name, such as the hidden 5 and 24, replay nothing.
		if("Roughness".equals(e.getComponent().getName())){
			actionPerformed(new ActionEvent(
				field, 1, field[EF].getText()));
		}else if(e.getComponent().getName()!=null){
		actionPerformed(new ActionEvent(
			field, 1, e.getComponent().getName()));
		}
	}
	
	/**
	 * Button events
	 * @param event the button event
	 */
	public void actionPerformed(ActionEvent event) {

		// This handles every control of the panel. Combo events branch on their source, and all
		// other commands are matched by text; several checks can fire for one event. Synthetic
		// events built elsewhere reuse this entry point, so useActionListener must be restored
		// after each programmatic change.
		Object source = event.getSource();
		if (source instanceof JComboBox) {
			JComboBox cb = (JComboBox)event.getSource();
			String selected = (String)cb.getSelectedItem();

			// useActionListener is false while this class moves the combos itself, so a
			// programmatic selection does not restart the material and specification cascade.
			if (event.getActionCommand().equals("Material")&&useActionListener){
				updateSpecificationFromMaterial(selected);
			}

			if (event.getActionCommand().equals("Specification")&&useActionListener){
				updateMaterialFromSpecification(selected);
				updateClassesFromSpecification(selected);
			}

			if (event.getActionCommand().equals("Shape")){
				// Any shape switch goes back to metric display units.
				displayLength = 1000.0;
				displayArea = 1000.0*1000.0;
				panel[DIM_PANEL].repaint();
				
				if(selected.equals("CIRCULAR")){
					clearSpecificationsPanel();
					panel[SPECIFICATIONS_PANEL].add(jShapes);
					panel[SPECIFICATIONS_PANEL].add(label[6]);
					panel[SPECIFICATIONS_PANEL].add(field[DF]);
					shape = new AShape("C",D);
					panel[SPECIFICATIONS_PANEL].repaint();
				}
				if(selected.equals("SQUARE")){
					clearSpecificationsPanel();
					panel[SPECIFICATIONS_PANEL].add(jShapes);
					label[9].setText("Side Length (mm)");
					panel[SPECIFICATIONS_PANEL].add(label[9]);
				
					panel[SPECIFICATIONS_PANEL].add(field[DF]);
					shape = new AShape("S",D);

					panel[SPECIFICATIONS_PANEL].repaint();
				}
				if(selected.equals("RECTANGULAR")){
					clearSpecificationsPanel();
					panel[SPECIFICATIONS_PANEL].add(jShapes);
					updateShapeAR("Major Side Length (mm)",ARF);
					shape = new AShape("R",AR,D);
					AR();
					panel[SPECIFICATIONS_PANEL].repaint();
				}
				if(selected.equals("ELLIPTICAL")){
					clearSpecificationsPanel();
					panel[SPECIFICATIONS_PANEL].add(jShapes);
					updateShapeAR("Major Diameter (mm)",ARF);
					AR();
					shape = new AShape("E",AR,D);
					panel[SPECIFICATIONS_PANEL].repaint();
				}
				if(selected.equals("IRREGULAR")){
					clearSpecificationsPanel();
					panel[SPECIFICATIONS_PANEL].add(jShapes);
					updateShapeAR("Hydraulic Mean Radius (mm)",AF);
					shape = new AShape("I",A,D);
					A();
					panel[SPECIFICATIONS_PANEL].repaint();
					// For an irregular section the area is the input, so diameter is moved to the
					// front of the map and kept as known.
					mapAdd(DMap);
				}
				if(selected.equals("ANNULAR")){
					clearSpecificationsPanel();
					panel[SPECIFICATIONS_PANEL].add(jShapes);
					updateShapeAR("Major Diameter (mm)",ARF);
					AR();
					shape = new AShape("A",AR,D);
					panel[SPECIFICATIONS_PANEL].repaint();
				}
			}
		}

		if (event.getActionCommand().equals("Stress")&&useActionListener){
			DS();
			shape = new AShape("C",D);
			calculateSize();
		}




		if (event.getActionCommand().equals("Length")){
			L();
		}


		if (event.getActionCommand().equals("Viscosity")){
			panel[DIM_PANEL].remove(air);
			panel[DIM_PANEL].remove(water);
			panel[DIM_PANEL].repaint();
			kinematicViscosity.setSelected(true);
			Y();
		}

		if (event.getActionCommand().equals(getLabel("RB4",unit))){
			temperature.setSelected(true);
			panel[DIM_PANEL].add(air);
			panel[DIM_PANEL].add(water);
			panel[DIM_PANEL].repaint();
			Y();
		}

		if (event.getActionCommand().equals(getLabel("RB5",unit))){
			Y();
		}

		if (event.getActionCommand().equals(getLabel("RB6",unit))){

			Y();
		}

		if (event.getActionCommand().equals(getLabel("RB3",unit))){
			panel[DIM_PANEL].remove(air);
			panel[DIM_PANEL].remove(water);
			panel[DIM_PANEL].repaint();
		}

		// Radio buttons fire with their text as the command. These checks therefore match the
		// labels loaded from the data for the current unit, and they also require the button to be
		// selected.
		if (event.getActionCommand().equals(getLabel("RB1",unit)) && standardPipe.isSelected()){
			clearSpecificationsPanel();
			panel[SPECIFICATIONS_PANEL].add(jSpecifications);
			actionPerformed(new ActionEvent(
					jSpecifications, 1, "Specification"));
			panel[SPECIFICATIONS_PANEL].repaint();
			mapAdd(DMap);
		}

		if (event.getActionCommand().equals(getLabel("RB2",unit)) && crossSectionPipe.isSelected()){
			clearSpecificationsPanel();
			actionPerformed(new ActionEvent(
					jShapes, 1, "Shape"));
		}

		if (event.getActionCommand().equals("Aspect Ratio")){
			AR();
			mapAdd(DMap);
		}

		// The area drives the section, and the derived diameter is written back in display units.
		if (event.getActionCommand().equals("Area")){
			A();
			mapAdd(DMap);
			field[DF].setText(round(D*displayLength,4,false,false));
			field[DF].repaint();
		}



		if (event.getActionCommand().equals("Diameter")){
			D();
			mapAdd(DMap);
		}

		if (event.getActionCommand().equals("Flow")){
			Q();
			mapAdd(QMap);
		}

		if (event.getActionCommand().equals("Head")){
			H();
			mapAdd(HMap);
		}

		if (event.getActionCommand().equals("Velocity")){
			V();
			mapAdd(VMap);
		}

		if (event.getActionCommand().equals("Help")){
			if(!debugHELP){
				if(primary instanceof Fluff)((Fluff)primary).help();
				else if(primary instanceof FluffApplication)((FluffApplication)primary).help();
			}
		}

		if(event.getActionCommand().equals(EULA)){
			Eula.display(this);
		}
		
		// A typed size is snapped to a catalogue size before anything else. For WT and ID formats
		// the class list depends on the size, so it is rebuilt here.
		if(event.getActionCommand().equals("Size")){
			double nominalSize = sdConvert(field[4].getText());
			Specification aSpecification = getSpecification((String)jSpecifications.getSelectedItem());
			
				Size aSize = aSpecification.getSize(nominalSize);
				if(aSize==null){
					System.out.println("Fluff actionPerformed  aSize 2 is null  nominalSize = "+nominalSize);
				}
				field[4].setText(aSize.Nominal());
				field[4].repaint();
				DS = setDesignStress(sdConvert(field[4].getText()));
				if(aSpecification.Format().equals("WT")||aSpecification.Format().equals("ID")){
					TreeMap aTreeMap = aSize.getClasses();
					jClasses.removeAllItems();
					Set s = aTreeMap.entrySet();
					Iterator i = s.iterator();
					while (i.hasNext()) {
						Map.Entry me = (Map.Entry) i.next();
						AClass aClass = (AClass) me.getValue();
						if(aClass.Name().length()>0)jClasses.addItem(aClass.Name());
					}
				}
				
				// Only a user edit moves the diameter to the front of the map and recomputes the
				// bore. During programmatic changes the snapped size and the design stress are
				// kept without recalculating.
				if(useActionListener){
					mapAdd(MainPanel.DMap);
					shape = new AShape("C",D);
					calculateSize();
				}
		}
		
		if(event.getActionCommand().equals("Class")){
			DS = setDesignStress(sdConvert(field[4].getText()));
			if(useActionListener){
				mapAdd(MainPanel.DMap);
				shape = new AShape("C",D);
				calculateSize();
			}
	
		}
		
		// Every event except Help zeroes the two least recent items and then solves for them. When
		// calculate returns true, the diameter has been snapped to a standard size and already
		// moved to the front of the map. The second mapSet and calculate pass then solves the
		// other two unknowns against the snapped diameter. Example: map {1,2,0,3} solves D and H,
		// mapAdd gives {0,1,2,3}, and the second pass solves V and H with the snapped D.
		if(!event.getActionCommand().equals("Help")){
			// set all the fields that need calculating to be zero
			mapSet();
			if (useActionListener){
				boolean ok = calculate();
				if(ok){
					mapSet();
					calculate();
				}
			}
		}
	}


	/**
	 * setDesignStress will look up the design stress from the specification and return it
	 * @return the design stress in bars
	 */
	public double setDesignStress(double extSze){
		String selected = (String)jSpecifications.getSelectedItem();
		Specification aSpecification = getSpecification(selected);
		DS = aSpecification.getDesignStress(extSze);
		// 100000.0 from the specification means no stress is given for this size, so the
		// material's design stress is used instead.
		if(DS==100000.0){
			String xSelected = (String)jMaterials.getSelectedItem();
			Material aMaterial = getMaterial(xSelected);
			DS = aMaterial.dDesignStress();
		}
		// DS is held in bar and shown in MPa (10 bar = 1 MPa), so 80 bar shows as 8.0.
		field[DSF].setText(""+barToMPa(DS));
		field[DSF].repaint();
		return DS;
	}

	/**
	 * FNDP rounds x to f places of decimals, one place less when x is above 1000
	 * @param x is the number to round
	 * @param f is the number of decimals to round to
	 * @return the rounded result of x
	 */
	public double FNDP(double x , double f){
		// Above 1000, one fewer decimal is kept: FNDP(95.46,1) gives 95.5, and FNDP(1234.56,1)
		// gives 1235. x is narrowed to float before scaling, so only about seven significant
		// digits of x take part.
		if(x>1000.0) f=f-1;

		double fPower = Math.pow(10.0,f);
		double y = Math.round((float)x*fPower);
		double z = y/fPower;
		return z;
	}

	/**
	 * updateMaterialFromSpecification updates the jMaterials combobox and the hydraulic roughness field
	 * @param aSpecificationStandard is the Specification selected in jSpecifications combobox
	 */
	public void updateMaterialFromSpecification(String aSpecificationStandard){
		Specification aSpecification = getSpecification(aSpecificationStandard);
		String theMaterial = aSpecification.Material();
		Material aMaterial = getMaterial(theMaterial);
		
		if(aSpecification!=null){
			jMaterials.setSelectedItem(aSpecification.Material());
			field[EF].setText(""+aMaterial.HydraulicRoughness());
			field[EF].repaint();
			label[1].setText(""+aMaterial.Description());
			label[1].repaint();
		}
	}

	/**
	 * updateSpecificationFromMaterial updates the jSpecifications combobox and the hydraulic roughness field
	 * @param aMaterialCode is the Material selected in jMaterials combobox
	 */
	public void updateSpecificationFromMaterial(String aMaterialCode){
		// Selecting the current material again returns at once, leaving the specification and
		// classes as they are.
		if(theMaterial.equals(aMaterialCode)) return;
		theMaterial = aMaterialCode;
		Material aMaterial = getMaterial(aMaterialCode);
		String aSpecificationStandard = null;
		if(aMaterial != null){
			aSpecificationStandard = aMaterial.Specification();
			// A material with a specification switches to that standard with events off, so the
			// Specification handler does not run as well. A material without one switches to the
			// cross-section shapes.
			if(aSpecificationStandard.length()>0){
				useActionListener=false;
				jSpecifications.setSelectedItem(aSpecificationStandard);
				useActionListener=true;
				shape = new AShape("C",100.0);
			}
			if(aSpecificationStandard.length()==0){
				crossSectionPipe.setSelected(true);
				actionPerformed(new ActionEvent(
						jShapes, 1, "Shape"));
			}
			field[EF].setText(""+aMaterial.HydraulicRoughness());
			field[EF].repaint();
			label[1].setText(""+aMaterial.Description());
			label[1].repaint();
		}
		if(aSpecificationStandard != null)updateClassesFromSpecification(aSpecificationStandard);
		if(mass!=0)calculateSize();
	}
	
	/**
	 * updateClassesFromSpecification updates the jClasses combobox and the size and design stress fields
	 * @param aSpecificationStandard is the Specification standard selected in jSpecifications combobox
	 */
	public void updateClassesFromSpecification(String aSpecificationStandard){

		Specification aSpecification = getSpecification(aSpecificationStandard);
		if(aSpecification!=null){

			standardPipe.setSelected(true);

			clearSpecificationsPanel();
			panel[SPECIFICATIONS_PANEL].add(jSpecifications);
			panel[SPECIFICATIONS_PANEL].add(jClasses);

			for(int z=4;z<8;z++)panel[SPECIFICATIONS_PANEL].add(label[z]);
			for(int z=4;z<6;z++)panel[SPECIFICATIONS_PANEL].add(field[z]);
			
			unit = aSpecification.Unit();
			displayLength = 1000.0;
			displayArea = 1000.0*1000.0;
			// Non-metric specifications show lengths in feet and areas in square feet: 3.2808 ft
			// per metre and 10.7636 sq ft per square metre.
			if(!unit.equals("Metric")){
				displayLength = 1.0*3.2808;
				displayArea = 10.7636;
			}
			
			label[10].setText(aSpecification.Description());
			panel[SPECIFICATIONS_PANEL].add(label[10]);

			panel[SPECIFICATIONS_PANEL].repaint();

			
			
			double nominalSize = sdConvert(field[4].getText());
			Size aSize = aSpecification.getSize(nominalSize);
			
			// Snaps the current size text to one of this specification's sizes.
			field[4].setText(aSize.Nominal());
			field[4].repaint();
			
			aSpecification.getRange(sdConvert(aSize.Nominal()));
			
			DS = aSpecification.getDesignStress(sdConvert(field[4].getText()));
			field[DSF].setText(""+barToMPa(DS));
			field[DSF].repaint();

			panel[DIM_PANEL].repaint();
			
			
			
			TreeMap aTreeMap = aSpecification.getClasses();
			if(aSpecification.Format().equals("WT")) aTreeMap = aSize.getClasses();
			if(aSpecification.Format().equals("ID")) aTreeMap = aSize.getClasses();
			jClasses.removeAllItems();
			Set s = aTreeMap.entrySet();
			Iterator i = s.iterator();
			while (i.hasNext()) {
				Map.Entry me = (Map.Entry) i.next();
				AClass aClass = (AClass) me.getValue();
				// Only classes whose minimum design stress does not exceed the design stress field
				// are offered.
				if(DS()>=aClass.dMinDesignStress()){
					if(aClass.Name().length()>0)jClasses.addItem(aClass.Name());
				}
			}
			// Select the preferred class of the specification
			if(aSpecification.PreferredClass()!=null)jClasses.setSelectedItem(aSpecification.PreferredClass());

			
			DS = setDesignStress(sdConvert(field[4].getText()));
			mapAdd(DMap);
			shape = new AShape("C",D);	

		}
	}
	
	/**
	 * minimumSize get the minimum diameter based on the flow requested
	 * @param passedInMinimumInternalSize flow for the minimum sized pipe
	 * @return the minimum diameter to satisfy the requirement
	 */
	public double minimumSize(double passedInMinimumInternalSize){
		
		// check if standard pipe
		if(standardPipe.isSelected()==false) return -1;
		// Metres are converted to display units (millimetres for metric), the units in which
		// calculateSize and the min methods compare sizes.
		passedInMinimumInternalSize = passedInMinimumInternalSize * displayLength;
		
		// get the specification standard
		Specification aSpecification = getSpecification((String)jSpecifications.getSelectedItem());
		String format = aSpecification.Format();
		
		// if ISO format call ISO calculation
		if(format.equals("ISO")) return minISO(passedInMinimumInternalSize,aSpecification);
		// if Barlow format call Barlow calculation
		if(format.equals("Barlow")) return minBarlow(passedInMinimumInternalSize,aSpecification);
		// if Lame format call Lame calculation
		if(format.equals("Lame")) return minLame(passedInMinimumInternalSize,aSpecification);
		// if WT format call WT calculation by simply setting the nominal size
		if(format.equals("WT")) return minWT(passedInMinimumInternalSize,aSpecification);
		// if ID format call ID calculation by simply setting the nominal size
		if(format.equals("ID")) return minID(passedInMinimumInternalSize,aSpecification);
		
		return -1;
	}
	
	/**
	 * minLame get the minimum diameter based on the flow requested using the Lame formula
	 * @param passedInMinimumInternalSize flow for the minimum sized pipe
	 * @return the minimum diameter to satisfy the requirement
	 */
	public double minLame(double passedInMinimumInternalSize, Specification aSpecification){
		// check if standard pipe
		if(standardPipe.isSelected()==false) return -1;
		if(debugMinLame) System.out.println("");
		if(debugMinLame) System.out.println("");
		if(debugMinLame) System.out.println("Fluff minLame 0 passedInMinimumInternalSize = "+passedInMinimumInternalSize);
		
		Material aMaterial = getMaterial((String)jMaterials.getSelectedItem());
		double density = aMaterial.dRelativeDensity();
		double minWallThickness = sdConvert(aSpecification.WallMinimum());
		
		// Find the selected class
		TreeMap classes = aSpecification.getClasses();
		Set s = classes.entrySet();
		Iterator i = s.iterator();
		AClass theClass = null;
		String className = (String)jClasses.getSelectedItem();
		while (i.hasNext()) {
			Map.Entry me = (Map.Entry) i.next();
			AClass aClass = (AClass) me.getValue();
			if(aClass.Name().equals(className)) theClass = aClass;
		} 
		
		// Check if we don't have a theClass we should do nothing and return
		if(theClass==null){
			if(debugMinLame) System.out.println("Fluff  minLame  theClass is null ");
			return 0;
		}
			
		double nominalSize = 0.0;
		// Starting 1 below the target forces at least one pass through the size search.
		D = passedInMinimumInternalSize-1;
		double prevD = D;
		
		Size prevSize = null;
		Size aSize = null;
		double tolerance = 0.0;
		double externalDiameter = 0.0;
		double mnwt = 0.0;
		double mxwt = 0.0;
		double mass = 0.0;
		Range aRange = null;
		double pressure = 0.0;
		boolean ok = true;
		int count = 0;
		if(debugMinLame) System.out.println("Fluff minLame 1 passedInMinimumInternalSize,D = "+passedInMinimumInternalSize+", "+D);
			
		while((passedInMinimumInternalSize>D)&&(ok)){
			if(debugMinLame) System.out.println("Fluff minLame 2 passedInMinimumInternalSize, D = " + passedInMinimumInternalSize+", "+D);

				useActionListener=false;
				prevSize = aSize;
				prevD = D;
				aSize = aSpecification.getNextLargestSize(D);
				
				useActionListener=true;
				tolerance = sdConvert(aSize.ExtTol());
				externalDiameter = sdConvert(aSize.ExtDiam());
				DS = setDesignStress(externalDiameter);
				aRange = aSpecification.getRange(sdConvert(aSize.Nominal()));
				pressure = theClass.dPressureRating();
				if(debugMinLame) System.out.println("Fluff minLame 3  eD, pr, mwt, mnwt = "+externalDiameter +", "+ pressure+", "+ minWallThickness+", "+ mnwt);
				
				mnwt = Lame(externalDiameter,pressure,minWallThickness,aSpecification,theClass);
				if(debugMinLame) System.out.println("Fluff minLame 4  eD, pr, mwt, mnwt, tolerance = "+externalDiameter +", "+ pressure+", "+ minWallThickness+", "+ mnwt+", "+ tolerance);
				
				// -1 from Lame means the classes ran out. 0 is returned so that callers keep their
				// own diameter.
				if(mnwt==-1) return 0.0;
				
				mxwt = mnwt*1.1+.2;
				if(debugMinLame) System.out.println("Fluff minLame 4a  eD, mxwt, mnwt, tolerance = "+externalDiameter+", "+mxwt+", "+ mnwt+", "+tolerance);
				D = externalDiameter+tolerance/2-mnwt-mxwt;
				
				mass = Equations.mass(D,(mxwt+mnwt)/2.0,density,displayLength);
				nominalSize = aSize.dNominal();
				if(debugMinLame) System.out.println("Fluff minLame 5   D,eD,mxwt,mnwt  = "+D+", "+ externalDiameter+", "+mxwt+", "+ mnwt);
				
			
			if(debugMinLame) System.out.println("Fluff minLame 6   count, pim, D  = "+count+", "+ passedInMinimumInternalSize+", "+D);
			if(debugMinLame) System.out.println("xxxxxxxxxxxxxxxxxxxxxxx  "+count);
			
			count++;
			// From the second pass on, a bore smaller than the previous pass's ends the search and
			// restores that bore and the previous size; so does getting back the same size.
			if(count>1){
				ok=true;
				if(prevD>D){
					ok=false;
					D=prevD;
					aSize=prevSize;
				}
				if(aSize.dNominal()==prevSize.dNominal()){
					ok=false;
				}
			}
		}
		D = FNDP(D,1);	
		if(debugMinLame) System.out.println("Fluff minLame 7 pims, nS = "+passedInMinimumInternalSize+", "+ nominalSize);
			
			
			field[4].setText(aSize.Nominal());
			field[4].repaint();
			shape = new AShape("C",D);
			M = shape.M();
			A=shape.A();
			label[DFL].setText(round(D*displayLength,4,false,false));
			label[DFL].repaint();
			field[DF].setText(round(D*displayLength,4,false,false));
			field[DF].repaint();
	
		return D;
	}

	/**
	 * minBarlow get the minimum diameter based on the flow requested using the Barlow formula
	 * @param passedInMinimumInternalSize flow for the minimum sized pipe
	 * @return the minimum diameter to satisfy the requirement
	 */
	public double minBarlow(double passedInMinimumInternalSize, Specification aSpecification){
		// check if standard pipe
		if(standardPipe.isSelected()==false) return -1;
		if(debugMinBarlow) System.out.println("");
		if(debugMinBarlow) System.out.println("");
		
		Material aMaterial = getMaterial((String)jMaterials.getSelectedItem());
		double density = aMaterial.dRelativeDensity();
		double minWallThickness = sdConvert(aSpecification.WallMinimum());
		TreeMap classes = aSpecification.getClasses();
		Set s = classes.entrySet();
		Iterator i = s.iterator();
		AClass theClass = null;
		String className = (String)jClasses.getSelectedItem();
		while (i.hasNext()) {
			Map.Entry me = (Map.Entry) i.next();
			AClass aClass = (AClass) me.getValue();
			if(aClass.Name().equals(className)) theClass = aClass;
		} 
		
		// Check if we don't have a theClass we should do nothing and return
		if(theClass==null){
			if(debugMinBarlow) System.out.println("Fluff  minBarlow  theClass is null ");
			return 0;
		}
			
		double nominalSize = 0.0;
		D = passedInMinimumInternalSize-1;
		
		Size aSize = null;
		double tolerance = 0.0;
		double externalDiameter = 0.0;
		double mnwt = 0.0;
		double mxwt = 0.0;
		double mass = 0.0;
		Range aRange = null;
		double pressure = 0.0;
		int count = 0;
		if(debugMinBarlow) System.out.println("Fluff minBarlow 1 passedInMinimumInternalSize,D = "+passedInMinimumInternalSize+", "+D);
		
		// D starts 1 below the target so the loop runs at least once. Each pass takes the next
		// catalogue size above the current bore, until the bore reaches the target or 20 sizes
		// have been tried.
		while((passedInMinimumInternalSize>D)&&(count<20)){
			if(debugMinBarlow) System.out.println("Fluff minBarlow 2 passedInMinimumInternalSize, D = " + passedInMinimumInternalSize+", "+D);
			
			useActionListener=false;
			
			aSize = aSpecification.getNextLargestSize(D);
			useActionListener=true;
			
			
			try{
			tolerance = sdConvert(aSize.ExtTol());
			}catch (Exception e){
				System.out.println("Fluff minBarlow a" + " error "+e);
				if(aSize==null) System.out.println("Fluff minBarlow a error aSize is null   D = "+D);
				if(aSize!=null) System.out.println("Fluff minBarlow a error aSize is not null");
			}
		
			try{
				externalDiameter = sdConvert(aSize.ExtDiam());
				}catch (Exception e){
			System.out.println("Fluff minBarlow b" + " error "+e);
			if(aSize==null) System.out.println("Fluff minBarlow b error aSize is null   D = "+D);
			if(aSize!=null) System.out.println("Fluff minBarlow b error aSize is not null");
			}
			
			
			
			DS = setDesignStress(externalDiameter);
			
			aRange = aSpecification.getRange(sdConvert(aSize.Nominal()));
			pressure = theClass.dPressureRating();
			if(debugMinBarlow) System.out.println("Fluff minBarlow 3  eD, pr, mwt, mnwt = "+externalDiameter +", "+ pressure+", "+ minWallThickness+", "+ mnwt);
			
			mnwt = Barlow(externalDiameter,pressure,minWallThickness,aSpecification,theClass);
			if(debugMinBarlow) System.out.println("Fluff minBarlow 4  eD, pr, mwt, mnwt, tolerance = "+externalDiameter +", "+ pressure+", "+ minWallThickness+", "+ mnwt+", "+ tolerance);
			
			// -1 from Barlow means no class was left to step to. 0 is returned so that callers see
			// no usable size.
			if(mnwt==-1) return 0;
			
			mxwt = mnwt*1.1+.2;
			if(debugMinBarlow) System.out.println("Fluff minBarlow 4a  eD, mxwt, mnwt, tolerance = "+externalDiameter+", "+mxwt+", "+ mnwt+", "+tolerance);
			
			// Mean external diameter less the minimum and maximum walls, as in calculateSize.
			D = externalDiameter+tolerance/2-mnwt-mxwt;
			
			mass = Equations.mass(D,(mxwt+mnwt)/2.0,density,displayLength);
			nominalSize = aSize.dNominal();
			if(debugMinBarlow) System.out.println("Fluff minBarlow 5   D,eD,mxwt,mnwt  = "+D+", "+ externalDiameter+", "+mxwt+", "+ mnwt);
			
			
			if(debugMinBarlow) System.out.println("Fluff minBarlow 6   count, pim, D  = "+count+", "+ passedInMinimumInternalSize+", "+D);
			if(debugMinBarlow) System.out.println("xxxxxxxxxxxxxxxxxxxxxxx  "+count);
			
			count++;
		}
		D = FNDP(D,1);	
		if(debugMinBarlow) System.out.println("Fluff minBarlow 7 pims, nS = "+passedInMinimumInternalSize+", "+ nominalSize);
			
		
			field[4].setText(aSize.Nominal());
			field[4].repaint();
			shape = new AShape("C",D);
			M = shape.M();
			A=shape.A();
			label[DFL].setText(round(D*displayLength,4,false,false));
			label[DFL].repaint();
			field[DF].setText(round(D*displayLength,4,false,false));
			field[DF].repaint();
	
		return D;
	}
	
	/**
	 * minISO get the minimum diameter based on the flow requested for ISO specifications
	 * @param passedInMinimumInternalSize flow for the minimum sized pipe
	 * @return the minimum diameter to satisfy the requirement
	 */
	public double minISO(double passedInMinimumInternalSize, Specification aSpecification){
		// check if standard pipe
		if(standardPipe.isSelected()==false) return -1;
		if(debugMinISO) System.out.println("");
		if(debugMinISO) System.out.println("");
		if(debugMinISO) System.out.println("Fluff minISO 0 passedInMinimumInternalSize = "+passedInMinimumInternalSize);
		
		Material aMaterial = getMaterial((String)jMaterials.getSelectedItem());
		double density = aMaterial.dRelativeDensity();
		double minWallThickness = sdConvert(aSpecification.WallMinimum());
		
		// Find the selected class
		TreeMap classes = aSpecification.getClasses();
		Set s = classes.entrySet();
		Iterator i = s.iterator();
		AClass theClass = null;
		String className = (String)jClasses.getSelectedItem();
		while (i.hasNext()) {
			Map.Entry me = (Map.Entry) i.next();
			AClass aClass = (AClass) me.getValue();
			if(aClass.Name().equals(className)) theClass = aClass;
		} 
		
		// Check if we don't have a theClass we should do nothing and return
		if(theClass==null){
			return 0;
		}
			
		double nominalSize = 0.0;
		D = passedInMinimumInternalSize-1;
		double prevD = D;
		
		Size prevSize = null;
		Size aSize = null;
		double tolerance = 0.0;
		double externalDiameter = 0.0;
		double mnwt = 0.0;
		double mxwt = 0.0;
		double mass = 0.0;
		Range aRange = null;
		double pressure = 0.0;
		boolean ok = true;
		int count = 0;
		if(debugMinISO) System.out.println("Fluff minISO 1 passedInMinimumInternalSize,D = "+passedInMinimumInternalSize+", "+D);
			
		while((passedInMinimumInternalSize>D)&&(ok)){
			if(debugMinISO) System.out.println("Fluff minISO 2 passedInMinimumInternalSize, D = " + passedInMinimumInternalSize+", "+D);
			
				prevSize = aSize;
				prevD = D;
				// Sizes are looked up from the last external diameter, because nominalSize is set
				// to it below. The first pass starts from 0.
				aSize = aSpecification.getNextLargestSize(nominalSize);
				
				externalDiameter = sdConvert(aSize.ExtDiam());
				DS = setDesignStress(externalDiameter);
				
				
				nominalSize = externalDiameter;
				if(debugMinISO) System.out.println("Fluff minISO - ISO 0  eD, pr, mwt = "+externalDiameter +", "+ pressure+", "+ minWallThickness);
				
				// Dtol is 0.8% of the external diameter rounded to 0.1, at least 0.3
				int iTemp = Math.round((float)(externalDiameter*0.08));
				// Example: eD 110 gives 8.8, rounded to 9, so Dtol = 0.9. eD 25 gives 2, so 0.2,
				// which is raised to 0.3.
				double Dtol = iTemp/10.0;
				if(Dtol<0.3) Dtol = 0.3;
				
				
				pressure = theClass.dPressureRating();
				externalDiameter = externalDiameter+Dtol;
				if(debugMinISO) System.out.println("Fluff minISO - ISO 1  eD, pr, mwt = "+externalDiameter +", "+ pressure+", "+ minWallThickness);
					

				// The wall is sized with the Barlow formula on the largest external diameter,
				// nominal plus Dtol.
				mnwt = Barlow(externalDiameter,pressure,minWallThickness,aSpecification,theClass);
				if(debugMinISO) System.out.println("Fluff minISO - ISO 2  eD, pr, mwt, mnwt = "+externalDiameter +", "+ pressure+", "+ minWallThickness+", "+ mnwt);
				
				mxwt = mnwt*1.1+0.1;
				// Mean external diameter less both walls, then rounded to one decimal below.
				D = externalDiameter-Dtol/2-mnwt-mxwt;
				
				D = Math.round((float)D*10.0f)/10.0;
			
				mass = Equations.mass(D,(mxwt+mnwt)/2.0,density,displayLength);
				
				
				if(debugMinISO) System.out.println("Fluff minISO - ISO 3   D,eD,mxwt,mnwt,tolerance    = "+D+", "+ externalDiameter+", "+mxwt+", "+ mnwt+", "+ Dtol);
				
				
			
			if(debugMinISO) System.out.println("Fluff minISO - ISO 4   count, pim, D  = "+count+", "+ passedInMinimumInternalSize+", "+D);
			if(debugMinISO) System.out.println("xxxxxxxxxxxxxxxxxxxxxxx  "+count);
			
			count++;
			if(count>1){
				ok=true;
				if(prevD>D){
					ok=false;
					D=prevD;
					aSize=prevSize;
				}
				// As in minWT, an unchanged nominal size (past the largest) ends the search.
				if(aSize.dNominal()==prevSize.dNominal()){
					ok=false;
				}
			}
		}
		D = FNDP(D,1);	
		if(debugMinISO) System.out.println("Fluff minISO 3 pims, nS = "+passedInMinimumInternalSize+", "+ nominalSize);
			
		
			field[4].setText(aSize.Nominal());
			field[4].repaint();
			shape = new AShape("C",D);
			M = shape.M();
			A=shape.A();
			label[DFL].setText(round(D*displayLength,4,false,false));
			label[DFL].repaint();
			field[DF].setText(round(D*displayLength,4,false,false));
			field[DF].repaint();
	
		return D;
	}
	
	/**
	 * minWT get the minimum diameter based on the flow requested. It is very simple as it looks up 
	 * the standard class for this size.
	 * @param passedInMinimumInternalSize flow for the minimum sized pipe
	 * @return the minimum diameter to satisfy the requirement
	 */
	public double minWT(double passedInMinimumInternalSize, Specification aSpecification){
		// check if standard pipe
		if(standardPipe.isSelected()==false) return -1;
		if(debugMinWT) System.out.println("");
		if(debugMinWT) System.out.println("");

		double minWallThickness = 0.0;
		
		// Find the selected class
		TreeMap classes = aSpecification.getClasses();
		Set s = classes.entrySet();
		Iterator i = s.iterator();
		AClass theClass = null;
		String className = (String)jClasses.getSelectedItem();
		while (i.hasNext()) {
			Map.Entry me = (Map.Entry) i.next();
			AClass aClass = (AClass) me.getValue();
			if(aClass.Name().equals(className)) theClass = aClass;
		} 
		
		// Check if we don't have a theClass we should do nothing and return
		if(theClass==null){
			if(debugMinWT) System.out.println("Fluff  minWT  theClass is null ");
			return 0;
		}
			
		double nominalSize = 0.0;
		D = passedInMinimumInternalSize-1;
		double prevD = D;
		
		Size prevSize = null;
		Size aSize = null;
		double tolerance = 0.0;
		double externalDiameter = 0.0;
		boolean ok = true;
		int count = 0;
		if(debugMinWT) System.out.println("");
		if(debugMinWT) System.out.println("");
		if(debugMinWT) System.out.println("Fluff minWT 0 count = "+count+ "  pims = "+passedInMinimumInternalSize+"  nS = "+nominalSize+",  D, pD = "+D+", "+ prevD);
		if(debugMinWT) System.out.println("");
		if(debugMinWT) System.out.println("");
		while((passedInMinimumInternalSize>D)&&(ok)){
			if(debugMinWT) System.out.println("Fluff minWT 1 count = "+count+ "  pims = "+passedInMinimumInternalSize+"  nS = "+nominalSize+",  D, pD = "+D+", "+ prevD);
		
				prevSize = aSize;
				
				// The first pass starts from size 0. Later passes step on from the previous
				// nominal size.
				if(aSize!=null){
					aSize = aSpecification.getNextLargestSize(aSize.dNominal());
				}
				if(aSize==null){
					aSize = aSpecification.getNextLargestSize(0);
				}
				
				useActionListener=true;
				tolerance = sdConvert(aSize.ExtTol());
				externalDiameter = sdConvert(aSize.ExtDiam());
				DS = setDesignStress(externalDiameter);
				
				// The wall comes from the class for this nominal size, so D is the outside
				// diameter minus two walls.
				minWallThickness = theClass.getWTSize(aSize.dNominal());
				
				
				prevD = D;
				D = externalDiameter-2*minWallThickness;
				
				nominalSize = aSize.dNominal();
			
			count++;
			if(count>1){
				ok=true;
				if(prevD>D){
					ok=false;
					D=prevD;
					aSize=prevSize;
				}
				// Getting back a size with the same nominal as the previous one ends the search.
				if(aSize.dNominal()==prevSize.dNominal()){
					ok=false;
				}
					
			}
		}
		D = FNDP(D,1);	
		if(debugMinWT) System.out.println("Fluff minWT 2 count = "+count + "  pims = "+passedInMinimumInternalSize+"  nS = "+nominalSize+",  D, pD = "+D+", "+ prevD);
	
			field[4].setText(aSize.Nominal());
			field[4].repaint();
			shape = new AShape("C",D);
			M = shape.M();
			A=shape.A();
			label[DFL].setText(round(D*displayLength,4,false,false));
			label[DFL].repaint();
			field[DF].setText(round(D*displayLength,4,false,false));
			field[DF].repaint();
	
		return D;
	}
	
	/**
	 * minID get the minimum diameter based on the flow requested. It is very simple as it looks up 
	 * the standard class for this size.
	 * @param passedInMinimumInternalSize flow for the minimum sized pipe
	 * @return the minimum diameter to satisfy the requirement
	 */
	public double minID(double passedInMinimumInternalSize, Specification aSpecification){
		// check if standard pipe
		if(standardPipe.isSelected()==false) return -1;
		if(debugMinID) System.out.println("");
		if(debugMinID) System.out.println("");
		
		if(debugMinID) System.out.println("Fluff minID 0 passedInMinimumInternalSize = "+passedInMinimumInternalSize);
		
		double minWallThickness = 0.0;
		
		// Find the selected class
		TreeMap classes = aSpecification.getClasses();
		Set s = classes.entrySet();
		Iterator i = s.iterator();
		AClass theClass = null;
		String className = (String)jClasses.getSelectedItem();
		while (i.hasNext()) {
			Map.Entry me = (Map.Entry) i.next();
			AClass aClass = (AClass) me.getValue();
			if(aClass.Name().equals(className)) theClass = aClass;
		} 
		
		// Check if we don't have a theClass we should do nothing and return
		if(theClass==null){
			if(debugMinID) System.out.println("Fluff  minID  theClass is null ");
			return 0;
		}
			
		double nominalSize = 0.0;
		D = passedInMinimumInternalSize-1;
		double prevD = D;
		
		Size prevSize = null;
		Size aSize = null;
		double tolerance = 0.0;
		double externalDiameter = 0.0;
		boolean ok = true;
		int count = 0;
		
		if(debugMinID) System.out.println("Fluff minID 1 passedInMinimumInternalSize,D = "+passedInMinimumInternalSize+", "+D);
			
		while((passedInMinimumInternalSize>D)&&(ok)){
			if(debugMinID) System.out.println("Fluff minID 2 passedInMinimumInternalSize, D = " + passedInMinimumInternalSize+", "+D);
			
				prevSize = aSize;
			
				if(aSize!=null){
					aSize = aSpecification.getNextLargestSize(aSize.dNominal());
				}
				if(aSize==null){
					aSize = aSpecification.getNextLargestSize(0);
				}
				
				useActionListener=true;
				tolerance = sdConvert(aSize.ExtTol());
				externalDiameter = sdConvert(aSize.ExtDiam());
				DS = setDesignStress(externalDiameter);
				
				prevD = D;
				// The bore is the class's internal diameter for this nominal size.
				D = theClass.getIDSize(aSize.dNominal());
				if(debugMinID) System.out.println("Fluff minID 3  mwt, D,  = "+minWallThickness+", "+D);
				
				nominalSize = aSize.dNominal();
			
			if(debugMinID) System.out.println("xxxxxxxxxxxxxxxxxxxxxxx  "+count);
			
			count++;
			if(count>1){
				ok=true;
				if(prevD>D){
					ok=false;
					D=prevD;
					aSize=prevSize;
				}
				// As in minWT, an unchanged nominal size ends the search.
				if(aSize.dNominal()==prevSize.dNominal()){
					ok=false;
				}
					
			}
		}
		D = FNDP(D,1);	
		if(debugMinID) System.out.println("Fluff minID 7 pims, nS = "+passedInMinimumInternalSize+", "+ aSize.Nominal());
	
		
			field[4].setText(aSize.Nominal());
			field[4].repaint();
			shape = new AShape("C",D);
			M = shape.M();
			A=shape.A();
			label[DFL].setText(round(D*displayLength,4,false,false));
			label[DFL].repaint();
			field[DF].setText(round(D*displayLength,4,false,false));
			field[DF].repaint();
	
		return D;
	}
	
	/**
	 * Lame is the Lame formula that is applied to the pipes minimum wall thickness
	 * @param externalDiameter
	 * @param pressure
	 * @param minWallThickness
	 * @param aSpecification
	 * @param theClass
	 * @return the minimum wall for the pipe
	 * 
	 */
	public double Lame(double externalDiameter, double pressure, double minWallThickness, Specification aSpecification,AClass theClass){
		
		DS();
		double mnwt = Equations.Lame(externalDiameter,DS,pressure);
		
		// While the wall is thinner than the minimum step up to the next class
		
		while(mnwt<minWallThickness){
			if(aSpecification==null) System.out.println("Fluff Lame specification is null");
			if(theClass==null){
				System.out.println("Fluff Lame theClas is null");
				if(aSpecification!=null)System.out.println("Fluff Lame specification null class ["+aSpecification.Standard()+"]");
				return -1;
			}

			if(theClass!=null){
				// The class is replaced without keeping the previous one. When no higher class
				// exists, theClass becomes null, the next pass returns -1, and minLame turns that
				// into 0.
				theClass = aSpecification.getNextClass((theClass.dPressureRating()));
			}
			
			if(theClass!=null){
				pressure = theClass.dPressureRating();
				mnwt = Equations.Lame(externalDiameter,DS,pressure);	
				// Same guarded class change as in Barlow.
				useActionListener=false;
				jClasses.setSelectedItem(theClass.Name());
				useActionListener=true;
			}
		}	
		return mnwt;
	}


	/**
	 * calculateD calculates the size when the selected material has a specification
	 * @param anInternalDiameter in metres
	 */
	public void calculateD(double anInternalDiameter){

		anInternalDiameter = anInternalDiameter*displayLength;
		
		String aMaterialCode = (String) jMaterials.getSelectedItem();
		Material aMaterial = getMaterial(aMaterialCode);
		String aSpecificationStandard = null;
		if(aMaterial != null){
			aSpecificationStandard = aMaterial.Specification();
			if(aSpecificationStandard.length()>0){

				calculateSize();
			}

		}
	}

	/**
	 * calculate all unknown values for V Q H D f
	 * @return true if a standard pipe size was selected for the diameter
	 */
	public boolean calculate(){

		fl = 0;
		ft = 0;
		f = 0;
		
		boolean isOK = false;
		// Y and D are read before V because V() computes the Reynolds number and friction factors
		// from the current Y and from M, which D() refreshes through the shape.
		Y();
		D();
		V();
		Q();
		L();
		H();
		E();
		T();
		
		
		// The branches test which pair of Q, V, H and D mapSet zeroed. Each branch fills its pair
		// with non-zero values, which in normal use keeps the later tests false. The two solved
		// fields are marked pink after the others are reset to white.
		if (Q==0&&V==0){
		
			if(debugC) System.out.println("Fluff  calculate Q & V");
			V = Equations.Velocity(H,L,Y,M,E);
		
			R = Equations.Reynolds(M,V,Y);
			fl = Equations.LaminarFlow_f(R);
			ft = Equations.ColebrookWhite_f(E,R,M);
			f = ft;
			if(R<2000)f=fl;
			if(debugC) System.out.println("Fluff calculate 0  [V Q]     D, Q, V, H, A  = "+D+", "+Q+", "+V+", "+H+", "+A+"    "+isOK);
			
			Q = Equations.VolumetricEquality_Q(A,V);
			field[QF].setBackground(Color.white);
			field[DF].setBackground(Color.white);
			field[HF].setBackground(Color.white);
			field[VF].setBackground(Color.white);
			field[QF].setBackground(Color.pink);
			field[VF].setBackground(Color.pink);
			
			
			isOK =false;
			
		}
		
		if (Q==0&&H==0){
			
			if(debugC) System.out.println("Fluff  calculate H & Q");
			Q = Equations.VolumetricEquality_Q(A,V);
			if(debugC) System.out.println("Fluff calculate 0  [Q H]     D, Q, V, H, A  = "+D+", "+Q+", "+V+", "+H+", "+A+"    "+isOK);
		
					

			H = Equations.DarcyWeisbach_Hl(f,V,L,M,Y);
			
			
			
			// For turbulent flow the Darcy-Weisbach head is corrected by rescaling. H is
			// multiplied by V/Vx until the velocity that the head gives is within 0.01 percent of
			// V. Example: if H yields Vx = 1.05 m/s for V = 1.00 m/s, H is scaled by about 0.952
			// and Vx is evaluated again.
			if(R>2000){
				double Vx = Equations.Velocity(H,L,Y,M,E);
				while (Math.abs(Vx/V-1)>0.0001){
					H *= V/Vx;
					Vx = Equations.Velocity(H,L,Y,M,E);
				}
			}
			
			
			field[QF].setBackground(Color.white);
			field[DF].setBackground(Color.white);
			field[HF].setBackground(Color.white);
			field[VF].setBackground(Color.white);
			field[QF].setBackground(Color.pink);
			field[HF].setBackground(Color.pink);
			
			isOK =false;
			
		}
		
		if (V==0&&H==0){
			if(debugC) System.out.println("Fluff  calculate H & V");
			V = Equations.VolumetricEquality_V(Q,A);
			R = Equations.Reynolds(M,V,Y);
			fl = Equations.LaminarFlow_f(R);
			ft = Equations.ColebrookWhite_f(E,R,M);
			f = ft;
			if(R<=2000)f=fl;

			H = Equations.DarcyWeisbach_Hl(f,V,L,M,Y);
			if(debugC) System.out.println("Fluff calculate 0  [V H]     D, Q, V, H, A  = "+D+", "+Q+", "+V+", "+H+", "+A+"    "+isOK);
			
			// Same head correction as in the Q and H branch, applied only above a Reynolds number
			// of 2000.
			if(R>2000){
				double Vx = Equations.Velocity(H,L,Y,M,E);
				while (Math.abs(Vx/V-1)>0.0001){
					H *= V/Vx;
					Vx = Equations.Velocity(H,L,Y,M,E);
				}
			}
			
		
			field[QF].setBackground(Color.white);
			field[DF].setBackground(Color.white);
			field[HF].setBackground(Color.white);
			field[VF].setBackground(Color.white);
			field[HF].setBackground(Color.pink);
			field[VF].setBackground(Color.pink);
			
			isOK =false;
		}
		
		if (D==0&&H==0){
			if(debugC)System.out.println("Fluff calculate D & H");
			
			isOK =false;
			// Continuity gives the area, A = Q/V, and the shape turns that area into a diameter.
			A = Equations.VolumetricEquality_A(Q,V);
			shape.A(A);
			D = shape.D();
			// minimumSize takes metres and returns display units. It returns -1 when no standard
			// pipe applies and 0 when no class is selected, so only a positive result replaces D.
			// That result is divided by displayLength to get back to metres, and isOK asks the
			// caller for a second pass.
			double DD = minimumSize(D);
			if(DD>0.0){
				mapAdd(DMap);
				D = DD/displayLength;
				isOK =true;
			}
			
			if(debugC) System.out.println("Fluff calculate 0  [D H]     D, Q, V, H, A  = "+D+", "+Q+", "+V+", "+H+", "+A+"    "+DD+", "+isOK);
		
			M = shape.M();
				
			R = Equations.Reynolds(M,V,Y);
			fl = Equations.LaminarFlow_f(R);
			ft = Equations.ColebrookWhite_f(E,R,M);
			f = ft;
			if(R<2000)f=fl;
		
			double H1=0;
			H = V*(Y*1e6)*0.064/4/(M*1000.0)/
				(2*g*4*(M*1000.0)/1000.0)*L;
			H = Equations.DarcyWeisbach_Hl(f,V,L,M,Y);
			if(debugC) System.out.println("QV  0  H, H1 = "+H+", "+H1+"     V,Y,m,L = "+V+", "+Y+", "+M+", "+L);
			
			// Same head correction again, run on the head from the new diameter.
			if(R>2000){
				double Vx = Equations.Velocity(H,L,Y,M,E);
				if(debugC) System.out.println("QV  1  H = "+H+"   Vx = "+Vx);
				while (Math.abs(Vx/V-1)>0.0001){
					H *= V/Vx;
					Vx = Equations.Velocity(H,L,Y,M,E);
				}
			}
				if(debugC) System.out.println("QV  2  H = "+H);
			
		
			field[QF].setBackground(Color.white);
			field[DF].setBackground(Color.white);
			field[HF].setBackground(Color.white);
			field[VF].setBackground(Color.white);
			
			field[DF].setBackground(Color.pink);
			field[HF].setBackground(Color.pink);
			
		}
		
		if (D==0&&Q==0){
			
			if(debugC) System.out.println("Fluff  calculate D & Q");
			D = 0.1;
			shape.D(D);
			M = shape.M();
			A=shape.A();
			// iterate D until the velocity from the head matches V
			double Vx = Equations.Velocity(H,L,Y,M,E);
			while (Math.abs(Vx/V-1)>0.0001){
				// D starts at 0.1 m and is scaled by the fourth root of V/Vx until the velocity
				// from the given head is within 0.01 percent of V. Example: a Vx 25 percent above
				// V gives V/Vx = 0.8, so D is multiplied by about 0.946.
				D *=  Math.sqrt(Math.sqrt((V/Vx)));
				shape.D(D);
				M = shape.M();
				A=shape.A();
				Vx = Equations.Velocity(H,L,Y,M,E);
			}
			
			double DD = minimumSize(D);
			if(DD>0.0){
				mapAdd(DMap);
				D = DD/displayLength;
				isOK =true;
			}
			
			if(debugC) System.out.println("Fluff calculate 0  [D Q]     D, Q, V, H, A  = "+D+", "+Q+", "+V+", "+H+", "+A+"    "+DD+", "+isOK);
			Q = Equations.VolumetricEquality_Q(A,V);
			field[QF].setBackground(Color.white);
			field[DF].setBackground(Color.white);
			field[HF].setBackground(Color.white);
			field[VF].setBackground(Color.white);
			field[QF].setBackground(Color.pink);
			field[DF].setBackground(Color.pink);
			
		}
		
		
		if (D==0&&V==0){
			
			if(debugC) System.out.println("Fluff  calculate D & V");
			D = 0.1;
			shape.D(D);
			M = shape.M();
			A=shape.A();
			// iterate D until the flow matches Q
			V = Equations.Velocity(H,L,Y,M,E);
			double Qx = Equations.VolumetricEquality_Q(A,V);
			while (Math.abs(Qx/Q-1)>0.0001){
				// Same fourth-root update, driven by the flow ratio Q/Qx. V is recomputed from the
				// head at each trial diameter, so V and the flow stay consistent when the loop
				// ends.
				D *=  Math.sqrt(Math.sqrt((Q/Qx)));
				shape.D(D);
				M = shape.M();
				A=shape.A();
				V = Equations.Velocity(H,L,Y,M,E);
				Qx = Equations.VolumetricEquality_Q(A,V);
			}
			double DD = minimumSize(D);
			if(DD>0.0){
				mapAdd(DMap);
				D = DD/displayLength;
				isOK =true;
			}
			if(debugC) System.out.println("Fluff calculate 0  [D V]     D, Q, V, H, A  = "+D+", "+Q+", "+V+", "+H+", "+A+"    "+DD+", "+isOK);
			
			shape.D(D);
			M = shape.M();
			A=shape.A();
			V = Equations.Velocity(H,L,Y,M,E);
			field[QF].setBackground(Color.white);
			field[DF].setBackground(Color.white);
			field[HF].setBackground(Color.white);
			field[VF].setBackground(Color.white);
			field[DF].setBackground(Color.pink);
			field[VF].setBackground(Color.pink);
			
		}
		
		// Now let's calculate all output variables

		// Outputs are recomputed from the final M, V and Y, so the Reynolds number and friction
		// shown match the solved values. Below 2000 the laminar factor is used.
		R = Equations.Reynolds(M,V,Y);
		fl = Equations.LaminarFlow_f(R);
		ft = Equations.ColebrookWhite_f(E,R,M);
		f = ft;
		if(R<2000)f=fl;

		// Hazen-Williams C comes from V = 0.849 C R^0.63 S^0.54, and Manning n from V = R^(2/3)
		// S^(1/2) / n. R is the hydraulic mean radius M and S = H/L; 0.666 approximates 2/3.
		double HazenWilliams = V/.849/Math.pow(M,.63)/Math.pow(H/L,.54);
		double Manning = Math.pow(M,.666)*Math.pow((H/L),.5)/V;
		
		label[HWL].setText(round(HazenWilliams,4,true, false));
		label[MNL].setText(round(Manning,2,false,false));
		label[HWL].repaint();
		label[MNL].repaint();
	
		
		
		
		field[DF].setText(round(D*displayLength,4,false,false));
		label[DFL].setText(round(D*displayLength,4,false,false));
		field[AF].setText(round(A*displayArea,3,false,false));
		field[QF].setText(round(Q*displayLength,3,false,false));
		field[HF].setText(round(H,3,false,false));
		field[VF].setText(round(V,4,false,false));
		field[DF].repaint();
		field[QF].repaint();
		field[HF].repaint();
		field[VF].repaint();
		
		label[RNL].setText(round(R,3,true,false));
		label[RNL].repaint();
		label[RNT].setText("Laminar Flow");
		// The label reads turbulent only above 2000.
		if(R>2000) label[RNT].setText("Turbulent Flow");
		label[RNT].repaint();
		
		
		return isOK;
	}

	/**
	 * H input the user set head loss in metres
	 */
	public double H(){
		H = sdConvert(field[HF].getText());
		if(H==0) countToCalculate++;
		return H;
	}
	
	/**
	 * DS is the setting indicating the Design Stress used in Barlow's equations
	 */
	public double DS(){
		// The wall formulas take the design stress from this field. It is read in MPa and stored
		// in bar, so 8 becomes 80. A blank or unreadable field gives 0.
		DS = sdConvert(field[DSF].getText());
		DS = mPaToBar(DS);
		return DS;
	}
	
	/**
	 * V input the user set velocity in metres per second
	 */
	public double V(){
		V = sdConvert(field[VF].getText());
		if(V==0) countToCalculate++;
		R = Equations.Reynolds(M,V,Y);
		fl = Equations.LaminarFlow_f(R);
		ft = Equations.ColebrookWhite_f(E,R,M);
		f = ft;
		if(R<2000)f=fl;
		return V;
	}

	/**
	 * E input the user set Hydraulic Roughness
	 */
	public double E(){
		E = sdConvert(field[EF].getText());
		return E;
	}
	/**
	 * Q input the user set flow rate  in cubic metres per second
	 */
	public double Q(){
		// The field is in display units. With the metric displayLength of 1000 it reads litres per
		// second, so 8 gives 0.008 m³/s. A zero is counted as an unknown.
		Q = sdConvert(field[QF].getText())/displayLength;
		if(Q==0) countToCalculate++;
		return Q;
	}
	
	/**
	 * L input the length the pipe or channel
	 */
	public double L(){
		L = sdConvert(field[LF].getText());
		// A zero or unreadable length is replaced by 100 m, so the head gradient H/L never divides
		// by zero.
		if(L==0){
			System.out.println("Fluff L()  L = "+L+"  ["+field[LF].getText()+"]");
			L = 100.0;
		}
		return L;
	}
	
	/**
	 * T input the temperature, if they enter viscosity it is only a default that will be over written
	 */
	public double T(){
		T = sdConvert(field[TF].getText());
		// A zero or unreadable temperature falls back to 32, so Viscosity never receives 0 from
		// this path.
		if(T==0) T = 32;
		return T;
	}
	
	/**
	 * Y input the kinematic viscosity of the water
	 */
	public double Y(){
		
		// In viscosity mode the field is in centistokes (mm²/s), and a zero or unreadable entry
		// becomes 100 cSt. Dividing by 1e6 gives m²/s, so 1 cSt becomes 1e-6.
		if(isViscosity()){
			Y = sdConvert(field[YF].getText());
			if(Y==0) Y = 100;
			Y/=1e6;	//centistokes
			return Y;
		}

		T = T();
		Y = Equations.Viscosity(isAir(),T);
		// Rounded to three decimals before display, so 1.0034 shows as 1.003. The rounded value is
		// also the one used in the calculation.
		Y = (Math.floor(Y*1000.0+.5))/1000;
		field[YF].setText(""+Y);
		field[YF].repaint();
		Y/=1e6;	//centistokes
	
		return Y;
	}
	

	/**
	 * D input the user set internal diameter in metres
	 */
	public double D(){
		// The field is in millimetres for metric and in feet otherwise. The shape is updated
		// first, so M and A follow the new diameter.
		D = sdConvert(field[DF].getText())/displayLength;
		if(D==0) countToCalculate++;
		shape.D(D);
		M = shape.M();
		A = shape.A();
		
		isIrregular();
		
		return D;
	}
	
	/**
	 * A input the user set cross sectional area in square metres
	 */
	public double A(){
		// The area field is in mm² for metric, so 100 gives 1e-4 m². The shape then derives M and
		// D from the area.
		A = sdConvert(field[AF].getText())/displayArea;
		shape.A(A);
		M = shape.M();
		D = shape.D();
		isIrregular();
		return A;
	}
	
		/**
	 * AR input the user set aspect ratio
	 */
	public double AR(){
			AR = sdConvert(field[ARF].getText());
			shape.AR(AR);
			M = shape.M();
			D = shape.D();
			A = shape.A();
		return AR;
	}
		
	/**
	 * isIrregular when the irregular shape is selected for a cross section pipe
	 * @return true if the irregular shape is selected otherwise false
	 */
	public boolean isIrregular(){

		if(crossSectionPipe.isSelected()&&jShapes.getSelectedItem().equals("IRREGULAR")) return true;
		return false;
	}
	
	/**
	 * isViscosity when the checked the kinematic viscosity radio button is checked 
	 * @return true if the kinematic viscosity radio button is checked otherwise false
	 */
	public boolean isViscosity(){
		return kinematicViscosity.isSelected();
	}
	
	/**
	 * isAir when the checked the air radio button is checked
	 * @return true if the air radio button is checked otherwise false
	 */
	public boolean isAir(){
		return air.isSelected();
	}
	
	/**
	 * Linear search by material code; returns null when no material matches.
	 */
	public Material getMaterial(String aMaterialCode){
		Set s = Materials.entrySet();                                  
		Iterator i = s.iterator();                              
		while (i.hasNext()) {
			Map.Entry me = (Map.Entry) i.next();
			Material aMaterial = (Material) me.getValue();
			if(aMaterial.Code().equals(aMaterialCode)) return aMaterial;
		}
		return null;
	}

	/**
	 * Linear search by standard name; returns null when no specification matches.
	 */
	public Specification getSpecification(String aSpecificationStandard){
		Set s = Specifications.entrySet();
		Iterator i = s.iterator();
		while (i.hasNext()) {
			Map.Entry me = (Map.Entry) i.next();
			Specification aSpecification = (Specification) me.getValue();
			if(aSpecification.Standard().equals(aSpecificationStandard)) return aSpecification;
		}
		return null;
	}
	
	/**
	 * mapAdd moves item n to the front of the priority map and shifts the entries that were ahead
	 * of it back one place; entries behind it keep their slots. Values outside 0 to 3 are ignored.
	 * Example: with map {0,1,2,3}, mapAdd(2) gives {2,0,1,3}. So after the user edits velocity,
	 * flow and head are the two least recent items, and they are the ones solved next.
	 */
	public void mapAdd(int n){
		if(n<0||n>3) return;
		// add the item to the front
		for(int i=0;i<4;i++){
			if(map[i]==n){
				for(int j=i;j>0;j--){
					map[j]=map[j-1];
				}
				map[0]=n;
			}
		}
	}
	
	/**
	 * mapSet set the fields that need calculating to be zero
	 * Here we only consider the last two items in the map.
	 */
	public void mapSet(){
		// Here we only consider the last two items in the map.
		for(int i=2;i<4;i++){
			// Only the last two slots are cleared. The field text is set to "0" as well as the
			// value, because calculate reads every input again through Q(), V(), H() and D()
			// before it branches.
			if(map[i]==QMap){
				field[MainPanel.QF].setText("0");
				Q = 0.0;
			}
			if(map[i]==VMap){
				field[MainPanel.VF].setText("0");
				V = 0.0;
			}
			if(map[i]==HMap){
				field[MainPanel.HF].setText("0");
				H = 0.0;
			}
			if(map[i]==DMap){
				field[MainPanel.DF].setText("0");
				D = 0.0;
			}
		}
	}
	
	/**
	 * updateShapeAR sets the label text and adds the labels to the specifications panel
	 * @param text - the text put into the label
	 * @param n - AF or ARF
	 */
	public void updateShapeAR(String text, int n){
		// Label 9 and the diameter field hold the main dimension for every non-circular shape. n
		// chooses whether the aspect-ratio pair or the area pair is also shown.
		label[9].setText(text);
		panel[SPECIFICATIONS_PANEL].add(label[9]);
		panel[SPECIFICATIONS_PANEL].add(field[DF]);
		if(n==ARF){
			label[8].setText("Aspect Ratio (larger / smaller)");
			panel[SPECIFICATIONS_PANEL].add(label[8]);
			panel[SPECIFICATIONS_PANEL].add(field[ARF]);
		}
		if(n==AF){
			panel[SPECIFICATIONS_PANEL].add(label[AF]);
			panel[SPECIFICATIONS_PANEL].add(field[AF]);
		}
	}

	/**
	 * round rounds x to n significant figures
	 * @param x the number to round
	 * @param n number of significant figures
	 * @return the formatted number
	 * 
	 */
	public String round(double x,int n, boolean isInt, boolean adjustN){

		// Example: round(0.012345, 4) scales to 1234.5 with power -5, rounds half up to 1235 and
		// formats with the pattern ####.00000 as .01235. The pattern has no required integer
		// digit, so values below 1 print without a leading 0. With isInt no decimals are added, so
		// 123456 at n = 3 prints as 123000.
		int power = 0;	
		int low = (int)Math.pow(10,n-1);
		int high = (int)Math.pow(10,n);

		if(x==0.0) return "0";
		
		// Scales |x| into the band from 10^(n-1) to 10^n and counts the decimal shift in power.
		// The shift is capped at 30 steps.
		while((Math.abs(x)<low)&&(Math.abs(power)<30)){
			x *= 10.0;
			power--;
		}
		
		while((Math.abs(x)>high)&&(Math.abs(power)<30)){
			x /= 10.0;
			power++;
		}
	
		x = Math.round(x+0.0);
		
		double y=x;
		
		x *= Math.pow(10.0,power);
		
		String glob = "####";
		if(power<0&&power>=-5&&!isInt){
			glob = glob+".";
			for(int i=0;i<-power;i++) glob = glob+"0";
		}

		// We don't need exponent format, use the below and we will be right
		if(power>=-5&&power<=5){

			DecimalFormat numberFormatter = new DecimalFormat(glob);
			String result = numberFormatter.format(x);
			return result;
		}
	
		while(Math.abs(y)>10.0){
			y/=10.0;
			power++;
		}
	
		while(Math.abs(y)<0.0){
			y*=10.0;
			power++;
		}
			
		String yS = round(y, n, isInt, adjustN);
		String result = ""+yS;
		result = result.trim()+"E"+power;
		
		return result;	
	}
	/**
	 * tolRound rounds a tolerance up to two significant figures
	 * @param x the tolerance
	 * @return the rounded tolerance
	 * 
	 */
	public double tolRound(double x){

		int power = 0;	
		int n = 3;
		boolean isInt = false;
		boolean useCommas = false;

		int low = (int)Math.pow(10,n-1);
		int high = (int)Math.pow(10,n);
		double dResult = 0.0;

		if(x==0.0) return 0;
		
		// Scales |x| into the 100 to 1000 band and counts the decimal shift in power. The 30-step
		// cap stops both loops for extreme magnitudes.
		while((Math.abs(x)<low)&&(Math.abs(power)<30)){
			x *= 10.0;
			power--;
		}
		
		while((Math.abs(x)>high)&&(Math.abs(power)<30)){
			x /= 10.0;
			power++;
		}
	
		x = Math.round(x+0.0);
		
		double y=x;
		
		// x now holds three digits, between 100 and 1000. Any non-zero third digit bumps the
		// second digit, so the tolerance always rounds up to two significant figures, and a carry
		// out of the second digit moves into the first. Example: 0.456 scales to 456 with power
		// -3, becomes 460 and returns 0.46. 0.996 becomes 1000 and returns 1.0. 0.4501 first
		// rounds to 450 and stays 0.45.
		int digit1 = (int)(y/100);
		double temp = y-digit1*100;
		int digit2 = (int)(temp/10);
		int digit3 = (int)(temp%10);
		if(digit3<1){
			digit3 = 0;
			x = digit1*100+digit2*10+digit3;
			y=x;
		}
		if(digit3>=1){
			digit2++;
			digit3=0;
			x = digit1*100+digit2*10+digit3;
			y=x;
		}
		if(digit2>9){
			digit2 = 0;
			digit1++;
			x = digit1*100+digit2*10+digit3;
			y=x;
		}
		
		
		x *= Math.pow(10.0,power);
		
		
		
		String glob = "####";
		if(power<0&&power>=-5&&!isInt){
			glob = glob+".";
			for(int i=0;i<-power;i++) glob = glob+"0";
		}

		// We don't need exponent format, use the below and we will be right
		if(power>=-5&&power<=5){

			DecimalFormat numberFormatter = new DecimalFormat(glob);
			String result = numberFormatter.format(x);

			dResult = sdConvert(result);
			
			return dResult;
		}
	
		while(Math.abs(y)>10.0){
			y/=10.0;
			power--;
		}
	
		while(Math.abs(y)<0.0){
			y*=10.0;
			power++;
		}
		
			
		String yS = round(y, n, isInt, useCommas);
		String result = ""+yS;
		result = result.trim()+"E"+power;

		dResult = sdConvert(result);
		
		return dResult;	
	}


		/**
	 * errorPanel creates a simple panel that shows the error message.
	 * 
	 */
	public void errorPanel(String error){

		
		System.out.println("Running the error panel: "+error);
		JLabel eLabel = new JLabel();
		JLabel title = new JLabel();
		JPanel ePanel = new JPanel();
		Border selectedBorder = BorderFactory.createLineBorder(Color.black);
		Font titleFont = new Font(detailFontName, Font.BOLD, (detailFontSize));

		ePanel.setBounds(20,20,500,300);
		ePanel.setLayout(null);
		ePanel.setBorder(selectedBorder);
		ePanel.setBackground(backColor);
		this.add(ePanel);
		
		title.setBackground(Color.white);
		title.setForeground(Color.red);
		title.setBounds(10,0,508,20);
		title.setFont(titleFont);
		title.setText("ERROR");
		ePanel.add(title);
		
		eLabel.setBackground(Color.white);
		eLabel.setForeground(Color.red);
		eLabel.setBounds(20,20,508,40);
		eLabel.setFont(titleFont);
		eLabel.setText(error);
		ePanel.add(eLabel);

		ePanel.repaint();
	}
	
	
	/**
	 * initializePanels creates all the panels and adds the data.
	 * 
	 */
	public void initializePanels(){

		
		DecimalFormat df = new DecimalFormat("##,##0.0######");
		panel = new JPanel[MAX_PANELS];
		label = new JLabel[MAX_LABELS];
		field = new JTextField[MAX_FIELDS];
		Border selectedBorder = BorderFactory.createLineBorder(Color.black);
	
	
		
		//--------------------------------------------------------------------------
		// Create all the required panels
		for(int ii=0;ii<MAX_PANELS;ii++){
			panel[ii] = new JPanel(); 
			panel[ii].setLayout(null);
			panel[ii].setBorder(selectedBorder);
			this.add(panel[ii]); 
			panel[ii].setBackground(backColor);
		}
	
		// Every field shares this panel as its action and focus listener. Tooltip keys are F<n>
		// and L<n>, and a missing key leaves no tooltip.
		for(int ii=0;ii<MAX_FIELDS;ii++){
			field[ii] = new JFormattedTextField(df);
			
			if(getTooltip("F"+ii).length()>0)field[ii].setToolTipText(getTooltip("F"+ii));
			label[ii] = new JLabel();
			if(getTooltip("L"+ii).length()>0)label[ii].setToolTipText(getTooltip("L"+ii));
			label[ii].setBackground(labelColor);
			field[ii].setForeground(inputColor);
			field[ii].setHorizontalAlignment(JTextField.RIGHT);
			
			field[ii].addActionListener(this);
			field[ii].addFocusListener(this);
			
			label[ii].setText(getLabel("L"+ii,unit));
		} 
	
		field[4].setName("Size");
		field[QF].setName("Flow");
		field[VF].setName("Velocity");
		field[HF].setName("Head");
		field[LF].setName("Length");
		field[YF].setName("Viscosity");
		field[TF].setName("Temperatures");
		field[DSF].setName("Stress");
		field[EF].setName("Roughness");
		field[MainPanel.DF].setName("Diameter");
		field[AF].setName("Area");
		field[ARF].setName("Aspect Ratio");
		
		standardPipe.setText(getLabel("RB1",unit));
		crossSectionPipe.setText(getLabel("RB2",unit));
		kinematicViscosity.setText(getLabel("RB3",unit));
		temperature.setText(getLabel("RB4",unit));
		air.setText(getLabel("RB5",unit));
		water.setText(getLabel("RB6",unit));
		
		water.setSelected(true);


	
		jSpecifications.setForeground(inputColor);
		jShapes.setForeground(inputColor);
		jClasses.setForeground(inputColor);
		jMaterials.setForeground(inputColor);
		

		field[YF].setText(""+Y*displayArea);
		field[DF].setText(""+D*displayLength);
		field[QF].setText(""+Q*displayLength);
		field[HF].setText(""+H);
		field[VF].setText(""+V);
		field[TF].setText(""+T);
		
		
		// Action commands repeat the component names, so pressing Enter and leaving a field reach
		// the same branch in actionPerformed.
		field[DSF].setActionCommand("Stress");
		field[4].setActionCommand("Size");
		field[LF].setActionCommand("Length");
		field[YF].setActionCommand("Viscosity");
		field[TF].setActionCommand("Temperatures");
		field[ARF].setActionCommand("Aspect Ratio");
		field[AF].setActionCommand("Area");
		field[DF].setActionCommand("Diameter");
		field[QF].setActionCommand("Flow");
		field[HF].setActionCommand("Head");
		field[VF].setActionCommand("Velocity");
		field[HF].setActionCommand("Head");
		field[VF].setActionCommand("Velocity");

		

		// Populate the shapes
		jShapes.addItem("CIRCULAR");
		jShapes.addItem("SQUARE");
		jShapes.addItem("IRREGULAR");
		jShapes.addItem("RECTANGULAR");
		jShapes.addItem("ELLIPTICAL");
		jShapes.addItem("ANNULAR");
		
		pipes.add(standardPipe);
		pipes.add(crossSectionPipe);
		
		tempOrVisc.add(kinematicViscosity);
		tempOrVisc.add(temperature);
	
		airOrWater.add(water);
		airOrWater.add(air);
		
		standardPipe.setSelected(true);
		kinematicViscosity.setSelected(true);
		
		// Populate the material, code is what is in the XML file
		Set s = Materials.entrySet();
		Iterator i = s.iterator();
		while (i.hasNext()) {
			Map.Entry me = (Map.Entry) i.next();
			Material aMaterial = (Material) me.getValue();
			if(aMaterial.Code().length()>0)jMaterials.addItem(aMaterial.Code());
		}
		
		// Populate the specification standard combobox
		s = Specifications.entrySet();
		i = s.iterator(); 
		while (i.hasNext()) {
			Map.Entry me = (Map.Entry) i.next();
			Specification aSpecification = (Specification) me.getValue();
			if(aSpecification.Standard().length()>0)jSpecifications.addItem(aSpecification.Standard());
		}
		
		
		
		
		
		jSpecifications.setActionCommand("Specification");
		jMaterials.setActionCommand("Material");
		jClasses.setActionCommand("Class");
		jShapes.setActionCommand("Shape");
		
		//--------------------------------------------------------------------------
		// Set the bounds of all panels
	
		panel[LOGO_PANEL].setBounds(LOGO_X,LOGO_Y,LOGO_WIDTH,LOGO_HEIGHT);
		panel[MATERIAL_PANEL].setBounds(MAT_X,MAT_Y,MAT_WIDTH,MAT_HEIGHT);
		panel[SPECIFICATIONS_PANEL].setBounds(SPEC_X,SPEC_Y,SPEC_WIDTH,SPEC_HEIGHT);
		panel[DIM_PANEL].setBounds(DIM_X,DIM_Y,DIM_WIDTH,DIM_HEIGHT);
		panel[FLOW_PANEL].setBounds(FLOW_X,FLOW_Y,FLOW_WIDTH,FLOW_HEIGHT);
		panel[RESULTS_PANEL].setBounds(RESULTS_X,RESULTS_Y,RESULTS_WIDTH,RESULTS_HEIGHT);
		panel[VERSION_PANEL].setBounds(VERSION_X,VERSION_Y,VERSION_WIDTH,VERSION_HEIGHT);
		
		//--------------------------------------------------------------------------
		// Now add to actual panels all the data
		
		try{
			URL url = Fluff.class.getResource("Logo_2.gif");
			ImageIcon imageIcon = new ImageIcon(url);
			JLabel image1 = new JLabel(imageIcon);
			int width = imageIcon.getIconWidth();
			int height = imageIcon.getIconHeight();
			image1.setBounds(LOGO_OFFSET_X,LOGO_OFFSET_Y,width-LOGO_OFFSET_X,height-LOGO_OFFSET_Y);
			panel[LOGO_PANEL].add(image1);
			panel[LOGO_PANEL].setBackground(Color.white);
		}catch(Exception e){System.out.println("WARNING: No logo file found");System.out.println(e.toString());}
	
		jMaterials.setBounds(98,14,89,19);
		jMaterials.setToolTipText(getTooltip("CB1"));
		label[0].setBounds(8,18,87,15);
		label[1].setBounds(210,18,200,19);
		label[2].setBounds(8,42,115,15);
		field[DSF].setBounds(128,42,60,19);
		label[3].setBounds(210,42,110,15);
		field[EF].setBounds(330,42,70,19);
		field[DSF].setText("0");
		
		help.setBounds(420,18,80,19);
		
		standardPipe.setBounds(8,14,120,15);
		standardPipe.setToolTipText(getTooltip("RB1"));
		crossSectionPipe.setBounds(130,14,140,15);
		crossSectionPipe.setToolTipText(getTooltip("RB2"));
		jSpecifications.setBounds(8,38,120,19);
		jSpecifications.setToolTipText(getTooltip("CB2"));
		jShapes.setBounds(8,38,260,19);
		jShapes.setToolTipText(getTooltip("CB3"));
		
		jClasses.setToolTipText(getTooltip("CB4"));
		
		label[10].setText("");
		label[10].setBounds(135,38,180,19);
		
		label[4].setBounds(8,66,210,15);
		field[4].setBounds(222,66,87,19);
	
		label[5].setBounds(8,90,210,15);
		jClasses.setBounds(222,90,87,19);
	
		label[6].setBounds(8,114,210,15);
		field[DF].setBounds(222,114,87,19);
	
		label[DFL].setBounds(222,114,87,19);
		label[DFL].setHorizontalAlignment(JTextField.RIGHT);
	
		label[8].setBounds(8,76,190,15);
		field[ARF].setBounds(222,76,87,19);
		field[ARF].setText("2");
	
		label[9].setBounds(8,114,140,15);
		field[9].setBounds(222,90,87,19);
		
		field[DF].setBounds(222,114,87,19);
	
		// Area
		label[11].setText("Cross Sectional Area (Sq mm)");
		label[11].setBounds(8,76,210,15);
		field[AF].setBounds(222,76,87,19);
		field[AF].setText("100");
	
		label[17].setHorizontalAlignment(JTextField.RIGHT);
	
		label[15].setBounds(8,12,112,15);
		field[LF].setBounds(120,12,65,19);
	
		label[16].setBounds(8,37,110,15);
		label[17].setBounds(120,37,65,19);
	
		kinematicViscosity.setBounds(8,62,112,15);
		kinematicViscosity.setToolTipText(getTooltip("RB3"));
		field[YF].setBounds(120,62,65,19);
		label[18].setBounds(230,62,110,15);
	
		temperature.setBounds(8,87,105,15);
		temperature.setToolTipText(getTooltip("RB4"));
		field[TF].setBounds(120,87,65,19);
	
		air.setBounds(28,112,45,15);
		water.setBounds(73,112,65,15);
		air.setToolTipText(getTooltip("RB5"));
		water.setToolTipText(getTooltip("RB6"));
	
	
		label[25].setBounds(8,12,130,15);
		field[QF].setBounds(142,12,87,19);
	
		label[26].setBounds(8,37,130,15);
		field[VF].setBounds(142,37,87,19);
	
		label[27].setBounds(8,62,130,15);
		field[HF].setBounds(142,62,87,19);
	
		
		
		label[RNT].setBounds(8,12,92,15);
		label[43].setBounds(100,12,80,15);
		label[RNL].setBounds(180,12,65,15);
		label[45].setBounds(8,37,180,15);
		label[HWL].setBounds(190,37,55,19);
		label[47].setBounds(80,62,100,15);
		label[MNL].setBounds(190,62,55,19);
	
		label[RNL].setHorizontalAlignment(JTextField.RIGHT);
		label[HWL].setHorizontalAlignment(JTextField.RIGHT);
		label[MNL].setHorizontalAlignment(JTextField.RIGHT);
	
		Font normalFont = new Font(detailFontName, Font.PLAIN, detailFontSize);
		Font boldFont = new Font(detailFontName, Font.BOLD, detailFontSize);


	
		for(int z = 0;z<MAX_LABELS;z++) label[z].setFont(normalFont);
		for(int z = 0;z<MAX_FIELDS;z++) field[z].setFont(normalFont);
		label[1].setFont(boldFont);
		label[10].setFont(boldFont);
		label[RNT].setFont(boldFont);
		label[RNL].setFont(boldFont);
		label[HWL].setFont(boldFont);
		label[MNL].setFont(boldFont);
		label[6].setFont(boldFont);
		
		label[DFL].setFont(boldFont);
		
	
		
		jShapes.setFont(normalFont);
		standardPipe.setFont(normalFont);
		crossSectionPipe.setFont(normalFont);
		jMaterials.setFont(normalFont);
		jSpecifications.setFont(normalFont);
		jClasses.setFont(normalFont);
		kinematicViscosity.setFont(normalFont);
		temperature.setFont(normalFont);
		air.setFont(normalFont);
		water.setFont(normalFont);
		
		kinematicViscosity.setBackground(backColor);
		temperature.setBackground(backColor);
		air.setBackground(backColor);
		water.setBackground(backColor);
		standardPipe.setBackground(backColor);
		crossSectionPipe.setBackground(backColor);

		
		jMaterials.setEditable(false);
		jMaterials.setSelectedIndex(0);
		
		panel[MATERIAL_PANEL].add(jMaterials);
		for(int z = 0;z<4;z++)panel[MATERIAL_PANEL].add(label[z]);
		for(int z = 2;z<4;z++)panel[MATERIAL_PANEL].add(field[z]);
	
		panel[MATERIAL_PANEL].add(help);
	
		jSpecifications.setEditable(false);
		jSpecifications.setSelectedIndex(0);
		jClasses.setEditable(false);
	
		panel[SPECIFICATIONS_PANEL].add(jSpecifications);
		
	
		panel[SPECIFICATIONS_PANEL].add(standardPipe);
		panel[SPECIFICATIONS_PANEL].add(crossSectionPipe);
		panel[SPECIFICATIONS_PANEL].add(jClasses);
		for(int z = 4;z<7;z++)panel[SPECIFICATIONS_PANEL].add(label[z]);
		for(int z = 4;z<7;z++)panel[SPECIFICATIONS_PANEL].add(field[z]);
	
	
		for(int z = 15;z<19;z++)if(z!=17)panel[DIM_PANEL].add(label[z]);
		for(int z = 15;z<18;z++)panel[DIM_PANEL].add(field[z]);
	
		panel[DIM_PANEL].add(kinematicViscosity);
		panel[DIM_PANEL].add(temperature);
		panel[DIM_PANEL].add(air);
		panel[DIM_PANEL].add(water);
		water.setSelected(true);
	
		for(int z = 24;z<28;z++){
			panel[FLOW_PANEL].add(label[z]);
			label[z].setFont(boldFont);
		}
		for(int z = 24;z<28;z++)panel[FLOW_PANEL].add(field[z]);
	
		for(int z = 42;z<49;z++)panel[RESULTS_PANEL].add(label[z]);
	
	
		field[LF].setText(""+L);
	
		// Standard pipe mode shows the bore in the read-only label DFL instead of the editable
		// diameter field.
		if(standardPipe.isSelected()==true){
			panel[SPECIFICATIONS_PANEL].remove(field[DF]);
			panel[SPECIFICATIONS_PANEL].add(label[DFL]);
			panel[SPECIFICATIONS_PANEL].add(label[10]);
			panel[SPECIFICATIONS_PANEL].repaint();
		}
	
		if(kinematicViscosity.isSelected()==true){
			panel[DIM_PANEL].remove(air);
			panel[DIM_PANEL].remove(water);
			panel[DIM_PANEL].repaint();
		}
		
		if(temperature.isSelected()==true){
			panel[DIM_PANEL].add(air);
			panel[DIM_PANEL].add(water);
			panel[DIM_PANEL].repaint();
		}

		field[QF].setText(round(Q*displayLength,3,false,false));
	
	
	
		field[4].setText("300");
		
		
		label[VERSION_LABEL].setBounds(10,0,508,20);
		String copyright = "Fluff is Copyright \u00a9 2007 ";
		copyright += "Acme Pipes Ltd. All Rights Reserved.";
		copyright += "   (Version: "+appVersion+" - "+dataVersion+")";
		label[VERSION_LABEL].setText(copyright);
		label[6].setHorizontalAlignment(JTextField.RIGHT);
		label[6].setFont(boldFont);
		panel[VERSION_PANEL].add(label[VERSION_LABEL]);
		panel[VERSION_PANEL].setBackground(Color.white);
		eula.setBounds(300,28,200,19);
		panel[VERSION_PANEL].add(eula);
		
		Q();
		shape = new AShape("C",D);
	
	
		jMaterials.setSelectedItem("PVC-U");
	
	
		// Listeners are attached only after every default is set, so the selections made during
		// setup fire no events. The synthetic Material event at the end runs the first cascade and
		// calculation.
		jMaterials.addActionListener(this);
	
		jSpecifications.addActionListener(this);
		jClasses.addActionListener(this);
		jShapes.addActionListener(this);
		help.addActionListener(this);
		
		eula.addActionListener(this);
	
		standardPipe.addActionListener(this);
		crossSectionPipe.addActionListener(this);
		kinematicViscosity.addActionListener(this);
		temperature.addActionListener(this);
		air.addActionListener(this);
		water.addActionListener(this);
		
		
		
		//--------------------------------------------------------------------------
		// Activate

		
		actionPerformed(new ActionEvent(
		jMaterials, 1, "Material"));
	}

	/**
	 * getTooltip finds the tooltip that matches the name
	 * @param name the item name to be matched
	 * @return the tooltip 
	 */
	public String getTooltip(String name){
		// Every entry is scanned. If several share a name the last one wins, and no match gives an
		// empty string.
		if(name == null) return "";
		Set s = Tooltips.entrySet();
		Iterator i = s.iterator();
		String result = "";
		while (i.hasNext()) {
			Map.Entry me = (Map.Entry) i.next();
			Tooltip tt = (Tooltip) me.getValue();
			if(tt.Name().equals(name))
				result=tt.Text();
		}
		return result;
	}
	
	/**
	 * getLabel finds the label that matches the name
	 * @param name the item name to be matched
	 * @param theUnit the unit system of the label
	 * @return the label 
	 */
	public String getLabel(String name, String theUnit){
		// Same scan as getTooltip, returning the label text for the given unit system.
		if(name == null) return "";
		Set s = Tooltips.entrySet();
		Iterator i = s.iterator();
		String result = "";
		while (i.hasNext()) {
			Map.Entry me = (Map.Entry) i.next();
			Tooltip tt = (Tooltip) me.getValue();
			if(tt.Name().equals(name))
				result=tt.Label(theUnit);
		}
		return result;
	}
	
	/**
	 * sdConvert does a safe conversion from a string to a double
	 * @param str the string to be converted
	 * @return   the number
	 */
	public double sdConvert(String str){
		
		Double aDouble = null;
		// Grouping commas are removed so that formatted values such as 1,234.5 parse back.
		// Unparseable text gives 0, which the input readers count as an unknown.
		String cleaned = str.replaceAll(",","");
		
		try{
			aDouble = new Double(cleaned);
		}catch(NumberFormatException e){
			return 0.0;
		}

		return aDouble;

	}
	
	
	/**
	 * numberFormat simply formats a number given the result format and a double
	 * @param theFormat the string to be converted
	 * @param theNumber   the number
	 * @return   the formated number
	 */
	public String numberFormat(String theFormat, double theNumber){
		DecimalFormat numberFormatter = new DecimalFormat(theFormat);
		String resultOut = numberFormatter.format(theNumber);
		return resultOut;
	}
	
	/**
	 * clearSpecificationsPanel clears the specifications panel
	 * 
	 */
	public void clearSpecificationsPanel(){
		// Removes every control the specification panel can hold, so each mode adds back only its
		// own. Removing a component that is not in the panel has no effect in Swing.
		panel[SPECIFICATIONS_PANEL].remove(label[4]);
		panel[SPECIFICATIONS_PANEL].remove(field[4]);
		panel[SPECIFICATIONS_PANEL].remove(label[5]);
		panel[SPECIFICATIONS_PANEL].remove(field[5]);
		panel[SPECIFICATIONS_PANEL].remove(label[6]);
		panel[SPECIFICATIONS_PANEL].remove(field[DF]);
		panel[SPECIFICATIONS_PANEL].remove(label[8]);
		panel[SPECIFICATIONS_PANEL].remove(field[ARF]);
		panel[SPECIFICATIONS_PANEL].remove(label[9]);
		panel[SPECIFICATIONS_PANEL].remove(field[9]);
		panel[SPECIFICATIONS_PANEL].remove(label[10]);
		panel[SPECIFICATIONS_PANEL].remove(label[11]);
		panel[SPECIFICATIONS_PANEL].remove(field[AF]);
		panel[SPECIFICATIONS_PANEL].remove(field[DF]);
		panel[SPECIFICATIONS_PANEL].remove(label[DFL]);
		panel[SPECIFICATIONS_PANEL].remove(jClasses);
		panel[SPECIFICATIONS_PANEL].remove(jShapes);
		panel[SPECIFICATIONS_PANEL].remove(jSpecifications);
		panel[SPECIFICATIONS_PANEL].repaint();
	}

	/**
	 * writeThisObject writes the state of the panel to the stream
	 */
	public void writeThisObject(ObjectOutputStream s) {
		// The write order is the stream format. A reader must take the doubles, the ints (QMap
		// appears twice), the four map entries, the flags, the unit string, the radio states and
		// the combo selections in this order. Any exception is printed and swallowed.
		try{
			// Write out element values
			s.writeDouble(Q);
			s.writeDouble(D);
			s.writeDouble(AR);
			s.writeDouble(V);
			s.writeDouble(H);
			s.writeDouble(f);
			s.writeDouble(fl);
			s.writeDouble(ft);
			s.writeDouble(L);
			s.writeDouble(M);
			s.writeDouble(A);
			s.writeDouble(R);
			s.writeDouble(Y);
			s.writeDouble(T);
			s.writeDouble(WM);
			s.writeDouble(DS);
			s.writeDouble(E);
			s.writeDouble(mass);
			s.writeDouble(displayLength);
			s.writeDouble(displayArea);


			s.writeInt(QMap);
			s.writeInt(DMap);
			s.writeInt(HMap);
			s.writeInt(VMap);
			s.writeInt(QF);
			s.writeInt(DF);
			s.writeInt(AF);
			s.writeInt(ARF);
			s.writeInt(DFL);
			s.writeInt(HF);
			s.writeInt(VF);
			s.writeInt(QMap);
			s.writeInt(YF);
			s.writeInt(TF);
			s.writeInt(DSF);
			s.writeInt(EF);
			s.writeInt(LF);
			s.writeInt(RNL);
			s.writeInt(RNT);
			s.writeInt(HWL);
			s.writeInt(MNL);
			
			
			
			// Write out the map
			for(int i=0;i<4;i++)s.writeInt(map[i]);
			
			s.writeBoolean(calculateViscosity);
			s.writeObject(unit);
			s.writeBoolean(isAir);

			// Write out the radio buttons
			s.writeBoolean(standardPipe.isSelected());
			s.writeBoolean(crossSectionPipe.isSelected());
			s.writeBoolean(kinematicViscosity.isSelected());
			s.writeBoolean(temperature.isSelected());
			s.writeBoolean(air.isSelected());
			s.writeBoolean(water.isSelected());
			
			s.writeObject(jMaterials.getSelectedItem());
			s.writeObject(jSpecifications.getSelectedItem());
			s.writeObject(jClasses.getSelectedItem());
			s.writeObject(jShapes.getSelectedItem());
		}catch(Exception e){
				System.out.println("WatchListBasis writeObject A : "+e);}
	}

	private double barToMPa(double ds){
		return ds/10;
	}
	private double mPaToBar(double ds){
		return ds*10;
	}
	
	/**
	 * appVersion is the current version of this application. IS not known unless passed in
	 */
	public String appVersion = "";

	/**
	 * dataVersion is the version of the data file read by the application
	 */
	public String dataVersion = "";

	String title, dataFile, helpFile;
	
	/** labelColor is the label color.*/
	Color labelColor, inputColor;
	
	/** foreColor is the foreground color. This is the text font etc color */
	Color foreColor;
	
	/** backColor is the background colour of the panels */
	Color backColor;
	
	/** titleFontsize default title fonts size is 12pt */
	int titleFontSize = 12;
	
	/** titleFontName default title font name */
	String titleFontName = "Arial";
	
	/** detailFontSize default size in font point is 12pt */
	int detailFontSize = 12;
	
	/** detailFontName default detail font name used for labels, fields and comboboxes */
	String detailFontName = "Arial";

	
	/** fluffWidth is the width requested for this panel */
	private int fluffWidth = 0;
	
	/** fluffHeight is the height requested for this panel */
	private int fluffHeight = 0;

}
