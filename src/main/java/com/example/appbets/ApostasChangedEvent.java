/*
 * Carries one flag, clear, as the payload of a bets-changed event.
 */
package com.example.appbets;

public class ApostasChangedEvent {
    public boolean clear;

    public ApostasChangedEvent(boolean clear) {
        this.clear = clear;
    }
}
