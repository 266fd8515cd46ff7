/*
 * Injects the presenter into BuySwimmingPoolTicketActivity for Dagger. injectMembers resolves one
 * presenter from the provider on each call and passes it to the static injectPresenter, which
 * writes the activity's package-private field directly. create wraps a provider in a new injector.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.presentation;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BuySwimmingPoolTicketActivity_MembersInjector
		implements MembersInjector<BuySwimmingPoolTicketActivity> {
	private final Provider<BuySwimmingPoolTicketPresenter> presenterProvider;

	public BuySwimmingPoolTicketActivity_MembersInjector(
																					 Provider<BuySwimmingPoolTicketPresenter> presenterProvider) {
		this.presenterProvider = presenterProvider;
	}

	public static MembersInjector<BuySwimmingPoolTicketActivity> create(
																																			Provider<BuySwimmingPoolTicketPresenter> presenterProvider) {
		return new BuySwimmingPoolTicketActivity_MembersInjector(presenterProvider);
	}

	@Override
	public void injectMembers(BuySwimmingPoolTicketActivity instance) {
		// The provider is resolved on every injection, so the presenter's scope depends on the
		// provider supplied.
		injectPresenter(instance, presenterProvider.get());
	}

	public static void injectPresenter(BuySwimmingPoolTicketActivity instance,
																		 BuySwimmingPoolTicketPresenter presenter) {
		// This is a plain field write. Any presenter already in the field is overwritten.
		instance.presenter = presenter;
	}
}
