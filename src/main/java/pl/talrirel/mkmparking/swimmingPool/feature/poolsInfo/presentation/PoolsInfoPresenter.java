/*
 * Loads pool ticket info through GetPoolsInfoUseCase and turns the outcome into view commands.
 * Each load, first or retry, builds a request from the pool id and reacts to subscription, success
 * or error. All view updates go through executeViewCommand rather than a stored view reference.
 * Navigation clicks just ask the view to close.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.poolsInfo.presentation;

import javax.inject.Inject;

import pl.talrirel.mkmparking.core.data.api.parkings.models.response.BasicResponse;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.request.GetPoolsInfoRequestData;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.response.GetPoolsInfoResponse;
import pl.talrirel.mkmparking.core.rx.SimpleSingleObserver;
import pl.talrirel.mkmparking.swimmingPool.feature.poolsInfo.domain.GetPoolsInfoUseCase;

public class PoolsInfoPresenter extends PoolsInfoContract.Presenter {

    private final GetPoolsInfoUseCase getPoolsInfoUseCase;

    @Inject
    PoolsInfoPresenter(GetPoolsInfoUseCase getPoolsInfoUseCase) {
        this.getPoolsInfoUseCase = getPoolsInfoUseCase;
    }

    @Override
    protected void onViewAttached(PoolsInfoContract.View view) {
        super.onViewAttached(view);
    }

    @Override
    public void onNavigationClick() {
        executeViewCommand(PoolsInfoContract.View::closeScreen);
    }

    @Override
    public void onTryAgainClick(String poolId) {
        // A retry is a full new load; nothing is kept from the previous attempt.
        getPoolInfo(poolId);
    }

    @Override
    public void getPoolInfo(String poolId) {
        getPoolsInfoUseCase.execute(new GetPoolsInfoRequestData(poolId), new SimpleSingleObserver<GetPoolsInfoResponse>(this) {
            @Override
            public void onSubscribe() {
                // Progress shows as soon as the observer reports subscription, before any response
                // arrives.
                executeViewCommand(PoolsInfoContract.View::showLoadingProcess);
            }

            @Override
            public void onSuccess(GetPoolsInfoResponse response) {
                // Only STATUS_OK counts as data; any other status shows the same error state as a
                // thrown failure.
                if (response.getStatus() == BasicResponse.Status.STATUS_OK) {
                    // Grouped in one command so the four updates are applied together, in this
                    // order.
                    executeViewCommand(view -> {
                        view.hideLoadingProcess();
                        view.showHeaderText(response.getHeader());
                        view.showInfoList(response.getTickets());
                        view.showFooterText(response.getFooter());
                    });
                } else {
                    // showLoadingProcessError hides the progress bar itself, so no separate hide
                    // call is needed here.
                    executeViewCommand(PoolsInfoContract.View::showLoadingProcessError);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // hideLoadingProcess also hides the error container, so it must run before
                // showLoadingProcessError or the error would be hidden again.
                executeViewCommand(PoolsInfoContract.View::hideLoadingProcess);
                executeViewCommand(PoolsInfoContract.View::showLoadingProcessError);
            }
        });
    }

}
