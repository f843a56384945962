/*
 * Immutable event value carrying a web id and a title, both set once in the constructor.
 */
package com.cyvabex.rx.event;

public class ShowWebEvent {
    private String webId;
    private String title;

    public ShowWebEvent(String webId, String title) {
        this.webId = webId;
        this.title = title;
    }

    public String getWebId() {
        return webId;
    }

    public String getTitle() {
        return title;
    }
}
