/*
 * Drives the application's main panel with test cases from the application's own data document and
 * asserts the values it computes. setUp builds the application from the file named by the
 * "datafile" system property, then copies the element-child text of each MeanInternalDiameter and
 * FlowVelocityHeadLoss element into string arrays, keyed by the order they appear in.
 * testMeanInternalDiameter selects material, specification, nominal size and class, then checks
 * the diameter label against the expected value within a relative tolerance. testFVH sizes the
 * pipe from roughness and nominal size, enters two of flow, velocity and head loss with their
 * actions, and checks the third.
 */
package com.prirevel.fluff;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TestFluffApplication extends TestCase {

    //testsFVHMap
    private static final int FVH_TEST_TOLERANCE = 10;
    /**
     * Column indices into each FlowVelocityHeadLoss array, in element-child order: 0 material, 1
     * roughness, 2 specification, 3 nominal size, 4 flow, 5 velocity, 6 head loss, 7 to 9 expected
     * flow, velocity and head loss, and 10 tolerance.
     */
    private static final int FVH_TEST_EXPHLOSS = 9;
    private static final int FVH_TEST_HLOSS = 6;
    private static final int FVH_TEST_EXPVEL = 8;
    private static final int FVH_TEST_VELOCITY = 5;
    private static final int FVH_TEST_EXPFLOW = 7;
    private static final int FVH_TEST_FLOW = 4;
    private static final int FVH_TEST_NOMINAL = 3;
    /**
     * Unlike its neighbours, this is an index into the panel's field array, not a column of the
     * test data.
     */
    private static final int APP_ROUGHNESS = 3;
    private static final int FVH_TEST_ROUGHNESS = 1;
    private static final int FVH_TEST_PIPE_MAT = 0;
    private static final int FVH_TEST_SPECS = 2;

    //Application variables
    private static final int APP_HEAD_LOSS = 27;
    /**
     * Positions in the panel's field array; APP_MID below is instead a position in its label
     * array.
     */
    private static final int APP_FLOW_RATE = 25;
    private static final int APP_VELOCITY = 26;
    private static final int APP_NOMINAL_SIZE = 4;

    //testsIMDMap
    private static final int MID_TEST_TOL = 7;
    
    //Application variable
    private static final int APP_MID = 7;
    
    /**
     * Default relative tolerance used when a diameter case gives none; expected 50 accepts any
     * actual strictly between 49.5 and 50.5.
     */
    private static final double TOLERANCE = 0.01;

    //testsIMDMap
    private static final int NOMINAL_SIZE = 3;
    /**
     * Columns of each MeanInternalDiameter array; the test also reads index 4 as the class and
     * index 5 as the expected diameter.
     */
    private static final int PIPE_MATERIAL = 0;
    private static final int SPECIFICATION = 1;

    /**
     * Tag names looked up in the panel's document to find the test cases.
     */
    private static final String FLOW_VELOCITY_HEAD_LOSS = "FlowVelocityHeadLoss";
    private static final String MEAN_INTERNAL_DIAMETER = "MeanInternalDiameter";

    /**
     * Panel whose fields, combo boxes and labels the tests set and read directly, as a user would.
     */
    MainPanel fluffApp;
    FluffApplication myFluff;

    private DocumentBuilderFactory docBuilderFactory;
    private DocumentBuilder docBuilder;
    private Document doc;

    /**
     * Keys are Integer positions 0 to n-1, so the tests walk them with get(i) up to size().
     */
    private HashMap testsIMDMap;
    private HashMap testsFVHMap;

    /**
     * Array sizes; an element with more element children than this throws
     * ArrayIndexOutOfBoundsException in setUp.
     */
    private final int numberOfIMDVars = 8;
    private final int numberOfFVHVars = 11;

    /**
     * Nothing is released between tests; each setUp builds a new application instead.
     */
    @Override
    protected void tearDown() throws Exception {
    }

    /**
     * JUnit runs this before every test method, so both maps and the panel are rebuilt for each
     * test.
     */
    @Override
    protected void setUp() throws Exception {
        // The data file path must be supplied as a system property when the tests are launched.
        String dataFile = System.getProperty("datafile");
        FluffApplication myFluff = new FluffApplication(dataFile);
        fluffApp = myFluff.mainPanel;

        testsIMDMap = new HashMap();
        testsFVHMap = new HashMap();

        //Load up XML from the application
        try {
            docBuilderFactory = DocumentBuilderFactory.newInstance();
            docBuilder = docBuilderFactory.newDocumentBuilder();

            // The cases come from the document the panel has already loaded, so test data and
            // application data share one file.
            doc = fluffApp.document;

        } catch (Exception e) {
            // A failure here is only printed and setUp continues.
            e.printStackTrace();
        }

        Node n;
        //Gather up Mean Internal Diameter tests

        NodeList pipes = doc.getElementsByTagName(MEAN_INTERNAL_DIAMETER);
        for (int i = 0; i < pipes.getLength(); i++) {

            //get all test variables from file and place them in the HashMap keyed by the
            // order in which they appear in the data file
            NodeList testVar = pipes.item(i).getChildNodes();
            String[] values = new String[numberOfIMDVars];
            // Only element nodes advance key, so whitespace text between tags does not shift the
            // column order.
            int key=0;
            for (int j = 0; j < testVar.getLength(); j++) {
                n = testVar.item(j);

                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    // The eighth element child, after the note, is the optional tolerance. More
                    // than eight overflows the array; fewer leave the trailing slots null.
                    values[key] = n.getTextContent();
                    key++;
                }
            }
            testsIMDMap.put(i, values);
        }

        //Gather up Flow, Velocity and Head Loss tests
        pipes = doc.getElementsByTagName(FLOW_VELOCITY_HEAD_LOSS);
        // Missing trailing children leave null slots, which testFVH treats the same as empty
        // values.
        for (int i = 0; i < pipes.getLength(); i++) {

            //get all test variables from file and place them in the HashMap keyed by the
            // order in which they appear in the data file
            NodeList testVar = pipes.item(i).getChildNodes();
            String[] values = new String[numberOfFVHVars];
            int key=0;
            for (int j = 0; j < testVar.getLength(); j++) {
                n = testVar.item(j);

                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    values[key] = n.getTextContent();
                    key++;
                }
            }
            testsFVHMap.put(i, values);
        }
    }

    public void testMeanInternalDiameter() {

        System.out.println("\n\n=========================\nTESTING Mean Internal Diameter");
        // Walks the keys in data-file order, matching how setUp numbered them.
        for (int i = 0; i < testsIMDMap.size(); i++) {
            String[] values = (String[]) testsIMDMap.get(i);

            //Select material and specification so the Class list is populated
            fluffApp.jMaterials.setSelectedItem(values[PIPE_MATERIAL]);
            // Refreshing the material list from the specification can change the selected
            // material, which the check below restores.
            fluffApp.updateMaterialFromSpecification(values[SPECIFICATION]);
            fluffApp.jSpecifications.setSelectedItem(values[SPECIFICATION]);
            //------------------------------------------------------------------

            //Set up the actual variables that will be populated
            if(!fluffApp.jMaterials.getSelectedItem().toString().equals(values[PIPE_MATERIAL].toString())){
            	fluffApp.jMaterials.setSelectedItem(values[PIPE_MATERIAL]);
            }

            // The class list is refreshed for the specification before the class in column 4 is
            // selected, so that item is present.
            fluffApp.updateClassesFromSpecification(values[SPECIFICATION]);

            fluffApp.field[APP_NOMINAL_SIZE].setText(values[NOMINAL_SIZE]);

            fluffApp.jClasses.setSelectedItem(values[4]);
            
            double expResult = fluffApp.sdConvert(values[5]);
            // The diameter is read from the label only after size and class are set for this case.
            double actual = fluffApp.sdConvert(fluffApp.label[APP_MID].getText());

            String productMsg = "Material:" + values[PIPE_MATERIAL] +
                    " Specification:" + values[SPECIFICATION] +
                    " Class:" + values[4] +
                    " Nominal size:" + values[NOMINAL_SIZE];

            // The tolerance column is null when the element has only seven element children.
            if (values[MID_TEST_TOL] != null) {
                productMsg += " Tolerance:" + values[MID_TEST_TOL];
            } else {
                productMsg += " Default tolerance ("+TOLERANCE+")";
            }

            //Compare the mid actual and expected values to determine if the test is a pass
            if (values[MID_TEST_TOL] == null) {
                // Bounds are strict and relative, so an expected value of 0 gives an empty range
                // and the case always fails.
                assertTrue(productMsg + "Internal diameter out of range. Actual = " + actual + " Expected=" + expResult + fluffApp.jMaterials.getSelectedItem().toString() + " " + fluffApp.jSpecifications.getSelectedItem().toString(), actual > expResult - (expResult * TOLERANCE) && actual < expResult + (expResult * TOLERANCE));
            } else {
                // The given tolerance is a fraction of the expected value; "0.05" with expected 20
                // accepts 19 < actual < 21.
                assertTrue(productMsg + "Internal diameter out of range. Actual = " + actual + " Expected=" + expResult, actual > (expResult - (expResult * fluffApp.sdConvert(values[MID_TEST_TOL]))) && actual < expResult + (expResult * fluffApp.sdConvert(values[MID_TEST_TOL])));
            }

            //Test passes announce it.
            System.out.println("PASS: " + productMsg);
        }
        //Announce to the world that the test(s) is/are complete.
        System.out.println("TESTING Mean Internal Diameter COMPLETE\n=========================\n\n");
    }

    public void testFVH(){
    	System.out.println("\n\n=========================\nTESTING Flow Rate, Velocity and Head Loss");

        // Each event names its field as the source and the field index as its id; all four are
        // reused for every case.
        ActionEvent sizeChange = new ActionEvent(fluffApp.field[APP_NOMINAL_SIZE], APP_NOMINAL_SIZE, "Stress");
        ActionEvent velocityChange = new ActionEvent(fluffApp.field[APP_VELOCITY], APP_VELOCITY, "Velocity");
        ActionEvent flowChange = new ActionEvent(fluffApp.field[APP_FLOW_RATE], APP_FLOW_RATE, "Flow");
        ActionEvent headChange = new ActionEvent(fluffApp.field[APP_HEAD_LOSS], APP_HEAD_LOSS, "Head");

        for (int i = 0; i < testsFVHMap.size(); i++) {

            String[] values = (String[]) testsFVHMap.get(i);
            //Setting up the Specification and Material combo boxes
            //Note: Do NOT set Class combo box.

            fluffApp.jSpecifications.setSelectedItem(values[FVH_TEST_SPECS]);
            fluffApp.updateMaterialFromSpecification(values[FVH_TEST_SPECS]);
            fluffApp.jMaterials.setSelectedItem(values[FVH_TEST_PIPE_MAT]);

            //The roughness and nominal size must be set before the sizing calculation
            fluffApp.field[APP_ROUGHNESS].setText(values[FVH_TEST_ROUGHNESS]);
            fluffApp.field[APP_NOMINAL_SIZE].setText(values[FVH_TEST_NOMINAL]);
            // Fired only after roughness and nominal size are in their fields, so the sizing reads
            // this case's values.
            fluffApp.actionPerformed(sizeChange);

            // Captured after sizing but before this case's flow or velocity are entered, so those
            // parts show whatever the fields hold at that moment.
            String productMsg = " " + fluffApp.field[APP_NOMINAL_SIZE].getText() +
                " "+ fluffApp.jSpecifications.getSelectedItem().toString() +
                " "+ fluffApp.jMaterials.getSelectedItem().toString() +
                " "+ fluffApp.field[APP_FLOW_RATE].getText() + " " + fluffApp.field[APP_VELOCITY].getText() + " " + fluffApp.field[APP_ROUGHNESS].getText();
            //------------------------------------------------------------------

            //The first missing value of flow, velocity and head loss is the one calculated and checked

            if(values[FVH_TEST_FLOW] == null || values[FVH_TEST_FLOW].isEmpty()){
            	// Flow is blank: velocity and then head loss are entered, each followed by its
            	// action, and flow is read back. The fixed 2% band means expected 10 accepts 9.8 <
            	// actual < 10.2.
            	double expResult = fluffApp.sdConvert(values[FVH_TEST_EXPFLOW]);
            	
            	fluffApp.field[APP_VELOCITY].setText(values[FVH_TEST_VELOCITY]);
                fluffApp.actionPerformed(velocityChange);
                fluffApp.field[APP_HEAD_LOSS].setText(values[FVH_TEST_HLOSS]);
                fluffApp.actionPerformed(headChange);
                double actual = fluffApp.sdConvert(fluffApp.field[APP_FLOW_RATE].getText());
            	productMsg = expResult + " " + actual+ productMsg;
                assertTrue(productMsg + " Flow Rate is not within acceptable range of expected Flow Rate" + "Actual = " + actual + " Expected=" + expResult, actual < expResult+(expResult*0.02) && actual>expResult-(expResult*0.02));
            
            }else if(values[FVH_TEST_VELOCITY] == null || values[FVH_TEST_VELOCITY].isEmpty()){
            	// Velocity is blank: flow and then head loss are entered and velocity is read
            	// back, within the same 2% band.
            	double expResult = fluffApp.sdConvert(values[FVH_TEST_EXPVEL]);
            	fluffApp.field[APP_FLOW_RATE].setText(values[FVH_TEST_FLOW]);
                fluffApp.actionPerformed(flowChange);
                fluffApp.field[APP_HEAD_LOSS].setText(values[FVH_TEST_HLOSS]);
                fluffApp.actionPerformed(headChange);
                double actual = fluffApp.sdConvert(fluffApp.field[APP_VELOCITY].getText());
            	productMsg = expResult + " " + actual + productMsg;
                assertTrue(productMsg + "Velocity is not within acceptable range of expected Velocity" + "Actual = " + actual + " Expected=" + expResult, actual < expResult+(expResult*0.02) && actual>expResult-(expResult*0.02));
            
            }else if(values[FVH_TEST_HLOSS] == null || values[FVH_TEST_HLOSS].isEmpty()){
                // Head loss is blank: flow and then velocity are entered and head loss is read
                // back.
                double expResult = fluffApp.sdConvert(values[FVH_TEST_EXPHLOSS]);
            	fluffApp.field[APP_FLOW_RATE].setText(values[FVH_TEST_FLOW]);
            	fluffApp.actionPerformed(flowChange);
                fluffApp.field[APP_VELOCITY].setText(values[FVH_TEST_VELOCITY]);
                fluffApp.actionPerformed(velocityChange);
                double actual = fluffApp.sdConvert(fluffApp.field[APP_HEAD_LOSS].getText());
            	productMsg = expResult + " " + actual + productMsg;
                // With a tolerance the bounds are inclusive; 0.1 with expected 3 accepts 2.7 to
                // 3.3. Without one, the doubles must match exactly.
                if (values[FVH_TEST_TOLERANCE] != null && !values[FVH_TEST_TOLERANCE].isEmpty()) {
                    assertTrue(productMsg + "Velocity is within acceptable range of expected Velocity" + "Actual = " + actual + " Expected=" + expResult, actual <= expResult + (expResult * fluffApp.sdConvert(values[FVH_TEST_TOLERANCE])) && actual >= expResult - (expResult * fluffApp.sdConvert(values[FVH_TEST_TOLERANCE])));
                } else {
                    assertTrue(productMsg + "Velocity is not within acceptable range of expected Velocity" + "Actual = " + actual + " Expected=" + expResult, actual == expResult);
                }

                // Only the head loss branch prints a pass line.
                System.out.println("PASS: " + productMsg);
            
            }else{
            	// Reached when flow, velocity and head loss are all given. The checks run flow
            	// first, so with several blanks the first blank one is the value tested.
            	fail("XML tests for Flow Rate, Velocity and Head Loss have not been setup properly.");

            }
        }

        // Printed only if every case passed, because a failed assertion throws and ends the
        // method.
        System.out.println("TESTING Flow Rate, Velocity and Head Loss COMPLETE\n=========================\n\n");


    }

}
