package bet;

import java.util.List;

/**
 * A pre-match market, such as the 1X2 "VENCEDOR DA PARTIDA", with its picks.
 */
public class Odd {
    private String name_pt;
    private List<OddDetail> details;

    public String getName_pt() {
        return name_pt;
    }

    public void setName_pt(String name_pt) {
        this.name_pt = name_pt;
    }

    public List<OddDetail> getDetails() {
        return details;
    }

    public void setDetails(List<OddDetail> details) {
        this.details = details;
    }
}
