// Stand-in replacement for the app's API server (the real one cannot be had): the data it serves,
// held in memory as records by kind ("user", "question", "answer", "message", "banner", "version",
// "file"...), seeded from one XML file. In the seed every element under the root is a record of
// the kind its tag names: its attributes are fields, a child element with text only is a field
// too (e.g. <content>), and a child element with attributes or elements is a child record
// (e.g. a question's <supplement>).
package apistub;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class Store {
    private final Map<String, List<Rec>> tables = new LinkedHashMap<>();

    static Store load(Path seed) {
        Store store = new Store();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Element root;
            try (var in = Files.newInputStream(seed)) {
                root = factory.newDocumentBuilder().parse(in).getDocumentElement();
            }
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    store.all(n.getNodeName()).add(record((Element) n));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed " + seed.toAbsolutePath(), e);
        } catch (Exception e) {
            throw new IllegalStateException("bad seed " + seed.toAbsolutePath(), e);
        }
        return store;
    }

    private static Rec record(Element element) {
        Rec rec = new Rec();
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            rec.set(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element child = (Element) n;
                if (child.hasAttributes() || hasElements(child)) {
                    rec.children(child.getNodeName()).add(record(child));
                } else {
                    rec.set(child.getNodeName(), child.getTextContent().trim());
                }
            }
        }
        return rec;
    }

    private static boolean hasElements(Element element) {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return true;
            }
        }
        return false;
    }

    /** The live list of records of a kind; callers that change it hold the store's lock. */
    public synchronized List<Rec> all(String kind) {
        return tables.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** Stores an uploaded file (served back under /files/) and returns its path. */
    public synchronized String saveFile(String fileName, String type, byte[] bytes) {
        String path = "/files/upload" + (all("file").size() + 1) + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        all("file").add(new Rec().set("path", path).set("type", type)
                .set("data", java.util.Base64.getEncoder().encodeToString(bytes)));
        return path;
    }

    /** The next free number for a new record of a kind (one above the highest id). */
    public synchronized int nextId(String kind) {
        int max = 0;
        for (Rec rec : all(kind)) {
            max = Math.max(max, rec.num("id"));
        }
        return max + 1;
    }

    /** The first record of a kind whose field has the value, or null. */
    public synchronized Rec find(String kind, String field, String value) {
        for (Rec rec : all(kind)) {
            if (rec.get(field).equals(value)) {
                return rec;
            }
        }
        return null;
    }
}
