/*
 * Creates exception instances for error responses by reflection. It picks a public, non-deprecated
 * constructor of the exception type whose parameters are all HttpResponseSummary,
 * HystrixCommandKey or ClientOperationKey, reads the response body as a string, and fills each
 * parameter from the body, the status or the operation key. ConstructorFinder memoizes the
 * constructor lookup per type, so canHandle and translateToException share one cache, while a
 * ConstructorInvoker holds the values for a single construction. When no constructor qualifies,
 * translation ends in a NoSuitableConstructor error instead.
 */
package com.atlassian.bitbucketci.client.reactive;

import com.atlassian.bitbucketci.client.api.ClientOperationKey;
import com.atlassian.bitbucketci.client.api.exception.HttpResponseSummary;
import com.atlassian.bitbucketci.client.api.exception.ImmutableHttpResponseSummary;
import com.netflix.hystrix.HystrixCommandKey;

import io.vavr.API;
import io.vavr.Function1;
import io.vavr.collection.Array;
import io.vavr.collection.HashSet;
import io.vavr.collection.Seq;
import io.vavr.collection.Set;
import io.vavr.collection.Stream;
import io.vavr.collection.Traversable;
import io.vavr.control.Option;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.reactive.function.client.ClientResponse;

import reactor.core.publisher.Mono;

/**
 * Builds exceptions from response exception types.
 */
final class ResponseExceptionFactory {

    private static final Logger logger = LoggerFactory.getLogger(ResponseExceptionFactory.class);

    private final ConstructorFinder constructorFinder = new ConstructorFinder();

    public <T extends Exception> Mono<T> translateToException(
            ClientOperationKey clientOperationKey,
            ClientResponse response,
            Class<T> exceptionType) {

        // defaultIfEmpty("") makes an empty body still reach the constructor with an empty string.
        // API.unchecked lets the checked ReflectiveOperationException escape map, where Reactor
        // turns it into an error signal. The exception is emitted as a value, not as an error.
        return constructorFinder.findFirstSuitableConstructor(exceptionType)
                .map(ctor ->
                        response.bodyToMono(String.class).defaultIfEmpty("")
                                .map(responseBody -> new ConstructorInvoker<T>(ctor, responseBody, response.statusCode(), clientOperationKey))
                                .map(API.unchecked(ConstructorInvoker::invokeConstructor)))
                .getOrElse(() -> Mono.error(new NoSuitableConstructor(exceptionType)));
    }

    /**
     * Returns true if the given exception class is known to have a constructor that we know how to fill with
     * parameter.
     *
     * @param exceptionType
     *         the exception class to check
     * @return true if the exception class is known to have a constructor compatible with the method signature
     */
    public boolean canHandle(Class<?> exceptionType) {
        // Uses the same memoized lookup as translateToException, so both agree on which types are
        // supported.
        return constructorFinder.findFirstSuitableConstructor(exceptionType).isDefined();
    }

    /**
     * Finds the public, non-deprecated constructors of exception types whose parameters can all be supplied.
     */
    private static final class ConstructorFinder {

        // lookups are memoized per exception type
        private final Function1<Class<?>, Traversable<Constructor<?>>> suitableConstructorLookup = Function1.of(this::findSuitableConstructors).memoized();

        /**
         * The result is cached per class by suitableConstructorLookup, so this reflection runs
         * once per exception type.
         */
        private Traversable<Constructor<?>> findSuitableConstructors(Class<?> exceptionType) {
            return getNonDeprecatedPublicConstructors(exceptionType).filter(ConstructorFinder::isSuitable);
        }

        <T> Option<Constructor<T>> findFirstSuitableConstructor(Class<T> exceptionType) {
            // When several constructors qualify, the first one wins, and Class.getConstructors
            // returns them in no particular order. The cast holds because the constructors were
            // read from exceptionType itself.
            return suitableConstructorLookup.apply(exceptionType)
                    .headOption()
                    .map(ctor -> (Constructor<T>) ctor);
        }

        // a constructor is suitable when every parameter is of a recognised type
        private static boolean isSuitable(Constructor<?> ctor) {
            // forAll is true for zero parameters, so a public no-arg constructor also counts as
            // suitable. A constructor taking (HttpResponseSummary, ClientOperationKey) qualifies,
            // while one taking a String does not.
            Set<Class<?>> recognisedTypes = HashSet.of(HttpResponseSummary.class, HystrixCommandKey.class, ClientOperationKey.class);
            return Stream.of(ctor.getParameterTypes()).forAll(recognisedTypes::contains);
        }

        private Seq<Constructor<?>> getNonDeprecatedPublicConstructors(Class<?> exceptionType) {
            // getConstructors already returns only public constructors, so this only drops those
            // marked @Deprecated.
            return Array.of(exceptionType.getConstructors()).filter(ctor -> ctor.getAnnotation(Deprecated.class) == null);
        }

    }

    private static final class ConstructorInvoker<T> {

        private final Constructor<T> ctor;
        private final String responseBody;
        private final HttpStatus responseStatus;
        private final ClientOperationKey clientOperationKey;

        ConstructorInvoker(Constructor<T> ctor, String responseBody, HttpStatus responseStatus,
                           ClientOperationKey clientOperationKey) {
            this.ctor = ctor;
            this.responseBody = responseBody;
            this.responseStatus = responseStatus;
            this.clientOperationKey = clientOperationKey;
        }

        T invokeConstructor() throws ReflectiveOperationException {
            // The arguments are built in the constructor's own parameter order, so newInstance
            // receives them in matching positions.
            return ctor.newInstance(buildConstructorArguments().toJavaArray());
        }

        private Seq<Object> buildConstructorArguments() {
            List<Object> arguments = new ArrayList<>();
            for (Class<?> parameterType : ctor.getParameterTypes()) {
                if (HttpResponseSummary.class == parameterType) {
                    arguments.add(createResponseSummary());
                } else if (HystrixCommandKey.class == parameterType) {
                    // The method reference implements HystrixCommandKey's single abstract method,
                    // so the key's name is the operation key's key string.
                    arguments.add((HystrixCommandKey) this.clientOperationKey::getKey);
                } else if (ClientOperationKey.class == parameterType) {
                    arguments.add(this.clientOperationKey);
                } else {
                    logger.debug("Don't know how map parameter of {}, passing a null instead", parameterType);
                    arguments.add(null);
                }
            }
            return Array.ofAll(arguments);
        }

        private HttpResponseSummary createResponseSummary() {
            // For a 404 response, the summary holds code 404, reason phrase "Not Found" and the
            // body text, which is "" when the body was empty.
            return ImmutableHttpResponseSummary.builder()
                    .withHttpStatusCode(this.responseStatus.value())
                    .withHttpStatusMessage(this.responseStatus.getReasonPhrase())
                    .withBodyAsString(this.responseBody)
                    .build();
        }
    }

    /**
     * Unchecked, so it can travel as a Mono error without being declared.
     */
    public static class NoSuitableConstructor extends RuntimeException {

        NoSuitableConstructor(Class<? extends Exception> exceptionType) {
            super("no suitable constructor found for " + exceptionType.getTypeName());
        }

    }

}
