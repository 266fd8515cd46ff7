/*
 * Custom javax.inject scope annotation, kept at runtime, for Dagger bindings that share one
 * instance per scoped component.
 */
package pl.talrirel.mkmparking.core.scopes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerPresenter {

}
