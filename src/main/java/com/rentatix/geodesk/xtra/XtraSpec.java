/*
 * Runtime-visible metadata for DSL methods: instruction name, shorthand alias and help text, all
 * empty by default.
 */
package com.rentatix.geodesk.xtra;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface XtraSpec {

    String instruction() default "";

    String shortHand() default "";

    String help() default "";
}
