/*
 * Stand-in for outside code that can't be had: the Immutables style the checked-in generated
 * classes were made with (with* initialisers, is* and get* accessors, build() returning the abstract
 * type).
 */
package com.atlassian.pipelines.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.immutables.value.Value;

@Target({ElementType.PACKAGE, ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
@Value.Style(
        init = "with*",
        get = {"is*", "get*"},
        overshadowImplementation = true)
public @interface PipelinesImmutableStyle {
}
