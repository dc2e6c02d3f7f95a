// Stands in for the MVP-LCEE library's view-id annotation: on an MvpLceeFragment class, the ids of its
// loading, content, error and empty views.
package com.ittianyu.mvp.lcee;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface LceeViewIds {
    int loading();

    int content();

    int error();

    int empty();
}
