/*
 * Wrapper for one list of FeedbackTypes entries; it stays null until setFeedbackTypes stores it,
 * and the getter returns the same reference.
 */
package com.lanvevia.app.zhiHuiTuoGuan.Entity;

import java.util.List;

public class JsonFeedbackBean {

    private List<FeedbackTypes> feedbackTypes;

    public void setFeedbackTypes(List<FeedbackTypes> feedbackTypes) {
        this.feedbackTypes = feedbackTypes;
    }

    public List<FeedbackTypes> getFeedbackTypes() {
        return feedbackTypes;
    }

}
