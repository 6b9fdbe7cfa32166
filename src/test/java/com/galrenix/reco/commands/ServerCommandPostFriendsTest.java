/*
 * Posts friend pairs over HTTP and reads the graph back as text. It checks that repeated pairs add
 * no edges, that each new id gets a Friend vertex, and that an id already made a User is linked as
 * that User.
 */
package com.galrenix.reco.commands;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

import static com.galrenix.reco.commands.RecoServer.*;
import static org.junit.Assert.*;

public class ServerCommandPostFriendsTest {
    private static final String DB = "reco_post_friends_test";

    @ClassRule
    public static final ExternalResource database = RecoServer.database(DB);

    @Test
    public void postFriendsAddsEdgesOnceAndFindsUsers() throws Exception {
        String pairs = "[{\"userfacebookid\":1,\"friendfacebookid\":2},{\"userfacebookid\":1,\"friendfacebookid\":3}]";
        assertEquals(204, http("POST", "friends/" + DB, ADMIN, pairs).code);
        // Posting the same pairs a second time still answers 204 and adds no second edge.
        assertEquals(204, http("POST", "friends/" + DB, ADMIN, pairs).code);
        assertEquals("Friend 1 null [2,3]\nFriend 2 null []\nFriend 3 null []\n", friends(DB));

        http("POST", "user/" + DB + "/1", ADMIN, "{\"userid\":10}");
        // Id 1 is now a User with userid 10. The new pair links Friend 4 to that vertex, and 1
        // keeps its edges to 2 and 3.
        assertEquals(204, http("POST", "friends/" + DB, ADMIN, "[{\"userfacebookid\":4,\"friendfacebookid\":1}]").code);
        String expected = "User 1 10 [2,3]\nFriend 2 null []\nFriend 3 null []\nFriend 4 null [1]\n";
        assertEquals(expected, friends(DB));

        // An empty array is accepted and changes nothing.
        assertEquals(204, http("POST", "friends/" + DB, ADMIN, "[]").code);
        // Without a database segment the request fails with 500, and the state read back below is
        // unchanged.
        assertEquals(500, http("POST", "friends/", ADMIN, pairs).code);
        assertEquals(expected, friends(DB));
    }
}
