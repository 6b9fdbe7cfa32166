/*
 * Supplies the OrientGraph that an HTTP command works on for a given request.
 */
package com.galrenix.reco.commands;

import com.orientechnologies.orient.server.network.protocol.http.OHttpRequest;
import com.tinkerpop.blueprints.impls.orient.OrientGraph;

public interface IOrientGraphFactory {
    OrientGraph getGraphInstance(OHttpRequest iRequest) throws InterruptedException;
}
