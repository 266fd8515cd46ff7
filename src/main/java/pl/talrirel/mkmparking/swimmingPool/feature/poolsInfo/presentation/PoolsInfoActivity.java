/*
 * Screen that shows ticket information for one swimming pool and leads on to buying a ticket. It
 * reads the SwimmingPool passed through newIntent, puts its name in the toolbar and asks the
 * presenter to load info by the pool's id. The presenter then drives the view through the contract
 * methods for progress, header, list, footer and error. Tapping the buy section opens the ticket
 * purchase screen for a result, and a RESULT_OK from it is passed back to this screen's caller
 * before closing. The try-again button repeats the load with the same pool id.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.poolsInfo.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import javax.inject.Inject;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.app.ParkingApp;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.PoolsTicketInfo;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.SwimmingPool;
import pl.talrirel.mkmparking.core.ui.MVPActivity;
import pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.presentation.BuySwimmingPoolTicketActivity;
import pl.talrirel.mkmparking.swimmingPool.feature.poolsInfo.adapter.PoolsInfoAdapter;

public class PoolsInfoActivity extends MVPActivity<PoolsInfoContract.Presenter, PoolsInfoContract.View>
        implements PoolsInfoContract.View {

    /**
     * Extra key shared by newIntent and getSerializeDataFromExtra; both must use it for the pool
     * to be found.
     */
    private static final String KEY_SWIMMING_POOL = "key_swimming_pool";
    /**
     * Marks results from the ticket purchase screen so onActivityResult can tell them apart.
     */
    private static final int SWIMMING_POOL_REQUEST_CODE = 13;

    private Toolbar toolbar;
    private Button tryAgainButton;
    private ContentLoadingProgressBar additionalInfoProgressBar;
    private TextView headerText;
    private TextView bottomInfo;
    private View buyTicketSection;
    private RecyclerView recyclerView;

    private View errorLoadedContainer;

    private PoolsInfoAdapter poolsInfoAdapter;
    /**
     * Copied from swimmingPool when the screen is created; reused for every retry.
     */
    private String poolId;

    private SwimmingPool swimmingPool;

    @Inject
    protected PoolsInfoPresenter presenter;

    @Override
    protected int getLayoutResourceID() {
        return R.layout.activity_pools_info;
    }

    @Override
    protected PoolsInfoContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter and toolbar must already be set when this runs, since it uses both and
        // starts the first load.
        getSerializeDataFromExtra();
    }

    @Override
    public void prepareView() {
        super.prepareView();
        initView();
        setElementClickable();
        initAdapter();
        // Injection comes last; the click listeners set above read the presenter only when
        // clicked, so they use the injected instance.
        ParkingApp.getApp().getAppComponent().inject(this);
    }

    @Override
    public void showInfoList(List<PoolsTicketInfo> itemList) {
        recyclerView.setVisibility(View.VISIBLE);
        // The list is made visible again here because an earlier error hides it.
        poolsInfoAdapter.setItems(itemList);
    }

    @Override
    public void showHeaderText(String header) {
        headerText.setText(header);
    }

    @Override
    public void showFooterText(String footer) {
        bottomInfo.setText(footer);
    }

    @Override
    public void showLoadingProcess() {
        additionalInfoProgressBar.show();
    }

    @Override
    public void showLoadingProcessError() {
        additionalInfoProgressBar.hide();
        recyclerView.setVisibility(View.GONE);
        errorLoadedContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingProcess() {
        additionalInfoProgressBar.hide();
        errorLoadedContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a finished purchase closes this screen, passing RESULT_OK on to whoever started it;
        // cancelled or other results leave the screen open.
        if (requestCode == SWIMMING_POOL_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(resultCode);
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public static Intent newIntent(Context context, SwimmingPool swimmingPool) {
        final Intent intent = new Intent(context, PoolsInfoActivity.class);
        // Stored as a Serializable extra, matching the getSerializableExtra read when the screen
        // is created.
        intent.putExtra(KEY_SWIMMING_POOL, swimmingPool);
        return intent;
    }

    private void getSerializeDataFromExtra() {
        final Intent intent = getIntent();
        if (intent == null) {
            // A missing intent stops creation with an exception instead of showing an empty
            // screen.
            throw new RuntimeException("Intent not may be null");
        }

        swimmingPool = (SwimmingPool) getIntent().getSerializableExtra(KEY_SWIMMING_POOL);
        poolId = swimmingPool.getId();
        setAppBar(swimmingPool.getName());
        presenter.getPoolInfo(poolId);
    }

    private void setAppBar(String title) {
        setSupportActionBar(toolbar);
        // Up navigation goes through the presenter, which asks this view to close.
        toolbar.setNavigationOnClickListener(view -> presenter.onNavigationClick());
        final ActionBar actionBar = getSupportActionBar();
        // Without an action bar the home button and title are not set.
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setVisibility(View.VISIBLE);
        poolsInfoAdapter = new PoolsInfoAdapter();
        recyclerView.setAdapter(poolsInfoAdapter);
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.additional_info_recycler_view);
        bottomInfo = findViewById(R.id.bottom_info);
        buyTicketSection = findViewById(R.id.additional_info_buy_ticket_section);
        tryAgainButton = findViewById(R.id.additional_info_try_again_button);
        additionalInfoProgressBar = findViewById(R.id.additional_info_loading_progress_bar);
        headerText = findViewById(R.id.kind_of_ticket_text);
        errorLoadedContainer = findViewById(R.id.error_loaded_container);
    }

    private void setElementClickable() {
        buyTicketSection.setOnClickListener(view ->
                startActivityForResult(BuySwimmingPoolTicketActivity.newIntent(this, swimmingPool), SWIMMING_POOL_REQUEST_CODE));
        tryAgainButton.setOnClickListener(view ->
                presenter.onTryAgainClick(poolId));
    }

    @Override
    public void closeScreen() {
        finish();
    }

}
