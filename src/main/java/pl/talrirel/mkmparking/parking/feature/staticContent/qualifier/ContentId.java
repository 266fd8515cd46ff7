/*
 * Dagger qualifier that tags the String content id binding and keeps it apart from any other
 * String binding.
 */
package pl.talrirel.mkmparking.parking.feature.staticContent.qualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentId {
}
