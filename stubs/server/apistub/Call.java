// Stand-in replacement for the app's API server (the real one cannot be had): one request as the
// endpoints see it: its parameters (query string, and a url-encoded form body, which the app sends
// unencoded), and the host it was sent to, for the absolute addresses of files.
package apistub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Call {
    private final Map<String, String> params = new HashMap<>();
    private final String host;

    Call(String host, String rawQuery, String formBody) {
        this.host = host;
        parse(formBody);
        parse(rawQuery);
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
