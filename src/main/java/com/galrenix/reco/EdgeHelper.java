/*
 * Finds, creates and updates typed edges between two vertices of the graph it is given. Lookup is
 * by edge class and outgoing direction only, so an edge running the other way between the same
 * pair is not reused. The create-or-update methods add an edge only when none exists and then
 * apply a key-value property list, while the createEdge methods always add one. Both kinds accept
 * either vertices or facebookids; ids are resolved through QueryHelper and refused when absent.
 */
package com.galrenix.reco;

import com.tinkerpop.blueprints.Direction;
import com.tinkerpop.blueprints.Edge;
import com.tinkerpop.blueprints.impls.orient.OrientEdge;
import com.tinkerpop.blueprints.impls.orient.OrientGraph;
import com.tinkerpop.blueprints.impls.orient.OrientVertex;

public class EdgeHelper {
    private OrientGraph database;
    private QueryHelper queryHelper;

    public EdgeHelper(OrientGraph database) {
        this.database = database;
        this.queryHelper = new QueryHelper(database);
    }

    /**
     * Gets the first instance of an edge between two vertices
     */
    public OrientEdge getFirstEdge(OrientVertex v1, OrientVertex v2, Direction direction, String className) {
        Iterable<Edge> edges = v1.getEdges(v2, direction, className);
        if (edges != null && edges.iterator().hasNext()) {
            // Edges after the first are ignored, so when duplicates exist the one returned depends
            // on iteration order.
            return (OrientEdge) edges.iterator().next();
        }
        return null;
    }

    public OrientEdge createOrUpdateEdge(OrientVertex v1, OrientVertex v2, String className, Object... properties) {
        OrientEdge edge = getFirstEdge(v1, v2, Direction.OUT, className);
        if (edge == null) {
            // The "class:" prefix makes OrientGraph store the edge in the class named className;
            // the label argument is null.
            edge = database.addEdge("class:" + className, v1, v2, null);
        }
        // Called with no properties, the varargs arrive as an empty array, so this test only skips
        // an explicit null.
        if (properties != null) {
            setEdgeProperties(edge, properties);
        }
        return edge;
    }

    public OrientEdge createOrUpdateEdge(long fromFacebookid, long toFacebookid, String className, Object... properties) {
        OrientVertex v1 = findExisting(fromFacebookid);
        OrientVertex v2 = findExisting(toFacebookid);
        OrientEdge edge = getFirstEdge(v1, v2, Direction.OUT, className);
        if (edge == null) {
            edge = database.addEdge("class:" + className, v1, v2, null);
        }
        if (properties != null) {
            setEdgeProperties(edge, properties);
        }
        return edge;
    }


    /**
     * Adds a new edge even when one of the same class already joins v1 to v2, so repeated calls
     * leave duplicate edges.
     */
    public OrientEdge createEdge(OrientVertex v1, OrientVertex v2, String className, Object... properties) {
        OrientEdge edge = database.addEdge("class:" + className, v1, v2, null);
        if (properties != null) {
            setEdgeProperties(edge, properties);
        }
        return edge;
    }

    public OrientEdge createEdge(long fromFacebookid, long toFacebookid, String relationshipType, Object... properties) {
        OrientVertex v1 = findExisting(fromFacebookid);
        OrientVertex v2 = findExisting(toFacebookid);
        return createEdge(v1, v2, relationshipType, properties);
    }

    /**
     * An id with no vertex is refused, so that no edge is written to or from a vertex that is not there.
     */
    private OrientVertex findExisting(long facebookid) {
        OrientVertex vertex = queryHelper.findUniqueByFacebookid(facebookid);
        if (vertex == null) {
            throw new IllegalArgumentException("no vertex for facebookid " + facebookid);
        }
        return vertex;
    }

    public void setEdgeProperties(OrientEdge edge, Object... properties) {
        if (edge == null) {
            throw new IllegalArgumentException("edge cannot be null");
        }

        // (properties.length & 1) tests the lowest bit: a length of 3 gives 1 and throws, a length
        // of 4 gives 0 and passes.
        if (properties != null && (properties.length & 1) != 0) {
            throw new IllegalArgumentException("properties must be even");
        }

        String key;
        Object value;
        Object curValue;

        if (properties != null) {
            for (int idx = 0; idx < properties.length; idx += 2) {
                // Entries alternate key and value: for ("decision", 1) index 0 is the key and
                // index 1 its value. A key that is not a String throws ClassCastException.
                key = (String) properties[idx];
                value = properties[idx + 1];
                curValue = edge.getProperty(key);

                if (value != curValue) {
                    edge.setProperty(key, value);
                }
            }
        }
    }
}
