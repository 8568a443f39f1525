// Stand-in for the app's API server, which can't be had here: a small working server that serves the API methods
// the app calls. It reads the Base64 JSON of the form field "data", dispatches on method_name and answers
// {"JOBS_APP":[...]}. Plans and payment gateways come from a data file (stubs/api-data.json); transactions,
// subscriptions and job applications are kept in memory.
// Run on its own: java -cp target/classes:<gson jar> stubs.ApiServer [port] [data file]
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ApiServer {
    public final JsonObject data;
    public final List<JsonObject> requests = new ArrayList<>();
    private final Map<String, LocalDate> subscriptions = new HashMap<>();
    private final Set<String> applications = new HashSet<>();
    private final HttpServer server;

    public ApiServer(int port, String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/api.php";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonArray answer;
        try {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String data = null;
            for (String field : form.split("&")) {
                if (field.startsWith("data=")) {
                    data = URLDecoder.decode(field.substring(5), "UTF-8");
                }
            }
            JsonObject request = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8)).getAsJsonObject();
            answer = answer(request);
        } catch (RuntimeException e) {
            status = 400;
            answer = new JsonArray();
        }
        JsonObject response = new JsonObject();
        response.add("JOBS_APP", answer);
        byte[] body = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    synchronized JsonArray answer(JsonObject request) {
        requests.add(request);
        JsonArray answer = new JsonArray();
        JsonObject item = new JsonObject();
        switch (request.get("method_name").getAsString()) {
            case "get_subscription_plan":
                return data.getAsJsonArray("plans");
            case "get_payment_method":
                for (Map.Entry<String, JsonElement> gateway : data.getAsJsonObject("gateways").entrySet()) {
                    JsonObject settings = gateway.getValue().getAsJsonObject();
                    if (settings.get("enabled").getAsBoolean()) {
                        item.addProperty(gateway.getKey(), "1");
                        settings.entrySet().forEach(e -> item.add(e.getKey(), e.getValue()));
                    }
                }
                break;
            case "stripe_payment_intent":
                if (Long.parseLong(text(request, "amount", "0")) > 0) {
                    String id = "pi_" + UUID.randomUUID().toString().replace("-", "");
                    item.addProperty("stripe_payment_intent", id + "_secret_" + UUID.randomUUID().toString().replace("-", ""));
                } else {
                    item.addProperty("msg", "The amount must be positive");
                }
                break;
            case "save_transaction":
                item.addProperty("success", saveTransaction(request) ? "1" : "0");
                break;
            case "check_subscription":
                LocalDate expiry = subscriptions.get(text(request, "user_id", ""));
                item.addProperty("is_subscribed", expiry != null && !expiry.isBefore(LocalDate.now()));
                item.addProperty("exp_date", expiry == null ? "" : expiry.toString());
                break;
            case "apply_job_add":
                boolean isNew = applications.add(text(request, "apply_user_id", "") + "/" + text(request, "apply_job_id", ""));
                item.addProperty("msg", isNew ? "You have applied for this job" : "You have already applied for this job");
                break;
            default:
                throw new IllegalArgumentException("Unknown method");
        }
        answer.add(item);
        return answer;
    }

    /**
     * Subscribes the user until the plan's term from today; refuses a request without a user or with a term it
     * can't read.
     */
    private boolean saveTransaction(JsonObject request) {
        String userId = text(request, "user_id", "");
        try {
            long term = Long.parseLong(text(request, "term", ""));
            ChronoUnit unit = ChronoUnit.valueOf(text(request, "term_duration", "").toUpperCase() + "S");
            if (userId.isEmpty() || term <= 0) {
                return false;
            }
            subscriptions.put(userId, LocalDate.now().plus(term, unit));
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static String text(JsonObject request, String name, String fallback) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/api-data.json");
        System.out.println("API server at " + server.url());
    }
}
