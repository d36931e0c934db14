/*
 * Holds one live market with its name, its suspended flag and the participants that carry the
 * prices.
 */
package live;

import java.util.List;

/**
 * A live market. suspend is "1" while it is closed to bets.
 */
public class Odd {
    private String name;
    /**
     * A string, so it is checked against "1" and not as a boolean.
     */
    private String suspend;
    /**
     * The list screen needs three participants in the first market to show its odds; with two it
     * shows "-".
     */
    private List<OddParticipant> participants;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSuspend() {
        return suspend;
    }

    public void setSuspend(String suspend) {
        this.suspend = suspend;
    }

    public List<OddParticipant> getParticipants() {
        return participants;
    }

    public void setParticipants(List<OddParticipant> participants) {
        this.participants = participants;
    }
}
