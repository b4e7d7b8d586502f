package com.solvotro.common.model;

/**
 * An agreement page shown to the user: its title and the URL of its text.
 */
public class Agreement {
    private final String name;
    private final String url;

    public Agreement(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
