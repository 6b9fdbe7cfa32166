/*
 * Checks, against a database of its own, that EdgeFactory gives back the same RATED and MATCHED
 * edge when the same pair of ids is linked again, while EdgeHelper.createEdge adds a new edge on
 * every call. It also checks that both refuse an id with no vertex.
 */
package com.galrenix.reco;

import com.galrenix.reco.commands.RecoServer;
import com.tinkerpop.blueprints.Direction;
import com.tinkerpop.blueprints.impls.orient.OrientEdge;
import com.tinkerpop.blueprints.impls.orient.OrientGraph;
import com.tinkerpop.blueprints.impls.orient.OrientVertex;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

import static org.junit.Assert.*;

public class EdgeFactoryTest {
    private static final String DB = "reco_edges_test";

    @ClassRule
    public static final ExternalResource database = RecoServer.database(DB);

    @Test
    public void ratedAndMatchedEdgesAreReusedWhileCreateEdgeAddsOne() {
        // The graph is opened in this process on the server's plocal files rather than over HTTP,
        // and it is shut down at the end of the test.
        OrientGraph graph = RecoServer.graph(DB);
        EdgeFactory factory = new EdgeFactory(graph);
        OrientEdge rated = factory.createRatedEdge(1, 2, true, true);
        factory.createMatchedEdge(1, 2, true);
        graph.commit();
        // The first pair of flags, both true, stores a decision of 1 on the RATED edge.
        assertEquals(1, (int) rated.getProperty("decision"));

        // Linking 1 to 2 again with both flags false gives back the existing RATED edge with its
        // decision rewritten to 0, which the next assertions check.
        OrientEdge again = factory.createRatedEdge(1, 2, false, false);
        factory.createMatchedEdge(1, 2, false);
        EdgeHelper helper = new EdgeHelper(graph);
        helper.createEdge(1, 2, "MATCHED");
        helper.createEdge(1, 2, "MATCHED");
        graph.commit();
        assertEquals(rated.getIdentity(), again.getIdentity());
        assertEquals(0, (int) again.getProperty("decision"));

        OrientVertex one = new QueryHelper(graph).findUniqueByFacebookid(1);
        assertEquals(1, one.countEdges(Direction.OUT, "RATED"));
        // Three MATCHED edges: the one that createMatchedEdge reused for both of its calls, plus
        // one for each of the two createEdge calls.
        assertEquals(3, one.countEdges(Direction.OUT, "MATCHED"));

        // Without vertex creation, an unknown id is refused by name rather than failing on a null vertex.
        assertThrows(IllegalArgumentException.class, () -> factory.createRatedEdge(1, 99, false, true));
        // Here the unknown id is on the outgoing side, while the call above has it on the incoming
        // side.
        assertThrows(IllegalArgumentException.class, () -> helper.createEdge(99, 2, "MATCHED"));
        graph.shutdown();
    }
}
