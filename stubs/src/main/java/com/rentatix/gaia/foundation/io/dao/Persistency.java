// Stand-in for the maker's framework annotation Persistency (not available): written from its callers in this project.
package com.rentatix.gaia.foundation.io.dao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks how a bean field is stored; {@code @Persistency(PersistencyMode.NONE)} leaves it out of
 * the bean's table.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Persistency {
	PersistencyMode value();
}
