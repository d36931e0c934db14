/*
 * Wraps a list of live odds so it can travel as one event object.
 */
package com.example.appbets;

import java.util.List;

import live.Odd;

public class OddsUpdateEvent {
    public final List<Odd> odds;

    public OddsUpdateEvent(List<Odd> odds) {
        this.odds = odds;
    }
}
