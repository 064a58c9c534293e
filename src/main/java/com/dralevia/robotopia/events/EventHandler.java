/*
 * Method annotation kept at runtime that marks event handlers, with an optional GameContext
 * defaulting to WITHOUT_CONTEXT.
 */
package com.dralevia.robotopia.events;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {

    GameContext context() default GameContext.WITHOUT_CONTEXT;
}
