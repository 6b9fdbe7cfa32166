package com.galrenix.reco.commands;

import com.google.gson.Gson;
import com.orientechnologies.orient.server.config.OServerCommandConfiguration;
import com.orientechnologies.orient.server.network.protocol.http.OHttpRequest;
import com.orientechnologies.orient.server.network.protocol.http.OHttpResponse;
import com.orientechnologies.orient.server.network.protocol.http.OHttpUtils;
import com.galrenix.reco.domain.Potential;

import java.util.ArrayList;
import java.util.List;

public class ServerCommandGetPotentials extends AuthenticatedDbGraphCommandAbstract {
    private static final String[] NAMES = {"GET|potentials/*"};

    public ServerCommandGetPotentials() {
    }

    public ServerCommandGetPotentials(OServerCommandConfiguration iConfiguration) {
    }

    @Override
    public boolean execute(OHttpRequest iRequest, OHttpResponse iResponse) throws Exception {
        // The URL needs four parts, potentials/<database>/<facebookid>/<limit>, so index 2 is the
        // facebookid.
        String[] urlParts = checkSyntax(iRequest.url, 4, "Syntax error: potentials/<database>/<facebookid>/<limit>");
        // A value that is not numeric throws NumberFormatException here.
        long facebookid = new Long(urlParts[2]);

        List<Potential> results = new ArrayList<>();
        Potential potential = new Potential();
        potential.UserId = 1;
        potential.FaceboookId = 2;
        potential.TotalScore = 100;
        potential.ScoreParts = "These are score parts";
        results.add(potential);

        Potential potential2 = new Potential();
        potential2.UserId = 2;
        potential2.FaceboookId = 3;
        potential2.TotalScore = 1000;
        potential2.ScoreParts = "These are score parts 2";
        results.add(potential2);

        Gson gson = new Gson();
        // Gson writes the list as a JSON array of objects keyed by the Potential field names.
        String jsonResult = gson.toJson(results);
        iResponse.send(OHttpUtils.STATUS_OK_CODE, OHttpUtils.STATUS_OK_DESCRIPTION, "application/json", jsonResult, null);

        // Returning false ends the command chain once the response has been sent.
        return false;
    }

    @Override
    public String[] getNames() {
        return NAMES;
    }
}
