/* Stand-in for the NIM SDK: see ImService. */
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface TeamService {
    InvocationFuture<Team> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type, String postscript,
                                      List<String> members);

    InvocationFuture<Void> dismissTeam(String teamId);

    InvocationFuture<Team> queryTeam(String teamId);

    List<Team> queryTeamListBlock();
}
