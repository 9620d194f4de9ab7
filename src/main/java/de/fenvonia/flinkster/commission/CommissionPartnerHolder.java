package de.fenvonia.flinkster.commission;

import de.fenvonia.flinkster.utils.TimeoutHolder;

/**
 * Keeps the commission partner named by the last deep link, for the booking made after it. The
 * TimeoutHolder makes the partner expire.
 */
public class CommissionParnerHolder {

    private static CommissionParnerHolder instance;

    private TimeoutHolder<String> commissionPartner;

    private CommissionParnerHolder() {
    }

    public static synchronized CommissionParnerHolder getInstance() {
        if (instance == null) {
            instance = new CommissionParnerHolder();
        }
        return instance;
    }

    /**
     * @return the holder of the partner, or null when no deep link named one
     */
    public TimeoutHolder<String> getCommissionPartner() {
        return commissionPartner;
    }

    public void setCommissionPartner(TimeoutHolder<String> commissionPartner) {
        this.commissionPartner = commissionPartner;
    }
}
