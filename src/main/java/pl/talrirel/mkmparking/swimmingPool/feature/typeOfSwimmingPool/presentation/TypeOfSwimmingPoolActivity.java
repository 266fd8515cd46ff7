/*
 * Shows one swimming pool handed over in the launching intent: name, address, clickable web
 * address, image, an optional notice dialog and the ticket count for today. prepareView binds the
 * views, reads the pool, fills the screen and wires the clicks, then has Dagger fill the presenter
 * field. Once attached, the presenter pulls the ticket list through getAvailableTicketsFromExtras
 * and sends back today's count. An OK result from either child screen closes this screen with the
 * same result.
 */
package pl.talrirel.mkmparking.swimmingPool.feature.typeOfSwimmingPool.presentation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import javax.inject.Inject;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.app.ParkingApp;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.AvailableTicket;
import pl.talrirel.mkmparking.core.data.api.swimmingPool.models.SwimmingPool;
import pl.talrirel.mkmparking.core.ui.MVPActivity;
import pl.talrirel.mkmparking.swimmingPool.feature.buySwimmingPoolTicket.presentation.BuySwimmingPoolTicketActivity;
import pl.talrirel.mkmparking.swimmingPool.feature.poolsInfo.presentation.PoolsInfoActivity;

public class TypeOfSwimmingPoolActivity extends MVPActivity<TypeOfSwimmingPoolContract.Presenter, TypeOfSwimmingPoolContract.View> implements TypeOfSwimmingPoolContract.View {
    /**
     * Shared by newIntent and getSerializeDataFromExtra. The value is read back with
     * getSerializableExtra, so the pool that newIntent stores must be Serializable.
     */
    private static final String KEY_SWIMMING_POOL = "key_swimming_pool";
    /**
     * Used for both the purchase screen and the info screen, so onActivityResult cannot tell which
     * one returned.
     */
    private static final int SWIMMING_POOL_REQUEST_CODE = 13;
    @Inject
    TypeOfSwimmingPoolPresenter presenter;
    private SwimmingPool swimmingPool;
    private Toolbar toolbar;
    private TextView swimmingPoolFullName;
    private TextView swimmingPoolAddress;
    private TextView swimmingPoolUrl;
    private TextView ticketInCurrentDate;
    private ImageView swimmingPoolImagePath;
    private LinearLayout buyTicketOption;
    private LinearLayout myTicketsOption;
    private LinearLayout infoOption;

    @Override
    protected TypeOfSwimmingPoolContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    protected int getLayoutResourceID() {
        return R.layout.type_of_swimming_pool_activity;
    }

    /**
     * The order matters. Views are bound first because setAppBar, reached from
     * getSerializeDataFromExtra, needs the toolbar. The pool must be loaded before the content,
     * the clicks and the dialog use it. Injection comes last, and the toolbar listener reads the
     * presenter field only when it is clicked.
     */
    @Override
    public void prepareView() {
        super.prepareView();
        initView();
        getSerializeDataFromExtra();
        setSwimmingPoolContent();
        setElementClickable(swimmingPool);
        showClosePoolInfoDialog();
        ParkingApp.getApp().getAppComponent().inject(TypeOfSwimmingPoolActivity.this);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so the dialog appears only when the pool has
     * notice text.
     */
    private void showClosePoolInfoDialog() {
        if (!TextUtils.isEmpty(swimmingPool.getAdditionalInfo())) {
            new AlertDialog.Builder(TypeOfSwimmingPoolActivity.this)
                    .setMessage(swimmingPool.getAdditionalInfo())
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .create()
                    .show();
        }
    }

    /**
     * When a child started with request code 13 returns RESULT_OK, that result is passed on to
     * this screen's caller and the screen finishes. Every other result only reaches the
     * superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == SWIMMING_POOL_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Throws when there is no intent. Otherwise it stores the pool in the field that every later
     * step reads, and uses the pool's name as the app bar title.
     */
    private void getSerializeDataFromExtra() {
        Intent intent = getIntent();
        if (intent == null) {
            throw new RuntimeException("Intent not may be null");
        }

        swimmingPool = (SwimmingPool) getIntent().getSerializableExtra(KEY_SWIMMING_POOL);
        setAppBar(swimmingPool.getName());
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        swimmingPoolFullName = findViewById(R.id.type_swimming_pool_full_name);
        swimmingPoolAddress = findViewById(R.id.type_swimming_pool_address);
        swimmingPoolUrl = findViewById(R.id.type_swimming_pool_url);
        ticketInCurrentDate = findViewById(R.id.type_swimming_pool_ticket_count_info);
        swimmingPoolImagePath = findViewById(R.id.type_swimming_pool_avatar);
        buyTicketOption = findViewById(R.id.type_swimming_pool_buy_ticket_section);
        myTicketsOption = findViewById(R.id.type_swimming_pool_my_ticket_section);
        infoOption = findViewById(R.id.type_swimming_pool_info_section);
    }

    /**
     * Throws when no pool was read. Linkify turns web addresses in the URL text into links, and
     * Glide loads the image at the pool's path into the avatar view.
     */
    private void setSwimmingPoolContent() {
        if (swimmingPool == null) {
            throw new RuntimeException("SwimmingPool object not may be null");
        }

        swimmingPoolFullName.setText(swimmingPool.getFullName());
        swimmingPoolAddress.setText(swimmingPool.getAddress());
        swimmingPoolUrl.setText(swimmingPool.getUrl());
        Linkify.addLinks(swimmingPoolUrl, Linkify.WEB_URLS);
        Glide.with(this).load(swimmingPool.getImagePath()).into(swimmingPoolImagePath);
    }

    /**
     * The parameter shadows the field, so the listeners capture the pool passed in here. "My
     * tickets" only calls showFeatureNotYet.
     */
    private void setElementClickable(SwimmingPool swimmingPool) {
        buyTicketOption.setOnClickListener(view -> startActivityForResult(BuySwimmingPoolTicketActivity.newIntent(TypeOfSwimmingPoolActivity.this, swimmingPool), SWIMMING_POOL_REQUEST_CODE));
        myTicketsOption.setOnClickListener(view -> {
            showFeatureNotYet();
        });
        infoOption.setOnClickListener(view -> {
            startActivityForResult(PoolsInfoActivity.newIntent(TypeOfSwimmingPoolActivity.this, swimmingPool), SWIMMING_POOL_REQUEST_CODE);
        });
    }

    /**
     * A navigation click goes to the presenter, which answers with closeScreen and so finishes the
     * screen.
     */
    private void setAppBar(String name) {
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(view -> presenter.onNavigationClick());

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(name);
    }

    /**
     * The pool extra is required, because prepareView fails without it.
     */
    public static Intent newIntent(Context context, SwimmingPool swimmingPool) {
        Intent intent = new Intent(context, TypeOfSwimmingPoolActivity.class);

        intent.putExtra(KEY_SWIMMING_POOL, swimmingPool);
        return intent;
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void showAvailableTicketCountInCurrentDate(String ticketCount) {
        ticketInCurrentDate.setText(ticketCount);
    }

    /**
     * Supplies the list that the presenter filters by date, taken straight from the pool in the
     * intent.
     */
    @Override
    public List<AvailableTicket> getAvailableTicketsFromExtras() {
        return swimmingPool.getAvailableTickets();
    }
}
