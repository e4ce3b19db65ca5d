// Stand-in for a browser's applet host, which can't be had here. It does the host's part and no
// more: it takes name=value page parameters from the command line, puts a Fluff applet in a
// visible frame, answers the applet's AppletStub calls, then calls init() and start().
//
//     java -cp target/classes stubs/FluffAppletHost.java [name=value ...]

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.io.File;
import java.net.URL;
import java.util.HashMap;

import javax.swing.JFrame;

import com.prirevel.fluff.Fluff;

public class FluffAppletHost implements AppletStub {

	HashMap parameters = new HashMap();
	JFrame frame = new JFrame("FLUFF");

	public static void main(String[] args) {
		FluffAppletHost host = new FluffAppletHost();
		for (int i = 0; i < args.length; i++) {
			int at = args[i].indexOf('=');
			host.parameters.put(args[i].substring(0, at), args[i].substring(at + 1));
		}
		Fluff applet = new Fluff();
		host.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		host.frame.getContentPane().add(applet);
		host.frame.setSize(400, 600);
		host.frame.setVisible(true);
		applet.setStub(host);
		applet.init();
		applet.start();
		host.frame.validate();
	}

	public boolean isActive()                 { return true;}
	public String getParameter(String name)   { return (String)parameters.get(name);}
	public AppletContext getAppletContext()   { return null;}

	public URL getDocumentBase() {
		try {
			return new File(".").toURI().toURL();
		} catch (Exception e) {
			return null;
		}
	}

	public URL getCodeBase() { return getDocumentBase();}

	public void appletResize(int width, int height) {
		frame.getContentPane().setPreferredSize(new Dimension(width, height));
		frame.pack();
	}
}
