/*
 * Plain result holder filled by parseHost: host and suffix split from a URL, the other servers as
 * alternates, and timeout and retry settings.
 */
package com.tellevan.ymeng.host;

import java.util.List;

public class ParsedHost {
    String host, suffix;
    /**
     * Milliseconds; written through setTimeout and read through getTimeout.
     */
    long timeoutMs;

    int retries;
    /**
     * Null when no path matched or no server URLs were configured.
     */
    List<String> alternates;

    public String getSuffix() {
        return suffix;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setTimeout(long timeout) {
        this.timeoutMs = timeout;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setAlternates(List<String> alternates) {
        this.alternates = alternates;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getRetries() {
        return retries;
    }

    public List<String> getAlternates() {
        return alternates;
    }

    public long getTimeout() {
        return timeoutMs;
    }

}
