package com.prirevel.fluff;

import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * A window that shows an HTML page, the FLUFF manual. Closing it only hides it.
 */
public class HelpWindow extends JFrame {

	JEditorPane page = new JEditorPane();

	public HelpWindow(String title, URL url) {
		super(title);
		page.setEditable(false);
		try {
			page.setPage(url);
		} catch (Exception e) {
			page.setText("Can't open the help page: " + url);
		}
		getContentPane().add(new JScrollPane(page));
		setSize(600, 500);
		setVisible(true);
	}
}
