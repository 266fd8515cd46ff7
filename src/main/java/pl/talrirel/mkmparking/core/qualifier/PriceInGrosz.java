/*
 * Runtime qualifier that marks the injected price in grosz binding.
 */
package pl.talrirel.mkmparking.core.qualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface PriceInGrosz {
}
