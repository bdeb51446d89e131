// Stand-in replacement for the app's API server (the real one cannot be had): one request as the
// endpoints see it: its parameters (query string, and a url-encoded form body, which the app sends
// unencoded, or the text parts of a multipart body), its uploaded files, and the host it was sent
// to, for the absolute addresses of files.
package apistub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Call {
    private final Map<String, String> params = new HashMap<>();
    private final List<Upload> uploads = new ArrayList<>();
    private final String host;

    /** One file part of a multipart body: its part name, file name and bytes. */
    static final class Upload {
        final String name;
        final String fileName;
        final byte[] bytes;

        Upload(String name, String fileName, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    Call(String host, String rawQuery, String contentType, byte[] body) {
        this.host = host;
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(contentType.substring(contentType.indexOf("boundary=") + 9), body);
        } else if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8));
        }
        parse(rawQuery);
    }

    /** Parts split at "--boundary"; text parts (URL-encoded by the app) become parameters. */
    private void parseMultipart(String boundary, byte[] body) {
        // ISO-8859-1 maps each byte to one char, so file bytes survive the split unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (fileName == null) {
                params.put(name, decode(content));
            } else {
                uploads.add(new Upload(name, fileName, content.getBytes(StandardCharsets.ISO_8859_1)));
            }
        }
    }

    private static String attribute(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** The uploaded files, in the order they were sent. */
    List<Upload> uploads() {
        return uploads;
    }

    private void parse(String pairs) {
        if (pairs == null) {
            return;
        }
        for (String pair : pairs.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(name), decode(value));
        }
    }

    /** The app sends some values encoded and others raw: decode what is validly encoded. */
    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** The parameter, or "" when it was not sent. */
    String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value.trim();
    }

    /** A number parameter; the default when it was not sent, an error reply when it is no number. */
    int num(String name, int byDefault) {
        String value = param(name);
        if (value.isEmpty()) {
            return byDefault;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("参数错误：" + name);
        }
    }

    boolean json() {
        return "json".equalsIgnoreCase(param("format"));
    }

    /** Stored paths ("/files/a.png", several joined by "^") as absolute addresses on this server. */
    String url(String paths) {
        if (paths.isEmpty()) {
            return paths;
        }
        StringBuilder out = new StringBuilder();
        for (String path : paths.split("\\^")) {
            if (out.length() > 0) {
                out.append('^');
            }
            out.append(path.startsWith("/") ? "http://" + host + path : path);
        }
        return out.toString();
    }
}
