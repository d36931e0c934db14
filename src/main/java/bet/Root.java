/*
 * Top-level holder grouping Scores, Xml and Leagues objects, each reached through a plain getter
 * and setter pair with no other logic.
 */
package bet;

public class Root {

    private Scores scores;
    private Xml xml;

    public Scores getScores() {
        return scores;
    }

    public void setScores(Scores scores) {
        this.scores = scores;
    }

    public Xml getXml() {
        return xml;
    }

    public void setXml(Xml xml) {
        this.xml = xml;
    }

    private Leagues leagues;

    public Leagues getLeagues() {
        return leagues;
    }

    public void setLeagues(Leagues leagues) {
        this.leagues = leagues;
    }
}
