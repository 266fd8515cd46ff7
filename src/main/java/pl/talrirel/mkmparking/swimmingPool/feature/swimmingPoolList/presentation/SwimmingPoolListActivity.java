/*
 * Shows swimming pools in a two-column grid and acts as the view for SwimmingPoolListPresenter.
 * The presenter pushes loading, list and error states into it, while pull-to-refresh, the
 * try-again button and toolbar navigation are reported back to the presenter. Tapping a pool opens
 * TypeOfSwimmingPoolActivity for a result. When that screen returns RESULT_OK, this one passes the
 * same result to its caller and closes too.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.swimmingPoolList.presentation;

import android.content.Intent;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import java.util.List;

import javax.inject.Inject;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.app.ParkingApp;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.SwimmingPool;
import pl.talrirel.mkmparking.core.ui.MVPActivity;
import pl.talrirel.mkmparking.swimmingPool.feature.swimmingPoolList.adapter.SwimmingPoolAdapter;
import pl.talrirel.mkmparking.swimmingPool.feature.swimmingPoolList.adapter.SwimmingPoolViewHolder;
import pl.talrirel.mkmparking.swimmingPool.feature.typeOfSwimmingPool.presentation.TypeOfSwimmingPoolActivity;

public class SwimmingPoolListActivity extends
        MVPActivity<SwimmingPoolListContract.Presenter, SwimmingPoolListContract.View>
        implements SwimmingPoolListContract.View, SwimmingPoolViewHolder.Callbacks {

    /**
     * Request code that ties the result in onActivityResult to the pool-type screen started from a
     * grid click.
     */
    private static final int SWIMMING_POOL_REQUEST_CODE = 13;

    private Toolbar toolbar;

    private RecyclerView recyclerView;
    private SwimmingPoolAdapter swimmingPoolAdapter;

    private ContentLoadingProgressBar contentLoadingProgressBar;

    private SwipeRefreshLayout swipeRefreshLayout;

    private Button tryAgainButton;
    private View cannotLoadSwimmingPoolErrorLayout;

    /**
     * Filled by the app component's inject call at the end of prepareView.
     */
    @Inject
    SwimmingPoolListPresenter presenter;

    @Override
    protected SwimmingPoolListContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    protected int getLayoutResourceID() {
        return R.layout.swimming_pool_menu_list;
    }

    @Override
    public void prepareView() {
        super.prepareView();
        // initView must run first, because every setup step after it dereferences the views it
        // looks up.
        initView();
        setAppBar();
        setPullToRefresh();
        setTryAgainButton();
        setRecyclerView();
        // Injection happens after the listeners are set. This works because each lambda reads the
        // presenter field only when it fires, not when it is registered.
        ParkingApp.getApp().getAppComponent().inject(this);
    }


    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void showLoading() {
        // Only the error layout is hidden here; the progress bar and the list's visibility are
        // left as they are.
        cannotLoadSwimmingPoolErrorLayout.setVisibility(View.GONE);

    }

    @Override
    public void showCannotLoadSwimmingPoolError() {
        // Stops both the progress bar and the pull-to-refresh spinner so that neither keeps
        // running behind the error layout.
        contentLoadingProgressBar.hide();
        swipeRefreshLayout.setRefreshing(false);
        cannotLoadSwimmingPoolErrorLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showSwimmingPools(List<SwimmingPool> swimmingPools) {
        contentLoadingProgressBar.hide();
        swipeRefreshLayout.setRefreshing(false);
        cannotLoadSwimmingPoolErrorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        swimmingPoolAdapter.setItems(swimmingPools);
        // Runs after setItems so that the count reflects the list just shown.
        checkItemCount();
    }

    @Override
    public void onSwimmingPoolItemClick(SwimmingPool swimmingPool) {
        startActivityForResult(TypeOfSwimmingPoolActivity.newIntent(SwimmingPoolListActivity.this, swimmingPool), SWIMMING_POOL_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the pool-type screen closes this one; other request codes
        // or a cancel leave it open. The base class still receives every result.
        if(requestCode == SWIMMING_POOL_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setTryAgainButton() {
        tryAgainButton.setOnClickListener(view -> presenter.onTryAgainClick());
    }

    private void setPullToRefresh() {
        swipeRefreshLayout.setOnRefreshListener(() ->
                presenter.onTryRefreshSwimmingPoolList()
        );
    }

    private void setRecyclerView() {
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(SwimmingPoolListActivity.this, 2));
        // The activity itself is the click callback, so item taps arrive in
        // onSwimmingPoolItemClick.
        swimmingPoolAdapter = new SwimmingPoolAdapter(this);
        recyclerView.setAdapter(swimmingPoolAdapter);
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        tryAgainButton = findViewById(R.id.swimming_pool_try_again_button);
        cannotLoadSwimmingPoolErrorLayout = findViewById(R.id.cannot_load_swimming_pool_error_layout);
        contentLoadingProgressBar = findViewById(R.id.content_loading_progress_bar);

    }

    //region AppBar
    private void setAppBar() {
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(view -> presenter.onNavigationClick());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setTitle(getString(R.string.app_bar_swimming_pool_name));
    }
    //endregion

    private void checkItemCount() {
        // An empty result shows the progress bar and hides the grid, instead of showing an empty
        // list.
        if (swimmingPoolAdapter.getItemCount() == 0) {
            contentLoadingProgressBar.show();
            recyclerView.setVisibility(View.GONE);
        }
    }
}
