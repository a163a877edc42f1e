package net.sourceforge.syletro.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Put on a tag attribute's getter. The defaults match an unannotated getter: an empty type or
 * description keeps TldGenerator's default, and quote is what JstlUtil.getValue puts around a
 * String value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Attribute {
	boolean required() default false;

	String type() default "";

	boolean rtexprvalue() default true;

	String description() default "";

	String quote() default "'";
}
