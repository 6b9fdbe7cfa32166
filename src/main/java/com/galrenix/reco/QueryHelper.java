/*
 * Looks up a Friend vertex by facebookid with an SQL select, giving the first row or null when
 * nothing matches.
 */
package com.galrenix.reco;

import com.orientechnologies.orient.core.sql.OCommandSQL;
import com.tinkerpop.blueprints.impls.orient.OrientDynaElementIterable;
import com.tinkerpop.blueprints.impls.orient.OrientGraph;
import com.tinkerpop.blueprints.impls.orient.OrientVertex;

public class QueryHelper {
    private OrientGraph database;

    public QueryHelper(OrientGraph database) {
        this.database = database;
    }

    public OrientVertex findUniqueByFacebookid(long facebookid) {
        String query = "select from Friend where facebookid = " + facebookid;

        OrientDynaElementIterable iterable = database.command(new OCommandSQL(query)).execute();

        // Only the first match is returned; if several vertices share a facebookid the rest are
        // ignored.
        if (iterable.iterator().hasNext()) {
            return (OrientVertex) iterable.iterator().next();
        }
        else {
            return null;
        }
    }
}
