package com.valvanor.player.GetterSetter;

/** One entry of the report-a-problem list: a key sent with the report, a title and an icon. */
public class FeedbackReason {
    public String value;
    public String title;
    public int imgId;

    public FeedbackReason(String value, String title, int imgId) {
        this.value = value;
        this.title = title;
        this.imgId = imgId;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public int getImgId() {
        return imgId;
    }
}
