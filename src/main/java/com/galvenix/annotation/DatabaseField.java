/*
 * Runtime field annotation that the DAO code reads by reflection to map a model field to a table
 * column and to control how that column is bound.
 */
package com.galvenix.annotation;

import com.galvenix.types.DatabaseType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DatabaseField
{
	DatabaseType type();
	String name();
	boolean isKey() default false;
	boolean ignore() default false;
	/**
	 * Empty means no default; any other text is written verbatim into the insert's values list in
	 * place of a placeholder.
	 */
	String defaultValue() default "";
}
