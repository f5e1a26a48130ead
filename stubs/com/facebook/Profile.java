// Stand-in for the Facebook SDK's com.facebook.Profile: the stand-in login fetches no Graph profile, so there is no current one.
package com.facebook;

public final class Profile {
    private final String name;

    private Profile(String name) {
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return null;
    }

    public String getName() {
        return name;
    }
}
