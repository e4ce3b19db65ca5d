package com.prirevel.fluff;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class Eula {

	/**
	 * Shows the licence text from eula.txt in a message dialog.
	 *
	 * @param frame parent component of the dialog
	 */
	public static void display(JPanel frame) {
		// The file is read from Fluff's package, and lines are rejoined with "\n". Any failure,
		// including a missing resource, shows the fixed message instead.
		String thisLine = "";
		String msgString = "";
		try {	
			InputStream inputStream = Fluff.class.getResourceAsStream("eula.txt");

		    // Create the BufferedReader
		    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
		    while ((thisLine = br.readLine()) != null) {
		    	msgString += thisLine + "\n";
		    }
		    br.close();
		} catch (Exception e) {
			msgString = "Can't open the data input file (eula.txt)";
		}
		JOptionPane.showMessageDialog(frame, msgString);
	}
}
