package com.galrenix.reco.commands;

import com.tinkerpop.blueprints.impls.orient.OrientGraph;

/**
 * Hands out transactional graphs from the process-wide pooled factory that
 * OrientGraphFactoryThreadLocal holds; shutting a graph down gives it back to the pool.
 */
public class OrientGraphConnectionPool {
    private static final OrientGraphConnectionPool INSTANCE = new OrientGraphConnectionPool();

    public static OrientGraphConnectionPool getInstance() {
        return INSTANCE;
    }

    public int getAvailablePoolSize() {
        return OrientGraphFactoryThreadLocal.INSTANCE.getAvailableInstancesInPool();
    }

    public int getTotalPoolSize() {
        return OrientGraphFactoryThreadLocal.INSTANCE.getCreatedInstancesInPool();
    }

    public OrientGraph getOrientGraph(boolean autoStartTx) {
        OrientGraph graph = OrientGraphFactoryThreadLocal.INSTANCE.getTx();
        graph.setAutoStartTx(autoStartTx);
        return graph;
    }
}
