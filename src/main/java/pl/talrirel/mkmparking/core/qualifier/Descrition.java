package pl.talrirel.mkmparking.core.qualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Must be spelled Descrition at every injection site to match.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface Descrition {
}
