package com.brarevik.dialerfilter.serverinterface;

public class URLs {

    /**
     * The server's base address, read from the system property "dialerfilter.server" (default
     * http://127.0.0.1:8080), with no trailing slash, so callers append paths that start with "/".
     */
    public static String getBaseDomainURL() {
        String url = System.getProperty("dialerfilter.server", "http://127.0.0.1:8080");
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
