// Stand-in replacement for the app's API server (the real one cannot be had): one stored record
// (a user, question, answer, message, banner, version, file...): named text fields plus child
// records (e.g. a question's supplements). A field that is not set reads as "".
package apistub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Rec {
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final Map<String, List<Rec>> children = new LinkedHashMap<>();

    public String get(String name) {
        String value = fields.get(name);
        return value == null ? "" : value;
    }

    /** The field as a number; 0 when it is not set or not a number. */
    public int num(String name) {
        try {
            return Integer.parseInt(get(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public Rec set(String name, String value) {
        fields.put(name, value);
        return this;
    }

    /** The live list of child records of a kind (created empty when there is none). */
    public List<Rec> children(String kind) {
        return children.computeIfAbsent(kind, k -> new ArrayList<>());
    }
}
