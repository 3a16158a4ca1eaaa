package app.parser;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;

/**
 * Turns a screen document (root S) into the list of nodes ResponseHandler.processNodes draws:
 * the root's child elements in document order. Text and comments between them are skipped.
 */
public class ConfigParser {

	/**
	 * The activity the screen is drawn in; the parse itself does not depend on it.
	 */
	public ConfigParser(BaseActivity activity) {
	}

	public ArrayList parse(Document document) throws Exception {
		return parse(document.getDocumentElement());
	}

	/**
	 * The element's child elements in document order (a list's rows, a row's cells, a menu's groups).
	 */
	public ArrayList parse(Node parent) {
		ArrayList nodes = new ArrayList();
		NodeList children = parent.getChildNodes();

		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);

			if (child.getNodeType() == Node.ELEMENT_NODE) {
				nodes.add(child);
			}
		}
		return nodes;
	}
}
