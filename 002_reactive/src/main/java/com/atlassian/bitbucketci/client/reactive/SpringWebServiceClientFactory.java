/*
 * Turns an interface carrying Retrofit's HTTP annotations into a JDK dynamic proxy whose calls all
 * go through one Spring WebClient over a Reactor Netty HttpClient. The HttpClient is built once
 * per factory from the configuration (connection pool, timeouts, proxy, OpenSSL) and warmed up in
 * the constructor. createFromRetrofitAnnotations builds one WebClientRequestExecutor per interface
 * method up front, with that method's exception mapping, Hystrix command key and retry strategy.
 * Each call then gets a fresh RetrofitAnnotationInvoker holding the call's arguments and the
 * method's executor. Methods declared by Object are answered locally.
 */
package com.atlassian.bitbucketci.client.reactive;

import com.atlassian.bitbucketci.client.api.ClientOperationKey;
import com.atlassian.bitbucketci.client.reactive.hystrix.HystrixDecorator;
import com.atlassian.bitbucketci.client.reactive.retries.RetryStrategies;
import com.atlassian.bitbucketci.client.reactive.retries.RetryStrategy;
import com.google.common.base.Preconditions;
import com.netflix.hystrix.HystrixCommandKey;

import io.netty.channel.ChannelOption;
import io.netty.handler.ssl.SslProvider;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;
import io.vavr.collection.Array;
import io.vavr.collection.Map;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.springframework.http.client.reactive.ReactorClientHttpConnector;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.netty.http.Http11SslContextSpec;
import reactor.netty.http.client.HttpClient;
import reactor.netty.resources.ConnectionProvider;
import reactor.netty.transport.ProxyProvider;

/**
 * Makes REST clients from interfaces whose methods carry Retrofit's HTTP annotations.
 */
public final class SpringWebServiceClientFactory {

    private final URI baseUri;
    private final SpringWebServiceClientConfiguration configuration;
    private final WebClient webClient;
    /**
     * Used at two points for each mapped exception type: canHandle when a client is created, and
     * translateToException when a mapped status arrives.
     */
    private final ResponseExceptionFactory responseExceptionFactory = new ResponseExceptionFactory();

    /**
     * Only reachable through create; the constructor blocks the calling thread until warmup
     * completes.
     */
    private SpringWebServiceClientFactory(URI baseUri, SpringWebServiceClientConfiguration configuration) {
        this.baseUri = baseUri;
        this.configuration = configuration;
        HttpClient httpClient = createHttpClient(configuration);
        // The event loops, the host name resolver and the native transport and SSL libraries are
        // set up here, not inside the first call's Hystrix command and its timeout.
        httpClient.warmup().block();
        // Every proxy made by this factory shares this WebClient, and through it the HttpClient
        // and its connection provider.
        this.webClient = WebClient.builder()
                .clientConnector(new ReactorClientHttpConnector(httpClient))
                .build();
    }

    public static SpringWebServiceClientFactory create(URI baseUri) {
        // Uses whatever the immutable configuration builder gives with nothing set.
        return create(baseUri, ImmutableSpringWebServiceClientConfiguration.builder().build());
    }

    public static SpringWebServiceClientFactory create(URI baseUri, SpringWebServiceClientConfiguration configuration) {
        return new SpringWebServiceClientFactory(baseUri, configuration);
    }

    /**
     * Every method of the interface becomes one request; a mapped exception type that no
     * constructor can be found for is refused here. Object's equals, hashCode and toString answer
     * as for any object, with no request.
     */
    public <T> T createFromRetrofitAnnotations(Class<T> clientType) {
        // Built eagerly for every public method, including those inherited from superinterfaces,
        // so a bad exception mapping fails here and not at the first call. For an interface,
        // getMethods does not list Object's methods, so they have no executor.
        Map<Method, WebClientRequestExecutor> executors =
                Array.of(clientType.getMethods()).toMap(method -> method, this::createRequestExecutor);
        // Only the executor is reused between calls; the invoker and its ParameterAnnotations are
        // new each time, because they hold that call's arguments. Object's methods are routed away
        // first because executors.apply has no entry for them.
        return clientType.cast(Proxy.newProxyInstance(clientType.getClassLoader(), new Class<?>[] {clientType},
                (proxy, method, args) -> method.getDeclaringClass() == Object.class
                        ? invokeObjectMethod(clientType, proxy, method, args)
                        : new RetrofitAnnotationInvoker(method, baseUri, webClient,
                        executors.apply(method), new ParameterAnnotations(args, method.getParameterAnnotations()),
                        configuration.isEncodePathVariablesEnabled()).invokeRetrofitAnnotatedMethod()));
    }

    private static Object invokeObjectMethod(Class<?> clientType, Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                return clientType.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
        }
    }

    private WebClientRequestExecutor createRequestExecutor(Method method) {
        // Simple name of the declaring interface plus the method name, for example
        // ItemsClient.get; overloads of a method therefore share one key. The key names the
        // Hystrix command and is passed to exception translation.
        ClientOperationKey operationKey = () -> method.getDeclaringClass().getSimpleName() + "." + method.getName();
        // If the method has exception mappings, each mapped type is checked now, so a type the
        // factory cannot build makes createFromRetrofitAnnotations throw IllegalArgumentException.
        // The mappings then become a translator. Without mappings, the decorator returns the
        // response spec unchanged.
        ResponseSpecDecorator responseSpecDecorator = new HttpStatusExceptionAnnotations(method).getExceptionMappings()
                .peek(mappings -> mappings.values().forEach(exceptionType -> Preconditions.checkArgument(
                        responseExceptionFactory.canHandle(exceptionType),
                        "No suitable constructor of %s for %s", exceptionType, method)))
                .<ResponseSpecDecorator>map(mappings -> new HttpStatusExceptionTranslator(mappings,
                        (response, exceptionType) ->
                                responseExceptionFactory.translateToException(operationKey, response, exceptionType)))
                .getOrElse(() -> responseSpec -> responseSpec);
        // Only methods that RetrofitAnnotationInvoker permits to retry immediately get the
        // configured strategy; every other method gets one that passes the first error straight
        // on.
        RetryStrategy retryStrategy = RetrofitAnnotationInvoker.isImmediateRetryPermitted(method)
                ? configuration.getRetryStrategy()
                : RetryStrategies.never();
        // Each method gets its own HystrixDecorator, keyed by its operation key.
        return new WebClientRequestExecutor(method, responseSpecDecorator,
                new HystrixDecorator(HystrixCommandKey.Factory.asKey(operationKey.getKey())), retryStrategy, configuration);
    }

    private static HttpClient createHttpClient(SpringWebServiceClientConfiguration configuration) {
        // With pooling, connections are kept for reuse in a provider created per factory, under
        // the class's simple name. Without pooling, each request opens a new connection.
        HttpClient httpClient = HttpClient.create(configuration.isConnectionPoolEnabled()
                ? ConnectionProvider.create(SpringWebServiceClientFactory.class.getSimpleName())
                : ConnectionProvider.newConnection());
        if (configuration.isTimeoutsEnabled()) {
            // These apply only when timeouts are enabled. The connect timeout is a channel option,
            // narrowed to int milliseconds. The read and write timeouts are Netty handlers
            // appended to each connection once it is connected, and they fail a request that sees
            // no read or write activity for that long.
            httpClient = httpClient
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, (int) configuration.getConnectionTimeout().toMillis())
                    .doOnConnected(connection -> connection
                            .addHandlerLast(new ReadTimeoutHandler(
                                    configuration.getReadTimeout().toMillis(), TimeUnit.MILLISECONDS))
                            .addHandlerLast(new WriteTimeoutHandler(
                                    configuration.getWriteTimeout().toMillis(), TimeUnit.MILLISECONDS)));
        }
        // System-property proxying takes precedence. An explicit ProxyConfiguration is used only
        // when that flag is off, and always as an HTTP proxy.
        if (configuration.isProxyingEnabled()) {
            httpClient = httpClient.proxyWithSystemProperties();
        } else if (configuration.getProxyConfiguration().isDefined()) {
            ProxyConfiguration proxy = configuration.getProxyConfiguration().get();
            httpClient = httpClient.proxy(spec -> spec.type(ProxyProvider.Proxy.HTTP)
                    .host(proxy.getHost())
                    .port(proxy.getPort()));
        }
        // Switches TLS from the JDK engine to Netty's OpenSSL provider, which needs OpenSSL native
        // support at runtime.
        if (configuration.isOpenSSLEngineEnabled()) {
            httpClient = httpClient.secure(spec -> spec.sslContext(
                    Http11SslContextSpec.forClient().configure(builder -> builder.sslProvider(SslProvider.OPENSSL))));
        }
        return httpClient;
    }
}
