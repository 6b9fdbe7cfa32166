/*
 * Handles POST friends/<database>, whose body is a JSON array of FriendRelationship pairs. Each
 * pair gets a FRIENDS_WITH edge from userfacebookid to friendfacebookid, and either vertex is
 * created as a Friend if missing. All pairs are written in one transaction through
 * TransactionRetryHelper, so an attempt that fails partway does not keep part of the batch.
 */
package com.galrenix.reco.commands;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orientechnologies.orient.server.config.OServerCommandConfiguration;
import com.orientechnologies.orient.server.network.protocol.http.OHttpRequest;
import com.orientechnologies.orient.server.network.protocol.http.OHttpResponse;
import com.orientechnologies.orient.server.network.protocol.http.OHttpUtils;
import com.tinkerpop.blueprints.TransactionalGraph;
import com.tinkerpop.blueprints.impls.orient.OrientGraph;
import com.tinkerpop.blueprints.util.TransactionRetryHelper;
import com.tinkerpop.blueprints.util.TransactionWork;
import com.galrenix.reco.EdgeFactory;
import com.galrenix.reco.domain.FriendRelationship;

import java.util.List;

public class ServerCommandPostFriends extends AuthenticatedDbGraphCommandAbstract {
    private static final String[] NAMES = {"POST|friends/*"};

    public ServerCommandPostFriends() {
    }

    public ServerCommandPostFriends(OServerCommandConfiguration iConfiguration) {
    }

    @Override
    public boolean execute(OHttpRequest iRequest, OHttpResponse iResponse) throws Exception {
        // Only the segment count is checked; the database segment is not read here, since the
        // graph comes from the request's authenticated database.
        checkSyntax(iRequest.url, 2, "Syntax error: friends/<database>");

        String content = iRequest.content;
        Gson gson = new Gson();
        final List<FriendRelationship> friendRelationships = gson.fromJson(
                content,
                new TypeToken<List<FriendRelationship>>() {}.getType());
        new TransactionRetryHelper.Builder(getGraphInstance(iRequest))
                .perform(new TransactionWork<Void>() {
                    @Override
                    public Void execute(TransactionalGraph tg) throws Exception {
                        // The EdgeFactory is built on the transaction's graph so its writes belong
                        // to the current attempt.
                        EdgeFactory edgeFactory = new EdgeFactory((OrientGraph)tg);
                        for (FriendRelationship rel : friendRelationships) {
                            edgeFactory.createFriendsWithEdge(rel.userfacebookid, rel.friendfacebookid, true);
                        }
                        return null;
                    }
                })
                .build().exponentialBackoff(3);
        // An empty array writes nothing but is still answered, with 204 as no content is sent.
        iResponse.send(OHttpUtils.STATUS_OK_CODE, OHttpUtils.STATUS_OK_DESCRIPTION, OHttpUtils.CONTENT_TEXT_PLAIN, null, null);
        return false;
    }

    @Override
    public String[] getNames() {
        return NAMES;
    }
}
