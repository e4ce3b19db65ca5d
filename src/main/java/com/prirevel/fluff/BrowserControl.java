package com.prirevel.fluff;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens an address in the system browser.
 */
public class BrowserControl {

	public static void displayURL(String url) {
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			System.out.println("Fluff BrowserControl can't open " + url + " " + e);
		}
	}
}
