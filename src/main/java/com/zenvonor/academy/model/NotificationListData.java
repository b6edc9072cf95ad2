/*
 * Holds one notification's id, title and message strings, fixed by the constructor and read only
 * through its three getters.
 */
package com.zenvonor.academy.model;

public class NotificationListData {

    private String id, title, message;

    public NotificationListData(String id, String title, String message) {
        this.id = id;
        this.title = title;
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
