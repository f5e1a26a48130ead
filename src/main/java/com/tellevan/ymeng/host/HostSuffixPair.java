/*
 * Holds a host and path suffix pair whose equality treats null and empty strings alike, so pairs
 * compare and hash consistently.
 */
package com.tellevan.ymeng.host;

import java.io.Serializable;

public class HostSuffixPair implements Serializable {
    String host, suffix;

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof HostSuffixPair)) {
            // For any other type this falls back to Object.equals, which compares identity and so
            // gives false, since o is not this.
            return super.equals(o);
        }
        boolean eqS = false;
        boolean eqH = false;
        HostSuffixPair rhs = (HostSuffixPair) o;
        // null and empty values count as equal
        if (rhs.suffix != null && !rhs.suffix.isEmpty()) {
            eqS = rhs.suffix.equals(suffix);
        } else {
            eqS = suffix == null || suffix.isEmpty();
        }

        if (rhs.host != null && !rhs.host.isEmpty()) {
            eqH = rhs.host.equals(host);
        } else {
            eqH = host == null || host.isEmpty();
        }
        if (!eqS || !eqH) return false;
        return true;
    }

    /**
     * Matches equals: null and empty values hash alike.
     */
    @Override
    public int hashCode() {
        return 31 * (suffix == null ? "" : suffix).hashCode() + (host == null ? "" : host).hashCode();
    }
}
