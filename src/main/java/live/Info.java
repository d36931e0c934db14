/*
 * Keeps the live state of one event as strings exactly as they arrive, so callers parse any number
 * they need.
 */
package live;

/**
 * The state of a live event. score is "home:away", period "1T" or "2T", and minute counts
 * from kick-off across both halves.
 */
public class Info {
    private String id;
    private String mid;
    private String league;
    private String state;
    /**
     * Holds "1:0" for the home team ahead by one; the list shows 1 and 0 in separate views.
     */
    private String score;
    private String period;
    /**
     * A string that must be parsed before it can be shown; AoVivoTest expects minute 60 with
     * period "2T" to appear as 15', which is 60 minus 45.
     */
    private String minute;
    /**
     * Kept as a string like the other fields.
     */
    private String seconds;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getLeague() {
        return league;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getSeconds() {
        return seconds;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }
}
