package com.atlassian.bitbucketci.client.reactive;

import com.google.common.base.Preconditions;

import io.vavr.Tuple2;
import io.vavr.collection.Array;
import io.vavr.collection.Seq;
import io.vavr.control.Option;

import java.lang.annotation.Annotation;

import javax.annotation.Nullable;

/**
 * Method argument values and their matching Retrofit parameter annotations.
 */
class ParameterAnnotations {

    private final Seq<Annotation[]> parameterAnnotations;
    private final Seq<Object> methodArguments;

    ParameterAnnotations(@Nullable Object[] methodArguments, Annotation[][] parameterAnnotations) {
        this.parameterAnnotations = Array.of(parameterAnnotations);
        // A reflective call to a no-argument method can pass a null array, so it is treated as no
        // arguments.
        this.methodArguments = methodArguments != null ? Array.of(methodArguments) : Array.empty();
        // Parameters and arguments are paired by position, so both sequences must line up one to
        // one.
        Preconditions.checkArgument(this.methodArguments.size() == this.parameterAnnotations.size(),
                "Method arguments and parameter annotations must be of the same size");
    }

    /**
     * Derives the method parameters with matching annotations and their values.
     *
     * @param annotationType
     *         the parameter annotation to match
     * @param <A>
     *         the annotation type
     * @return the method arguments annotated with the matching retrofit annotation and their respective values
     */
    public <A extends Annotation> Seq<Tuple2<A, Object>> getParameterAnnotationsWithArgumentValues(Class<A> annotationType) {
        // The zip keeps positions aligned. Only parameters carrying the annotation remain, and
        // their argument values may be null.
        return parameterAnnotationsOfType(annotationType)
                .zip(methodArguments)
                .filter(pair -> pair._1.isDefined())
                .map(pair -> pair.map1(Option::get));
    }

    private <A extends Annotation> Seq<Option<A>> parameterAnnotationsOfType(Class<A> annotationType) {
        return parameterAnnotations
                .map(annotationsOnParameter -> findFirstOfType(annotationsOnParameter, annotationType));
    }

    private static <T> Option<T> findFirstOfType(Object[] objects, Class<T> type) {
        // Only the first annotation of the requested type on a parameter is used.
        return Array.of(objects).filter(type::isInstance).map(type::cast).headOption();
    }
}
