package com.torritor.auto.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the one implementation of an interface; the interface's get() hands out that instance,
 * which is listed under META-INF/services.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface SingleInstance {
    /**
     * CLASS retention keeps these values in class files but hides them from run-time reflection.
     */
    String implPackageName();

    String implSimpleName();

    String name();

    String packageName();
}
