/*
 * Holds one string id, reached through a getter and setter or directly from the same package.
 */
package com.mellerex.sqwghapp.entity.eventbus;

public class InfoEntity {
    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
