/*
 * Runs a Single built by a subclass on the io scheduler and delivers its result to the observer on
 * the ui scheduler, optionally after a subscription delay. Every success value first goes through
 * a check that posts an InvalidTokenEvent on the default EventBus when the value is a
 * BasicResponse reporting an invalid token.
 */
package pl.talrirel.mkmparking.core.domain.usecase;

import com.google.common.base.Preconditions;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import pl.talrirel.mkmparking.core.data.api.parkings.models.response.BasicResponse;
import pl.talrirel.mkmparking.core.event.InvalidTokenEvent;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;

public abstract class UseCase<RequestData, ResponseData> {

  private final SchedulerProvider schedulerProvider;

  public UseCase(SchedulerProvider schedulerProvider) {
    // Fails at construction with a NullPointerException when no provider is given, because every
    // execution needs its io and ui schedulers.
    this.schedulerProvider = Preconditions.checkNotNull(schedulerProvider);
  }

  public abstract Single<ResponseData> createSingle(RequestData param);

  public void execute(SingleObserver<ResponseData> singleObserver) {
    // Passes a null request, so a subclass's createSingle must accept null whenever this overload
    // is used.
    execute(null, singleObserver);
  }

  public void executeDelayed(SingleObserver<ResponseData> singleObserver, long delayInMs) {
    executeDelayed(null, singleObserver, delayInMs);
  }

  public void execute(RequestData param, SingleObserver<ResponseData> singleObserver) {
    prepareBaseSingle(param).subscribe(singleObserver);
  }

  public void executeDelayed(RequestData param, SingleObserver<ResponseData> singleObserver,
                             long delayInMs){
    // Delaying the subscription means the upstream work begins only after delayInMs milliseconds;
    // for example, 500 starts it half a second later.
    prepareBaseSingle(param)
        .delaySubscription(delayInMs, TimeUnit.MILLISECONDS)
        .subscribe(singleObserver);
  }

  private Single<ResponseData> prepareBaseSingle(RequestData param) {
    return createSingle(param)
        .doOnSuccess(checkIfTokenIsInvalid())
        .observeOn(schedulerProvider.ui())
        .subscribeOn(schedulerProvider.io());
  }

  private Consumer<ResponseData> checkIfTokenIsInvalid() {
    return new Consumer<ResponseData>() {
      @Override
      public void accept(ResponseData response) throws Exception {
        // Any other result, or a BasicResponse with a valid token, passes through unchanged, and
        // the observer still receives the value in every case.
        if (response instanceof BasicResponse && ((BasicResponse) response).isStatusInvalidToken()) {
          EventBus.getDefault().post(new InvalidTokenEvent());
        }
      }
    };
  }

}
