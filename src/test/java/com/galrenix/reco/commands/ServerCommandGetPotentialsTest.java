/*
 * Builds a small friendship graph over HTTP and adds one RATED edge directly through EdgeFactory.
 * It then checks the ranked JSON that potentials/<db>/<facebookid>/<limit> returns.
 */
package com.galrenix.reco.commands;

import com.galrenix.reco.EdgeFactory;
import com.tinkerpop.blueprints.impls.orient.OrientGraph;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

import static com.galrenix.reco.commands.RecoServer.*;
import static org.junit.Assert.*;

public class ServerCommandGetPotentialsTest {
    private static final String DB = "reco_get_potentials_test";

    @ClassRule
    public static final ExternalResource database = RecoServer.database(DB);

    private static String potentials(String path) throws Exception {
        // Every call made through this helper must answer 200, so a failing request shows up as a
        // status mismatch rather than as an unexpected body.
        Reply reply = http("GET", "potentials/" + DB + "/" + path, ADMIN, null);
        assertEquals(200, reply.code);
        return reply.body;
    }

    @Test
    public void getPotentialsRanksUsersBySharedFriends() throws Exception {
        // 5 is met before 4, 6 is no User, and 7 is a User whom 1 has rated.
        http("POST", "friends/" + DB, ADMIN, "[{\"userfacebookid\":1,\"friendfacebookid\":3},"
                + "{\"userfacebookid\":1,\"friendfacebookid\":2},{\"userfacebookid\":5,\"friendfacebookid\":3},"
                + "{\"userfacebookid\":4,\"friendfacebookid\":3},{\"userfacebookid\":4,\"friendfacebookid\":2},"
                + "{\"userfacebookid\":6,\"friendfacebookid\":3},{\"userfacebookid\":7,\"friendfacebookid\":2}]");
        // Users 1, 4, 5 and 7 get the userid 10 times their facebookid. Id 6 stays a plain Friend.
        for (int id : new int[] {1, 4, 5, 7}) {
            http("POST", "user/" + DB + "/" + id, ADMIN, "{\"userid\":" + id * 10 + "}");
        }
        OrientGraph graph = graph(DB);
        // The rating is written in this process, and the graph is shut down before the next HTTP
        // call reads it.
        new EdgeFactory(graph).createRatedEdge(1, 7, false, false);
        graph.shutdown();

        String four = "{\"UserId\":40,\"FaceboookId\":4,\"TotalScore\":2,\"ScoreParts\":\"mutualFriends:2\"}";
        String five = "{\"UserId\":50,\"FaceboookId\":5,\"TotalScore\":1,\"ScoreParts\":\"mutualFriends:1\"}";
        // User 1's friends are 2 and 3. User 4 shares both, so scores 2; user 5 shares only 3, so
        // scores 1. User 6 is not a User and user 7 has been rated, so neither appears, and 4 is
        // ranked ahead of 5 even though 5 was posted first.
        assertEquals("[" + four + "," + five + "]", potentials("1/10"));
        // A limit of 1 keeps only the top-scored entry.
        assertEquals("[" + four + "]", potentials("1/1"));
        // An unknown id gives an empty array rather than an error.
        assertEquals("[]", potentials("99/5"));

        // Leaving out the limit segment makes the request fail with 500.
        assertEquals(500, http("GET", "potentials/" + DB + "/1", ADMIN, null).code);
    }
}
