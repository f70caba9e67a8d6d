/*
 * Runtime-visible annotation for types, holding an integer version that defaults to one.
 */
package com.baidu.netprotocol;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SuperTable {
	int version() default 1;
}
