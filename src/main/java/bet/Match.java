/*
 * Holds one pre-match event as plain fields with getters and setters and no logic of its own, its
 * teams as Team objects and its markets as Odd objects.
 */
package bet;

import java.util.List;

/**
 * A pre-match event. odds holds only the first market in the day's list, and every market
 * when fetched by id; qtd_odd counts the markets.
 */
public class Match {
    private String id;
    private String date;
    private String time;
    private Team localteam;
    private Team visitorteam;
    /**
     * May hold fewer markets than the event has, so its size is not a market count.
     */
    private List<Odd> odds;
    /**
     * Read this, not odds.size(), to show how many markets exist; the two differ for events from
     * the day's list.
     */
    private int qtd_odd;
    private String nome_liga;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Team getLocalteam() {
        return localteam;
    }

    public void setLocalteam(Team localteam) {
        this.localteam = localteam;
    }

    public Team getVisitorteam() {
        return visitorteam;
    }

    public void setVisitorteam(Team visitorteam) {
        this.visitorteam = visitorteam;
    }

    public List<Odd> getOdds() {
        return odds;
    }

    public void setOdds(List<Odd> odds) {
        this.odds = odds;
    }

    public int getQtd_odd() {
        return qtd_odd;
    }

    public void setQtd_odd(int qtd_odd) {
        this.qtd_odd = qtd_odd;
    }

    public String getNome_liga() {
        return nome_liga;
    }

    public void setNome_liga(String nome_liga) {
        this.nome_liga = nome_liga;
    }
}
