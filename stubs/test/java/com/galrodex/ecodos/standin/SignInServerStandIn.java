/*
 * Stand-in for the sign-in server, another machine: a plain HTTP server on loopback that checks
 * the posted email and password against its own small account table and answers that account's
 * permission string (DeviceType bits), or an error status with a message. Written for this
 * project's tests and start.
 */
package com.galrodex.ecodos.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class SignInServerStandIn {

    private static final class Account {
        final String password;
        final String permissions;

        Account(String password, String permissions) {
            this.password = password;
            this.permissions = permissions;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;
    private volatile CountDownLatch held = new CountDownLatch(0);

    public SignInServerStandIn addAccount(String email, String password, String permissions) {
        accounts.put(email, new Account(password, permissions));
        return this;
    }

    /** Starts on a free loopback port; returns the base URL to point the app at. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/login", this::login);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Answers wait from now on, as over a slow network, until {@link #answer()}. */
    public void hold() {
        held = new CountDownLatch(1);
    }

    public void answer() {
        held.countDown();
    }

    public void stop() {
        answer();
        if (server != null) {
            server.stop(0);
        }
    }

    private void login(HttpExchange exchange) throws IOException {
        try {
            held.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, error("Method not allowed"));
            return;
        }
        JsonObject request;
        try (InputStreamReader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            request = gson.fromJson(body, JsonObject.class);
        } catch (JsonParseException e) {
            request = null;
        }
        if (request == null || !request.has("email") || !request.has("password")) {
            send(exchange, 400, error("Email and password are required"));
            return;
        }
        String email = request.get("email").getAsString();
        Account account = accounts.get(email);
        if (account == null || !account.password.equals(request.get("password").getAsString())) {
            send(exchange, 401, error("Wrong email or password"));
            return;
        }
        JsonObject user = new JsonObject();
        user.addProperty("email", email);
        user.addProperty("permissions", account.permissions);
        JsonObject answer = new JsonObject();
        answer.add("user", user);
        send(exchange, 200, answer);
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", message);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
