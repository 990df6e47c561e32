package com.atlassian.bitbucketci.common.event.base;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import java.util.Objects;
import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import org.immutables.value.Generated;

/**
 * Immutable implementation of {@link EventMetadata}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableEventMetadata.builder()}.
 */
@Generated(from = "EventMetadata", generator = "Immutables")
@SuppressWarnings({"all"})
@ParametersAreNonnullByDefault
@javax.annotation.processing.Generated("org.immutables.processor.ProxyProcessor")
@Immutable
@CheckReturnValue
public final class ImmutableEventMetadata implements EventMetadata {

  private ImmutableEventMetadata(ImmutableEventMetadata.Builder builder) {
  }

  /**
   * This instance is equal to all instances of {@code ImmutableEventMetadata} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableEventMetadata
        && equalsByValue((ImmutableEventMetadata) another);
  }

  @SuppressWarnings("MethodCanBeStatic")
  private boolean equalsByValue(ImmutableEventMetadata another) {
    return true;
  }

  /**
   * Returns a constant hash code value.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    return -474149532;
  }

  /**
   * Prints the immutable value {@code EventMetadata}.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "EventMetadata{}";
  }

  /**
   * Creates an immutable copy of a {@link EventMetadata} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable EventMetadata instance
   */
  public static EventMetadata copyOf(EventMetadata instance) {
    if (instance instanceof ImmutableEventMetadata) {
      return (ImmutableEventMetadata) instance;
    }
    return ImmutableEventMetadata.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link EventMetadata EventMetadata}.
   * <pre>
   * ImmutableEventMetadata.builder()
   *    .build();
   * </pre>
   * @return A new EventMetadata builder
   */
  public static ImmutableEventMetadata.Builder builder() {
    return new ImmutableEventMetadata.Builder();
  }

  /**
   * Builds instances of type {@link EventMetadata EventMetadata}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "EventMetadata", generator = "Immutables")
  public static final class Builder {

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code EventMetadata} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder from(EventMetadata instance) {
      Objects.requireNonNull(instance, "instance");
      return this;
    }

    /**
     * Builds a new {@link EventMetadata EventMetadata}.
     * @return An immutable instance of EventMetadata
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public EventMetadata build() {
      return new ImmutableEventMetadata(this);
    }
  }
}
