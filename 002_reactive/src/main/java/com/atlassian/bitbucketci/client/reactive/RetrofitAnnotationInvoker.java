package com.atlassian.bitbucketci.client.reactive;

import com.atlassian.bitbucketci.client.api.RetryPermitted;
import com.atlassian.bitbucketci.client.util.PipelinesUriBuilder;

import io.vavr.Tuple2;
import io.vavr.collection.Seq;
import io.vavr.collection.Stream;
import io.vavr.control.Option;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.Objects;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.reactive.function.client.WebClient;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

/**
 * Composes and executes requests based on Retrofit annotations.
 */
final class RetrofitAnnotationInvoker {

    private static final Logger logger = LoggerFactory.getLogger(RetrofitAnnotationInvoker.class);

    private final Method method;
    private final URI baseUri;
    private final ParameterAnnotations parameterAnnotations;
    private final WebClient webClient;
    private final WebClientRequestExecutor requestExecutor;
    private final boolean encodePathVariables;

    RetrofitAnnotationInvoker(Method method,
                              URI baseUri,
                              WebClient webClient,
                              WebClientRequestExecutor requestExecutor,
                              ParameterAnnotations parameterAnnotations,
                              boolean encodePathVariables) {
        this.method = method;
        this.baseUri = baseUri;
        this.webClient = webClient;
        this.requestExecutor = requestExecutor;
        this.parameterAnnotations = parameterAnnotations;
        this.encodePathVariables = encodePathVariables;
    }

    /**
     * Executes the proper HTTP method.
     *
     * @return the result of method invocation
     * @throws UnsupportedOperationException
     *         when the method is not annotated with any of the supported Retrofit annotations
     * @see retrofit2.http package for supported Retrofit annotations
     */
    public Object invokeRetrofitAnnotatedMethod() throws Exception {
        // Reached when the method carries none of the supported Retrofit annotations.
        return getInvocationResult()
            .getOrElseThrow(() -> new UnsupportedOperationException("Don't know how to invoke " + this.method));
    }

    /**
     * Executes the API method according to the annotations specified on the method.
     *
     * @return result of the method call or
     *         {@link Option#none()} if no Retrofit annotation has been found
     */
    private Option<Object> getInvocationResult() {
        // The result of the first present annotation in this order is returned. With no annotation
        // the result is none.
        return tryGet()
                .orElse(tryPost())
                .orElse(tryPut())
                .orElse(tryDelete())
                .orElse(tryHead())
                .orElse(tryPatch())
                .orElse(tryHttp());
    }

    private Option<Object> tryGet() {
        return findAnnotation(GET.class).map(annotation -> executeWithoutBody(
                annotation.value(),
                this.webClient.get()));
    }

    private Option<Object> tryPost() {
        return findAnnotation(POST.class).map(annotation -> executeWithBody(
                annotation.value(),
                this.webClient.post()));
    }

    private Option<Object> tryHead() {
        return findAnnotation(HEAD.class).map(annotation -> executeWithoutBody(
                annotation.value(),
                this.webClient.head()));
    }

    private Option<Object> tryPut() {
        return findAnnotation(PUT.class).map(annotation -> executeWithBody(
                annotation.value(),
                this.webClient.put()));
    }

    private Option<Object> tryPatch() {
        return findAnnotation(PATCH.class).map(annotation -> executeWithBody(
                annotation.value(),
                this.webClient.patch()));
    }


    private Option<Object> tryDelete() {
        return findAnnotation(DELETE.class).map(annotation -> executeWithoutBody(
                annotation.value(),
                this.webClient.delete()));
    }

    private Option<Object> tryHttp() {
        return findAnnotation(HTTP.class).map(annotation -> executeWithBody(
                annotation.path(),
                this.webClient.method(Objects.requireNonNull(HttpMethod.resolve(annotation.method()),
                        "Unrecognised HTTP method " + annotation.method()))));
    }

    /**
     * Executes the request which has no body (i.e. GET, HEAD, DELETE, etc.)
     *
     * @param path
     *         the relative path in the service, e.g. <code>/test/{something}.json<code>
     * @param requestSpec
     *         the the RequestSpec
     * @return the invocation result, following the method signature
     */
    private Object executeWithoutBody(String path, WebClient.RequestHeadersUriSpec<?> requestSpec) {
        // The URI and the headers are both computed from the current method arguments.
        return this.requestExecutor.invoke(requestSpec
                .uri(createUri(path))
                .headers(addHeaders()));
    }

    /**
     * Executes the request with a body (POST, PUT, PATCH, etc.)
     *
     * @param path
     *         the relative path in the service, e.g. <code>/test/{something}.json<code>
     * @param requestSpec
     *         the RequestSpec
     * @return the invocation result, following the method signature
     */
    private Object executeWithBody(String path, WebClient.RequestBodyUriSpec requestSpec) {
        WebClient.RequestBodySpec request = requestSpec
                .uri(createUri(path))
                .headers(addHeaders());
        // Only the first @Body argument is sent. Without one, the request goes out with no body.
        return getRequestBodyMethodArgument()
                .map(requestBody -> this.requestExecutor.invoke(request, requestBody))
                .getOrElse(() -> this.requestExecutor.invoke(request));
    }

    private <T extends Annotation> Option<T> findAnnotation(Class<T> annotationType) {
        // AnnotationUtils also finds meta-annotations and annotations on overridden or interface
        // methods.
        return Option.of(AnnotationUtils.findAnnotation(this.method, annotationType))
                .peek(annotation -> logger.debug("Handling {}", annotation));
    }

    /**
     * Builds the actual URI from the base URI and the provided relative path.
     *
     * @param pathTemplate
     *         the relative path, e.g. <code>/testResource/{something}.json</code>
     * @return the URI
     */
    private URI createUri(String pathTemplate) {
        Seq<Tuple2<Url, Object>> annotations = this.parameterAnnotations.getParameterAnnotationsWithArgumentValues(Url.class);
        // A @Url argument replaces the annotation's path template entirely. Only the first such
        // argument counts.
        return !annotations.isEmpty()
                ? createAnnotationBasedUri(annotations.get(0))
                : createUriFromRelativePath(pathTemplate);
    }

    private URI createAnnotationBasedUri(Tuple2<Url, Object> urlAnnotation) {
        String path = urlAnnotation._2.toString();
        // return the value as-is when absolute, otherwise treat it as a relative resource request
        URI uri = URI.create(path);
        return uri.isAbsolute() ? uri : createUriFromRelativePath(path);
    }

    private URI createUriFromRelativePath(String pathTemplate) {
        // encodePathVariables is passed straight through to the builder.
        PipelinesUriBuilder uriBuilder = new PipelinesUriBuilder(this.baseUri, encodePathVariables).withPath(pathTemplate);
        new RetrofitAnnotationsUriBuilder(this.parameterAnnotations).populate(uriBuilder);
        return uriBuilder.build();
    }

    /**
     * Retrieves the value of the method argument with the {@link retrofit2.http.Body} annotation.
     *
     * @return the argument value, or nothing when it's not found
     */
    private Option<Object> getRequestBodyMethodArgument() {
        return this.parameterAnnotations.getParameterAnnotationsWithArgumentValues(Body.class)
                .map(Tuple2::_2)
                .headOption();
    }

    /**
     * Adds the values of the method arguments with the {@link retrofit2.http.Header} annotation to the request
     * headers.
     *
     * @return the consumer adding the headers to the request
     */
    private Consumer<HttpHeaders> addHeaders() {
        // arguments with null values are skipped
        return headers -> this.parameterAnnotations.getParameterAnnotationsWithArgumentValues(Header.class)
                .filter(header -> header._2 != null)
                .forEach(header -> headers.add(header._1.value(), header._2.toString()));
    }

    /**
     * Does the method actually represent a read operation and does it have no consequences on calling it multiple times
     * in a row?
     *
     * @return true if the method represents a typical "safe" GET operation or is explicitly annotated with
     * {@link RetryPermitted} (with immediate retries allowed)
     * @see #getInvocationResult
     */
    static boolean isImmediateRetryPermitted(Method method) {
        // Either annotation is enough, and only its presence is checked.
        return Stream.of(GET.class, RetryPermitted.class)
                .flatMap(type -> Option.of(AnnotationUtils.findAnnotation(method, type)))
                .nonEmpty();
    }
}
