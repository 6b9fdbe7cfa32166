/*
 * Holds one process-wide OrientGraphFactory in a volatile static field, with its pool sized by the
 * DB_POOL_MIN and DB_POOL_MAX settings. The factory is created when the class loads, created again
 * on each Orient startup if absent, and closed and cleared on Orient shutdown. The startup and
 * shutdown steps come from a listener registered on the Orient instance.
 */
package com.galrenix.reco.commands;

import com.orientechnologies.common.log.OLogManager;
import com.orientechnologies.orient.core.OOrientListenerAbstract;
import com.orientechnologies.orient.core.Orient;
import com.orientechnologies.orient.core.config.OGlobalConfiguration;
import com.tinkerpop.blueprints.impls.orient.OrientGraphFactory;

public class OrientGraphFactoryThreadLocal  {
    public static volatile OrientGraphFactory INSTANCE = null;

    static {
        OLogManager.instance().info(OrientGraphFactoryThreadLocal.class, "OrientGraphFactoryThreadLocal static");
        Orient inst = Orient.instance();
        // Logs 1 when Orient.instance() returned null and 0 otherwise.
        OLogManager.instance().info(OrientGraphFactoryThreadLocal.class, "Instance is null?: %d", inst == null ? 1 : 0);
        inst.registerListener(new OOrientListenerAbstract(){
            @Override
            public void onStartup() {
                initialize();
            }

            @Override
            public void onShutdown() {
                shutdown();
            }
        });
        // Called here as well so the factory exists as soon as the class loads, without waiting
        // for a startup event.
        initialize();
    }

    private static void initialize() {
        // The null check lets repeated startup events keep the existing factory.
        if (INSTANCE == null) {
            OLogManager.instance().info(OrientGraphFactoryThreadLocal.class, "Creating graphFactory");
            int poolMin = OGlobalConfiguration.DB_POOL_MIN.getValueAsInteger();
            int poolMax = OGlobalConfiguration.DB_POOL_MAX.getValueAsInteger();
            INSTANCE = new OrientGraphFactory("plocal:/opt/orientdb/databases/development");
            INSTANCE.setupPool(poolMin, poolMax);
        }
    }

    private static void shutdown() {
        if (INSTANCE != null) {
            OLogManager.instance().info(OrientGraphFactoryThreadLocal.class, "Shutting down graphFactory");
            INSTANCE.close();
            // Clearing the field lets the next startup create a new factory.
            INSTANCE = null;
        }
    }
}
