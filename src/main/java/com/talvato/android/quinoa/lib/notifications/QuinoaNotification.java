/*
 * Holds one survey notification as a plain value object whose fields Gson maps to and from JSON
 * through the SerializedName keys. NotificationSender reads its id, title, text, ticker, URL and
 * redirect handler to build and wire the system notification. Equality and hashing cover all seven
 * fields and handle nulls, so two instances with identical content compare equal and hash alike.
 */
package com.talvato.android.quinoa.lib.notifications;

import com.google.gson.annotations.SerializedName;

public class QuinoaNotification {

    /**
     * Each JSON key matches its field name except redirectHandler, which maps to redirect_handler.
     */
    @SerializedName("id") private String id;
    @SerializedName("title") private String title;
    @SerializedName("text") private String text;
    @SerializedName("ticker") private String ticker;
    @SerializedName("url") private String url;
    /**
     * This field is a boxed Long, so it can be null; equals and hashCode handle that case like the
     * String fields.
     */
    @SerializedName("interval") private Long interval;
    @SerializedName("redirect_handler") private String redirectHandler;

    public QuinoaNotification(String id, String title, String text, String ticker, String url,
                              Long interval, String redirectHandler) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.ticker = ticker;
        this.url = url;
        this.interval = interval;
        this.redirectHandler = redirectHandler;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getTicker() {
        return ticker;
    }

    public String getUrl() {
        return url;
    }

    public Long getInterval() {
        return interval;
    }

    public String getRedirectHandler() {
        return redirectHandler;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using instanceof rather than comparing classes lets a subclass instance equal a base
        // instance that has the same field values.
        if (!(o instanceof QuinoaNotification)) return false;

        QuinoaNotification that = (QuinoaNotification) o;

        // A field matches when both sides are null or both values are equal, so a null on one side
        // and a value on the other makes the objects unequal.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (ticker != null ? !ticker.equals(that.ticker) : that.ticker != null) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (interval != null ? !interval.equals(that.interval) : that.interval != null) return false;
        return redirectHandler != null ? redirectHandler.equals(that.redirectHandler) : that.redirectHandler == null;

    }

    @Override
    public int hashCode() {
        // Folds each field's hash in with multiplier 31 and uses 0 for a null field; for example,
        // a notification with every field null hashes to 0. Equal objects therefore get equal
        // hashes.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (ticker != null ? ticker.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (interval != null ? interval.hashCode() : 0);
        result = 31 * result + (redirectHandler != null ? redirectHandler.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "QuinoaNotification{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", ticker='" + ticker + '\'' +
                ", url='" + url + '\'' +
                ", interval=" + interval +
                ", redirectHandler='" + redirectHandler + '\'' +
                '}';
    }
}
