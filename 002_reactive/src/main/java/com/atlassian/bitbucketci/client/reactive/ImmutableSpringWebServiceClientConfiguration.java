package com.atlassian.bitbucketci.client.reactive;

import com.atlassian.bitbucketci.client.reactive.retries.RetryStrategy;
import com.google.common.base.MoreObjects;
import com.google.common.primitives.Booleans;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import io.vavr.control.Option;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.immutables.value.Generated;

import rx.Scheduler;

@Generated(from = "SpringWebServiceClientConfiguration", generator = "Immutables")
public final class ImmutableSpringWebServiceClientConfiguration implements SpringWebServiceClientConfiguration {
  private final boolean openSSLEngineEnabled;
  private final boolean timeoutsEnabled;
  private final boolean proxyingEnabled;
  private final boolean encodePathVariablesEnabled;
  private final RetryStrategy retryStrategy;
  private final Duration readTimeout;
  private final Duration writeTimeout;
  private final Duration connectionTimeout;
  private final boolean connectionPoolEnabled;
  private final Option<Scheduler> observeOnRx1Scheduler;
  private final Option<io.reactivex.Scheduler> observeOnRx2Scheduler;
  private final Option<ProxyConfiguration> proxyConfiguration;

  private ImmutableSpringWebServiceClientConfiguration(Builder builder) {
    this.observeOnRx1Scheduler = builder.observeOnRx1Scheduler_build();
    this.observeOnRx2Scheduler = builder.observeOnRx2Scheduler_build();
    this.proxyConfiguration = builder.proxyConfiguration_build();
    if (builder.openSSLEngineEnabledIsSet()) {
      initShim.withOpenSSLEngineEnabled(builder.openSSLEngineEnabled);
    }
    if (builder.timeoutsEnabledIsSet()) {
      initShim.withTimeoutsEnabled(builder.timeoutsEnabled);
    }
    if (builder.proxyingEnabledIsSet()) {
      initShim.withProxyingEnabled(builder.proxyingEnabled);
    }
    if (builder.encodePathVariablesEnabledIsSet()) {
      initShim.withEncodePathVariablesEnabled(builder.encodePathVariablesEnabled);
    }
    if (builder.retryStrategy != null) {
      initShim.withRetryStrategy(builder.retryStrategy);
    }
    if (builder.readTimeout != null) {
      initShim.withReadTimeout(builder.readTimeout);
    }
    if (builder.writeTimeout != null) {
      initShim.withWriteTimeout(builder.writeTimeout);
    }
    if (builder.connectionTimeout != null) {
      initShim.withConnectionTimeout(builder.connectionTimeout);
    }
    if (builder.connectionPoolEnabledIsSet()) {
      initShim.withConnectionPoolEnabled(builder.connectionPoolEnabled);
    }
    this.openSSLEngineEnabled = initShim.isOpenSSLEngineEnabled();
    this.timeoutsEnabled = initShim.isTimeoutsEnabled();
    this.proxyingEnabled = initShim.isProxyingEnabled();
    this.encodePathVariablesEnabled = initShim.isEncodePathVariablesEnabled();
    this.retryStrategy = initShim.getRetryStrategy();
    this.readTimeout = initShim.getReadTimeout();
    this.writeTimeout = initShim.getWriteTimeout();
    this.connectionTimeout = initShim.getConnectionTimeout();
    this.connectionPoolEnabled = initShim.isConnectionPoolEnabled();
    this.initShim = null;
  }

  private ImmutableSpringWebServiceClientConfiguration(
      boolean openSSLEngineEnabled,
      boolean timeoutsEnabled,
      boolean proxyingEnabled,
      boolean encodePathVariablesEnabled,
      RetryStrategy retryStrategy,
      Duration readTimeout,
      Duration writeTimeout,
      Duration connectionTimeout,
      boolean connectionPoolEnabled,
      Option<Scheduler> observeOnRx1Scheduler,
      Option<io.reactivex.Scheduler> observeOnRx2Scheduler,
      Option<ProxyConfiguration> proxyConfiguration) {
    this.openSSLEngineEnabled = openSSLEngineEnabled;
    this.timeoutsEnabled = timeoutsEnabled;
    this.proxyingEnabled = proxyingEnabled;
    this.encodePathVariablesEnabled = encodePathVariablesEnabled;
    this.retryStrategy = retryStrategy;
    this.readTimeout = readTimeout;
    this.writeTimeout = writeTimeout;
    this.connectionTimeout = connectionTimeout;
    this.connectionPoolEnabled = connectionPoolEnabled;
    this.observeOnRx1Scheduler = observeOnRx1Scheduler;
    this.observeOnRx2Scheduler = observeOnRx2Scheduler;
    this.proxyConfiguration = proxyConfiguration;
    this.initShim = null;
  }

  private static final byte STAGE_INITIALIZING = -1;
  private static final byte STAGE_UNINITIALIZED = 0;
  private static final byte STAGE_INITIALIZED = 1;
  private transient volatile InitShim initShim = new InitShim();

  @Generated(from = "SpringWebServiceClientConfiguration", generator = "Immutables")
  private final class InitShim {
    private byte openSSLEngineEnabledBuildStage = STAGE_UNINITIALIZED;
    private boolean openSSLEngineEnabled;

    boolean isOpenSSLEngineEnabled() {
      if (openSSLEngineEnabledBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (openSSLEngineEnabledBuildStage == STAGE_UNINITIALIZED) {
        openSSLEngineEnabledBuildStage = STAGE_INITIALIZING;
        this.openSSLEngineEnabled = ImmutableSpringWebServiceClientConfiguration.this.isOpenSSLEngineEnabledInitialize();
        openSSLEngineEnabledBuildStage = STAGE_INITIALIZED;
      }
      return this.openSSLEngineEnabled;
    }

    void withOpenSSLEngineEnabled(boolean openSSLEngineEnabled) {
      this.openSSLEngineEnabled = openSSLEngineEnabled;
      openSSLEngineEnabledBuildStage = STAGE_INITIALIZED;
    }
    private byte timeoutsEnabledBuildStage = STAGE_UNINITIALIZED;
    private boolean timeoutsEnabled;

    boolean isTimeoutsEnabled() {
      if (timeoutsEnabledBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (timeoutsEnabledBuildStage == STAGE_UNINITIALIZED) {
        timeoutsEnabledBuildStage = STAGE_INITIALIZING;
        this.timeoutsEnabled = ImmutableSpringWebServiceClientConfiguration.this.isTimeoutsEnabledInitialize();
        timeoutsEnabledBuildStage = STAGE_INITIALIZED;
      }
      return this.timeoutsEnabled;
    }

    void withTimeoutsEnabled(boolean timeoutsEnabled) {
      this.timeoutsEnabled = timeoutsEnabled;
      timeoutsEnabledBuildStage = STAGE_INITIALIZED;
    }
    private byte proxyingEnabledBuildStage = STAGE_UNINITIALIZED;
    private boolean proxyingEnabled;

    boolean isProxyingEnabled() {
      if (proxyingEnabledBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (proxyingEnabledBuildStage == STAGE_UNINITIALIZED) {
        proxyingEnabledBuildStage = STAGE_INITIALIZING;
        this.proxyingEnabled = ImmutableSpringWebServiceClientConfiguration.this.isProxyingEnabledInitialize();
        proxyingEnabledBuildStage = STAGE_INITIALIZED;
      }
      return this.proxyingEnabled;
    }

    void withProxyingEnabled(boolean proxyingEnabled) {
      this.proxyingEnabled = proxyingEnabled;
      proxyingEnabledBuildStage = STAGE_INITIALIZED;
    }
    private byte encodePathVariablesEnabledBuildStage = STAGE_UNINITIALIZED;
    private boolean encodePathVariablesEnabled;

    boolean isEncodePathVariablesEnabled() {
      if (encodePathVariablesEnabledBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (encodePathVariablesEnabledBuildStage == STAGE_UNINITIALIZED) {
        encodePathVariablesEnabledBuildStage = STAGE_INITIALIZING;
        this.encodePathVariablesEnabled = ImmutableSpringWebServiceClientConfiguration.this.isEncodePathVariablesEnabledInitialize();
        encodePathVariablesEnabledBuildStage = STAGE_INITIALIZED;
      }
      return this.encodePathVariablesEnabled;
    }

    void withEncodePathVariablesEnabled(boolean encodePathVariablesEnabled) {
      this.encodePathVariablesEnabled = encodePathVariablesEnabled;
      encodePathVariablesEnabledBuildStage = STAGE_INITIALIZED;
    }
    private byte retryStrategyBuildStage = STAGE_UNINITIALIZED;
    private RetryStrategy retryStrategy;

    RetryStrategy getRetryStrategy() {
      if (retryStrategyBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (retryStrategyBuildStage == STAGE_UNINITIALIZED) {
        retryStrategyBuildStage = STAGE_INITIALIZING;
        this.retryStrategy = Objects.requireNonNull(ImmutableSpringWebServiceClientConfiguration.this.getRetryStrategyInitialize(), "retryStrategy");
        retryStrategyBuildStage = STAGE_INITIALIZED;
      }
      return this.retryStrategy;
    }

    void withRetryStrategy(RetryStrategy retryStrategy) {
      this.retryStrategy = retryStrategy;
      retryStrategyBuildStage = STAGE_INITIALIZED;
    }
    private byte readTimeoutBuildStage = STAGE_UNINITIALIZED;
    private Duration readTimeout;

    Duration getReadTimeout() {
      if (readTimeoutBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (readTimeoutBuildStage == STAGE_UNINITIALIZED) {
        readTimeoutBuildStage = STAGE_INITIALIZING;
        this.readTimeout = Objects.requireNonNull(ImmutableSpringWebServiceClientConfiguration.this.getReadTimeoutInitialize(), "readTimeout");
        readTimeoutBuildStage = STAGE_INITIALIZED;
      }
      return this.readTimeout;
    }

    void withReadTimeout(Duration readTimeout) {
      this.readTimeout = readTimeout;
      readTimeoutBuildStage = STAGE_INITIALIZED;
    }
    private byte writeTimeoutBuildStage = STAGE_UNINITIALIZED;
    private Duration writeTimeout;

    Duration getWriteTimeout() {
      if (writeTimeoutBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (writeTimeoutBuildStage == STAGE_UNINITIALIZED) {
        writeTimeoutBuildStage = STAGE_INITIALIZING;
        this.writeTimeout = Objects.requireNonNull(ImmutableSpringWebServiceClientConfiguration.this.getWriteTimeoutInitialize(), "writeTimeout");
        writeTimeoutBuildStage = STAGE_INITIALIZED;
      }
      return this.writeTimeout;
    }

    void withWriteTimeout(Duration writeTimeout) {
      this.writeTimeout = writeTimeout;
      writeTimeoutBuildStage = STAGE_INITIALIZED;
    }
    private byte connectionTimeoutBuildStage = STAGE_UNINITIALIZED;
    private Duration connectionTimeout;

    Duration getConnectionTimeout() {
      if (connectionTimeoutBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (connectionTimeoutBuildStage == STAGE_UNINITIALIZED) {
        connectionTimeoutBuildStage = STAGE_INITIALIZING;
        this.connectionTimeout = Objects.requireNonNull(ImmutableSpringWebServiceClientConfiguration.this.getConnectionTimeoutInitialize(), "connectionTimeout");
        connectionTimeoutBuildStage = STAGE_INITIALIZED;
      }
      return this.connectionTimeout;
    }

    void withConnectionTimeout(Duration connectionTimeout) {
      this.connectionTimeout = connectionTimeout;
      connectionTimeoutBuildStage = STAGE_INITIALIZED;
    }
    private byte connectionPoolEnabledBuildStage = STAGE_UNINITIALIZED;
    private boolean connectionPoolEnabled;

    boolean isConnectionPoolEnabled() {
      if (connectionPoolEnabledBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
      if (connectionPoolEnabledBuildStage == STAGE_UNINITIALIZED) {
        connectionPoolEnabledBuildStage = STAGE_INITIALIZING;
        this.connectionPoolEnabled = ImmutableSpringWebServiceClientConfiguration.this.isConnectionPoolEnabledInitialize();
        connectionPoolEnabledBuildStage = STAGE_INITIALIZED;
      }
      return this.connectionPoolEnabled;
    }

    void withConnectionPoolEnabled(boolean connectionPoolEnabled) {
      this.connectionPoolEnabled = connectionPoolEnabled;
      connectionPoolEnabledBuildStage = STAGE_INITIALIZED;
    }

    private String formatInitCycleMessage() {
      List<String> attributes = new ArrayList<>();
      if (openSSLEngineEnabledBuildStage == STAGE_INITIALIZING) attributes.add("openSSLEngineEnabled");
      if (timeoutsEnabledBuildStage == STAGE_INITIALIZING) attributes.add("timeoutsEnabled");
      if (proxyingEnabledBuildStage == STAGE_INITIALIZING) attributes.add("proxyingEnabled");
      if (encodePathVariablesEnabledBuildStage == STAGE_INITIALIZING) attributes.add("encodePathVariablesEnabled");
      if (retryStrategyBuildStage == STAGE_INITIALIZING) attributes.add("retryStrategy");
      if (readTimeoutBuildStage == STAGE_INITIALIZING) attributes.add("readTimeout");
      if (writeTimeoutBuildStage == STAGE_INITIALIZING) attributes.add("writeTimeout");
      if (connectionTimeoutBuildStage == STAGE_INITIALIZING) attributes.add("connectionTimeout");
      if (connectionPoolEnabledBuildStage == STAGE_INITIALIZING) attributes.add("connectionPoolEnabled");
      return "Cannot build SpringWebServiceClientConfiguration, attribute initializers form cycle " + attributes;
    }
  }

  private boolean isOpenSSLEngineEnabledInitialize() {
    return SpringWebServiceClientConfiguration.super.isOpenSSLEngineEnabled();
  }

  private boolean isTimeoutsEnabledInitialize() {
    return SpringWebServiceClientConfiguration.super.isTimeoutsEnabled();
  }

  private boolean isProxyingEnabledInitialize() {
    return SpringWebServiceClientConfiguration.super.isProxyingEnabled();
  }

  private boolean isEncodePathVariablesEnabledInitialize() {
    return SpringWebServiceClientConfiguration.super.isEncodePathVariablesEnabled();
  }

  private RetryStrategy getRetryStrategyInitialize() {
    return SpringWebServiceClientConfiguration.super.getRetryStrategy();
  }

  private Duration getReadTimeoutInitialize() {
    return SpringWebServiceClientConfiguration.super.getReadTimeout();
  }

  private Duration getWriteTimeoutInitialize() {
    return SpringWebServiceClientConfiguration.super.getWriteTimeout();
  }

  private Duration getConnectionTimeoutInitialize() {
    return SpringWebServiceClientConfiguration.super.getConnectionTimeout();
  }

  private boolean isConnectionPoolEnabledInitialize() {
    return SpringWebServiceClientConfiguration.super.isConnectionPoolEnabled();
  }

  @Override
  public boolean isOpenSSLEngineEnabled() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.isOpenSSLEngineEnabled()
        : this.openSSLEngineEnabled;
  }

  @Override
  public boolean isTimeoutsEnabled() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.isTimeoutsEnabled()
        : this.timeoutsEnabled;
  }

  @Override
  public boolean isProxyingEnabled() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.isProxyingEnabled()
        : this.proxyingEnabled;
  }

  @Override
  public boolean isEncodePathVariablesEnabled() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.isEncodePathVariablesEnabled()
        : this.encodePathVariablesEnabled;
  }

  @Override
  public RetryStrategy getRetryStrategy() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getRetryStrategy()
        : this.retryStrategy;
  }

  @Override
  public Duration getReadTimeout() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getReadTimeout()
        : this.readTimeout;
  }

  @Override
  public Duration getWriteTimeout() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getWriteTimeout()
        : this.writeTimeout;
  }

  @Override
  public Duration getConnectionTimeout() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.getConnectionTimeout()
        : this.connectionTimeout;
  }

  @Override
  public boolean isConnectionPoolEnabled() {
    InitShim shim = this.initShim;
    return shim != null
        ? shim.isConnectionPoolEnabled()
        : this.connectionPoolEnabled;
  }

  @Override
  public Option<Scheduler> getObserveOnRx1Scheduler() {
    return observeOnRx1Scheduler;
  }

  @Override
  public Option<io.reactivex.Scheduler> getObserveOnRx2Scheduler() {
    return observeOnRx2Scheduler;
  }

  @Override
  public Option<ProxyConfiguration> getProxyConfiguration() {
    return proxyConfiguration;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SpringWebServiceClientConfiguration#isOpenSSLEngineEnabled() openSSLEngineEnabled} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for openSSLEngineEnabled
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSpringWebServiceClientConfiguration withOpenSSLEngineEnabled(boolean value) {
    if (this.openSSLEngineEnabled == value) return this;
    return validate(new ImmutableSpringWebServiceClientConfiguration(
        value,
        this.timeoutsEnabled,
        this.proxyingEnabled,
        this.encodePathVariablesEnabled,
        this.retryStrategy,
        this.readTimeout,
        this.writeTimeout,
        this.connectionTimeout,
        this.connectionPoolEnabled,
        this.observeOnRx1Scheduler,
        this.observeOnRx2Scheduler,
        this.proxyConfiguration));
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SpringWebServiceClientConfiguration#isTimeoutsEnabled() timeoutsEnabled} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for timeoutsEnabled
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSpringWebServiceClientConfiguration withTimeoutsEnabled(boolean value) {
    if (this.timeoutsEnabled == value) return this;
    return validate(new ImmutableSpringWebServiceClientConfiguration(
        this.openSSLEngineEnabled,
        value,
        this.proxyingEnabled,
        this.encodePathVariablesEnabled,
        this.retryStrategy,
        this.readTimeout,
        this.writeTimeout,
        this.connectionTimeout,
        this.connectionPoolEnabled,
        this.observeOnRx1Scheduler,
        this.observeOnRx2Scheduler,
        this.proxyConfiguration));
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SpringWebServiceClientConfiguration#isProxyingEnabled() proxyingEnabled} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for proxyingEnabled
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSpringWebServiceClientConfiguration withProxyingEnabled(boolean value) {
    if (this.proxyingEnabled == value) return this;
    return validate(new ImmutableSpringWebServiceClientConfiguration(
        this.openSSLEngineEnabled,
        this.timeoutsEnabled,
        value,
        this.encodePathVariablesEnabled,
        this.retryStrategy,
        this.readTimeout,
        this.writeTimeout,
        this.connectionTimeout,
        this.connectionPoolEnabled,
        this.observeOnRx1Scheduler,
        this.observeOnRx2Scheduler,
        this.proxyConfiguration));
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SpringWebServiceClientConfiguration#isEncodePathVariablesEnabled() encodePathVariablesEnabled} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for encodePathVariablesEnabled
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSpringWebServiceClientConfiguration withEncodePathVariablesEnabled(boolean value) {
    if (this.encodePathVariablesEnabled == value) return this;
    return validate(new ImmutableSpringWebServiceClientConfiguration(
        this.openSSLEngineEnabled,
        this.timeoutsEnabled,
        this.proxyingEnabled,
        value,
        this.retryStrategy,
        this.readTimeout,
        this.writeTimeout,
        this.connectionTimeout,
        this.connectionPoolEnabled,
        this.observeOnRx1Scheduler,
        this.observeOnRx2Scheduler,
        this.proxyConfiguration));
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SpringWebServiceClientConfiguration#getRetryStrategy() retryStrategy} attribute.
   * A value strict equality check (by {@code ==}) is used to reference check the attribute.
   * An equal object value will be stored in this object for the attribute.
   * @param value A new value for retryStrategy
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSpringWebServiceClientConfiguration withRetryStrategy(RetryStrategy value) {
    if (this.retryStrategy == value) return this;
    RetryStrategy newValue = Objects.requireNonNull(value, "retryStrategy");
    return validate(new ImmutableSpringWebServiceClientConfiguration(
        this.openSSLEngineEnabled,
        this.timeoutsEnabled,
        this.proxyingEnabled,
        this.encodePathVariablesEnabled,
        newValue,
        this.readTimeout,
        this.writeTimeout,
        this.connectionTimeout,
        this.connectionPoolEnabled,
        this.observeOnRx1Scheduler,
        this.observeOnRx2Scheduler,
        this.proxyConfiguration));
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SpringWebServiceClientConfiguration#getReadTimeout() readTimeout} attribute.
   * A value strict equality check (by {@code ==}) is used to reference check the attribute.
   * An equal object value will be stored in this object for the attribute.
   * @param value A new value for readTimeout
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSpringWebServiceClientConfiguration withReadTimeout(Duration value) {
    if (this.readTimeout == value) return this;
    Duration newValue = Objects.requireNonNull(value, "readTimeout");
    return validate(new ImmutableSpringWebServiceClientConfiguration(
        this.openSSLEngineEnabled,
        this.timeoutsEnabled,
        this.proxyingEnabled,
        this.encodePathVariablesEnabled,
        this.retryStrategy,
        newValue,
        this.writeTimeout,
        this.connectionTimeout,
        this.connectionPoolEnabled,
        this.observeOnRx1Scheduler,
        this.observeOnRx2Scheduler,
        this.proxyConfiguration));
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SpringWebServiceClientConfiguration#getWriteTimeout() writeTimeout} attribute.
   * A value strict equality check (by {@code ==}) is used to reference check the attribute.
   * An equal object value will be stored in this object for the attribute.
   * @param value A new value for writeTimeout
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSpringWebServiceClientConfiguration withWriteTimeout(Duration value) {
    if (this.writeTimeout == value) return this;
    Duration newValue = Objects.requireNonNull(value, "writeTimeout");
    return validate(new ImmutableSpringWebServiceClientConfiguration(
        this.openSSLEngineEnabled,
        this.timeoutsEnabled,
        this.proxyingEnabled,
        this.encodePathVariablesEnabled,
        this.retryStrategy,
        this.readTimeout,
        newValue,
        this.connectionTimeout,
        this.connectionPoolEnabled,
        this.observeOnRx1Scheduler,
        this.observeOnRx2Scheduler,
        this.proxyConfiguration));
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SpringWebServiceClientConfiguration#getConnectionTimeout() connectionTimeout} attribute.
   * A value strict equality check (by {@code ==}) is used to reference check the attribute.
   * An equal object value will be stored in this object for the attribute.
   * @param value A new value for connectionTimeout
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSpringWebServiceClientConfiguration withConnectionTimeout(Duration value) {
    if (this.connectionTimeout == value) return this;
    Duration newValue = Objects.requireNonNull(value, "connectionTimeout");
    return validate(new ImmutableSpringWebServiceClientConfiguration(
        this.openSSLEngineEnabled,
        this.timeoutsEnabled,
        this.proxyingEnabled,
        this.encodePathVariablesEnabled,
        this.retryStrategy,
        this.readTimeout,
        this.writeTimeout,
        newValue,
        this.connectionPoolEnabled,
        this.observeOnRx1Scheduler,
        this.observeOnRx2Scheduler,
        this.proxyConfiguration));
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SpringWebServiceClientConfiguration#isConnectionPoolEnabled() connectionPoolEnabled} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for connectionPoolEnabled
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableSpringWebServiceClientConfiguration withConnectionPoolEnabled(boolean value) {
    if (this.connectionPoolEnabled == value) return this;
    return validate(new ImmutableSpringWebServiceClientConfiguration(
        this.openSSLEngineEnabled,
        this.timeoutsEnabled,
        this.proxyingEnabled,
        this.encodePathVariablesEnabled,
        this.retryStrategy,
        this.readTimeout,
        this.writeTimeout,
        this.connectionTimeout,
        value,
        this.observeOnRx1Scheduler,
        this.observeOnRx2Scheduler,
        this.proxyConfiguration));
  }

  /**
   * Copy the current immutable object by setting a value for the optional {@link SpringWebServiceClientConfiguration#getObserveOnRx1Scheduler() observeOnRx1Scheduler} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value The value for observeOnRx1Scheduler
   * @return A modified copy of {@code this} object
   */
  public ImmutableSpringWebServiceClientConfiguration withObserveOnRx1Scheduler(Option<Scheduler> value) {
    Option<Scheduler> newValue = Objects.requireNonNull(value);
    if (this.observeOnRx1Scheduler == newValue) return this;
    return validate(new ImmutableSpringWebServiceClientConfiguration(
        this.openSSLEngineEnabled,
        this.timeoutsEnabled,
        this.proxyingEnabled,
        this.encodePathVariablesEnabled,
        this.retryStrategy,
        this.readTimeout,
        this.writeTimeout,
        this.connectionTimeout,
        this.connectionPoolEnabled,
        newValue,
        this.observeOnRx2Scheduler,
        this.proxyConfiguration));
  }

  /**
   * Copy the current immutable object by setting a <i>present</i> value for the optional {@link SpringWebServiceClientConfiguration#getObserveOnRx1Scheduler() observeOnRx1Scheduler} attribute.
   * An equal object value will be stored in this object for the attribute.
   * @param value The value for observeOnRx1Scheduler
   * @return A modified copy of {@code this} object
   */
  public ImmutableSpringWebServiceClientConfiguration withObserveOnRx1Scheduler(Scheduler value) {
    Option<Scheduler> newValue = Option.some(value);
    if (this.observeOnRx1Scheduler == newValue) return this;
    return validate(new ImmutableSpringWebServiceClientConfiguration(
        this.openSSLEngineEnabled,
        this.timeoutsEnabled,
        this.proxyingEnabled,
        this.encodePathVariablesEnabled,
        this.retryStrategy,
        this.readTimeout,
        this.writeTimeout,
        this.connectionTimeout,
        this.connectionPoolEnabled,
        newValue,
        this.observeOnRx2Scheduler,
        this.proxyConfiguration));
  }

  /**
   * Copy the current immutable object by setting a value for the optional {@link SpringWebServiceClientConfiguration#getObserveOnRx2Scheduler() observeOnRx2Scheduler} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value The value for observeOnRx2Scheduler
   * @return A modified copy of {@code this} object
   */
  public ImmutableSpringWebServiceClientConfiguration withObserveOnRx2Scheduler(Option<io.reactivex.Scheduler> value) {
    Option<io.reactivex.Scheduler> newValue = Objects.requireNonNull(value);
    if (this.observeOnRx2Scheduler == newValue) return this;
    return validate(new ImmutableSpringWebServiceClientConfiguration(
        this.openSSLEngineEnabled,
        this.timeoutsEnabled,
        this.proxyingEnabled,
        this.encodePathVariablesEnabled,
        this.retryStrategy,
        this.readTimeout,
        this.writeTimeout,
        this.connectionTimeout,
        this.connectionPoolEnabled,
        this.observeOnRx1Scheduler,
        newValue,
        this.proxyConfiguration));
  }

  /**
   * Copy the current immutable object by setting a <i>present</i> value for the optional {@link SpringWebServiceClientConfiguration#getObserveOnRx2Scheduler() observeOnRx2Scheduler} attribute.
   * An equal object value will be stored in this object for the attribute.
   * @param value The value for observeOnRx2Scheduler
   * @return A modified copy of {@code this} object
   */
  public ImmutableSpringWebServiceClientConfiguration withObserveOnRx2Scheduler(io.reactivex.Scheduler value) {
    Option<io.reactivex.Scheduler> newValue = Option.some(value);
    if (this.observeOnRx2Scheduler == newValue) return this;
    return validate(new ImmutableSpringWebServiceClientConfiguration(
        this.openSSLEngineEnabled,
        this.timeoutsEnabled,
        this.proxyingEnabled,
        this.encodePathVariablesEnabled,
        this.retryStrategy,
        this.readTimeout,
        this.writeTimeout,
        this.connectionTimeout,
        this.connectionPoolEnabled,
        this.observeOnRx1Scheduler,
        newValue,
        this.proxyConfiguration));
  }

  /**
   * Copy the current immutable object by setting a value for the optional {@link SpringWebServiceClientConfiguration#getProxyConfiguration() proxyConfiguration} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value The value for proxyConfiguration
   * @return A modified copy of {@code this} object
   */
  public ImmutableSpringWebServiceClientConfiguration withProxyConfiguration(Option<ProxyConfiguration> value) {
    Option<ProxyConfiguration> newValue = Objects.requireNonNull(value);
    if (this.proxyConfiguration == newValue) return this;
    return validate(new ImmutableSpringWebServiceClientConfiguration(
        this.openSSLEngineEnabled,
        this.timeoutsEnabled,
        this.proxyingEnabled,
        this.encodePathVariablesEnabled,
        this.retryStrategy,
        this.readTimeout,
        this.writeTimeout,
        this.connectionTimeout,
        this.connectionPoolEnabled,
        this.observeOnRx1Scheduler,
        this.observeOnRx2Scheduler,
        newValue));
  }

  /**
   * Copy the current immutable object by setting a <i>present</i> value for the optional {@link SpringWebServiceClientConfiguration#getProxyConfiguration() proxyConfiguration} attribute.
   * An equal object value will be stored in this object for the attribute.
   * @param value The value for proxyConfiguration
   * @return A modified copy of {@code this} object
   */
  public ImmutableSpringWebServiceClientConfiguration withProxyConfiguration(ProxyConfiguration value) {
    Option<ProxyConfiguration> newValue = Option.some(value);
    if (this.proxyConfiguration == newValue) return this;
    return validate(new ImmutableSpringWebServiceClientConfiguration(
        this.openSSLEngineEnabled,
        this.timeoutsEnabled,
        this.proxyingEnabled,
        this.encodePathVariablesEnabled,
        this.retryStrategy,
        this.readTimeout,
        this.writeTimeout,
        this.connectionTimeout,
        this.connectionPoolEnabled,
        this.observeOnRx1Scheduler,
        this.observeOnRx2Scheduler,
        newValue));
  }

  /**
   * This instance is equal to all instances of {@code ImmutableSpringWebServiceClientConfiguration} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableSpringWebServiceClientConfiguration
        && equalTo((ImmutableSpringWebServiceClientConfiguration) another);
  }

  private boolean equalTo(ImmutableSpringWebServiceClientConfiguration another) {
    return openSSLEngineEnabled == another.openSSLEngineEnabled
        && timeoutsEnabled == another.timeoutsEnabled
        && proxyingEnabled == another.proxyingEnabled
        && encodePathVariablesEnabled == another.encodePathVariablesEnabled
        && retryStrategy.equals(another.retryStrategy)
        && readTimeout.equals(another.readTimeout)
        && writeTimeout.equals(another.writeTimeout)
        && connectionTimeout.equals(another.connectionTimeout)
        && connectionPoolEnabled == another.connectionPoolEnabled
        && getObserveOnRx1Scheduler().equals(another.getObserveOnRx1Scheduler())
        && getObserveOnRx2Scheduler().equals(another.getObserveOnRx2Scheduler())
        && getProxyConfiguration().equals(another.getProxyConfiguration());
  }

  /**
   * Computes a hash code from attributes: {@code openSSLEngineEnabled}, {@code timeoutsEnabled}, {@code proxyingEnabled}, {@code encodePathVariablesEnabled}, {@code retryStrategy}, {@code readTimeout}, {@code writeTimeout}, {@code connectionTimeout}, {@code connectionPoolEnabled}, {@code observeOnRx1Scheduler}, {@code observeOnRx2Scheduler}, {@code proxyConfiguration}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    h += (h << 5) + Booleans.hashCode(openSSLEngineEnabled);
    h += (h << 5) + Booleans.hashCode(timeoutsEnabled);
    h += (h << 5) + Booleans.hashCode(proxyingEnabled);
    h += (h << 5) + Booleans.hashCode(encodePathVariablesEnabled);
    h += (h << 5) + retryStrategy.hashCode();
    h += (h << 5) + readTimeout.hashCode();
    h += (h << 5) + writeTimeout.hashCode();
    h += (h << 5) + connectionTimeout.hashCode();
    h += (h << 5) + Booleans.hashCode(connectionPoolEnabled);
    h += (h << 5) + getObserveOnRx1Scheduler().hashCode();
    h += (h << 5) + getObserveOnRx2Scheduler().hashCode();
    h += (h << 5) + getProxyConfiguration().hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code SpringWebServiceClientConfiguration} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper("SpringWebServiceClientConfiguration")
        .omitNullValues()
        .add("openSSLEngineEnabled", openSSLEngineEnabled)
        .add("timeoutsEnabled", timeoutsEnabled)
        .add("proxyingEnabled", proxyingEnabled)
        .add("encodePathVariablesEnabled", encodePathVariablesEnabled)
        .add("retryStrategy", retryStrategy)
        .add("readTimeout", readTimeout)
        .add("writeTimeout", writeTimeout)
        .add("connectionTimeout", connectionTimeout)
        .add("connectionPoolEnabled", connectionPoolEnabled)
        .add("observeOnRx1Scheduler", getObserveOnRx1Scheduler().toString())
        .add("observeOnRx2Scheduler", getObserveOnRx2Scheduler().toString())
        .add("proxyConfiguration", getProxyConfiguration().toString())
        .toString();
  }

  private static ImmutableSpringWebServiceClientConfiguration validate(ImmutableSpringWebServiceClientConfiguration instance) {
    instance.check();
    return instance;
  }

  /**
   * Creates an immutable copy of a {@link SpringWebServiceClientConfiguration} value. Uses accessors to get values to initialize the new immutable instance. If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable SpringWebServiceClientConfiguration instance
   */
  public static SpringWebServiceClientConfiguration copyOf(SpringWebServiceClientConfiguration instance) {
    if (instance instanceof ImmutableSpringWebServiceClientConfiguration) {
      return (ImmutableSpringWebServiceClientConfiguration) instance;
    }
    return ImmutableSpringWebServiceClientConfiguration.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableSpringWebServiceClientConfiguration ImmutableSpringWebServiceClientConfiguration}.
   * @return A new ImmutableSpringWebServiceClientConfiguration builder
   */
  public static ImmutableSpringWebServiceClientConfiguration.Builder builder() {
    return new ImmutableSpringWebServiceClientConfiguration.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableSpringWebServiceClientConfiguration ImmutableSpringWebServiceClientConfiguration}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @Generated(from = "SpringWebServiceClientConfiguration", generator = "Immutables")
  public static final class Builder {
    private static final long OPT_BIT_OPEN_S_S_L_ENGINE_ENABLED = 0x1L;
    private static final long OPT_BIT_TIMEOUTS_ENABLED = 0x2L;
    private static final long OPT_BIT_PROXYING_ENABLED = 0x4L;
    private static final long OPT_BIT_ENCODE_PATH_VARIABLES_ENABLED = 0x8L;
    private static final long OPT_BIT_CONNECTION_POOL_ENABLED = 0x10L;
    private long optBits;

    private Option<Scheduler> observeOnRx1Scheduler_optional = Option.none();
    private Option<io.reactivex.Scheduler> observeOnRx2Scheduler_optional = Option.none();
    private Option<ProxyConfiguration> proxyConfiguration_optional = Option.none();
    private boolean openSSLEngineEnabled;
    private boolean timeoutsEnabled;
    private boolean proxyingEnabled;
    private boolean encodePathVariablesEnabled;
    private RetryStrategy retryStrategy;
    private Duration readTimeout;
    private Duration writeTimeout;
    private Duration connectionTimeout;
    private boolean connectionPoolEnabled;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code SpringWebServiceClientConfiguration} instance.
     * All attribute values, optional ones included, will be replaced with those from the given instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder from(SpringWebServiceClientConfiguration instance) {
      Objects.requireNonNull(instance, "instance");
      withOpenSSLEngineEnabled(instance.isOpenSSLEngineEnabled());
      withTimeoutsEnabled(instance.isTimeoutsEnabled());
      withProxyingEnabled(instance.isProxyingEnabled());
      withEncodePathVariablesEnabled(instance.isEncodePathVariablesEnabled());
      withRetryStrategy(instance.getRetryStrategy());
      withReadTimeout(instance.getReadTimeout());
      withWriteTimeout(instance.getWriteTimeout());
      withConnectionTimeout(instance.getConnectionTimeout());
      withConnectionPoolEnabled(instance.isConnectionPoolEnabled());
      withObserveOnRx1Scheduler(instance.getObserveOnRx1Scheduler());
      withObserveOnRx2Scheduler(instance.getObserveOnRx2Scheduler());
      withProxyConfiguration(instance.getProxyConfiguration());
      return this;
    }

    /**
     * Initializes the value for the {@link SpringWebServiceClientConfiguration#isOpenSSLEngineEnabled() openSSLEngineEnabled} attribute.
     * @param openSSLEngineEnabled The value for openSSLEngineEnabled 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder withOpenSSLEngineEnabled(boolean openSSLEngineEnabled) {
      this.openSSLEngineEnabled = openSSLEngineEnabled;
      optBits |= OPT_BIT_OPEN_S_S_L_ENGINE_ENABLED;
      return this;
    }

    /**
     * Initializes the value for the {@link SpringWebServiceClientConfiguration#isTimeoutsEnabled() timeoutsEnabled} attribute.
     * @param timeoutsEnabled The value for timeoutsEnabled 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder withTimeoutsEnabled(boolean timeoutsEnabled) {
      this.timeoutsEnabled = timeoutsEnabled;
      optBits |= OPT_BIT_TIMEOUTS_ENABLED;
      return this;
    }

    /**
     * Initializes the value for the {@link SpringWebServiceClientConfiguration#isProxyingEnabled() proxyingEnabled} attribute.
     * @param proxyingEnabled The value for proxyingEnabled 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder withProxyingEnabled(boolean proxyingEnabled) {
      this.proxyingEnabled = proxyingEnabled;
      optBits |= OPT_BIT_PROXYING_ENABLED;
      return this;
    }

    /**
     * Initializes the value for the {@link SpringWebServiceClientConfiguration#isEncodePathVariablesEnabled() encodePathVariablesEnabled} attribute.
     * @param encodePathVariablesEnabled The value for encodePathVariablesEnabled 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder withEncodePathVariablesEnabled(boolean encodePathVariablesEnabled) {
      this.encodePathVariablesEnabled = encodePathVariablesEnabled;
      optBits |= OPT_BIT_ENCODE_PATH_VARIABLES_ENABLED;
      return this;
    }

    /**
     * Initializes the value for the {@link SpringWebServiceClientConfiguration#getRetryStrategy() retryStrategy} attribute.
     * @param retryStrategy The value for retryStrategy 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder withRetryStrategy(RetryStrategy retryStrategy) {
      this.retryStrategy = Objects.requireNonNull(retryStrategy, "retryStrategy");
      return this;
    }

    /**
     * Initializes the value for the {@link SpringWebServiceClientConfiguration#getReadTimeout() readTimeout} attribute.
     * @param readTimeout The value for readTimeout 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder withReadTimeout(Duration readTimeout) {
      this.readTimeout = Objects.requireNonNull(readTimeout, "readTimeout");
      return this;
    }

    /**
     * Initializes the value for the {@link SpringWebServiceClientConfiguration#getWriteTimeout() writeTimeout} attribute.
     * @param writeTimeout The value for writeTimeout 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder withWriteTimeout(Duration writeTimeout) {
      this.writeTimeout = Objects.requireNonNull(writeTimeout, "writeTimeout");
      return this;
    }

    /**
     * Initializes the value for the {@link SpringWebServiceClientConfiguration#getConnectionTimeout() connectionTimeout} attribute.
     * @param connectionTimeout The value for connectionTimeout 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder withConnectionTimeout(Duration connectionTimeout) {
      this.connectionTimeout = Objects.requireNonNull(connectionTimeout, "connectionTimeout");
      return this;
    }

    /**
     * Initializes the value for the {@link SpringWebServiceClientConfiguration#isConnectionPoolEnabled() connectionPoolEnabled} attribute.
     * @param connectionPoolEnabled The value for connectionPoolEnabled 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder withConnectionPoolEnabled(boolean connectionPoolEnabled) {
      this.connectionPoolEnabled = connectionPoolEnabled;
      optBits |= OPT_BIT_CONNECTION_POOL_ENABLED;
      return this;
    }

    /**
     * Initializes the optional value {@link SpringWebServiceClientConfiguration#getObserveOnRx1Scheduler() observeOnRx1Scheduler} to observeOnRx1Scheduler.
     * @param observeOnRx1Scheduler The value for observeOnRx1Scheduler
     * @return {@code this} builder for chained invocation
     */
    @CanIgnoreReturnValue 
    public Builder withObserveOnRx1Scheduler(Option<Scheduler> observeOnRx1Scheduler) {
      this.observeOnRx1Scheduler_optional = observeOnRx1Scheduler;
      return this;
    }

    /**
     * Sets the optional value {@link SpringWebServiceClientConfiguration#getObserveOnRx1Scheduler() observeOnRx1Scheduler} to observeOnRx1Scheduler.
     * @param observeOnRx1Scheduler The value for observeOnRx1Scheduler
     * @return {@code this} builder for chained invocation
     */
    @CanIgnoreReturnValue 
    public Builder withObserveOnRx1Scheduler(Scheduler observeOnRx1Scheduler) {
      this.observeOnRx1Scheduler_optional = Option.of(observeOnRx1Scheduler);
      return this;
    }

    /**
     * Clears the value of the present optional {@link SpringWebServiceClientConfiguration#getObserveOnRx1Scheduler() observeOnRx1Scheduler} to none.
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public Builder unsetObserveOnRx1Scheduler() {
      this.observeOnRx1Scheduler_optional = Option.none();
      return this;
    }

    /**
     * Initializes the optional value {@link SpringWebServiceClientConfiguration#getObserveOnRx2Scheduler() observeOnRx2Scheduler} to observeOnRx2Scheduler.
     * @param observeOnRx2Scheduler The value for observeOnRx2Scheduler
     * @return {@code this} builder for chained invocation
     */
    @CanIgnoreReturnValue 
    public Builder withObserveOnRx2Scheduler(Option<io.reactivex.Scheduler> observeOnRx2Scheduler) {
      this.observeOnRx2Scheduler_optional = observeOnRx2Scheduler;
      return this;
    }

    /**
     * Sets the optional value {@link SpringWebServiceClientConfiguration#getObserveOnRx2Scheduler() observeOnRx2Scheduler} to observeOnRx2Scheduler.
     * @param observeOnRx2Scheduler The value for observeOnRx2Scheduler
     * @return {@code this} builder for chained invocation
     */
    @CanIgnoreReturnValue 
    public Builder withObserveOnRx2Scheduler(io.reactivex.Scheduler observeOnRx2Scheduler) {
      this.observeOnRx2Scheduler_optional = Option.of(observeOnRx2Scheduler);
      return this;
    }

    /**
     * Clears the value of the present optional {@link SpringWebServiceClientConfiguration#getObserveOnRx2Scheduler() observeOnRx2Scheduler} to none.
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public Builder unsetObserveOnRx2Scheduler() {
      this.observeOnRx2Scheduler_optional = Option.none();
      return this;
    }

    /**
     * Initializes the optional value {@link SpringWebServiceClientConfiguration#getProxyConfiguration() proxyConfiguration} to proxyConfiguration.
     * @param proxyConfiguration The value for proxyConfiguration
     * @return {@code this} builder for chained invocation
     */
    @CanIgnoreReturnValue 
    public Builder withProxyConfiguration(Option<ProxyConfiguration> proxyConfiguration) {
      this.proxyConfiguration_optional = proxyConfiguration;
      return this;
    }

    /**
     * Sets the optional value {@link SpringWebServiceClientConfiguration#getProxyConfiguration() proxyConfiguration} to proxyConfiguration.
     * @param proxyConfiguration The value for proxyConfiguration
     * @return {@code this} builder for chained invocation
     */
    @CanIgnoreReturnValue 
    public Builder withProxyConfiguration(ProxyConfiguration proxyConfiguration) {
      this.proxyConfiguration_optional = Option.of(proxyConfiguration);
      return this;
    }

    /**
     * Clears the value of the present optional {@link SpringWebServiceClientConfiguration#getProxyConfiguration() proxyConfiguration} to none.
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public Builder unsetProxyConfiguration() {
      this.proxyConfiguration_optional = Option.none();
      return this;
    }

    /**
     * Builds a new {@link ImmutableSpringWebServiceClientConfiguration ImmutableSpringWebServiceClientConfiguration}.
     * @return An immutable instance of SpringWebServiceClientConfiguration
     */
    public SpringWebServiceClientConfiguration build() {
      return ImmutableSpringWebServiceClientConfiguration.validate(new ImmutableSpringWebServiceClientConfiguration(this));
    }

    private boolean openSSLEngineEnabledIsSet() {
      return (optBits & OPT_BIT_OPEN_S_S_L_ENGINE_ENABLED) != 0;
    }

    private boolean timeoutsEnabledIsSet() {
      return (optBits & OPT_BIT_TIMEOUTS_ENABLED) != 0;
    }

    private boolean proxyingEnabledIsSet() {
      return (optBits & OPT_BIT_PROXYING_ENABLED) != 0;
    }

    private boolean encodePathVariablesEnabledIsSet() {
      return (optBits & OPT_BIT_ENCODE_PATH_VARIABLES_ENABLED) != 0;
    }

    private boolean connectionPoolEnabledIsSet() {
      return (optBits & OPT_BIT_CONNECTION_POOL_ENABLED) != 0;
    }

    private Option<Scheduler> observeOnRx1Scheduler_build() {
      return observeOnRx1Scheduler_optional;
    }

    private Option<io.reactivex.Scheduler> observeOnRx2Scheduler_build() {
      return observeOnRx2Scheduler_optional;
    }

    private Option<ProxyConfiguration> proxyConfiguration_build() {
      return proxyConfiguration_optional;
    }
  }
}
