/* Stand-in for the NIM SDK: see ImService. */
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Team {
    public final String id;
    public final TeamTypeEnum type;
    public final Map<TeamFieldEnum, Serializable> fields;
    public final List<String> members;

    /**
     * Team is an interface in the NIM SDK; this stub is a plain class.
     */
    public Team(String id, TeamTypeEnum type, Map<TeamFieldEnum, Serializable> fields, List<String> members) {
        this.id = id;
        this.type = type;
        this.fields = fields;
        this.members = members;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return (String) fields.get(TeamFieldEnum.Name);
    }

    @Override
    public String toString() {
        return "Team{id=" + id + ", type=" + type + ", fields=" + fields + ", members=" + members + "}";
    }
}
