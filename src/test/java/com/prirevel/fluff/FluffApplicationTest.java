package com.prirevel.fluff;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.security.Permission;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;

import junit.framework.TestCase;

/**
 * The desktop program's jobs, through FluffApplication as main() builds it, on the bundled data.
 * Expected figures are worked out by hand or from the Colebrook-White and Darcy-Weisbach formulas.
 */
public class FluffApplicationTest extends TestCase {

	FluffApplication application;
	MainPanel panel;

	protected void setUp() {
		application = new FluffApplication(null);
		panel = application.mainPanel;
	}

	/** Disposing a FluffApplication would end the run, as closing it does, so its listener goes first. */
	protected void tearDown() {
		for (Window window : Window.getWindows()) {
			if (window instanceof FluffApplication) window.removeWindowListener((FluffApplication)window);
			window.dispose();
		}
	}

	void enter(int field, String text) {
		panel.field[field].setText(text);
		panel.field[field].postActionEvent();
	}

	double number(int field) {
		return panel.sdConvert(panel.field[field].getText());
	}

	/** Bore, flow, velocity, head loss and Reynolds number as shown. */
	String results() {
		return panel.label[7].getText() + " " + panel.field[25].getText() + " " + panel.field[26].getText() + " "
			+ panel.field[27].getText() + " " + panel.label[44].getText();
	}

	/** The first label or button, in or under c, whose text starts with text. */
	static Component find(Container c, String text) {
		for (Component child : c.getComponents()) {
			String s = child instanceof JLabel ? ((JLabel)child).getText() : child instanceof AbstractButton ? ((AbstractButton)child).getText() : null;
			if (s != null && s.startsWith(text)) return child;
			Component found = child instanceof Container ? find((Container)child, text) : null;
			if (found != null) return found;
		}
		return null;
	}

	static void assertNear(String what, double expected, double actual, double fraction) {
		assertTrue(what + ": expected " + expected + ", was " + actual, Math.abs(actual - expected) <= Math.abs(expected) * fraction);
	}

	static class Exit extends SecurityException {
		int status;
		Exit(int status) { this.status = status; }
	}

	/** Runs a call that ends in System.exit, and returns the first status it asked for. */
	static int exitStatus(Runnable call) {
		final int[] first = {-1};
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {}
			public void checkExit(int status) {
				if (first[0] < 0) first[0] = status;
				throw new Exit(status);
			}
		});
		try {
			call.run();
		} catch (Exit e) {
		} finally {
			System.setSecurityManager(null);
		}
		return first[0];
	}

	public void testWindowShowsEveryPanelWithItsLabelsTheLogoAndTheVersion() {
		assertTrue(application.isShowing());
		assertEquals(7, panel.getComponentCount());
		int[] labels = {0, 2, 3, 4, 5, 6, 15, 16, 25, 26, 27, 43, 45, 47};
		for (int i = 0; i < labels.length; i++) assertTrue("label " + labels[i], panel.label[labels[i]].getText().length() > 0);
		assertEquals("PVC-U", panel.jMaterials.getSelectedItem());
		assertEquals("Unplasticised PVC", panel.label[1].getText());
		assertNotNull(find(panel, "Standard Pipe"));
		assertNotNull(find(panel, "Help"));
		JLabel logo = (JLabel)((Container)panel.getComponent(0)).getComponent(0);
		assertTrue(logo.getIcon() instanceof ImageIcon);
		assertTrue(panel.label[50].getText(), panel.label[50].getText().endsWith("(Version: 2.5 - 2026.12)"));
	}

	public void testSizeClassMaterialAndSpecificationEachRecalculate() {
		String[] was = results().split(" ");
		for (int i = 0; i < 4; i++) {
			if (i == 0) enter(4, "100");
			if (i == 1) panel.jClasses.setSelectedItem("PN18");
			if (i == 2) panel.jMaterials.setSelectedItem("PE100");
			if (i == 3) panel.jSpecifications.setSelectedItem("Steel WT");
			String[] now = results().split(" ");
			// the flow given stays; the bore, velocity, head loss and Reynolds number follow
			for (int j = 0; j < 5; j++) assertEquals("change " + i + ": " + now[j], j == 1, now[j].equals(was[j]));
			if (i == 0) assertNear("bore of 100 PN12, 114.1 + 0.15 - 5.3 - 6.1", 102.85, panel.sdConvert(now[0]), 0.001);
			was = now;
		}
		assertEquals("Steel", panel.jMaterials.getSelectedItem());
	}

	public void testTwoOfFlowVelocityAndHeadLossSolveTheOthersOnTheSmallestSize() {
		enter(25, "20");
		enter(26, "1");
		// 20 L/s at 1 m/s needs a 159.6 mm bore: 150 gives 144.6, 200 gives 203.4
		assertEquals("200", panel.field[4].getText());
		assertNear("bore", 203.4, panel.sdConvert(panel.label[7].getText()), 0.001);
		assertNear("flow at 1 m/s", 32.49, number(25), 0.005);
		assertNear("head loss", 0.3937, number(27), 0.02);
		enter(27, "2");
		assertNear("flow at 2 m head", 79.3, number(25), 0.02);
		assertEquals("Turbulent Flow", panel.label[42].getText());
	}

	public void testShapesAndFluidInputsRecalculate() {
		panel.jMaterials.setSelectedItem("Concrete");
		assertEquals("CIRCULAR", panel.jShapes.getSelectedItem());
		enter(6, "500");
		assertNear("circular area", 196350, number(11), 0.002);
		panel.jShapes.setSelectedItem("RECTANGULAR");
		enter(8, "3");
		assertNear("500 x 166.7", 83333, number(11), 0.002);
		String water = results();
		enter(17, "40");
		AbstractButton temperature = (AbstractButton)find(panel, "Temp.");
		temperature.doClick();
		assertNear("water at 40 C, cSt", 0.658, number(16), 0.01);
		assertFalse(results().equals(water));
		((AbstractButton)find(panel, "Air")).doClick();
		assertNear("air at 40 C, cSt", 17.0, number(16), 0.02);
		// 8 L/s at 0.096 m/s, hydraulic diameter 0.25 m: Reynolds number 1400
		assertEquals("Laminar Flow", panel.label[42].getText());
	}

	/** Clicks Help and checks that a window shows the bundled manual. */
	static void assertHelpOpensTheManual(Container panel) throws Exception {
		((AbstractButton)find(panel, "Help")).doClick();
		HelpWindow help = null;
		for (Frame frame : Frame.getFrames()) if (frame instanceof HelpWindow && frame.isShowing()) help = (HelpWindow)frame;
		assertNotNull(help);
		for (int i = 0; i < 50 && !pageText(help).contains("Results panel"); i++) Thread.sleep(100);
		assertTrue(pageText(help).contains("Results panel"));
	}

	/** The page may still be loading, so its text is read under the document's lock. */
	static String pageText(final HelpWindow help) {
		final String[] text = {""};
		((AbstractDocument)help.page.getDocument()).render(new Runnable() { public void run() { text[0] = help.page.getText(); } });
		return text[0];
	}

	public void testHelpOpensTheManual() throws Exception {
		assertHelpOpensTheManual(panel);
	}

	public void testLicenceButtonShowsTheEula() throws Exception {
		final AbstractButton eula = (AbstractButton)find(panel, "End User Licence Agreement");
		SwingUtilities.invokeLater(new Runnable() { public void run() { eula.doClick(); } });
		JDialog dialog = null;
		for (int i = 0; i < 50 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) if (window instanceof JDialog && window.isShowing()) dialog = (JDialog)window;
		}
		assertNotNull(dialog);
		JOptionPane pane = (JOptionPane)dialog.getContentPane().getComponent(0);
		assertTrue((String)pane.getMessage(), ((String)pane.getMessage()).startsWith("FLUFF - Friction Loss in Uniform Fluid Flow\nEnd User Licence Agreement"));
	}

	public void testDataFileGivenAsArgumentIsShown() {
		String path = getClass().getResource("small.xml").getPath();
		panel = new FluffApplication(path).mainPanel;
		assertEquals("small-1", panel.dataVersion);
		assertEquals("Small data", panel.label[1].getText());
		assertNear("bore", 90, panel.sdConvert(panel.label[7].getText()), 0.001);
	}

	public void testDataFileThatCannotBeOpenedShowsTheErrorPanel() {
		panel = new FluffApplication("no/such/data.xml").mainPanel;
		assertNotNull(find(panel, "Can not open input file:no/such/data.xml"));
		assertNull(panel.field);
	}

	public void testClosingTheWindowWritesFluffData() throws Exception {
		File data = new File("fluffData.dat");
		data.delete();
		enter(25, "12");
		assertEquals(0, exitStatus(new Runnable() {
			public void run() { application.dispatchEvent(new WindowEvent(application, WindowEvent.WINDOW_CLOSING)); }
		}));
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(data));
		assertEquals(0.012, in.readDouble(), 1e-9);
		for (int i = 0; i < 4; i++) in.readDouble();
		// Reynolds number 53700 in the 284.6 mm bore, k 0.003 mm: Colebrook-White gives 0.0206
		assertNear("friction factor", 0.0206, in.readDouble(), 0.03);
		in.close();
	}

	public void testSelfCheckPassesOnTheBundledCases() {
		assertEquals(0, exitStatus(new Runnable() {
			public void run() { FluffSelfCheckMain.main(new String[0]); }
		}));
	}

	public void testSelfCheckTakesAnotherDataFileAndItsTolerance() {
		// small.xml expects a bore of 91 within 2%, where the default 1% would fail on 90
		System.setProperty("datafile", getClass().getResource("small.xml").getPath());
		try {
			assertEquals(0, exitStatus(new Runnable() {
				public void run() { FluffSelfCheckMain.main(new String[0]); }
			}));
		} finally {
			System.clearProperty("datafile");
		}
	}

	// Figures that came out wrong

	public void testSmallHeadLossIsShownWithItsExponent() {
		panel.jMaterials.setSelectedItem("Concrete");
		enter(6, "500");
		enter(25, "8");
		// 0.0407 m/s in 500 mm, k 0.3 mm, 1 cSt: f 0.0271
		assertNear("head loss", 4.578e-4, number(27), 0.02);
		enter(25, "0.8");
		// Reynolds number 2040, just turbulent: f 0.0496 where the laminar 64/Re is 0.0314
		assertEquals("Turbulent Flow", panel.label[42].getText());
		assertNear("head loss", 8.40e-6, number(27), 0.02);
	}

	public void testISOClassSteppedUpForTheWallMinimumUsesItsRating() {
		panel.jMaterials.setSelectedItem("PE100");
		enter(4, "20");
		// PN12.5 gives a 1.47 mm wall, under the 2.0 minimum; PN16 gives 1.81, the last class:
		// 20 + 0.3 - 0.15 - 1.9 - 2.2
		assertEquals("PN16", panel.jClasses.getSelectedItem());
		assertNear("bore", 16.05, panel.sdConvert(panel.label[7].getText()), 0.01);
	}

	public void testISOAndLameMinimumSizeSearchesFollowEachPass() {
		panel.jMaterials.setSelectedItem("PE100");
		enter(25, "20");
		enter(26, "1");
		// 159.6 mm needed; by minISO's formula 160 gives 136.0 and 250 gives 252 - 1.0 - 18.26 - 20.19
		assertEquals("250", panel.field[4].getText());
		assertNear("bore", 212.55, panel.sdConvert(panel.label[7].getText()), 0.001);
		// minISO's first pass, at size 20, stepped the class shown up to PN16
		panel.jClasses.setSelectedItem("PN12.5");
		enter(25, "200");
		enter(26, "1");
		// 505 mm needed: the search ends at the largest size, 317.5 - 1.25 - 23.01 - 25.41
		assertEquals("315", panel.field[4].getText());
		assertNear("bore", 267.8, panel.sdConvert(panel.label[7].getText()), 0.001);
		panel.jMaterials.setSelectedItem("ABS");
		enter(25, "7.854");
		enter(26, "1");
		// 100 mm needed: minLame starts above 99 at 110, whose bore is 110.2 - 5.876 - 6.663; it
		// gets 110 back from there, which ends the search with that bore
		assertEquals("110", panel.field[4].getText());
		assertNear("bore", 97.66, panel.sdConvert(panel.label[7].getText()), 0.001);
	}

	public void testIDMinimumSizeTakesTheBoreOfTheClass() {
		panel.jMaterials.setSelectedItem("Copper");
		enter(25, "0.4");
		enter(26, "1");
		// 22.6 mm needed: 20 Type B is 17.01, 25 Type B 22.96
		assertEquals("25", panel.field[4].getText());
		assertNear("bore", 22.96, panel.sdConvert(panel.label[7].getText()), 0.01);
		assertNear("head loss at 1 m/s", 5.59, number(27), 0.02);
	}

	public void testAspectRatioCarriesToTheNextShape() {
		panel.jMaterials.setSelectedItem("Concrete");
		enter(6, "500");
		panel.jShapes.setSelectedItem("RECTANGULAR");
		enter(8, "3");
		panel.jShapes.setSelectedItem("ELLIPTICAL");
		assertNear("ellipse 500 by 166.7", 65450, number(11), 0.002);
		AShape ellipse = new AShape("E", 3, 0.5);
		assertNear("ellipse built 500 by 166.7", 0.06545, ellipse.A(), 0.002);
		ellipse.AR(2);
		assertNear("ellipse 500 by 250", 0.09817, ellipse.A(), 0.002);
	}

	public void testLeavingAFieldWithoutANameChangesNothing() {
		// Tab stops on the hidden fields 5 and 24, after Roughness and Temp.
		String was = results();
		panel.focusLost(new FocusEvent(panel.field[5], FocusEvent.FOCUS_LOST));
		panel.focusLost(new FocusEvent(panel.field[24], FocusEvent.FOCUS_LOST));
		assertEquals(was, results());
	}
}
