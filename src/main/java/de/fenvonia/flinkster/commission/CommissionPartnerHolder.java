package de.fenvonia.flinkster.commission;

import de.fenvonia.flinkster.utils.TimeoutHolder;

/**
 * Keeps the commission partner named by the last deep link, for the booking made after it. The
 * TimeoutHolder makes the partner expire.
 */
public class CommissionPartnerHolder {

    private static CommissionPartnerHolder instance;

    private TimeoutHolder<String> commissionPartner;

    private CommissionPartnerHolder() {
    }

    public static synchronized CommissionPartnerHolder getInstance() {
        if (instance == null) {
            instance = new CommissionPartnerHolder();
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
