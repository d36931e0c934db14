/*
 * Holds eight status and update values for a live item, every one kept as a String with no
 * conversion, defaults or checks. Callers must parse or compare the text themselves, and any unset
 * field reads as null.
 */
package live;

public class Core {
    /**
     * Flags such as safe, removed, stopped, blocked and finished are text rather than booleans, so
     * their true and false forms depend on the data that fills them.
     */
    private String safe;
    private String removed;
    private String stopped;
    private String blocked;
    private String finished;
    private String nc;
    private String updated;
    private String updatedTs;

    public String getSafe() {
        return safe;
    }

    public void setSafe(String safe) {
        this.safe = safe;
    }

    public String getRemoved() {
        return removed;
    }

    public void setRemoved(String removed) {
        this.removed = removed;
    }

    public String getStopped() {
        return stopped;
    }

    public void setStopped(String stopped) {
        this.stopped = stopped;
    }

    public String getBlocked() {
        return blocked;
    }

    public void setBlocked(String blocked) {
        this.blocked = blocked;
    }

    public String getFinished() {
        return finished;
    }

    public void setFinished(String finished) {
        this.finished = finished;
    }

    public String getNc() {
        return nc;
    }

    public void setNc(String nc) {
        this.nc = nc;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getUpdatedTs() {
        return updatedTs;
    }

    public void setUpdatedTs(String updatedTs) {
        this.updatedTs = updatedTs;
    }
}
