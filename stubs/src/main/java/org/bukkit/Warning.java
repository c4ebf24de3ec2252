// Stand-in for the Bukkit server API: marks a member whose use is discouraged.
package org.bukkit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Warning {
	String reason() default "";
}
