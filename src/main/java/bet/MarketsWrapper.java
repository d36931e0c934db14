/*
 * Holds a list of Odd objects under one markets field, with a getter and setter.
 */
package bet;

import java.util.List;

public class MarketsWrapper {
    private List<Odd> markets;

    public List<Odd> getMarkets() {
        return markets;
    }

    public void setMarkets(List<Odd> markets) {
        this.markets = markets;
    }

}
