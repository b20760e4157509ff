/*
 * Supplies the two fresh values that each signed request needs, both returned as strings.
 */
package com.weldetec.open.oauth.services;

import java.util.Random;

/**
 * Clock time and a random nonce for each signed request.
 */
public class TimestampServiceImpl implements TimestampService {
    private final Random random = new Random();

    @Override
    public String getNonce() {
        // toHexString treats the long as unsigned, so negative values also give plain hex digits,
        // up to sixteen of them.
        return Long.toHexString(random.nextLong());
    }

    @Override
    public String getTimestampInSeconds() {
        // Integer division truncates, so 1999 ms gives "1".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
