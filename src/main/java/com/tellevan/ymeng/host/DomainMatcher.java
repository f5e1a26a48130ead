/*
 * Splits request URLs into a server host and a known API path suffix, and decides whether a host
 * belongs to the configured servers. The matching rules are the ApiPath values captured once in a
 * static block, and the lazily created singleton caches the server URLs in the static knownHosts.
 * parseHost strips the query, finds the first ApiPath that ends the URL, and lists the other
 * servers as alternates.
 */
package com.tellevan.ymeng.host;

import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.config.ServerConfig.ApiPath;

import java.util.ArrayList;
import java.util.List;

public class DomainMatcher {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DomainMatcher instance;
    static final ApiPath[] rules;
    static String[] knownHosts;

    static {
        rules = ApiPath.values();
    }

    private DomainMatcher() {
        // knownHosts is static but only filled here. Before getInstance, or without server URLs,
        // it is null and matchesKnownHost skips it.
        knownHosts = ServerConfig.getServerUrls();
    }

    public static DomainMatcher getInstance() {
        if (instance == null) {
            synchronized (DomainMatcher.class) {
                if (instance == null) {
                    instance = new DomainMatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Checks cached server URLs, then current server URLs, then each entry's host and suffix.
     * Containment runs one way: host "b" matches a domain "abc"; host must not be null or contains
     * throws.
     */
    public static boolean matchesKnownHost(String host) {
        if (knownHosts != null) {
            for (String domain : knownHosts) {
                if (domain != null && domain.contains(host)) {
                    return true;
                }
            }
        }

        String[] serverUrls = ServerConfig.getServerUrls();
        if (serverUrls != null) {
            for (String domain : serverUrls) {
                if (domain != null && domain.contains(host)) {
                    return true;
                }
            }
        }
        List<HostSuffixPair> entries = ServerConfig.getEntries();
        if (entries != null) {
            for (HostSuffixPair hostSuffixPair : entries) {
                if (hostSuffixPair.getHost() != null && hostSuffixPair.getHost().contains(host)) {
                    return true;
                }
                if (hostSuffixPair.getSuffix() != null && hostSuffixPair.getSuffix().contains(host)) {
                    return true;
                }
            }
        }
        return false;
    }

    public ParsedHost parseHost(String url) {
        // Only a '?' after the first character cuts the query; a URL starting with '?' is kept
        // whole.
        int argsPos = url.indexOf('?');
        if (argsPos > 0) {
            url = url.substring(0, argsPos);
        }
        ParsedHost parsedHost = new ParsedHost();
        // ApiPath declaration order decides ties: the first non-empty path the URL ends with wins.
        // For "H/p/q?x=1" and a path "/p/q", the suffix becomes "/p/q" and the host "H".
        for (ApiPath apiPath : rules) {
            String path = apiPath.getPath();
            if (path != null && path.length() != 0) {
                if (url.endsWith(path)) {
                     parsedHost.setSuffix(path);
                    parsedHost.setHost(url.substring(0, url.length() - path.length()));
                    break;
                }
            }
        }

        // With no matching path, host and suffix stay null and no alternates are set.
        if (parsedHost.getHost() != null) {
            String host = parsedHost.getHost();
            List<String> alternates = null;
            String[] serverUrls = ServerConfig.getServerUrls();
            if (serverUrls != null && serverUrls.length > 0) {
                // every configured server except the matched one
                alternates = new ArrayList<>(serverUrls.length);
                for (String domain : serverUrls) {
                    // Plain string equality, so a server URL that differs from host only by a
                    // trailing slash still counts as an alternate.
                    if (!host.equals(domain)) {
                        alternates.add(domain);
                    }
                }
                parsedHost.setAlternates(alternates);
            }
        }

        // Every result gets a 9000 ms timeout and 3 retries, whether or not a path matched.
        parsedHost.setTimeout(9000L);
        parsedHost.setRetries(3);
        return parsedHost;
    }
}
