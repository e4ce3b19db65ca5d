/*
 * Drives the Fluff applet as a browser host would: start() shows a frame holding the applet,
 * installs a stub that answers from the shared parameters map, then calls init and start, and each
 * test checks the resulting main panel. Tests fill parameters before calling start. tearDown
 * disposes every window, help windows included, so none carry into the next test.
 */
package com.prirevel.fluff;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Window;
import java.net.URL;
import java.util.HashMap;

import javax.swing.JFrame;

import junit.framework.TestCase;

/**
 * The applet's jobs through Fluff.init(), in a visible frame, with the page parameters given by
 * this test's own AppletStub.
 */
public class FluffTest extends TestCase {

	/**
	 * Page parameter names to values; a name never put answers null, like a parameter missing from
	 * the page.
	 */
	HashMap parameters = new HashMap();

	protected void tearDown() {
		for (Window window : Window.getWindows()) window.dispose();
	}

	Fluff start() {
		Fluff applet = new Fluff();
		JFrame frame = new JFrame();
		frame.getContentPane().add(applet);
		frame.setSize(530, 480);
		frame.setVisible(true);
		// The stub must be set before init, since the applet's parameter and base lookups go
		// through it.
		applet.setStub(new AppletStub() {
			public boolean isActive()               { return true;}
			// Both bases resolve to the root of the test classpath.
			public URL getDocumentBase()            { return getClass().getResource("/");}
			public URL getCodeBase()                { return getClass().getResource("/");}
			public String getParameter(String name) { return (String)parameters.get(name);}
			public AppletContext getAppletContext() { return null;}
			public void appletResize(int width, int height) {}
		});
		applet.init();
		applet.start();
		return applet;
	}

	public void testWithoutParametersTheBundledDataIsShown() {
		Fluff applet = start();
		assertSame(applet.mainPanel, applet.getContentPane());
		assertEquals("2026.12", applet.mainPanel.dataVersion);
		assertEquals("Unplasticised PVC", applet.mainPanel.label[1].getText());
	}

	public void testDataFileParameterShowsThatFile() {
		parameters.put("dataFile", getClass().getResource("small.xml").toString());
		MainPanel panel = start().mainPanel;
		assertEquals("small-1", panel.dataVersion);
		assertEquals("Small data", panel.label[1].getText());
		FluffApplicationTest.assertNear("bore", 90, panel.sdConvert(panel.label[7].getText()), 0.001);
	}

	public void testDataFileThatCannotBeOpenedShowsTheErrorPanel() {
		parameters.put("dataFile", "file:/no/such/data.xml");
		assertNotNull(FluffApplicationTest.find(start().mainPanel, "Can't open data file: file:/no/such/data.xml"));
		// A value that is not a URL at all must also give the error panel, quoting the text as
		// given.
		parameters.put("dataFile", "no such address");
		assertNotNull(FluffApplicationTest.find(start().mainPanel, "Can't open data file: no such address"));
	}

	public void testBackColorColoursThePanels() {
		// The decimal 13434828 is 0xCCFFCC.
		parameters.put("backColor", "13434828");
		MainPanel panel = start().mainPanel;
		assertEquals(new Color(0xCCFFCC), panel.getBackground());
		assertEquals(new Color(0xCCFFCC), panel.getComponent(1).getBackground());
	}

	public void testHelpOpensTheManual() throws Exception {
		FluffApplicationTest.assertHelpOpensTheManual(start().mainPanel);
	}
}
