/*
 * Loads the swimming pool list through GetSwimmingPoolsUseCase as soon as a view attaches, and
 * again on try-again and pull-to-refresh, turning each outcome into a view command. A response
 * whose status is STATUS_OK shows its pools, while any other status and any error show the
 * load-failure state. Navigation clicks close the screen.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.swimmingPoolList.presentation;

import java.util.List;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.parkings.models.response.BasicResponse;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.SwimmingPool;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.response.GetSwimmingPoolResponseData;
import pl.talrirel.mkmparking.core.rx.SimpleSingleObserver;
import pl.talrirel.mkmparking.swimmingPool.feature.swimmingPoolList.domain.GetSwimmingPoolsUseCase;

public class SwimmingPoolListPresenter extends SwimmingPoolListContract.Presenter {

    private final GetSwimmingPoolsUseCase getSwimmingPoolUseCase;

    @Inject
    SwimmingPoolListPresenter(GetSwimmingPoolsUseCase getSwimmingPoolUseCase) {
        this.getSwimmingPoolUseCase = getSwimmingPoolUseCase;
    }

    @Override
    protected void onViewAttached(SwimmingPoolListContract.View view) {
        super.onViewAttached(view);
        // Every attach triggers a new load, so attaching a view again fetches the list again.
        getSwimmingPoolList();
    }

    @Override
    void onNavigationClick() {
        executeViewCommand(SwimmingPoolListContract.View::closeScreen);
    }

    @Override
    void onTryAgainClick() {
        getSwimmingPoolList();
    }

    @Override
    void onTryRefreshSwimmingPoolList() {
        getSwimmingPoolList();
    }

    private void getSwimmingPoolList() {
        // Hides any earlier error layout before the request starts; the activity's showLoading
        // does nothing more.
        executeViewCommand(SwimmingPoolListContract.View::showLoading);
        getSwimmingPoolUseCase.execute(new SimpleSingleObserver<GetSwimmingPoolResponseData>(this) {
            @Override
            public void onSuccess(GetSwimmingPoolResponseData response) {

                // A reply can succeed at the transport level yet carry a non-OK status; that case
                // is shown the same way as a network error.
                if (response.getStatus() == BasicResponse.Status.STATUS_OK) {
                    List<SwimmingPool> swimmingPools = response.getPools();
                    executeViewCommand(view -> view.showSwimmingPools(swimmingPools));
                } else {
                    executeViewCommand(SwimmingPoolListContract.View::showCannotLoadSwimmingPoolError);
                }
            }

            @Override
            public void onError(Throwable error) {
                executeViewCommand(SwimmingPoolListContract.View::showCannotLoadSwimmingPoolError);
            }
        });
    }
}
