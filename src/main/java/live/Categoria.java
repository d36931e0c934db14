/*
 * Pairs a league name with the list of live events CategoriaAdapter shows under it.
 */
package live;

import java.util.List;

/**
 * A league with its live events.
 */
public class Categoria {
    private String name;
    /**
     * Handed as is to a new EventAdapter on each bind.
     */
    private List<Event> events;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }
}
