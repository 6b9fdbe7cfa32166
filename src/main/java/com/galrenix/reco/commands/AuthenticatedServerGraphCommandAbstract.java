/*
 * Base for server-level HTTP commands that need a graph. Authentication uses the "connect"
 * resource, and the graph comes from OrientGraphConnectionPool and is held in a field for the rest
 * of the request. getGraphInstance takes a graph on first use and returns that same one on later
 * calls. afterExecute shuts it down and clears the field, so the next request takes a fresh one.
 */
package com.galrenix.reco.commands;

import com.orientechnologies.common.log.OLogManager;
import com.orientechnologies.orient.server.network.protocol.http.OHttpRequest;
import com.orientechnologies.orient.server.network.protocol.http.OHttpResponse;
import com.orientechnologies.orient.server.network.protocol.http.command.OServerCommandAuthenticatedServerAbstract;
import com.tinkerpop.blueprints.impls.orient.OrientGraph;

import java.io.IOException;

public abstract class AuthenticatedServerGraphCommandAbstract extends OServerCommandAuthenticatedServerAbstract
        implements IOrientGraphFactory {
    private OrientGraph database = null;

    protected AuthenticatedServerGraphCommandAbstract() {
        // "connect" is passed to the server command base as the resource required when
        // authenticating.
        super("connect");
    }

    @Override
    public boolean beforeExecute(OHttpRequest iRequest, OHttpResponse iResponse) throws IOException {
        return super.beforeExecute(iRequest, iResponse);
    }

    @Override
    public boolean afterExecute(OHttpRequest iRequest, OHttpResponse iResponse) throws IOException {
        cleanupDatabase();
        return super.afterExecute(iRequest, iResponse);
    }

    @Override
    public OrientGraph getGraphInstance(OHttpRequest iRequest) throws InterruptedException {
        if (database != null) {
            return database;
        }
        OrientGraphConnectionPool pool = OrientGraphConnectionPool.getInstance();
        // The log reports free against total pool slots as they stand just before a graph is
        // taken.
        OLogManager.instance().info(this, "Initializing database. Pool availability: %d out of %d", pool.getAvailablePoolSize(), pool.getTotalPoolSize());
        database = pool.getOrientGraph(true);
        return database;
    }

    private void cleanupDatabase() {
        if (database != null && !database.isClosed()) {
            OLogManager.instance().info(this, "Closing database");
            database.shutdown();
        }
        // Clearing the field, even for a graph already closed, lets getGraphInstance take a new graph next time.
        database = null;
    }
}
