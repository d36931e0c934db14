package bet;

import java.util.List;

/**
 * A pick of a market with its odd. A handicap pick holds its lines in odds instead.
 */
public class OddDetail {
    private String id;
    private String name;
    private String value;
    private List<OddHandcap> odds;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<OddHandcap> getOdds() {
        return odds;
    }

    public void setOdds(List<OddHandcap> odds) {
        this.odds = odds;
    }
}
