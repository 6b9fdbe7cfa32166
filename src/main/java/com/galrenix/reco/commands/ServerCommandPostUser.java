/*
 * Handles POST user/<database>/<facebookid> with a JSON User body. It registers the person as a
 * User vertex, either creating one or converting an existing Friend, and stores the body's userid
 * on it. The write runs inside TransactionRetryHelper with three retries and exponential backoff,
 * and the reply is an empty plain-text OK.
 */
package com.galrenix.reco.commands;

import com.google.gson.Gson;
import com.orientechnologies.orient.server.config.OServerCommandConfiguration;
import com.orientechnologies.orient.server.network.protocol.http.OHttpRequest;
import com.orientechnologies.orient.server.network.protocol.http.OHttpResponse;
import com.orientechnologies.orient.server.network.protocol.http.OHttpUtils;
import com.tinkerpop.blueprints.TransactionalGraph;
import com.tinkerpop.blueprints.impls.orient.OrientGraph;
import com.tinkerpop.blueprints.util.TransactionRetryHelper;
import com.tinkerpop.blueprints.util.TransactionWork;
import com.galrenix.reco.VertexFactory;
import com.galrenix.reco.domain.User;
import com.galrenix.reco.domain.UserProperties;

public class ServerCommandPostUser extends AuthenticatedDbGraphCommandAbstract {
    private static final String[] NAMES = {"POST|user/*"};

    public ServerCommandPostUser() {
    }

    public ServerCommandPostUser(OServerCommandConfiguration iConfiguration) {
    }

    @Override
    public boolean execute(OHttpRequest iRequest, OHttpResponse iResponse) throws Exception {
        String[] urlParts = checkSyntax(iRequest.url, 3, "Syntax error: user/<database>/<facebookid>");
        // Index 2 of the split URL is the facebookid; non-numeric text throws
        // NumberFormatException before anything is written.
        final long facebookid = new Long(urlParts[2]);

        String content = iRequest.content;
        Gson gson = new Gson();
        final User user = gson.fromJson(content, User.class);
        new TransactionRetryHelper.Builder(getGraphInstance(iRequest))
                .perform(new TransactionWork<Void>() {
                    @Override
                    public Void execute(TransactionalGraph tg) throws Exception {
                        VertexFactory factory = new VertexFactory((OrientGraph)tg);
                        // The property list is one key, value pair, so only the userid key is
                        // written, set to the posted value.
                        factory.createOrUpdateUser(facebookid, UserProperties.userid, user.userid);
                        return null;
                    }
                })
                .build().exponentialBackoff(3);
        iResponse.send(OHttpUtils.STATUS_OK_CODE, OHttpUtils.STATUS_OK_DESCRIPTION, OHttpUtils.CONTENT_TEXT_PLAIN, null, null);
        return false;
    }

    @Override
    public String[] getNames() {
        return NAMES;
    }

}
