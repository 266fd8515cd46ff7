/*
 * Groups the Cof and P24 proxy modules so a component can install both payment bindings together.
 */
package pl.talrirel.mkmparking.core.payment.module;

import dagger.Module;

import pl.talrirel.mkmparking.core.payment.cof.CofProxyModule;
import pl.talrirel.mkmparking.core.payment.p24.P24ProxyModule;

@Module(includes = {CofProxyModule.class, P24ProxyModule.class})
public abstract class PaymentModule {

}
