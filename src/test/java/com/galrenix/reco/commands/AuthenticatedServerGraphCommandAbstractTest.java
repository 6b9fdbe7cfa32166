package com.galrenix.reco.commands;

import com.orientechnologies.orient.server.network.protocol.http.OHttpRequest;
import com.orientechnologies.orient.server.network.protocol.http.OHttpResponse;
import com.tinkerpop.blueprints.impls.orient.OrientGraph;
import org.junit.Test;

import static org.junit.Assert.*;

public class AuthenticatedServerGraphCommandAbstractTest {
    static class GraphCommand extends AuthenticatedServerGraphCommandAbstract {
        @Override
        public boolean execute(OHttpRequest iRequest, OHttpResponse iResponse) {
            return false;
        }

        @Override
        public String[] getNames() {
            return new String[0];
        }
    }

    @Test
    public void borrowsOnePooledGraphPerRequest() throws Exception {
        // The pool creates the database that it names when it is missing; a test run leaves none behind.
        boolean existed = OrientGraphFactoryThreadLocal.INSTANCE.exists();
        GraphCommand command = new GraphCommand();
        OrientGraph graph = command.getGraphInstance(null);
        assertSame(graph, command.getGraphInstance(null));
        assertFalse(graph.isClosed());

        command.afterExecute(null, null);
        assertTrue(graph.isClosed());

        OrientGraph next = command.getGraphInstance(null);
        assertNotSame(graph, next);
        assertFalse(next.isClosed());
        // A graph already shut down during the request is not handed to the next one.
        next.shutdown();
        command.afterExecute(null, null);
        assertFalse(command.getGraphInstance(null).isClosed());
        command.afterExecute(null, null);
        if (!existed) {
            OrientGraphFactoryThreadLocal.INSTANCE.drop();
        }
    }
}
