/**
 * Defaults parameters and return values in this package to non-null.
 */
@ParametersAreNonnullByDefault
@ReturnValuesAreNonnullByDefault
package org.junit.runners.model;

import com.atlassian.annotations.nonnull.ReturnValuesAreNonnullByDefault;

import javax.annotation.ParametersAreNonnullByDefault;
