/*
 * Reads a camping web site's start page, collects the link and name of every camping site listed
 * there, then fetches each site's page and prints a label for every icon image that page
 * references. The line after the "Camping sites" heading is parsed into two lists that are matched
 * by index. For each site page, icon file names are pulled out one by one. Each icon is shown once
 * in a dialog, and the label the user types is cached for later pages.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class ImportCamping {

	private static final String URL_PREFIX = "http://www.campingcard.is";

	private static final String SEARCH_STRING_SPAN = "<span>";

	private static final String SEARCH_STRING_CAMPING_SITE = "<h3>Camping sites</h3>";
	private static final String SEARCH_STRING_HREF = "href=\"";

	/**
	 * Filled in step by parseCampingListLine, so main can pair each URL with the name at the same
	 * index i.
	 */
	private static List<URL> campingURLs = new ArrayList<URL>(50);
	private static List<String> campingNames = new ArrayList<String>(50);
	
	private static List<String> beschreibungen = new ArrayList<String>(50);
	
	private static Map<String,String> image2TextMapping = new HashMap<String, String>();
	
	public static void main(String[] args) throws Exception {
		URL url = new URL(URL_PREFIX);
		BufferedReader input = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
		String line;
		while ((line = input.readLine()) != null) {
			// The whole list is expected on the very next line.
			if (line.indexOf(SEARCH_STRING_CAMPING_SITE) > -1) {
				line = input.readLine();
				parseCampingListLine(line);
			}
		}
		input.close();

		int i = 0;
		for (URL campingplace : campingURLs) {
			input = new BufferedReader(new InputStreamReader(campingplace.openStream(), "UTF-8"));
			System.out.println("==================================");
			System.out.println(campingNames.get(i));
			System.out.println("==================================");
			while ((line = input.readLine()) != null) {
				int currentOffset = 0;
				String featureDesc;
				do {
					featureDesc = getTextPartBeetween(line, currentOffset, "/gamla/images/Icon/", "\"");
					if (featureDesc != null) {
						// Moves the search start past this icon. For example, a marker at index 10
						// with name "a.gif" gives 15, so the same icon is not found again.
						currentOffset = line.toLowerCase().indexOf("/gamla/images/Icon/".toLowerCase(), currentOffset) + featureDesc.length();
						System.out.println(getFeatureDesc(featureDesc));
					}
				}while (currentOffset < line.length() && featureDesc != null);
			}
			System.out.println("==================================");
			input.close();			
			i++;
		}	
		System.out.println("ready!!!");
	}

	// Asks the user once per icon for its name and caches the answer
	private static String getFeatureDesc(String feature) throws MalformedURLException {
		String result = image2TextMapping.get(feature);
		// A cancelled dialog stores null, so that icon is asked about again next time.
		if (result == null) {
			URL imageURL = new URL("http://www.campingcard.is/gamla/images/Icon/" + feature);
			ImageIcon image = new ImageIcon(imageURL);
			
			result = (String) JOptionPane.showInputDialog(null, "Bitte Name eingeben", "Frage", JOptionPane.QUESTION_MESSAGE, image, null, null);
			image2TextMapping.put(feature, result);
		}
		return result;
	}

	private static void parseCampingListLine(String line) throws MalformedURLException {
		int currentOffset = 0;
		String url;
		String name;
		int nextLink;
		do {
			url = getTextPartBeetween(line, currentOffset, SEARCH_STRING_HREF, "\"");
			if (url != null) {
				currentOffset = line.indexOf(SEARCH_STRING_HREF, currentOffset) + url.length();
			}
			// A link's name is the one before the next link; a link without one is skipped.
			nextLink = line.indexOf(SEARCH_STRING_HREF, currentOffset + 1);
			name = getTextPartBeetween(nextLink > -1 ? line.substring(0, nextLink) : line, currentOffset, SEARCH_STRING_SPAN, "</span>");
			if (url != null && name != null) {
				campingURLs.add(new URL(URL_PREFIX + url));
				campingNames.add(name);
				currentOffset = line.indexOf(SEARCH_STRING_SPAN, currentOffset) + name.length();
			} else if (nextLink > -1) {
				currentOffset = nextLink;
			}
		}while (currentOffset < line.length() && url != null && (name != null || nextLink > -1));
	}

	private static String getTextPartBeetween(String line, int offset, String startText, String endText) {
		int startIndex = line.toLowerCase().indexOf(startText.toLowerCase(), offset);

		// The start text is matched ignoring case, but the end text is matched exactly. When the
		// start text is absent, the startIndex >= 0 test returns null.
		if (startIndex > -1) startIndex = startIndex + startText.length(); 
		int endIndex = line.indexOf(endText, startIndex);

		if (startIndex >= 0 && endIndex >= 0) {
			return line.substring(startIndex, endIndex);	
		}
		return null;
	}

}
