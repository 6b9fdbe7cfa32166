/*
 * Base for HTTP commands on an authenticated database: each getGraphInstance call wraps the
 * request's profiled database in a new OrientGraph instead of reusing one.
 */
package com.galrenix.reco.commands;

import com.orientechnologies.orient.server.network.protocol.http.OHttpRequest;
import com.orientechnologies.orient.server.network.protocol.http.command.OServerCommandAuthenticatedDbAbstract;
import com.tinkerpop.blueprints.impls.orient.OrientGraph;

public abstract class AuthenticatedDbGraphCommandAbstract extends OServerCommandAuthenticatedDbAbstract
        implements IOrientGraphFactory {

    @Override
    public OrientGraph getGraphInstance(OHttpRequest iRequest) throws InterruptedException {
        return new OrientGraph(getProfiledDatabaseInstance(iRequest));
    }
}
