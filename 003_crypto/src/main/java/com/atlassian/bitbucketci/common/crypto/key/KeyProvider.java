/*
 * Supplies a key together with the algorithm name it belongs to.
 */
package com.atlassian.bitbucketci.common.crypto.key;

import java.security.Key;

public interface KeyProvider {

    Key getKey();

    String getAlgorithm();

}
