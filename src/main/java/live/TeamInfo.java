package live;

/**
 * The two teams of a live event.
 */
public class TeamInfo {
    private Team home;
    private Team away;

    public Team getHome() {
        return home;
    }

    public void setHome(Team home) {
        this.home = home;
    }

    public Team getAway() {
        return away;
    }

    public void setAway(Team away) {
        this.away = away;
    }
}
