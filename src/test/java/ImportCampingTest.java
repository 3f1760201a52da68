/*
 * Runs ImportCamping.main once against a local HTTP server, started as a child process and set as
 * the HTTP proxy, so the importer's requests are answered from the stubs/site folder. A Swing
 * timer answers each input dialog and records its icon. The captured output and the recorded icons
 * are then compared with expected lists.
 */
import static org.junit.Assert.assertEquals;

import java.awt.MediaTracker;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.junit.Test;

public class ImportCampingTest {

	// ImportCamping keeps its lists and labels in static fields, so main runs once here.
	@Test(timeout = 60000)
	public void printsEachSiteWithItsIconLabelsAskingOncePerLabelledIcon() throws Exception {
		// Port 0 lets the system choose a free port, which the server prints on its first line.
		Process site = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/CampingSite.java", "0", "stubs/site").redirectErrorStream(true).start();
		PrintStream out = System.out;
		List<String> asked = new ArrayList<String>();
		// Answers each dialog: the second one (the first for shower.gif) is cancelled, the others get the icon's name in capitals.
		Timer answer = new Timer(100, event -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof JDialog) {
					JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
					ImageIcon icon = (ImageIcon) pane.getIcon();
					String name = icon.getDescription().replace("http://www.campingcard.is/gamla/images/Icon/", "");
					// An icon whose image did not finish loading is recorded with a suffix, so the
					// expected list also checks that each image loaded.
					asked.add(icon.getImageLoadStatus() == MediaTracker.COMPLETE ? name : name + " without its image");
					if (asked.size() != 2) pane.setInputValue(name.replace(".gif", "").toUpperCase());
					pane.setValue(asked.size() == 2 ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
				}
			}
		});
		try {
			// Reading this line waits until the server is listening; the greedy pattern keeps only
			// the last word, the port.
			String port = new BufferedReader(new InputStreamReader(site.getInputStream())).readLine().replaceAll(".* ", "");
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", port);
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			System.setOut(new PrintStream(printed, true, "UTF-8"));
			answer.start();
			ImportCamping.main(new String[0]);
			String line = "==================================";
			assertEquals(Arrays.asList(line, "Alpha", line, "TENT", "null", line, line, "Beta", line, "SHOWER", "TENT", line, "ready!!!"),
					Arrays.asList(printed.toString("UTF-8").split("\\R")));
			// The cancelled shower.gif dialog prints null and is asked again for Beta, while TENT
			// is reused without a second dialog.
			assertEquals(Arrays.asList("tent.gif", "shower.gif", "shower.gif"), asked);
		} finally {
			answer.stop();
			System.setOut(out);
			site.destroy();
		}
	}
}
