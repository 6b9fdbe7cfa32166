/*
 * Starts one embedded OrientDB server per JVM from config/orientdb-server-config.xml and reaches
 * it over its HTTP API with Basic authentication, as an outside client would. Each test class gets
 * a fresh database through a JUnit class rule. createDatabase drops and recreates the database,
 * then posts each "create class" statement of schema.osql. start must run before graph, because
 * graph reads the running server's database directory. friends renders the Friend-class vertices
 * as text, so a test can compare the graph's state with a single string.
 */
package com.galrenix.reco.commands;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orientechnologies.orient.server.OServer;
import com.orientechnologies.orient.server.OServerMain;
import com.tinkerpop.blueprints.impls.orient.OrientGraph;
import org.junit.rules.ExternalResource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Scanner;

/**
 * Test helper: the OrientDB server started once from the shipped configuration, and HTTP calls to it
 * as a client makes them.
 */
public final class RecoServer {
    /**
     * These are user:password pairs sent as Basic credentials. ROOT is used for creating and
     * dropping databases, and ADMIN for commands and queries inside one database.
     */
    public static final String ROOT = "root:root";
    public static final String ADMIN = "admin:admin";
    /**
     * Stays null until the first start call. Being static, it is shared by every test class in the
     * JVM.
     */
    private static OServer server;

    public static class Reply {
        public int code;
        public String body;
    }

    /**
     * Being synchronized and checking for null means the server starts only once, however many
     * class rules call this.
     */
    public static synchronized void start() throws Exception {
        if (server == null) {
            server = OServerMain.create();
            server.startup(new File("config/orientdb-server-config.xml"));
            server.activate();
        }
    }

    /**
     * Creates the graph database anew through the server and applies the shipped schema's classes.
     */
    public static void createDatabase(String name) throws Exception {
        start();
        // Dropping first clears a database left over from an earlier run. http does not throw on
        // an error status, so a database that is missing does not stop creation.
        dropDatabase(name);
        http("POST", "database/" + name + "/plocal/graph", ROOT, null);
        for (String line : Files.readAllLines(Paths.get("src/main/resources/schema.osql"))) {
            // Only statements that begin with "create class" are sent, one per request, with their
            // semicolons removed. Any other line in the schema file is skipped.
            if (line.startsWith("create class")) {
                http("POST", "command/" + name + "/sql", ADMIN, line.replace(";", ""));
            }
        }
    }

    /** The database opened in this process, as the server holds it. */
    public static OrientGraph graph(String name) {
        // Needs start to have run; before that, server is null. The caller owns the returned graph
        // and must shut it down.
        return new OrientGraph("plocal:" + server.getDatabaseDirectory() + name, "admin", "admin");
    }

    public static void dropDatabase(String name) throws Exception {
        http("DELETE", "database/" + name, ROOT, null);
    }

    /** A test class's own database, created before its tests and dropped after them. */
    public static ExternalResource database(final String name) {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                createDatabase(name);
            }

            @Override
            protected void after() {
                try {
                    dropDatabase(name);
                } catch (Exception e) {
                    // after() cannot throw checked exceptions, so a failed drop is rethrown
                    // unchecked and still fails the test class.
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    public static Reply http(String method, String path, String auth, String body) throws Exception {
        // The port is fixed, so the server configuration must listen on it.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:2480/" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization",
                "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        Reply reply = new Reply();
        reply.code = connection.getResponseCode();
        // For statuses of 400 and above, the body is read from the error stream, which may be
        // null. A null stream is replaced with an empty one.
        InputStream in = reply.code < 400 ? connection.getInputStream() : connection.getErrorStream();
        // The delimiter \A makes the Scanner return the whole stream as one token. An empty body
        // has no token, so it becomes "".
        Scanner scanner = new Scanner(in == null ? new ByteArrayInputStream(new byte[0]) : in, "UTF-8").useDelimiter("\\A");
        reply.body = scanner.hasNext() ? scanner.next() : "";
        return reply;
    }

    /** Each Friend vertex as "class facebookid userid [out FRIENDS_WITH ids]", ordered by facebookid. */
    public static String friends(String database) throws Exception {
        String sql = "select @class as c, facebookid, userid, out('FRIENDS_WITH').facebookid as o from Friend order by facebookid";
        // URLEncoder turns spaces into "+", which is rewritten to %20 because the SQL sits in a
        // path segment. The trailing -1 asks for no row limit.
        Reply reply = http("GET", "query/" + database + "/sql/" + URLEncoder.encode(sql, "UTF-8").replace("+", "%20") + "/-1", ADMIN, null);
        StringBuilder text = new StringBuilder();
        for (JsonElement row : JsonParser.parseString(reply.body).getAsJsonObject().getAsJsonArray("result")) {
            JsonObject o = row.getAsJsonObject();
            // Values are appended as JSON text. A Friend with no userid prints null, and the
            // outgoing ids print as an array such as [2,3].
            text.append(o.get("c").getAsString()).append(' ').append(o.get("facebookid")).append(' ')
                    .append(o.get("userid")).append(' ').append(o.get("o")).append('\n');
        }
        return text.toString();
    }
}
