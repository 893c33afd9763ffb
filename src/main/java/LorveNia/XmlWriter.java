package LorveNia;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/** An XML write bundle: values written at paths under a root element that the caller names. */
public class XmlWriter {
	private Document document;

	public XmlWriter(String rootName) throws QueryException {
		try {
			this.document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception ex) {
			throw new QueryException("Could not create the XML write bundle: " + ex.getMessage());
		}
		this.document.appendChild(this.document.createElement(rootName));
	}

	/** Splits an XPath into its element names: "/a/b" gives [a, b]. */
	public static ArrayList splitPath(String xpath) {
		ArrayList<String> path = new ArrayList<String>();
		for (String name : StringUtils.split(xpath, '/')) {
			if (!name.isEmpty()) {
				path.add(name);
			}
		}
		return path;
	}

	/** Writes the value as the text of the path's last element, marking numbers and booleans. */
	public void writeValue(WriteOptions options, ArrayList path, int valueType, String value) {
		Element element = element(path);
		element.setTextContent(value);
		if (valueType == WriteOptions.NUMERIC) {
			element.setAttribute("type", "number");
		} else if (valueType == WriteOptions.BOOLEAN) {
			element.setAttribute("type", "boolean");
		}
	}

	/** Places the value, an XML fragment, as child elements of the path's last element. */
	public void writeAggregate(WriteOptions options, ArrayList path, String value) throws QueryException {
		Node fragment;
		try {
			fragment = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader("<r>" + value + "</r>"))).getDocumentElement();
		} catch (Exception ex) {
			throw new QueryException("The aggregate value [" + value + "] is not well-formed XML.");
		}
		Element element = element(path);
		for (Node child = fragment.getFirstChild(); child != null; child = child.getNextSibling()) {
			element.appendChild(this.document.importNode(child, true));
		}
	}

	/** Finds or creates the elements of the path under the root. */
	private Element element(ArrayList path) {
		Element element = this.document.getDocumentElement();
		for (Object name : path) {
			Element next = null;
			for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child instanceof Element && child.getNodeName().equals(name)) {
					next = (Element) child;
					break;
				}
			}
			if (next == null) {
				next = (Element) element.appendChild(this.document.createElement((String) name));
			}
			element = next;
		}
		return element;
	}

	/** The bundle's XML. */
	@Override
	public String toString() {
		try {
			StringWriter out = new StringWriter();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.transform(new DOMSource(this.document), new StreamResult(out));
			return out.toString();
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}
}
