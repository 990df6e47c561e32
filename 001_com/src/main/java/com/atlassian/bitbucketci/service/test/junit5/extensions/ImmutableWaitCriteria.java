package com.atlassian.bitbucketci.service.test.junit5.extensions;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableMap;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.immutables.value.Generated;

/**
 * Immutable implementation of {@link WaitCriteria}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableWaitCriteria.builder()}.
 */
@Generated(from = "WaitCriteria", generator = "Immutables")
@SuppressFBWarnings
public final class ImmutableWaitCriteria extends WaitCriteria {
  private final int count;
  private final ImmutableMap<String, String> fields;

  private ImmutableWaitCriteria(ImmutableWaitCriteria.Builder builder) {
    if (builder.countIsSet()) {
      initShim.withCount(builder.count);
    }
    if (builder.fieldsIsSet()) {
      initShim.withFields(builder.fields.build());
    }
    this.count = initShim.getCount();
    this.fields = initShim.getFields();
    this.initShim = null;
  }

  private ImmutableWaitCriteria(
      int count,
      ImmutableMap<String, String> fields) {
    this.count = count;
    this.fields = fields;
    this.initShim = null;
  }

  private static final byte STAGE_INITIALIZING = -1;
  private static final byte STAGE_UNINITIALIZED = 0;
  private static final byte STAGE_INITIALIZED = 1;
  private transient volatile InitShim initShim = new InitShim();

  @Generated(from = "WaitCriteria", generator = "Immutables")
  private final class InitShim {
    private byte countBuildStage = STAGE_UNINITIALIZED;
    private int count;

    int getCount() {
      if (countBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (countBuildStage == STAGE_UNINITIALIZED) {
        countBuildStage = STAGE_INITIALIZING;
        this.count = ImmutableWaitCriteria.super.getCount();
        countBuildStage = STAGE_INITIALIZED;
      }
      return this.count;
    }

    void withCount(int count) {
      this.count = count;
      countBuildStage = STAGE_INITIALIZED;
    }

    private byte fieldsBuildStage = STAGE_UNINITIALIZED;
    private ImmutableMap<String, String> fields;

    ImmutableMap<String, String> getFields() {
      if (fieldsBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (fieldsBuildStage == STAGE_UNINITIALIZED) {
        fieldsBuildStage = STAGE_INITIALIZING;
        this.fields = ImmutableMap.copyOf(ImmutableWaitCriteria.super.getFields());
        fieldsBuildStage = STAGE_INITIALIZED;
      }
      return this.fields;
    }

    void withFields(ImmutableMap<String, String> fields) {
      this.fields = fields;
      fieldsBuildStage = STAGE_INITIALIZED;
    }

    private String formatInitCycleMessage() {
      java.util.List<String> attributes = new ArrayList<>();
      if (countBuildStage == STAGE_INITIALIZING) attributes.add("count");
      if (fieldsBuildStage == STAGE_INITIALIZING) attributes.add("fields");
      return "Cannot build WaitCriteria, attribute initializers form cycle " + attributes;
    }
  }

  /**
   * @return number of expected items to be found before index is ready
   */
  @Override
  public int getCount() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getCount()
        : this.count;
  }

  /**
   * @return {@code ImmutableMap&lt;String, String&gt;} fields - search criteria
   */
  @Override
  public ImmutableMap<String, String> getFields() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getFields()
        : this.fields;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link WaitCriteria#getCount() count} attribute.
   * A value equality check is used to prevent copying of similar value.
   * @param value A new value for count
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableWaitCriteria withCount(int value) {
    if (this.count == value) return this;
    return new ImmutableWaitCriteria(value, this.fields);
  }

  /**
   * Copy the current immutable object by replacing the {@link WaitCriteria#getFields() fields} map with the specified map.
   * Nulls are not permitted as keys or values.
   * A shallow reference equality check is used to prevent copying of the same value.
   * @param entries The entries to be added to the fields map
   * @return A modified copy of {@code this} object
   */
  public final ImmutableWaitCriteria withFields(Map<String, ? extends String> entries) {
    if (this.fields == entries) return this;
    ImmutableMap<String, String> newValue = ImmutableMap.copyOf(entries);
    return new ImmutableWaitCriteria(this.count, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableWaitCriteria} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableWaitCriteria
        && equalTo((ImmutableWaitCriteria) another);
  }

  private boolean equalTo(ImmutableWaitCriteria another) {
    return count == another.count
        && fields.equals(another.fields);
  }

  /**
   * Computes a hash code from attributes: {@code count}, {@code fields}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + count;
    h += (h << 5) + fields.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code WaitCriteria} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper("WaitCriteria")
        .omitNullValues()
        .add("count", count)
        .add("fields", fields)
        .toString();
  }

  /**
   * Creates an immutable copy of a {@link WaitCriteria} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable WaitCriteria instance
   */
  public static WaitCriteria copyOf(WaitCriteria instance) {
    if (instance instanceof ImmutableWaitCriteria) {
      return (ImmutableWaitCriteria) instance;
    }
    return ImmutableWaitCriteria.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableWaitCriteria ImmutableWaitCriteria}.
   * @return A new ImmutableWaitCriteria builder
   */
  public static ImmutableWaitCriteria.Builder builder() {
    return new ImmutableWaitCriteria.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableWaitCriteria ImmutableWaitCriteria}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "WaitCriteria", generator = "Immutables")
  public static final class Builder {
    private static final long OPT_BIT_COUNT = 0x1L;
    private static final long OPT_BIT_FIELDS = 0x2L;
    private long optBits;

    private int count;
    private ImmutableMap.Builder<String, String> fields = ImmutableMap.builder();

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code WaitCriteria} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder from(WaitCriteria instance) {
      Objects.requireNonNull(instance, "instance");
      withCount(instance.getCount());
      putAllFields(instance.getFields());
      return this;
    }

    /**
     * Initializes the value for the {@link WaitCriteria#getCount() count} attribute.
     * @param count The value for count 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder withCount(int count) {
      this.count = count;
      optBits |= OPT_BIT_COUNT;
      return this;
    }

    /**
     * Adds one element to fields map.
     * @param key The key in the fields map
     * @param value The associated value in the fields map
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder putField(String key, String value) {
      this.fields.put(key, value);
      optBits |= OPT_BIT_FIELDS;
      return this;
    }

    /**
     * Adds one element to fields map.
     * @param entry The key and value entry
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder putField(Map.Entry<String, ? extends String> entry) {
      this.fields.put(entry);
      optBits |= OPT_BIT_FIELDS;
      return this;
    }

    /**
     * Sets or replaces all mappings from the specified map as entries for fields map.
     * Nulls are not permitted as keys or values.
     * @param entries The entries that will be used to populate the {@link WaitCriteria#getFields() fields} map
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder withFields(Map<String, ? extends String> entries) {
      this.fields = ImmutableMap.builder();
      optBits |= OPT_BIT_FIELDS;
      return putAllFields(entries);
    }

    /**
     * Put all mappings from the specified map as entries to fields map.
     * Nulls are not permitted as keys or values.
     * @param entries The entries that will be added to the fields map
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder putAllFields(Map<String, ? extends String> entries) {
      this.fields.putAll(entries);
      optBits |= OPT_BIT_FIELDS;
      return this;
    }

    /**
     * Builds a new {@link ImmutableWaitCriteria ImmutableWaitCriteria}.
     * @return An immutable instance of WaitCriteria
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public WaitCriteria build() {
      return new ImmutableWaitCriteria(this);
    }

    private boolean countIsSet() {
      return (optBits & OPT_BIT_COUNT) != 0;
    }

    private boolean fieldsIsSet() {
      return (optBits & OPT_BIT_FIELDS) != 0;
    }
  }
}
