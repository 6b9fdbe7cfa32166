/*
 * Writes the three relation edges between person vertices keyed by facebookid: FRIENDS_WITH, RATED
 * and MATCHED. Each method either creates missing endpoints as Friend vertices through
 * VertexFactory and links the returned vertices, or resolves both ids through EdgeHelper's
 * id-based overload, which refuses ids that have no vertex. Both routes go through EdgeHelper's
 * create-or-update, so repeating a call reuses the existing edge from the first id to the second
 * rather than adding another.
 */
package com.galrenix.reco;

import com.tinkerpop.blueprints.impls.orient.OrientEdge;
import com.tinkerpop.blueprints.impls.orient.OrientGraph;
import com.tinkerpop.blueprints.impls.orient.OrientVertex;

public class EdgeFactory {
    private OrientGraph database;
    private EdgeHelper edgeHelper;
    private VertexFactory vertexFactory;
    private QueryHelper queryHelper;

    public EdgeFactory(OrientGraph database) {
        this.database = database;
        this.edgeHelper = new EdgeHelper(database);
        this.vertexFactory = new VertexFactory(database);
        this.queryHelper = new QueryHelper(database);
    }

    /**
     * With createVertexesIfNeeded false, an unknown id on either side throws
     * IllegalArgumentException from EdgeHelper and no edge is written. Only the from-to direction
     * is written, so a friendship both ways needs two calls.
     */
    public OrientEdge createFriendsWithEdge(long fromFacebookid, long toFacebookid, boolean createVertexesIfNeeded) {
        if (createVertexesIfNeeded) {
            OrientVertex v1 = vertexFactory.createOrUpdateFriend(fromFacebookid);
            OrientVertex v2 = vertexFactory.createOrUpdateFriend(toFacebookid);
            return edgeHelper.createOrUpdateEdge(v1, v2, "FRIENDS_WITH");
        }
        else {
            queryHelper.findUniqueByFacebookid(fromFacebookid);
            queryHelper.findUniqueByFacebookid(toFacebookid);
            return this.edgeHelper.createOrUpdateEdge(fromFacebookid, toFacebookid, "FRIENDS_WITH");
        }
    }

    public OrientEdge createRatedEdge(long fromFacebookid, long toFacebookid, boolean createVertexesIfNeeded, boolean decision) {
        // The decision is stored as an integer, 1 for true and 0 for false. Rating the same pair
        // again overwrites it on the one existing edge, so rating true and then false leaves a
        // single RATED edge with decision 0.
        int decisionInt = decision ? 1 : 0;
        if (createVertexesIfNeeded) {
            OrientVertex v1 = vertexFactory.createOrUpdateFriend(fromFacebookid);
            OrientVertex v2 = vertexFactory.createOrUpdateFriend(toFacebookid);
            return edgeHelper.createOrUpdateEdge(v1, v2, "RATED", "decision", decisionInt);
        }
        else {
            queryHelper.findUniqueByFacebookid(fromFacebookid);
            queryHelper.findUniqueByFacebookid(toFacebookid);
            return this.edgeHelper.createOrUpdateEdge(fromFacebookid, toFacebookid, "RATED", "decision", decisionInt);
        }
    }

    public OrientEdge createMatchedEdge(long fromFacebookid, long toFacebookid, boolean createVertexesIfNeeded) {
        if (createVertexesIfNeeded) {
            OrientVertex v1 = vertexFactory.createOrUpdateFriend(fromFacebookid);
            OrientVertex v2 = vertexFactory.createOrUpdateFriend(toFacebookid);
            return edgeHelper.createOrUpdateEdge(v1, v2, "MATCHED");
        }
        else {
            queryHelper.findUniqueByFacebookid(fromFacebookid);
            queryHelper.findUniqueByFacebookid(toFacebookid);
            return this.edgeHelper.createOrUpdateEdge(fromFacebookid, toFacebookid, "MATCHED");
        }
    }
}
