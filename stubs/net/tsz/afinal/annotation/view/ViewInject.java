/*
 * Stand-in for afinal's ViewInject annotation (afinal is not served by the registry):
 * marks a field that the base screen fills with findViewById(id) after setContentView.
 */
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int id();
}
