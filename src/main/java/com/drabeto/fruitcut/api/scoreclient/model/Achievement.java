package com.drabeto.fruitcut.api.scoreclient.model;

/**
 * Read-only id and sort order; there are no setters.
 */
public class Achievement {
    private int id;
    private int order;

    public int getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }
}
