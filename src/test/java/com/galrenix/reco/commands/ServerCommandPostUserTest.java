/*
 * Checks that posting a userid to user/<db>/<facebookid> turns an existing Friend vertex into a
 * User and keeps its edges, or creates a new User when no vertex has that id. Malformed paths fail
 * without changing the graph.
 */
package com.galrenix.reco.commands;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

import static com.galrenix.reco.commands.RecoServer.*;
import static org.junit.Assert.*;

public class ServerCommandPostUserTest {
    private static final String DB = "reco_post_user_test";

    @ClassRule
    public static final ExternalResource database = RecoServer.database(DB);

    @Test
    public void postUserMakesOrTurnsVertexIntoUser() throws Exception {
        // This creates Friend vertices 1 and 2, so id 1 already exists before it is posted as a
        // user.
        http("POST", "friends/" + DB, ADMIN, "[{\"userfacebookid\":1,\"friendfacebookid\":2}]");

        assertEquals(204, http("POST", "user/" + DB + "/1", ADMIN, "{\"userid\":10}").code);
        assertEquals(204, http("POST", "user/" + DB + "/7", ADMIN, "{\"userid\":70}").code);
        // Id 1 keeps its edge to 2 after becoming a User. Id 7 had no vertex, so it is created as
        // a User with no edges.
        String expected = "User 1 10 [2]\nFriend 2 null []\nUser 7 70 []\n";
        assertEquals(expected, friends(DB));

        // A non-numeric id and a missing id both answer 500, and neither changes what friends
        // reads back.
        assertEquals(500, http("POST", "user/" + DB + "/abc", ADMIN, "{\"userid\":20}").code);
        assertEquals(500, http("POST", "user/" + DB, ADMIN, "{\"userid\":20}").code);
        assertEquals(expected, friends(DB));
    }
}
