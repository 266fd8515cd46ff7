/*
 * Builds and wires the app's object graph. The Builder collects module instances, and build()
 * fills in defaults or rejects missing ones. initialize() then turns module factories into
 * providers, most of them wrapped so that the object is created on first use and reused after
 * that. The root inject methods put presenters into activities, building fresh presenters and use
 * cases on each call from the shared providers. The plus methods open per-screen inner components
 * that read the outer providers and add values from their own screen module. The network chain
 * depends on order: context, preferences and cache feed the HTTP client, which with Gson feeds
 * Retrofit, which feeds each API provider.
 */
package pl.talrirel.mkmparking.app;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import pl.talrirel.mkmparking.core.data.api.NetworkModule;
import pl.talrirel.mkmparking.core.data.api.NetworkModule_ProvideCofPaymentAPIFactory;
import pl.talrirel.mkmparking.core.data.api.NetworkModule_ProvideGsonFactory;
import pl.talrirel.mkmparking.core.data.api.NetworkModule_ProvideHttpCacheFactory;
import pl.talrirel.mkmparking.core.data.api.NetworkModule_ProvideOkHttpClientFactory;
import pl.talrirel.mkmparking.core.data.api.NetworkModule_ProvideParkingAPIFactory;
import pl.talrirel.mkmparking.core.data.api.NetworkModule_ProvideRetrofitFactory;
import pl.talrirel.mkmparking.core.data.api.NetworkModule_ProvideStaticContentAPIFactory;
import pl.talrirel.mkmparking.core.data.api.NetworkModule_ProvideSwimmingPoolAPIFactory;
import pl.talrirel.mkmparking.core.data.api.cof.CofPaymentAPI;
import pl.talrirel.mkmparking.core.data.api.parkings.ParkingAPI;
import pl.talrirel.mkmparking.core.data.api.parkings.models.Vehicle;
import pl.talrirel.mkmparking.core.data.api.staticcontent.StaticContentAPI;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.SwimmingPoolApi;
import pl.talrirel.mkmparking.core.domain.repository.ParkingModeRepository;
import pl.talrirel.mkmparking.core.domain.repository.ParkingModeRepository_Factory;
import pl.talrirel.mkmparking.core.domain.repository.SwimmingPoolRepository;
import pl.talrirel.mkmparking.core.domain.repository.VehicleRepository;
import pl.talrirel.mkmparking.core.payment.cof.CofPaymentFacade;
import pl.talrirel.mkmparking.core.payment.cof.CofProxyModule;
import pl.talrirel.mkmparking.core.payment.cof.CofProxyModule_ProvideCofProviderFactory;
import pl.talrirel.mkmparking.core.payment.p24.P24PaymentFacade;
import pl.talrirel.mkmparking.core.payment.p24.P24ProxyModule;
import pl.talrirel.mkmparking.core.payment.p24.P24ProxyModule_ProvideP24ProviderFactory;
import pl.talrirel.mkmparking.core.preferences.AppPreferences;
import pl.talrirel.mkmparking.core.preferences.AppPreferencesModule;
import pl.talrirel.mkmparking.core.preferences.AppPreferencesModule_ProvideAppPreferencesFactory;
import pl.talrirel.mkmparking.core.scheduler.SchedulerModule;
import pl.talrirel.mkmparking.core.scheduler.SchedulerModule_ProvideSchedulerFactory;
import pl.talrirel.mkmparking.core.scheduler.SchedulerProvider;
import pl.talrirel.mkmparking.feature.parking.startParking.ui.fortime.TimeOptionTimeFormatter;
import pl.talrirel.mkmparking.parking.feature.parking.countPark.domain.usecase.CountParkUseCase;
import pl.talrirel.mkmparking.parking.feature.parking.countPark.domain.usecase.CountParkUseCase_Factory;
import pl.talrirel.mkmparking.parking.feature.parking.parkingVehiclesList.domain.usecase.GetParkingModesUseCase;
import pl.talrirel.mkmparking.parking.feature.parking.parkingVehiclesList.ui.MainScreenPresenter;
import pl.talrirel.mkmparking.parking.feature.parking.parkingVehiclesList.ui.ParkingVehiclesListActivity;
import pl.talrirel.mkmparking.parking.feature.parking.parkingVehiclesList.ui.ParkingVehiclesListActivity_MembersInjector;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.domain.usecase.GetParkingZonesUseCase_Factory;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.domain.usecase.StartParkingUseCase_Factory;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.StartParkingActivity;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.StartParkingActivity_MembersInjector;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.StartParkingComponent;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.StartParkingContract;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.StartParkingModule;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.StartParkingModule_ProvidePresenterFactory;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.StartParkingPresenter_Factory;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount.PriceOptionAmountFormatter;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount.StartParkingForAmountComponent;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount.StartParkingForAmountContract;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount.StartParkingForAmountFragment;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount.StartParkingForAmountFragment_MembersInjector;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount.StartParkingForAmountModule;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount.StartParkingForAmountModule_ProvideParkingZoneFactory;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount.StartParkingForAmountModule_ProvidePresenterFactory;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount.StartParkingForAmountModule_ProvideVehicleFactory;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.foramount.StartParkingForAmountPresenter;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime.StartParkingForTimeComponent;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime.StartParkingForTimeContract;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime.StartParkingForTimeFragment;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime.StartParkingForTimeFragment_MembersInjector;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime.StartParkingForTimeModule;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime.StartParkingForTimeModule_ProvideParkingZoneFactory;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime.StartParkingForTimeModule_ProvidePresenterFactory;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime.StartParkingForTimeModule_ProvideVehicleFactory;
import pl.talrirel.mkmparking.parking.feature.parking.startParking.ui.fortime.StartParkingForTimePresenter;
import pl.talrirel.mkmparking.parking.feature.parking.stopParking.ParkingSummaryComponent;
import pl.talrirel.mkmparking.parking.feature.parking.stopParking.ParkingSummaryModule;
import pl.talrirel.mkmparking.parking.feature.parking.stopParking.ParkingSummaryModule_ProvideVehicleFactory;
import pl.talrirel.mkmparking.parking.feature.parking.stopParking.domain.usecase.StopParkingUseCase;
import pl.talrirel.mkmparking.parking.feature.parking.stopParking.ui.ParkingSummaryActivity;
import pl.talrirel.mkmparking.parking.feature.parking.stopParking.ui.ParkingSummaryActivity_MembersInjector;
import pl.talrirel.mkmparking.parking.feature.parking.stopParking.ui.ParkingSummaryPresenter_Factory;
import pl.talrirel.mkmparking.parking.feature.staticContent.domain.GetStaticContentUseCase;
import pl.talrirel.mkmparking.parking.feature.staticContent.ui.TextContentDialog;
import pl.talrirel.mkmparking.parking.feature.staticContent.ui.TextContentDialogComponent;
import pl.talrirel.mkmparking.parking.feature.staticContent.ui.TextContentDialogContract;
import pl.talrirel.mkmparking.parking.feature.staticContent.ui.TextContentDialogModule;
import pl.talrirel.mkmparking.parking.feature.staticContent.ui.TextContentDialogModule_ProvideContentIdFactory;
import pl.talrirel.mkmparking.parking.feature.staticContent.ui.TextContentDialogModule_ProvidePresenterFactory;
import pl.talrirel.mkmparking.parking.feature.staticContent.ui.TextContentDialogModule_ProvideViewFactory;
import pl.talrirel.mkmparking.parking.feature.staticContent.ui.TextContentDialogPresenter;
import pl.talrirel.mkmparking.parking.feature.staticContent.ui.TextContentDialog_MembersInjector;
import pl.talrirel.mkmparking.parking.feature.vehicles.domain.usecase.DeleteVehicleUseCase;
import pl.talrirel.mkmparking.parking.feature.vehicles.domain.usecase.GetVehiclesUseCase;
import pl.talrirel.mkmparking.parking.feature.vehicles.domain.usecase.SaveVehicleUseCase;
import pl.talrirel.mkmparking.parking.feature.vehicles.ui.addEditVehicle.AddEditVehicleActivity;
import pl.talrirel.mkmparking.parking.feature.vehicles.ui.addEditVehicle.AddEditVehicleActivity_MembersInjector;
import pl.talrirel.mkmparking.parking.feature.vehicles.ui.addEditVehicle.AddEditVehicleComponent;
import pl.talrirel.mkmparking.parking.feature.vehicles.ui.addEditVehicle.AddEditVehicleContract;
import pl.talrirel.mkmparking.parking.feature.vehicles.ui.addEditVehicle.AddEditVehicleModule;
import pl.talrirel.mkmparking.parking.feature.vehicles.ui.addEditVehicle.AddEditVehicleModule_ProvidePresenterFactory;
import pl.talrirel.mkmparking.parking.feature.vehicles.ui.addEditVehicle.AddEditVehicleModule_ProvideViewFactory;
import pl.talrirel.mkmparking.parking.feature.vehicles.ui.addEditVehicle.AddEditVehiclePresenter_Factory;
import pl.talrirel.mkmparking.payment.domain.GetCofTokenUseCase;
import pl.talrirel.mkmparking.payment.ui.PaymentActivity;
import pl.talrirel.mkmparking.payment.ui.PaymentActivity_MembersInjector;
import pl.talrirel.mkmparking.payment.ui.PaymentScreenComponent;
import pl.talrirel.mkmparking.payment.ui.PaymentScreenModule;
import pl.talrirel.mkmparking.payment.ui.PaymentScreenModule_ProvideDescriptionFactory;
import pl.talrirel.mkmparking.payment.ui.PaymentScreenPresenter;
import pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.domain.BuySwimmingPoolTicketsUseCase;
import pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.domain.BuySwimmingPoolTicketsUseCase_Factory;
import pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.domain.GetSwimmingPoolTicketUseCase;
import pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.domain.GetSwimmingPoolTicketUseCase_Factory;
import pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.presentation.BuySwimmingPoolTicketActivity;
import pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.presentation.BuySwimmingPoolTicketActivity_MembersInjector;
import pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.presentation.BuySwimmingPoolTicketPresenter;
import pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.presentation.BuySwimmingPoolTicketPresenter_Factory;
import pl.talrirel.mkmparking.swimmingPool.feature.poolsInfo.domain.GetPoolsInfoUseCase;
import pl.talrirel.mkmparking.swimmingPool.feature.poolsInfo.domain.GetPoolsInfoUseCase_Factory;
import pl.talrirel.mkmparking.swimmingPool.feature.poolsInfo.presentation.PoolsInfoActivity;
import pl.talrirel.mkmparking.swimmingPool.feature.poolsInfo.presentation.PoolsInfoActivity_MembersInjector;
import pl.talrirel.mkmparking.swimmingPool.feature.poolsInfo.presentation.PoolsInfoPresenter;
import pl.talrirel.mkmparking.swimmingPool.feature.poolsInfo.presentation.PoolsInfoPresenter_Factory;
import pl.talrirel.mkmparking.swimmingPool.feature.swimmingPoolList.domain.GetSwimmingPoolsUseCase;
import pl.talrirel.mkmparking.swimmingPool.feature.swimmingPoolList.domain.GetSwimmingPoolsUseCase_Factory;
import pl.talrirel.mkmparking.swimmingPool.feature.swimmingPoolList.presentation.SwimmingPoolListActivity;
import pl.talrirel.mkmparking.swimmingPool.feature.swimmingPoolList.presentation.SwimmingPoolListActivity_MembersInjector;
import pl.talrirel.mkmparking.swimmingPool.feature.swimmingPoolList.presentation.SwimmingPoolListPresenter;
import pl.talrirel.mkmparking.swimmingPool.feature.swimmingPoolList.presentation.SwimmingPoolListPresenter_Factory;
import pl.talrirel.mkmparking.swimmingPool.feature.typeOfSwimmingPool.presentation.TypeOfSwimmingPoolActivity;
import pl.talrirel.mkmparking.swimmingPool.feature.typeOfSwimmingPool.presentation.TypeOfSwimmingPoolActivity_MembersInjector;
import pl.talrirel.mkmparking.swimmingPool.feature.typeOfSwimmingPool.presentation.TypeOfSwimmingPoolPresenter_Factory;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Memoized application context from AppModule. It is read by the preferences provider, the HTTP
   * cache provider and both option formatters built in the start-parking subcomponents.
   */
  private Provider<Context> provideContextProvider;

  /**
   * Memoized preferences built from the context. They are read by the HTTP client provider,
   * getAppPreferences, SaveVehicleUseCase and the start-parking use case.
   */
  private Provider<AppPreferences> provideAppPreferencesProvider;

  /**
   * Memoized scheduler source handed to every use case this component builds, so all of them share
   * one SchedulerProvider instance.
   */
  private Provider<SchedulerProvider> provideSchedulerProvider;

  private Provider<Gson> provideGsonProvider;

  /**
   * Memoized HTTP cache. It depends on the context provider, so it must be assigned after
   * provideContextProvider in initialize.
   */
  private Provider<Cache> provideHttpCacheProvider;

  /**
   * Memoized HTTP client combining the cache and the preferences. Every API below reaches the
   * network through this one client via Retrofit.
   */
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  /**
   * Memoized Retrofit built from Gson and the client. It is the single input of all four API
   * providers assigned in initialize.
   */
  private Provider<Retrofit> provideRetrofitProvider;

  /**
   * Memoized parking API shared by the parking-mode and vehicle repositories and by the count,
   * start and stop parking use cases.
   */
  private Provider<ParkingAPI> provideParkingAPIProvider;

  /**
   * Memoized swimming pool API. Each SwimmingPoolRepository built by getSwimmingPoolRepository
   * wraps this same instance.
   */
  private Provider<SwimmingPoolApi> provideSwimmingPoolAPIProvider;

  /**
   * Memoized static content API, read only by the text content dialog subcomponent.
   */
  private Provider<StaticContentAPI> provideStaticContentAPIProvider;

  /**
   * Raw module kept so the text content dialog subcomponent can call provideCityId on it directly
   * each time it builds a use case.
   */
  private AppModule appModule;

  /**
   * Repository factory that is not wrapped in DoubleCheck, so it is not memoized here. It is read
   * only by the start-parking subcomponent's zones use case.
   */
  private ParkingModeRepository_Factory parkingModeRepositoryProvider;

  /**
   * Memoized card-on-file payment API, read only by GetCofTokenUseCase in the payment
   * subcomponent.
   */
  private Provider<CofPaymentAPI> provideCofPaymentAPIProvider;

  /**
   * Memoized payment facades from the two proxy modules. Every payment screen receives these same
   * two instances.
   */
  private Provider<CofPaymentFacade> provideCofProvider;

  private Provider<P24PaymentFacade> provideP24Provider;

  /**
   * The constructor is private and only build() calls it, so initialize always runs on a validated
   * Builder before any provider is read.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Entry point for assembling the component. AppModule, NetworkModule, CofProxyModule and
   * P24ProxyModule must be set before build() succeeds.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Creates a new repository on each call, but every instance wraps the one memoized parking API.
   */
  private ParkingModeRepository getParkingModeRepository() {
    return new ParkingModeRepository(provideParkingAPIProvider.get());
  }

  /**
   * Builds a fresh use case per call. This path constructs the repository directly, unlike the
   * start-parking subcomponent, which goes through parkingModeRepositoryProvider.
   */
  private GetParkingModesUseCase getGetParkingModesUseCase() {
    return new GetParkingModesUseCase(provideSchedulerProvider.get(), getParkingModeRepository());
  }

  /**
   * New repository per call, used by delete, get and save vehicle use cases. A single
   * MainScreenPresenter therefore holds two distinct repository objects, both backed by the same
   * API.
   */
  private VehicleRepository getVehicleRepository() {
    return new VehicleRepository(provideParkingAPIProvider.get());
  }

  /**
   * Fresh use case per call, also reused by the add/edit vehicle subcomponent through the outer
   * instance.
   */
  private DeleteVehicleUseCase getDeleteVehicleUseCase() {
    return new DeleteVehicleUseCase(provideSchedulerProvider.get(), getVehicleRepository());
  }

  private GetVehiclesUseCase getGetVehiclesUseCase() {
    return new GetVehiclesUseCase(provideSchedulerProvider.get(), getVehicleRepository());
  }

  /**
   * Assembles the main screen presenter from three freshly built use cases. Each inject of
   * ParkingVehiclesListActivity gets its own presenter graph.
   */
  private MainScreenPresenter getMainScreenPresenter() {
    return new MainScreenPresenter(getGetParkingModesUseCase(), getDeleteVehicleUseCase(), getGetVehiclesUseCase());
  }

  /**
   * New repository per call over the shared swimming pool API. The ticket presenter ends up with
   * two repositories, one per use case.
   */
  private SwimmingPoolRepository getSwimmingPoolRepository() {
    return new SwimmingPoolRepository(provideSwimmingPoolAPIProvider.get());
  }

  private GetSwimmingPoolsUseCase getGetSwimmingPoolsUseCase() {
    return GetSwimmingPoolsUseCase_Factory.newGetSwimmingPoolsUseCase(provideSchedulerProvider.get(), getSwimmingPoolRepository());
  }

  private SwimmingPoolListPresenter getSwimmingPoolListPresenter() {
    return SwimmingPoolListPresenter_Factory.newSwimmingPoolListPresenter(getGetSwimmingPoolsUseCase());
  }

  private GetSwimmingPoolTicketUseCase getGetSwimmingPoolTicketUseCase() {
    return GetSwimmingPoolTicketUseCase_Factory.newGetSwimmingPoolTicketUseCase(provideSchedulerProvider.get(), getSwimmingPoolRepository());
  }

  private BuySwimmingPoolTicketsUseCase getBuySwimmingPoolTicketsUseCase() {
    return BuySwimmingPoolTicketsUseCase_Factory.newBuySwimmingPoolTicketsUseCase(provideSchedulerProvider.get(), getSwimmingPoolRepository());
  }

  /**
   * Combines the ticket lookup and ticket purchase use cases. Each is built with its own
   * repository but the same scheduler provider.
   */
  private BuySwimmingPoolTicketPresenter getBuySwimmingPoolTicketPresenter() {
    return BuySwimmingPoolTicketPresenter_Factory.newBuySwimmingPoolTicketPresenter(getGetSwimmingPoolTicketUseCase(), getBuySwimmingPoolTicketsUseCase());
  }

  private GetPoolsInfoUseCase getGetPoolsInfoUseCase() {
    return GetPoolsInfoUseCase_Factory.newGetPoolsInfoUseCase(provideSchedulerProvider.get(), getSwimmingPoolRepository());
  }

  private PoolsInfoPresenter getPoolsInfoPresenter() {
    return PoolsInfoPresenter_Factory.newPoolsInfoPresenter(getGetPoolsInfoUseCase());
  }

  /**
   * Assignment order matters because each provider is passed into later factories. For example,
   * moving the Retrofit line above the client line would hand a still-null field to the Retrofit
   * factory. No object is created here: DoubleCheck builds its value on the first get() and
   * returns that same value afterwards.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.provideContextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule));
    this.provideAppPreferencesProvider = DoubleCheck.provider(AppPreferencesModule_ProvideAppPreferencesFactory.create(builder.appPreferencesModule, provideContextProvider));
    this.provideSchedulerProvider = DoubleCheck.provider(SchedulerModule_ProvideSchedulerFactory.create(builder.schedulerModule));
    this.provideGsonProvider = DoubleCheck.provider(NetworkModule_ProvideGsonFactory.create(builder.networkModule));
    // The cache reads the context provider assigned two lines earlier.
    this.provideHttpCacheProvider = DoubleCheck.provider(NetworkModule_ProvideHttpCacheFactory.create(builder.networkModule, provideContextProvider));
    // The client needs both the cache and the preferences providers, so both must already be
    // assigned.
    this.provideOkHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpClientFactory.create(builder.networkModule, provideHttpCacheProvider, provideAppPreferencesProvider));
    this.provideRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvideRetrofitFactory.create(builder.networkModule, provideGsonProvider, provideOkHttpClientProvider));
    // The three API providers here and the card-on-file one below all read the same memoized
    // Retrofit, so they share one client and one Gson.
    this.provideParkingAPIProvider = DoubleCheck.provider(NetworkModule_ProvideParkingAPIFactory.create(builder.networkModule, provideRetrofitProvider));
    this.provideSwimmingPoolAPIProvider = DoubleCheck.provider(NetworkModule_ProvideSwimmingPoolAPIFactory.create(builder.networkModule, provideRetrofitProvider));
    this.provideStaticContentAPIProvider = DoubleCheck.provider(NetworkModule_ProvideStaticContentAPIFactory.create(builder.networkModule, provideRetrofitProvider));
    // The module itself is stored, not a provider, because the dialog subcomponent calls its
    // method directly.
    this.appModule = builder.appModule;
    // Left unwrapped, so each get() goes back to the factory instead of returning a cached
    // repository.
    this.parkingModeRepositoryProvider = ParkingModeRepository_Factory.create(provideParkingAPIProvider);
    this.provideCofPaymentAPIProvider = DoubleCheck.provider(NetworkModule_ProvideCofPaymentAPIFactory.create(builder.networkModule, provideRetrofitProvider));
    // The two payment proxy modules take no other provider, so these two lines could sit anywhere
    // in this method.
    this.provideCofProvider = DoubleCheck.provider(CofProxyModule_ProvideCofProviderFactory.create(builder.cofProxyModule));
    this.provideP24Provider = DoubleCheck.provider(P24ProxyModule_ProvideP24ProviderFactory.create(builder.p24ProxyModule));
  }

  /**
   * Returns the memoized preferences, so repeated calls yield the same object.
   */
  @Override
  public AppPreferences getAppPreferences() {
    return provideAppPreferencesProvider.get();
  }

  /**
   * Each inject call builds a new presenter and sets it on the activity, replacing any presenter
   * injected earlier into the same instance.
   */
  @Override
  public void inject(ParkingVehiclesListActivity activity) {
    injectParkingVehiclesListActivity(activity);
  }

  @Override
  public void inject(SwimmingPoolListActivity activity) {
    injectSwimmingPoolListActivity(activity);
  }

  @Override
  public void inject(BuySwimmingPoolTicketActivity activity) {
    injectBuySwimmingPoolTicketActivity(activity);
  }

  @Override
  public void inject(TypeOfSwimmingPoolActivity activity) {
    injectTypeOfSwimmingPoolActivity(activity);
  }

  @Override
  public void inject(PoolsInfoActivity activity) {
    injectPoolsInfoActivity(activity);
  }

  /**
   * Each plus call creates a new subcomponent bound to the given module. A null module fails with
   * NullPointerException in the subcomponent's initialize.
   */
  @Override
  public TextContentDialogComponent plus(TextContentDialogModule module) {
    return new TextContentDialogComponentImpl(module);
  }

  @Override
  public AddEditVehicleComponent plus(AddEditVehicleModule module) {
    return new AddEditVehicleComponentImpl(module);
  }

  /**
   * A new StartParkingComponentImpl also means a new memoized presenter, because that cache lives
   * in the subcomponent, not here.
   */
  @Override
  public StartParkingComponent plus(StartParkingModule module) {
    return new StartParkingComponentImpl(module);
  }

  @Override
  public StartParkingForTimeComponent plus(StartParkingForTimeModule module) {
    return new StartParkingForTimeComponentImpl(module);
  }

  @Override
  public StartParkingForAmountComponent plus(StartParkingForAmountModule module) {
    return new StartParkingForAmountComponentImpl(module);
  }

  @Override
  public PaymentScreenComponent plus(PaymentScreenModule module) {
    return new PaymentScreenComponentImpl(module);
  }

  @Override
  public ParkingSummaryComponent plus(ParkingSummaryModule module) {
    return new ParkingSummaryComponentImpl(module);
  }

  /**
   * The private inject helpers return the same instance they received, after the presenter field
   * has been set.
   */
  private ParkingVehiclesListActivity injectParkingVehiclesListActivity(ParkingVehiclesListActivity instance) {
    ParkingVehiclesListActivity_MembersInjector.injectPresenter(instance, getMainScreenPresenter());
    return instance;
  }

  private SwimmingPoolListActivity injectSwimmingPoolListActivity(SwimmingPoolListActivity instance) {
    SwimmingPoolListActivity_MembersInjector.injectPresenter(instance, getSwimmingPoolListPresenter());
    return instance;
  }

  private BuySwimmingPoolTicketActivity injectBuySwimmingPoolTicketActivity(BuySwimmingPoolTicketActivity instance) {
    BuySwimmingPoolTicketActivity_MembersInjector.injectPresenter(instance, getBuySwimmingPoolTicketPresenter());
    return instance;
  }

  /**
   * This presenter is built with no dependencies, so nothing from the component's providers is
   * read here.
   */
  private TypeOfSwimmingPoolActivity injectTypeOfSwimmingPoolActivity(TypeOfSwimmingPoolActivity instance) {
    TypeOfSwimmingPoolActivity_MembersInjector.injectPresenter(instance, TypeOfSwimmingPoolPresenter_Factory.newTypeOfSwimmingPoolPresenter());
    return instance;
  }

  private PoolsInfoActivity injectPoolsInfoActivity(PoolsInfoActivity instance) {
    PoolsInfoActivity_MembersInjector.injectPresenter(instance, getPoolsInfoPresenter());
    return instance;
  }

  /**
   * Holds six module slots. AppPreferencesModule and SchedulerModule receive no-argument defaults
   * in build(); the other four have no default and must be set.
   */
  public static final class Builder {
    private AppModule appModule;

    private AppPreferencesModule appPreferencesModule;

    private SchedulerModule schedulerModule;

    private NetworkModule networkModule;

    private CofProxyModule cofProxyModule;

    private P24ProxyModule p24ProxyModule;

    private Builder() {
    }

    /**
     * Checks run in a fixed order, so a builder missing both AppModule and NetworkModule reports
     * AppModule first. For example, builder().appModule(a).networkModule(n).build() fails with
     * IllegalStateException naming CofProxyModule. The two defaulted modules never cause a
     * failure.
     */
    public AppComponent build() {
      if (appPreferencesModule == null) {
        this.appPreferencesModule = new AppPreferencesModule();
      }
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (schedulerModule == null) {
        this.schedulerModule = new SchedulerModule();
      }
      if (networkModule == null) {
        throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
      }
      if (cofProxyModule == null) {
        throw new IllegalStateException(CofProxyModule.class.getCanonicalName() + " must be set");
      }
      if (p24ProxyModule == null) {
        throw new IllegalStateException(P24ProxyModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Each setter rejects null at once with NullPointerException, so null cannot be used to clear
     * a slot; calling a setter twice keeps the later module.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder cofProxyModule(CofProxyModule cofProxyModule) {
      this.cofProxyModule = Preconditions.checkNotNull(cofProxyModule);
      return this;
    }

    public Builder p24ProxyModule(P24ProxyModule p24ProxyModule) {
      this.p24ProxyModule = Preconditions.checkNotNull(p24ProxyModule);
      return this;
    }

    public Builder schedulerModule(SchedulerModule schedulerModule) {
      this.schedulerModule = Preconditions.checkNotNull(schedulerModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder appPreferencesModule(AppPreferencesModule appPreferencesModule) {
      this.appPreferencesModule = Preconditions.checkNotNull(appPreferencesModule);
      return this;
    }
  }

  /**
   * Inner, non-static class: it reads the outer component's scheduler, static content API and
   * appModule fields directly, so it cannot outlive or exist without a DaggerAppComponent.
   */
  private final class TextContentDialogComponentImpl implements TextContentDialogComponent {
    private TextContentDialogModule textContentDialogModule;

    private TextContentDialogComponentImpl(TextContentDialogModule textContentDialogModule) {
      initialize(textContentDialogModule);
    }

    /**
     * The city id is read from AppModule each time a use case is built, not cached in this
     * subcomponent.
     */
    private GetStaticContentUseCase getGetStaticContentUseCase() {
      return new GetStaticContentUseCase(provideSchedulerProvider.get(), provideStaticContentAPIProvider.get(), appModule.provideCityId());
    }

    private TextContentDialogPresenter getTextContentDialogPresenter() {
      // View and content id come from this dialog's module, so each subcomponent serves the one
      // dialog its module was made for.
      return new TextContentDialogPresenter(getGetStaticContentUseCase(), TextContentDialogModule_ProvideViewFactory.proxyProvideView(textContentDialogModule), TextContentDialogModule_ProvideContentIdFactory.proxyProvideContentId(textContentDialogModule));
    }

    private TextContentDialogContract.Presenter getPresenter() {
      // The concrete presenter is passed through the module's provide method, which decides what
      // is returned as the contract Presenter.
      return TextContentDialogModule_ProvidePresenterFactory.proxyProvidePresenter(textContentDialogModule, getTextContentDialogPresenter());
    }

    /**
     * Stores the module after a null check; every getter in this class depends on it being set.
     */
    private void initialize(final TextContentDialogModule textContentDialogModule) {
      this.textContentDialogModule = Preconditions.checkNotNull(textContentDialogModule);
    }

    @Override
    public void inject(TextContentDialog dialog) {
      injectTextContentDialog(dialog);
    }

    private TextContentDialog injectTextContentDialog(TextContentDialog instance) {
      TextContentDialog_MembersInjector.injectPresenter(instance, getPresenter());
      return instance;
    }
  }

  /**
   * Subcomponent for the add/edit vehicle screen. It mixes its module's vehicle and view with the
   * outer vehicle repository, scheduler and preferences.
   */
  private final class AddEditVehicleComponentImpl implements AddEditVehicleComponent {
    private AddEditVehicleModule addEditVehicleModule;

    private AddEditVehicleComponentImpl(AddEditVehicleModule addEditVehicleModule) {
      initialize(addEditVehicleModule);
    }

    /**
     * Saving needs preferences as well as the repository, unlike the delete use case, which is
     * taken from the outer component.
     */
    private SaveVehicleUseCase getSaveVehicleUseCase() {
      return new SaveVehicleUseCase(provideSchedulerProvider.get(), getVehicleRepository(), provideAppPreferencesProvider.get());
    }

    private Object getAddEditVehiclePresenter() {
      // The presenter is returned as Object here and typed as the contract only by the module's
      // provide method below. The vehicle is read by calling the module method directly.
      return AddEditVehiclePresenter_Factory.newAddEditVehiclePresenter(addEditVehicleModule.provideVehicle(), getSaveVehicleUseCase(), getDeleteVehicleUseCase(), AddEditVehicleModule_ProvideViewFactory.proxyProvideView(addEditVehicleModule));
    }

    private AddEditVehicleContract.Presenter getPresenter() {
      return AddEditVehicleModule_ProvidePresenterFactory.proxyProvidePresenter(addEditVehicleModule, getAddEditVehiclePresenter());
    }

    private void initialize(final AddEditVehicleModule addEditVehicleModule) {
      this.addEditVehicleModule = Preconditions.checkNotNull(addEditVehicleModule);
    }

    @Override
    public void inject(AddEditVehicleActivity activity) {
      injectAddEditVehicleActivity(activity);
    }

    private AddEditVehicleActivity injectAddEditVehicleActivity(AddEditVehicleActivity instance) {
      AddEditVehicleActivity_MembersInjector.injectAddEditVehiclePresenter(instance, getPresenter());
      return instance;
    }
  }

  /**
   * Unlike the other subcomponents, this one builds a provider chain once in initialize and
   * memoizes the final presenter. Repeated inject calls on one subcomponent therefore share a
   * presenter, while separate plus calls do not.
   */
  private final class StartParkingComponentImpl implements StartParkingComponent {
    private StartParkingModule startParkingModule;

    private Provider<StartParkingContract.Presenter> providePresenterProvider;

    private GetParkingZonesUseCase_Factory getParkingZonesUseCaseProvider;

    private CountParkUseCase_Factory countParkUseCaseProvider;

    private StartParkingUseCase_Factory startParkingUseCaseProvider;

    private StartParkingPresenter_Factory startParkingPresenterProvider;

    private StartParkingComponentImpl(StartParkingModule startParkingModule) {
      initialize(startParkingModule);
    }

    /**
     * Order is required here too: each factory is created from the ones assigned before it, ending
     * with the memoized presenter provider.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final StartParkingModule startParkingModule) {
      this.startParkingModule = Preconditions.checkNotNull(startParkingModule);
      // Uses the outer unwrapped repository factory together with the memoized scheduler.
      this.getParkingZonesUseCaseProvider = GetParkingZonesUseCase_Factory.create(provideSchedulerProvider, parkingModeRepositoryProvider);
      this.countParkUseCaseProvider = CountParkUseCase_Factory.create(provideSchedulerProvider, provideParkingAPIProvider);
      // Starting a parking session needs preferences in addition to the parking API.
      this.startParkingUseCaseProvider = StartParkingUseCase_Factory.create(provideSchedulerProvider, provideParkingAPIProvider, provideAppPreferencesProvider);
      this.startParkingPresenterProvider = StartParkingPresenter_Factory.create(getParkingZonesUseCaseProvider, countParkUseCaseProvider, startParkingUseCaseProvider);
      this.providePresenterProvider = DoubleCheck.provider(StartParkingModule_ProvidePresenterFactory.create(startParkingModule, startParkingPresenterProvider));
    }

    @Override
    public void inject(StartParkingActivity activity) {
      injectStartParkingActivity(activity);
    }

    private StartParkingActivity injectStartParkingActivity(StartParkingActivity instance) {
      // get() builds the presenter on first use and returns the cached one after that.
      StartParkingActivity_MembersInjector.injectStartParkingPresenter(instance, providePresenterProvider.get());
      return instance;
    }
  }

  /**
   * Subcomponent for the timed start-parking fragment. Vehicle and parking zone come from its
   * module; the count use case and the context come from the outer component.
   */
  private final class StartParkingForTimeComponentImpl implements StartParkingForTimeComponent {
    private StartParkingForTimeModule startParkingForTimeModule;

    private StartParkingForTimeComponentImpl(StartParkingForTimeModule startParkingForTimeModule) {
      initialize(startParkingForTimeModule);
    }

    private TimeOptionTimeFormatter getTimeOptionTimeFormatter() {
      return new TimeOptionTimeFormatter(provideContextProvider.get());
    }

    /**
     * A fresh count use case per call, independent of the factory-based one inside
     * StartParkingComponentImpl.
     */
    private CountParkUseCase getCountParkUseCase() {
      return new CountParkUseCase(provideSchedulerProvider.get(), provideParkingAPIProvider.get());
    }

    private StartParkingForTimePresenter getStartParkingForTimePresenter() {
      // Vehicle and zone are read from the module on every call, so each new presenter sees the
      // module's current values.
      return new StartParkingForTimePresenter(getCountParkUseCase(), StartParkingForTimeModule_ProvideVehicleFactory.proxyProvideVehicle(startParkingForTimeModule), StartParkingForTimeModule_ProvideParkingZoneFactory.proxyProvideParkingZone(startParkingForTimeModule));
    }

    private StartParkingForTimeContract.Presenter getPresenter() {
      return StartParkingForTimeModule_ProvidePresenterFactory.proxyProvidePresenter(startParkingForTimeModule, getStartParkingForTimePresenter());
    }

    private void initialize(final StartParkingForTimeModule startParkingForTimeModule) {
      this.startParkingForTimeModule = Preconditions.checkNotNull(startParkingForTimeModule);
    }

    @Override
    public void inject(StartParkingForTimeFragment fragment) {
      injectStartParkingForTimeFragment(fragment);
    }

    /**
     * Sets the formatter first and the presenter second. Each inject call creates new instances of
     * both.
     */
    private StartParkingForTimeFragment injectStartParkingForTimeFragment(StartParkingForTimeFragment instance) {
      StartParkingForTimeFragment_MembersInjector.injectTimeOptionTimeFormatter(instance, getTimeOptionTimeFormatter());
      StartParkingForTimeFragment_MembersInjector.injectPresenter(instance, getPresenter());
      return instance;
    }
  }

  /**
   * Amount-based counterpart of the timed component, with the same structure but a price formatter
   * and amount presenter.
   */
  private final class StartParkingForAmountComponentImpl implements StartParkingForAmountComponent {
    private StartParkingForAmountModule startParkingForAmountModule;

    private StartParkingForAmountComponentImpl(StartParkingForAmountModule startParkingForAmountModule) {
      initialize(startParkingForAmountModule);
    }

    private PriceOptionAmountFormatter getPriceOptionAmountFormatter() {
      return new PriceOptionAmountFormatter(provideContextProvider.get());
    }

    private CountParkUseCase getCountParkUseCase() {
      return new CountParkUseCase(provideSchedulerProvider.get(), provideParkingAPIProvider.get());
    }

    private StartParkingForAmountPresenter getStartParkingForAmountPresenter() {
      return new StartParkingForAmountPresenter(getCountParkUseCase(), StartParkingForAmountModule_ProvideVehicleFactory.proxyProvideVehicle(startParkingForAmountModule), StartParkingForAmountModule_ProvideParkingZoneFactory.proxyProvideParkingZone(startParkingForAmountModule));
    }

    private StartParkingForAmountContract.Presenter getPresenter() {
      return StartParkingForAmountModule_ProvidePresenterFactory.proxyProvidePresenter(startParkingForAmountModule, getStartParkingForAmountPresenter());
    }

    private void initialize(final StartParkingForAmountModule startParkingForAmountModule) {
      this.startParkingForAmountModule = Preconditions.checkNotNull(startParkingForAmountModule);
    }

    @Override
    public void inject(StartParkingForAmountFragment fragment) {
      injectStartParkingForAmountFragment(fragment);
    }

    /**
     * Sets the formatter first and the presenter second, both newly created on every inject call.
     */
    private StartParkingForAmountFragment injectStartParkingForAmountFragment(StartParkingForAmountFragment instance) {
      StartParkingForAmountFragment_MembersInjector.injectPriceOptionAmountFormatter(instance, getPriceOptionAmountFormatter());
      StartParkingForAmountFragment_MembersInjector.injectPresenter(instance, getPresenter());
      return instance;
    }
  }

  /**
   * Subcomponent for the payment screen, combining per-payment values from its module with the
   * shared payment facades and card-on-file API.
   */
  private final class PaymentScreenComponentImpl implements PaymentScreenComponent {
    private PaymentScreenModule paymentScreenModule;

    private PaymentScreenComponentImpl(PaymentScreenModule paymentScreenModule) {
      initialize(paymentScreenModule);
    }

    private GetCofTokenUseCase getGetCofTokenUseCase() {
      return new GetCofTokenUseCase(provideSchedulerProvider.get(), provideCofPaymentAPIProvider.get());
    }

    private PaymentScreenPresenter getPaymentScreenPresenter() {
      // Description, transaction id, amount in grosz and the card-on-file retry count all come
      // from this screen's module. The two facades are the memoized outer instances shared by
      // every payment screen.
      return new PaymentScreenPresenter(getGetCofTokenUseCase(), provideCofProvider.get(), provideP24Provider.get(), PaymentScreenModule_ProvideDescriptionFactory.proxyProvideDescription(paymentScreenModule), paymentScreenModule.getTransactionId(), paymentScreenModule.getAmountInGrosz(), paymentScreenModule.provideGetCofTriesCount());
    }

    private void initialize(final PaymentScreenModule paymentScreenModule) {
      this.paymentScreenModule = Preconditions.checkNotNull(paymentScreenModule);
    }

    @Override
    public void inject(PaymentActivity activity) {
      injectPaymentActivity(activity);
    }

    private PaymentActivity injectPaymentActivity(PaymentActivity instance) {
      PaymentActivity_MembersInjector.injectPresenter(instance, getPaymentScreenPresenter());
      return instance;
    }
  }

  /**
   * Subcomponent for the parking summary screen. It memoizes the module's vehicle so that each
   * presenter built here receives the same Vehicle object.
   */
  private final class ParkingSummaryComponentImpl implements ParkingSummaryComponent {
    private ParkingSummaryModule parkingSummaryModule;

    private Provider<Vehicle> provideVehicleProvider;

    private ParkingSummaryComponentImpl(ParkingSummaryModule parkingSummaryModule) {
      initialize(parkingSummaryModule);
    }

    private StopParkingUseCase getStopParkingUseCase() {
      return new StopParkingUseCase(provideSchedulerProvider.get(), provideParkingAPIProvider.get());
    }

    private Object getParkingSummaryPresenter() {
      // Returned as Object and handed straight to the members injector. The vehicle comes from the
      // memoized provider, while the stop parking use case is rebuilt on each call.
      return ParkingSummaryPresenter_Factory.newParkingSummaryPresenter(getStopParkingUseCase(), provideVehicleProvider.get());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ParkingSummaryModule parkingSummaryModule) {
      // The module is null-checked before the vehicle provider is built from it, so a null module
      // fails here rather than on first injection.
      this.parkingSummaryModule = Preconditions.checkNotNull(parkingSummaryModule);
      this.provideVehicleProvider = DoubleCheck.provider(ParkingSummaryModule_ProvideVehicleFactory.create(parkingSummaryModule));
    }

    @Override
    public void inject(ParkingSummaryActivity activity) {
      injectParkingSummaryActivity(activity);
    }

    /**
     * Each inject call builds a new presenter, but all of them share this subcomponent's single
     * cached vehicle.
     */
    private ParkingSummaryActivity injectParkingSummaryActivity(ParkingSummaryActivity instance) {
      ParkingSummaryActivity_MembersInjector.injectPresenter(instance, getParkingSummaryPresenter());
      return instance;
    }
  }
}
