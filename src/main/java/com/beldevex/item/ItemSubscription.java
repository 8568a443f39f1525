/*
 * Holds one subscription plan as parsed from the plan list response. Each value is kept as the raw
 * string the server sent, with no numeric conversion, so amount, durations and limits must be
 * parsed by whoever needs them as numbers.
 */
package com.beldevex.item;

public class ItemSubscription {
    /**
     * Filled by SubscriptionFragment through the setters, field by field, in response order.
     */
    private String title;
    private String term;
    private String term_duration;
    private String amount;
    private String post_active_days;
    private String post_limit;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getTermDuration() {
        return term_duration;
    }

    public void setTermDuration(String term_duration) {
        this.term_duration = term_duration;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPostActiveDays() {
        return post_active_days;
    }

    public void setPostActiveDays(String post_active_days) {
        this.post_active_days = post_active_days;
    }

    public String getPostLimit() {
        return post_limit;
    }

    public void setPostLimit(String post_limit) {
        this.post_limit = post_limit;
    }
}
