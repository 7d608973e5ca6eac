/*
 * Contract for turning any bean into its displayed name.
 */
package com.rentatix.geodesk.component.tree;

public interface BeanNameBuilderI {

      public String getName(Object bean);
}
