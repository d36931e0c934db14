/*
 * Carries one participant's price entry with its id, names, price, suspension, handicap and
 * main-line markers. All of these are Strings except a separate boolean handicap flag. No method
 * here links the two handicap fields, so whatever fills this object must keep them consistent.
 */
package live;

public class OddParticipant {
    private String id;
    private String name;
    private String shortName;
    /**
     * The price is text, so it must be parsed before any arithmetic.
     */
    private String valueEu;
    private String suspend;
    private String handicap;
    private String isMain;
    /**
     * Stays false until set, whatever the handicap string holds.
     */
    private boolean is_handicap;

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

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getValueEu() {
        return valueEu;
    }

    public void setValueEu(String valueEu) {
        this.valueEu = valueEu;
    }

    public String getSuspend() {
        return suspend;
    }

    public void setSuspend(String suspend) {
        this.suspend = suspend;
    }

    public String getHandicap() {
        return handicap;
    }

    public void setHandicap(String handicap) {
        this.handicap = handicap;
    }

    public String getIsMain() {
        return isMain;
    }

    public void setIsMain(String isMain) {
        this.isMain = isMain;
    }

    public boolean isIs_handicap() {
        return is_handicap;
    }

    public void setIs_handicap(boolean is_handicap) {
        this.is_handicap = is_handicap;
    }
}
