/*
 * Holds one subscription plan as four strings: plan id, plan name, amount and duration.
 */
package com.norvalia.BeansLib;

public class OTTSubGeSe {
    /**
     * Amount and duration are text, so callers parse them before any arithmetic.
     */
    String Planid, Plan, Amount, Duration;

    public String getPlanid() {
        return Planid;
    }

    public void setPlanid(String stateid) {
        this.Planid = stateid;
    }

    public String getPlan() {
        return Plan;
    }

    public void setPlan(String statename) {
        this.Plan = statename;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String stateid) {
        this.Amount = stateid;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String statename) {
        this.Duration = statename;
    }
}
