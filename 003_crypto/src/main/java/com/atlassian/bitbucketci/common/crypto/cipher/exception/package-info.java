/**
 * Marks parameters and return values in this package as non-null by default for annotation-aware
 * tools.
 */
@ParametersAreNonnullByDefault
@ReturnValuesAreNonnullByDefault
package com.atlassian.bitbucketci.common.crypto.cipher.exception;

import com.atlassian.annotations.nonnull.ReturnValuesAreNonnullByDefault;

import javax.annotation.ParametersAreNonnullByDefault;
