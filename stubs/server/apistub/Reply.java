// Stand-in replacement for the app's API server (the real one cannot be had): one answer, as the
// app reads it. A tree of named values (text, a nested node, or a list of nodes) written either as
// XML, <result response="success|error">...</result> with a list as repeated elements, or, for
// format=json, as {"success_response":{...}} / {"error_response":{...}} with a list as an array.
package apistub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Reply {
    private final boolean success;
    private final Map<String, Object> values = new LinkedHashMap<>();

    private Reply(boolean success) {
        this.success = success;
    }

    static Reply success() {
        return new Reply(true);
    }

    static Reply error(String code, String msg) {
        return new Reply(false).put("code", code).put("msg", msg);
    }

    /** A nested node (a list item, or a group such as "suppquestions"). */
    static Reply node() {
        return new Reply(true);
    }

    Reply put(String name, Object value) {
        values.put(name, value instanceof Reply ? value : String.valueOf(value));
        return this;
    }

    /** Appends an item to the list under the name (the list is made, empty, by the first call). */
    @SuppressWarnings("unchecked")
    Reply add(String name, Reply item) {
        List<Reply> list = (List<Reply>) values.computeIfAbsent(name, k -> new ArrayList<Reply>());
        if (item != null) {
            list.add(item);
        }
        return this;
    }

    String xml() {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        out.append("<result response=\"").append(success ? "success" : "error").append("\">");
        xmlBody(out);
        return out.append("</result>").toString();
    }

    private void xmlBody(StringBuilder out) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof List) {
                for (Object item : (List<?>) value) {
                    xmlElement(out, entry.getKey(), item);
                }
            } else {
                xmlElement(out, entry.getKey(), value);
            }
        }
    }

    private static void xmlElement(StringBuilder out, String name, Object value) {
        out.append('<').append(name).append('>');
        if (value instanceof Reply) {
            ((Reply) value).xmlBody(out);
        } else {
            String text = (String) value;
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                default:
                    if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') {
                        out.append(c);
                    }
                }
            }
        }
        out.append("</").append(name).append('>');
    }

    String json() {
        StringBuilder out = new StringBuilder("{\"");
        out.append(success ? "success_response" : "error_response").append("\":");
        jsonObject(out);
        return out.append('}').toString();
    }

    private void jsonObject(StringBuilder out) {
        out.append('{');
        boolean first = true;
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (!first) {
                out.append(',');
            }
            first = false;
            jsonString(out, entry.getKey());
            out.append(':');
            Object value = entry.getValue();
            if (value instanceof List) {
                out.append('[');
                List<?> list = (List<?>) value;
                for (int i = 0; i < list.size(); i++) {
                    if (i > 0) {
                        out.append(',');
                    }
                    ((Reply) list.get(i)).jsonObject(out);
                }
                out.append(']');
            } else if (value instanceof Reply) {
                ((Reply) value).jsonObject(out);
            } else {
                jsonString(out, (String) value);
            }
        }
        out.append('}');
    }

    private static void jsonString(StringBuilder out, String text) {
        out.append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        out.append('"');
    }
}
