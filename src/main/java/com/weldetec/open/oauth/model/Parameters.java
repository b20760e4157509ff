/*
 * Keeps name/value pairs in insertion order, with duplicates allowed, and stores them decoded.
 * Pairs arrive through add, addAll or addQuerystring. Every output form encodes the pairs afresh
 * with encode and then joins them, either in stored order (the form and header strings) or sorted
 * (the signature base string).
 */
package com.weldetec.open.oauth.model;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Ordered name/value pairs of a query string, form body or OAuth header.
 */
public class Parameters {
    /**
     * Each element is a two-item array with the name first; addAll puts the other object's array
     * instances into this list rather than copies of them.
     */
    private final List<String[]> pairs = new ArrayList<String[]>();

    public void add(String name, String value) {
        pairs.add(new String[] { name, value });
    }

    public void addAll(Parameters other) {
        pairs.addAll(other.pairs);
    }

    /**
     * Adds each pair of a form-encoded string such as "a=1&b=2", decoded.
     */
    public void addQuerystring(String query) {
        // Empty pieces are skipped, so "a=1&&b" yields (a,"1") and (b,""). A piece without '='
        // gets an empty value, and only the first '=' splits, so "c=x=y" gives (c,"x=y").
        for (String pair : query.split("&")) {
            if (pair.length() > 0) {
                int eq = pair.indexOf('=');
                add(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    /**
     * Value of the first pair with this name, or null.
     */
    public String get(String name) {
        for (String[] pair : pairs) {
            if (pair[0].equals(name)) {
                return pair[1];
            }
        }
        return null;
    }

    /**
     * "name=value" pairs, percent-encoded and joined with '&'.
     */
    public String asFormUrlEncodedString() {
        return join(encoded(), "&", "=", "");
    }

    /**
     * The encoded pairs sorted by name, then value (RFC 5849 3.4.1.3.2).
     */
    public String asSortedString() {
        List<String[]> sorted = encoded();
        // The encoded strings are compared with String.compareTo, which orders by UTF-16 code
        // unit. So a=2 sorts before b=1, and two pairs named a are ordered by value, a=1 before
        // a=2.
        Collections.sort(sorted, new Comparator<String[]>() {
            public int compare(String[] a, String[] b) {
                int byName = a[0].compareTo(b[0]);
                return byName != 0 ? byName : a[1].compareTo(b[1]);
            }
        });
        return join(sorted, "&", "=", "");
    }

    /**
     * The encoded pairs as the value of an OAuth Authorization header.
     */
    public String asHeaderString() {
        // The pairs (oauth_nonce, x) and (oauth_version, 1.0) give: OAuth oauth_nonce="x",
        // oauth_version="1.0".
        return "OAuth " + join(encoded(), ", ", "=\"", "\"");
    }

    private List<String[]> encoded() {
        List<String[]> list = new ArrayList<String[]>();
        for (String[] pair : pairs) {
            list.add(new String[] { encode(pair[0]), encode(pair[1]) });
        }
        return list;
    }

    private static String join(List<String[]> list, String separator, String open, String close) {
        StringBuilder builder = new StringBuilder();
        for (String[] pair : list) {
            // The separator is added only between pairs, so an empty list gives an empty string.
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(pair[0]).append(open).append(pair[1]).append(close);
        }
        return builder.toString();
    }

    /**
     * Percent-encodes per RFC 3986: only unreserved characters stay as they are.
     */
    public static String encode(String value) {
        try {
            // URLEncoder produces form encoding, so its output is adjusted afterwards: "a b*~"
            // comes out as "a+b*%7E" and then becomes "a%20b%2A~".
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // The platform always supports UTF-8, so this branch exists only to handle the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
