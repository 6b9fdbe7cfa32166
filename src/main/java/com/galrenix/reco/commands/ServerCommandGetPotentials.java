/*
 * Answers GET potentials/<database>/<facebookid>/<limit> with a JSON list of Users suggested to
 * the asker, ranked by how many friends they share. It finds the asker by facebookid and collects
 * every vertex the asker has RATED. It then walks from the asker to each friend over outgoing
 * FRIENDS_WITH, and from each friend back to other people over incoming FRIENDS_WITH, counting a
 * candidate once per path. An unknown asker gets an empty JSON array.
 */
package com.galrenix.reco.commands;

import com.google.gson.Gson;
import com.orientechnologies.orient.server.config.OServerCommandConfiguration;
import com.orientechnologies.orient.server.network.protocol.http.OHttpRequest;
import com.orientechnologies.orient.server.network.protocol.http.OHttpResponse;
import com.orientechnologies.orient.server.network.protocol.http.OHttpUtils;
import com.tinkerpop.blueprints.Direction;
import com.tinkerpop.blueprints.Vertex;
import com.tinkerpop.blueprints.impls.orient.OrientVertex;
import com.galrenix.reco.QueryHelper;
import com.galrenix.reco.domain.Potential;
import com.galrenix.reco.domain.UserProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServerCommandGetPotentials extends AuthenticatedDbGraphCommandAbstract {
    private static final String[] NAMES = {"GET|potentials/*"};

    public ServerCommandGetPotentials() {
    }

    public ServerCommandGetPotentials(OServerCommandConfiguration iConfiguration) {
    }

    @Override
    public boolean execute(OHttpRequest iRequest, OHttpResponse iResponse) throws Exception {
        // After splitting, index 0 is "potentials", 1 the database, 2 the facebookid and 3 the
        // limit; a non-numeric id or limit throws NumberFormatException.
        String[] urlParts = checkSyntax(iRequest.url, 4, "Syntax error: potentials/<database>/<facebookid>/<limit>");
        long facebookid = new Long(urlParts[2]);
        int limit = new Integer(urlParts[3]);

        List<Potential> results = new ArrayList<>();
        OrientVertex asker = new QueryHelper(getGraphInstance(iRequest)).findUniqueByFacebookid(facebookid);
        if (asker != null) {
            // Users that the asker has rated either way are left out.
            Set<Object> rated = new HashSet<>();
            for (Vertex ratedVertex : asker.getVertices(Direction.OUT, "RATED")) {
                rated.add(ratedVertex.getId());
            }
            // Each User with a FRIENDS_WITH edge to one of the asker's friends scores one per friend shared.
            Map<Object, Potential> potentials = new HashMap<>();
            for (Vertex friend : asker.getVertices(Direction.OUT, "FRIENDS_WITH")) {
                for (Vertex vertex : friend.getVertices(Direction.IN, "FRIENDS_WITH")) {
                    OrientVertex candidate = (OrientVertex) vertex;
                    // Skipped here: vertices whose class fails isSubClassOf("User"), the asker
                    // reached back through a friend, and anyone the asker already rated.
                    if (!candidate.getType().isSubClassOf("User") || candidate.getId().equals(asker.getId())
                            || rated.contains(candidate.getId())) {
                        continue;
                    }
                    Potential potential = potentials.get(candidate.getId());
                    // The map, keyed by record id, keeps one Potential per candidate, while
                    // results keeps them in the order they were first met.
                    if (potential == null) {
                        potential = new Potential();
                        potential.UserId = candidate.getProperty(UserProperties.userid);
                        potential.FaceboookId = candidate.getProperty(UserProperties.facebookid);
                        potentials.put(candidate.getId(), potential);
                        results.add(potential);
                    }
                    // Example: if the asker has friends A and B and candidate C has FRIENDS_WITH
                    // edges to both, C is met twice and ends with TotalScore 2 and ScoreParts
                    // "mutualFriends:2".
                    potential.TotalScore++;
                    potential.ScoreParts = "mutualFriends:" + potential.TotalScore;
                }
            }
            // Highest score first, at most <limit> of them.
            Collections.sort(results, (a, b) -> b.TotalScore - a.TotalScore);
            // Collections.sort is stable, so equal scores keep first-met order. A limit of 0 gives
            // an empty list, and one above the count keeps all.
            results = results.subList(0, Math.min(limit, results.size()));
        }

        Gson gson = new Gson();
        String jsonResult = gson.toJson(results);
        iResponse.send(OHttpUtils.STATUS_OK_CODE, OHttpUtils.STATUS_OK_DESCRIPTION, OHttpUtils.CONTENT_JSON, jsonResult, null);

        return false;
    }

    @Override
    public String[] getNames() {
        return NAMES;
    }
}
