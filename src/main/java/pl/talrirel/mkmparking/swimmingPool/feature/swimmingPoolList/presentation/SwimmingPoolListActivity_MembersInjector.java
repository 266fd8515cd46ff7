/*
 * Dagger members injector that sets the activity's package-private presenter field. It takes a
 * presenter from the given provider on every injectMembers call.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.swimmingPoolList.presentation;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SwimmingPoolListActivity_MembersInjector
        implements MembersInjector<SwimmingPoolListActivity> {
    private final Provider<SwimmingPoolListPresenter> presenterProvider;

    public SwimmingPoolListActivity_MembersInjector(Provider<SwimmingPoolListPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<SwimmingPoolListActivity> create(
            Provider<SwimmingPoolListPresenter> presenterProvider) {
        // Only stores the provider; nothing is resolved until injectMembers runs.
        return new SwimmingPoolListActivity_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(SwimmingPoolListActivity instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(SwimmingPoolListActivity instance,
                                       SwimmingPoolListPresenter presenter) {
        // Direct field write. It must live in the activity's package because the field has no
        // access modifier.
        instance.presenter = presenter;
    }
}
