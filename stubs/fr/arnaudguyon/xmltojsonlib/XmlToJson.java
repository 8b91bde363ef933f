// Stands in for fr.arnaudguyon.xmltojsonlib.XmlToJson (not served here): converts XML into JSON of the same shape.
// {"root": {...}}; attributes become keys (string values); an element's text goes under "content", except that an
// element with neither attributes nor child elements becomes its plain text; repeated elements become a JSONArray
// of objects (their text again under "content").
package fr.arnaudguyon.xmltojsonlib;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlToJson {

    private static final String TAG = "XmlToJson";
    private static final String CONTENT = "content";

    public static class Builder {
        private final String mXml;

        public Builder(String xmlSource) {
            mXml = xmlSource;
        }

        public XmlToJson build() {
            return new XmlToJson(mXml);
        }
    }

    private final String mXml;
    private JSONObject mJsonObject;

    private XmlToJson(String xml) {
        mXml = xml;
    }

    /** The JSON of the XML, or null when the XML can't be read. */
    public JSONObject toJson() {
        if (mJsonObject == null) {
            try {
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(mXml))).getDocumentElement();
                JSONObject json = new JSONObject();
                putElement(json, root);
                mJsonObject = json;
            } catch (Exception e) {
                Log.e(TAG, "can't read the XML: " + e);
                return null;
            }
        }
        return mJsonObject;
    }

    @Override
    public String toString() {
        JSONObject json = toJson();
        return json == null ? null : json.toString();
    }

    private static void putElement(JSONObject json, Element element) throws JSONException {
        if (hasChildren(element)) {
            json.put(element.getTagName(), toObject(element));
        } else {
            String text = textOf(element);
            if (text != null) {
                json.put(element.getTagName(), text);
            }
        }
    }

    private static JSONObject toObject(Element element) throws JSONException {
        JSONObject json = new JSONObject();
        String text = textOf(element);
        if (text != null) {
            json.put(CONTENT, text);
        }
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attribute = (Attr) attributes.item(i);
            json.put(attribute.getName(), attribute.getValue());
        }
        Map<String, List<Element>> groups = new LinkedHashMap<>();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) {
                Element child = (Element) nodes.item(i);
                groups.computeIfAbsent(child.getTagName(), name -> new ArrayList<>()).add(child);
            }
        }
        for (Map.Entry<String, List<Element>> group : groups.entrySet()) {
            if (group.getValue().size() == 1) {
                putElement(json, group.getValue().get(0));
            } else {
                JSONArray list = new JSONArray();
                for (Element child : group.getValue()) {
                    list.put(toObject(child));
                }
                json.put(group.getKey(), list);
            }
        }
        return json;
    }

    private static boolean hasChildren(Element element) {
        if (element.hasAttributes()) {
            return true;
        }
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) {
                return true;
            }
        }
        return false;
    }

    /** The element's own text (text and CDATA nodes), or null when it has none but blanks. */
    private static String textOf(Element element) {
        StringBuilder text = new StringBuilder();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(node.getNodeValue());
            }
        }
        return text.toString().trim().isEmpty() ? null : text.toString();
    }
}
