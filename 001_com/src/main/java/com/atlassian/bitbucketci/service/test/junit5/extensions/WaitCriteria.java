/*
 * Immutable value that holds a count (default 0) and a field map (default empty). none() and
 * waitFor(count) build instances. addFields returns a copy with the extra fields added to the
 * existing ones.
 */
package com.atlassian.bitbucketci.service.test.junit5.extensions;

import com.atlassian.pipelines.annotations.PipelinesImmutableStyle;

import java.util.HashMap;
import java.util.Map;

import org.immutables.value.Value;

@PipelinesImmutableStyle
@Value.Immutable
public abstract class WaitCriteria {

  @Value.Default
  public int getCount() {
    return 0;
  }

  @Value.Default
  public Map<String, String> getFields() {
    return new HashMap<>();
  }

  public WaitCriteria addFields(Map<String, String> extraFields) {
    return ImmutableWaitCriteria.builder().from(this).putAllFields(extraFields).build();
  }

  public static WaitCriteria none() {
    return ImmutableWaitCriteria.builder().build();
  }

  public static WaitCriteria waitFor(int count) {
    return ImmutableWaitCriteria.builder().withCount(count).build();
  }
}
