package pl.talrirel.mkmparking.core.qualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Separates the description binding from other bindings of the same type.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface Description {
}
