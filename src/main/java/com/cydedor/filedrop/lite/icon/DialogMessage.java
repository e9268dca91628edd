/*
 * Plain mutable holder for a dialog's title, message and numeric id. It takes no constructor
 * arguments, so each field stays null until its setter is called.
 */
package com.cydedor.filedrop.lite.icon;

final public class DialogMessage {
    private String message;
    private Integer id;
    private String title;

    final public Integer getId() {
        return this.id;
    }

    final public String getMessage() {
        return this.message;
    }

    final public String getTitle() {
        return this.title;
    }

    final public void setId(Integer id) {
        this.id = id;
    }

    final public void setMessage(String message) {
        this.message = message;
    }

    final public void setTitle(String title) {
        this.title = title;
    }
}
