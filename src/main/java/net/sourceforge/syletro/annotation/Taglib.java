package net.sourceforge.syletro.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Put on one tag class; TldGenerator writes these values in the TLD header.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Taglib {
	String version();

	String shortName();

	String uri();

	String description() default "";
}
