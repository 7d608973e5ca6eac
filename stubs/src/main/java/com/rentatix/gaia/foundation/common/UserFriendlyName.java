// Stand-in for the maker's framework annotation UserFriendlyName (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The label shown to the user for an enum constant or a field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE, ElementType.METHOD})
public @interface UserFriendlyName
{
	String value();
}
