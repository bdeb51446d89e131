// Stand-in replacement for the app's API server (the real one cannot be had): /Product/, the
// version check against the latest (highest) stored version of each product.
package apistub;

final class Product {
    private Product() {
    }

    /**
     * ProductCode, VersionCode (the app's version name): NewVersion false when the app is current,
     * else true with the latest stored version's code, notes, download address, force flag and type.
     */
    static Reply checkVersion(Call call) {
        String code = call.param("ProductCode");
        String current = call.param("VersionCode");
        if (code.isEmpty() || current.isEmpty()) {
            throw new IllegalArgumentException("参数错误：ProductCode, VersionCode");
        }
        Rec version = null;
        for (Rec stored : ApiServer.store().all("version")) {
            if (stored.get("product").equals(code) && (version == null || compare(stored.get("code"), version.get("code")) > 0)) {
                version = stored;
            }
        }
        if (version == null) {
            return Reply.error("404", "没有该产品：" + code);
        }
        boolean newer = compare(version.get("code"), current) > 0;
        Reply reply = Reply.success().put("NewVersion", newer);
        if (newer) {
            reply.put("VersionCode", version.get("code"))
                    .put("VersionInfo", version.get("info"))
                    .put("VersionPath", call.url(version.get("path")))
                    .put("VersionForce", String.valueOf(Boolean.parseBoolean(version.get("force"))))
                    .put("VersionType", version.get("type"));
        }
        return reply;
    }

    /** Compares dotted versions number by number ("1.10" is after "1.9"; a missing part is 0). */
    static int compare(String a, String b) {
        String[] as = a.split("\\D+");
        String[] bs = b.split("\\D+");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            long x = i < as.length && !as[i].isEmpty() ? Long.parseLong(as[i]) : 0;
            long y = i < bs.length && !bs[i].isEmpty() ? Long.parseLong(bs[i]) : 0;
            if (x != y) {
                return Long.compare(x, y);
            }
        }
        return 0;
    }
}
