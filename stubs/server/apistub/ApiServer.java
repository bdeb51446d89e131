// Stand-in replacement for the app's API server (the real one cannot be had): a small HTTP server
// on loopback (JDK com.sun.net.httpserver) that answers the app's requests from an in-memory
// store seeded from stubs/server/seed.xml (read relative to the project root, the working
// directory of tests and of the start command). Tests and the start command call start().
// The same handler also listens over https on a second loopback port, for the endpoints that
// carry a password: its self-signed certificate for 127.0.0.1 is in stubs/server/apistub.p12
// (PKCS12, store and key password "apistub"), which surefire's argLine in pom.xml makes the JVM's
// trust store (set there, before any TLS use caches the default trust).
package apistub;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

public final class ApiServer {
    interface Endpoint {
        Reply handle(Call call);
    }

    private static final Map<String, Endpoint> ROUTES = new HashMap<>();
    private static final Path KEYSTORE = Paths.get("stubs", "server", "apistub.p12");

    static {
        route("/Product/CheckVer.aspx", Product::checkVersion);
        route("/User/LoginForQA.aspx", User::loginForQa);
        route("/QA/MyQuestionList.aspx", Qa::myQuestionList);
        route("/QA/MyAnswerQuestionList.aspx", Qa::myAnswerQuestionList);
        route("/QA/SystemMessageList.aspx", Qa::systemMessageList);
        route("/RecEvent/QuestionRecEventList.aspx", RecEvent::questionRecEventList);
        route("/User/MobileClientReg.aspx", User::mobileClientReg);
        route("/User/ChangePassword.aspx", User::changePassword);
        route("/QA/ShowAnswerList.aspx", Qa::showAnswerList);
        route("/QA/UpdateIsAnswerShowByQuesId.aspx", Qa::updateIsAnswerShowByQuesId);
        route("/QA/GetQuesInfoByQuesid.aspx", Qa::getQuesInfoByQuesid);
        route("/QA/AddAnswer.aspx", Qa::addAnswer);
        route("/QA/ChasingAnswer.aspx", Qa::chasingAnswer);
        route("/QA/SuppQuestion.aspx", Qa::suppQuestion);
        route("/Question/AnswerSatisfactionUpdate.aspx", Qa::answerSatisfactionUpdate);
        route("/QA/ShowQuestionList.aspx", Qa::showQuestionList);
        route("/Question/QuestionAdd.aspx", Question::questionAdd);
        route("/Question/AttachmentAdd.aspx", Question::attachmentAdd);
        route("/QA/QuestionDel.aspx", Qa::questionDel);
        route("/QA/GetSuppQuesListById.aspx", Qa::suppQuesListById);
        route("/QA/ShowQuestionByQuestionId.aspx", Qa::showQuestionByQuestionId);
        route("/User/PerfectIdentityInfo.aspx", User::perfectIdentityInfo);
        route("/JFShop/ItemList.aspx", JfShop::itemList);
        route("/JFShop/AddOrder.aspx", JfShop::addOrder);
        route("/JFShop/GetOrdersListByUserId.aspx", JfShop::getOrdersListByUserId);
        route("/ZuoWen/ZuoWenList.aspx", ZuoWen::zuoWenList);
        route("/ZuoWen/ZuoWenShow.aspx", ZuoWen::zuoWenShow);
    }

    private static HttpServer server;
    private static Store store;
    private static String host;
    private static String secureHost;
    private static final Map<String, Boolean> lastOverTls = new ConcurrentHashMap<>();

    private ApiServer() {
    }

    private static void route(String path, Endpoint endpoint) {
        ROUTES.put(path.toLowerCase(Locale.ROOT), endpoint);
    }

    /**
     * Starts the server once (later calls reuse it) on 127.0.0.1 with a free port, and its https
     * listener on another, and points the app at them: the system properties api.host and
     * api.securehost, read by model2/ApiUrls. Returns the plain host.
     */
    public static synchronized String start() {
        if (server == null) {
            store = Store.load(Paths.get("stubs", "server", "seed.xml"));
            try {
                HttpServer created = HttpServer.create(
                        new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                created.createContext("/", ApiServer::serve);
                created.setExecutor(Executors.newCachedThreadPool(task -> {
                    Thread thread = new Thread(task, "api-stub");
                    thread.setDaemon(true);
                    return thread;
                }));
                HttpsServer secure = HttpsServer.create(
                        new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
                secure.createContext("/", ApiServer::serve);
                secure.setExecutor(created.getExecutor());
                // The dispatcher threads take their daemon flag from the thread that starts them.
                Thread starter = new Thread(() -> {
                    created.start();
                    secure.start();
                }, "api-stub-start");
                starter.setDaemon(true);
                starter.start();
                starter.join();
                host = "127.0.0.1:" + created.getAddress().getPort();
                secureHost = "127.0.0.1:" + secure.getAddress().getPort();
                server = created;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("api.host", host);
        System.setProperty("api.securehost", secureHost);
        return host;
    }

    /** The https listener's TLS: the key and certificate in its keystore. */
    private static SSLContext tls() throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(KEYSTORE.toFile())) {
            keys.load(in, "apistub".toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, "apistub".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(managers.getKeyManagers(), null, null);
        return context;
    }

    /** Whether the latest request for this path came over the https listener. */
    public static boolean lastOverTls(String path) {
        return Boolean.TRUE.equals(lastOverTls.get(path.toLowerCase(Locale.ROOT)));
    }

    /** The live data; a test that reads or changes it holds its lock (synchronized). */
    public static Store store() {
        return store;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("/files/")) {
                serveFile(exchange, URLDecoder.decode(path, StandardCharsets.UTF_8));
                return;
            }
            lastOverTls.put(path.toLowerCase(Locale.ROOT), exchange instanceof HttpsExchange);
            Endpoint endpoint = ROUTES.get(path.toLowerCase(Locale.ROOT));
            if (endpoint == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "no such page".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String to = exchange.getRequestHeaders().getFirst("Host");
            Call call = new Call(to == null ? host : to, exchange.getRequestURI().getRawQuery(), type, body);
            Reply reply;
            try {
                synchronized (store) {
                    reply = endpoint.handle(call);
                }
            } catch (IllegalArgumentException e) {
                reply = Reply.error("400", e.getMessage());
            }
            if (call.json()) {
                send(exchange, 200, "application/json; charset=utf-8", reply.json().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "text/xml; charset=utf-8", reply.xml().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void serveFile(HttpExchange exchange, String path) throws IOException {
        Rec file;
        synchronized (store) {
            file = store.find("file", "path", path);
        }
        if (file == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
        } else {
            // Binary content is stored in base64 ("data"), text content as it is ("text").
            byte[] bytes = file.get("data").isEmpty() ? file.get("text").getBytes(StandardCharsets.UTF_8)
                    : Base64.getMimeDecoder().decode(file.get("data"));
            send(exchange, 200, file.get("type"), bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
