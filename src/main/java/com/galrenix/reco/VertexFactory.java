/*
 * Creates person vertices keyed by facebookid and moves them between classes. A Friend vertex is
 * created bare on first sight. A user registration either creates a User vertex or moves an
 * existing Friend vertex into the User class, which gives it a new record id, and then writes the
 * given key-value properties. All lookups go through QueryHelper on the same graph.
 */
package com.galrenix.reco;

import com.orientechnologies.common.log.OLogManager;
import com.orientechnologies.orient.core.id.ORID;
import com.tinkerpop.blueprints.Direction;
import com.tinkerpop.blueprints.Edge;
import com.tinkerpop.blueprints.impls.orient.OrientEdge;
import com.tinkerpop.blueprints.impls.orient.OrientGraph;
import com.tinkerpop.blueprints.impls.orient.OrientVertex;
import com.galrenix.reco.domain.FriendProperties;

import java.util.Map;

public class VertexFactory {
    private OrientGraph database;
    private QueryHelper queryHelper;

    public VertexFactory(OrientGraph database) {
        this.database = database;
        this.queryHelper = new QueryHelper(database);
    }

    /**
     * The class name must equal Friend ignoring case; a vertex in a subclass of Friend does not
     * count.
     */
    private boolean isFriendVertex(OrientVertex vertex) {
        return vertex != null && vertex.getType().getName().equalsIgnoreCase("Friend");
    }

    public OrientVertex createOrUpdateUser(long facebookid, Object... properties) {
        OLogManager.instance().info(this, "Updating User for facebookid %d", facebookid);
        OrientVertex friend = queryHelper.findUniqueByFacebookid(facebookid);
        boolean isFriendClass = isFriendVertex(friend);
        if (isFriendClass) {
            // lock(true) takes an exclusive lock on the Friend record before it is moved to the
            // User class.
            friend.lock(true);
        }
        // An existing vertex that is not a Friend, such as an earlier User, is kept in its class
        // and only has its properties updated.
        if (friend == null) {
            friend = database.addVertex("class:User", FriendProperties.facebookid, facebookid);
        }
        else if (isFriendClass) {
            OLogManager.instance().info(this, "Converting Friend to User for facebookid %d", facebookid);
            ORID newId = friend.moveToClass("User");
            // moveToClass returns the id of the moved record, and the vertex is loaded again by
            // that id so the property writes below go to the moved record.
            friend = database.getVertex(newId);
        }
        updateProperties(friend, properties);
        return friend;
    }

    public OrientVertex createOrUpdateFriend(long facebookid)
    {
        OrientVertex friend = queryHelper.findUniqueByFacebookid(facebookid);
        // An existing vertex of any class is returned unchanged, so calling this for a User never
        // turns it back into a Friend.
        if (friend == null) {
            friend = database.addVertex("class:Friend", FriendProperties.facebookid, facebookid);
        }
        return friend;
    }

    private void updateProperties(OrientVertex vertex, Object... properties) {
        String key;
        Object value;
        Object curValue;

        if (properties != null) {
            // Properties come as key, value pairs: ("userid", 42) sets userid to 42. An odd count
            // throws ArrayIndexOutOfBoundsException when the last key is read without a value.
            for (int idx = 0; idx < properties.length; idx += 2) {
                key = (String) properties[idx];
                value = properties[idx + 1];
                curValue = vertex.getProperty(key);

                if (value != curValue) {
                    vertex.setProperty(key, value);
                }
            }
        }
    }

    private OrientVertex convertFriendToUser(OrientVertex friend) {
        if (!friend.getType().getName().equalsIgnoreCase("Friend")) {
            throw new IllegalArgumentException("vertex is not a Friend type");
        }
        friend.lock(true);
        database.removeVertex(friend);
        OrientVertex user = database.addVertex("class:User");
        for (Map.Entry<String,Object> property : friend.getProperties().entrySet()) {
            if (property.getKey().startsWith("@")) {
                continue;
            }
            user.setProperty(property.getKey(), property.getValue());
        }
        for (Edge edge : friend.getEdges(Direction.IN)) {
            OrientEdge oe = (OrientEdge)edge;
            Edge newEdge = user.addEdge(oe.getLabel(), oe.getVertex(Direction.OUT));
            for (Map.Entry<String,Object> property : oe.getProperties().entrySet()) {
                if (property.getKey().startsWith("@")) {
                    continue;
                }
                newEdge.setProperty(property.getKey(), property.getValue());
            }
        }
        for (Edge edge : friend.getEdges(Direction.OUT)) {
            OrientEdge oe = (OrientEdge)edge;
            Edge newEdge = user.addEdge(oe.getLabel(), oe.getVertex(Direction.IN));
            for (Map.Entry<String,Object> property : oe.getProperties().entrySet()) {
                if (property.getKey().startsWith("@")) {
                    continue;
                }
                newEdge.setProperty(property.getKey(), property.getValue());
            }
        }
        return user;
    }
}
