package live;

import java.util.List;

/**
 * A live event. Only the first market of odds is shown in the list; qtd_odds counts them all.
 */
public class Event {
    private Info info;
    private TeamInfo teamInfo;
    private List<Odd> odds;
    private int qtd_odds;

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public TeamInfo getTeamInfo() {
        return teamInfo;
    }

    public void setTeamInfo(TeamInfo teamInfo) {
        this.teamInfo = teamInfo;
    }

    public List<Odd> getOdds() {
        return odds;
    }

    public void setOdds(List<Odd> odds) {
        this.odds = odds;
    }

    public int getQtd_odds() {
        return qtd_odds;
    }

    public void setQtd_odds(int qtd_odds) {
        this.qtd_odds = qtd_odds;
    }
}
