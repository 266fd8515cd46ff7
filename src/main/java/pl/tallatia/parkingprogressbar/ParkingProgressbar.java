/*
 * Shows a parking period as a horizontal bar: start and end date-times at the two ends, elapsed or
 * remaining time, and an optional price. setStartTime, setEndTime, setCurrentTime and
 * setIndeterminate each rerun updateAll. updateAll derives the fraction (current - start) / (end -
 * start) and pushes all displays. The filled image is sized by its right margin against the width
 * recorded in onSizeChanged. Updates are animated, except the first one with a known width and any
 * update while indeterminate. The one tint color is read from XML attributes before the layout is
 * inflated and applied to the bar parts and the subtext.
 */
package pl.tallatia.parkingprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ParkingProgressbar extends FrameLayout {
    private TextView startTimeHourMinutesTextView;
    private TextView startTimeSecondsTextView;
    private TextView endTimeHourMinutesTextView;
    private TextView endTimeSecondsTextView;
    private TextView startDayTextView;
    private TextView endDayTextView;
    private ImageView fullProgressbarView;
    private ImageView emptyProgressbarView;
    private ImageView triangle;
    private TextView durationTimeTextView;
    private TextView priceTextView;
    private TextView currencyTextView;
    /**
     * Width from the last onSizeChanged. It stays 0 until the first layout, and while it is 0
     * showProgress leaves the bar untouched.
     */
    private int knownWidth;
    private TextView subtextView;
    private View fillerView;

    private Date startTime;
    private Date endTime;
    private Date currentTime;

    private int progressbarColor;
    private boolean isIndeterminate;
    /**
     * Stays true until a progress value is really applied, so the first value taken after layout
     * jumps into place instead of animating from the layout's own margin.
     */
    private boolean isFirstUpdate = true;
    private boolean showRemainingTime;

    public ParkingProgressbar(Context context) {
        super(context);
        init(context, null, null, null);
    }

    public ParkingProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, null, null);
    }

    public ParkingProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, null);
    }

    public ParkingProgressbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, Integer defStyleAttr, Integer defStyleRes) {
        obtainAttributes(context, attrs);
        initView(context);
    }

    /**
     * Without attrs, or when the attribute is absent, the color stays 0.
     */
    private void obtainAttributes(Context context, AttributeSet attrs) {
        if (attrs == null){
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ParkingProgressbar);
        try {
            progressbarColor = typedArray.getColor(R.styleable.ParkingProgressbar_progressbarColor, 0);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading the color throws.
            typedArray.recycle();
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.parking_progressbar, this);

        startTimeHourMinutesTextView = (TextView) findViewById(R.id.start_time_hour_minutes_text_view);
        startTimeSecondsTextView = (TextView) findViewById(R.id.start_time_seconds_text_view);
        endTimeHourMinutesTextView = (TextView) findViewById(R.id.end_time_hour_minutes_text_view);
        endTimeSecondsTextView = (TextView) findViewById(R.id.end_time_seconds_text_view);
        startDayTextView = (TextView) findViewById(R.id.start_day_text_view);
        endDayTextView = (TextView) findViewById(R.id.end_day_text_view);
        triangle = (ImageView) findViewById(R.id.triangle);
        fillerView = findViewById(R.id.filler_view);
        emptyProgressbarView = (ImageView) findViewById(R.id.empty_progressbar_view);
        fullProgressbarView = (ImageView) findViewById(R.id.full_progressbar_view);
        durationTimeTextView = (TextView) findViewById(R.id.duration_time_text_view);
        priceTextView = (TextView) findViewById(R.id.price_text_view);
        currencyTextView = (TextView) findViewById(R.id.currency_text_view);
        subtextView = (TextView) findViewById(R.id.subtext_view);

        // Needs progressbarColor already set, which is why init reads the attributes before
        // inflating.
        emptyProgressbarView.setColorFilter(progressbarColor);
        fullProgressbarView.setColorFilter(progressbarColor);
        triangle.setColorFilter(progressbarColor);
        fillerView.setBackgroundColor(progressbarColor);
        subtextView.setTextColor(progressbarColor);
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
        updateAll();
    }

    public void setText(String text){
        subtextView.setText(text);
    }

    public void setDisplayStartTimeHour(boolean show){
        startTimeHourMinutesTextView.setVisibility(show ? VISIBLE : GONE);
        startTimeSecondsTextView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setDisplayStartTimeDay(boolean show){
        startDayTextView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
        updateAll();
    }

    public void setDisplayEndTimeHour(boolean show){
        endTimeHourMinutesTextView.setVisibility(show ? VISIBLE : GONE);
        endTimeSecondsTextView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setDisplayEndTimeDay(boolean show){
        endDayTextView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setPrice(int priceAmountWithScale, String priceCurrency){
        // The amount is in hundredths, so 1250 becomes "12.50". The default locale may render the
        // separator as a comma, for example "12,50".
        priceTextView.setText(String.format(Locale.getDefault(), "%.2f", priceAmountWithScale/100f));
        currencyTextView.setText(priceCurrency);
    }

    public void setDisplayPrice(boolean show){
        priceTextView.setVisibility(show ? VISIBLE : GONE);
        currencyTextView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setCurrentTime(Date currentTime){
        this.currentTime = currentTime;
        updateAll();
    }

    private void updateAll(){
        // Missing dates count as 0 ms, so the sums still compute and only the date labels are
        // skipped.
        long endTimeValue = endTime!=null ? endTime.getTime() : 0;
        long startTimeValue = startTime!=null ? startTime.getTime() : 0;
        long currentTimeValue = currentTime!=null ? currentTime.getTime() : 0;
        long totalTime = endTimeValue - startTimeValue;
        long durationTime = currentTimeValue - startTimeValue;
        // Stops a zero span from dividing by zero and giving an infinite or NaN fraction. The
        // replaced value of 1 is also what remaining time is counted from.
        if (totalTime==0){
            totalTime = 1;
        }
        // Example: start 10:00, end 12:00, current 10:30 gives totalTime 7,200,000 and
        // durationTime 1,800,000, so percent is 0.25. Remaining mode would show 5,400,000 ms,
        // which is 01:30:00.
        float percent = (float)durationTime / totalTime;

        showStartTime(startTime);
        showEndTime(endTime);
        showProgress(percent);
        showDurationTime(showRemainingTime ? totalTime - durationTime : durationTime);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        knownWidth = w;
        // Redraws with the new width; the first call here is usually where the bar first gets
        // sized.
        updateAll();
    }

    private void showProgress(float percent) {
        int rightMargin;

        if (isIndeterminate){
            rightMargin = 0;
        } else {
            // Clamped so a current time before the start shows an empty bar and one after the end
            // shows a full bar.
            if (percent < 0f){
                percent = 0f;
            } else if (percent > 1f){
                percent = 1f;
            }

            if (knownWidth==0){
                return;
            }

            // Margin is the unfilled part: width 400 at 0.25 gives 400 - 100 = 300, so the fill
            // covers the left 100 px.
            rightMargin = knownWidth - (int) (knownWidth * percent);
        }

        final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) fullProgressbarView.getLayoutParams();
        final int initialRightMargin = layoutParams.rightMargin;

        if (isIndeterminate || isFirstUpdate) {
            // The indeterminate branch clears the flag too, so after leaving indeterminate mode
            // the next update animates from the full-width margin.
            isFirstUpdate = false;
            layoutParams.rightMargin = rightMargin;
            fullProgressbarView.setLayoutParams(layoutParams);
        } else {
            // Animates from the margin currently in the layout params to the target. Each frame
            // writes the same params object back so the layout refreshes.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(initialRightMargin, rightMargin);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float marginValue = (float) valueAnimator.getAnimatedValue();
                    layoutParams.rightMargin = (int) marginValue;
                    fullProgressbarView.setLayoutParams(layoutParams);
                }
            });
            valueAnimator.start();
        }
    }

    private void showDurationTime(long duration){
        // Negative values, such as a current time before the start or time left after the end,
        // show as 00:00:00.
        if (duration<0){
            duration = 0;
        }
        duration /= 1000;
        // Example: 3,723,000 ms becomes 3723 s, which is 1 h, 2 min, 3 s, shown as "01:02:03".
        // Hours do not wrap at 24, so 100 hours shows as "100:00:00".
        long hours = duration / 3600;
        duration -= hours * 3600;
        long minutes = duration / 60;
        duration -= minutes * 60;
        long seconds = duration;
        String text = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        durationTimeTextView.setText(text);
    }

    private void showStartTime(Date startTime){
        // A null date leaves the previous labels as they were rather than clearing them.
        if (startTime==null){
            return;
        }

        final String time = hoursDateFormat().format(startTime);
        final String seconds = secondsDateFormat().format(startTime);
        final String date = dateFormat().format(startTime);

        startDayTextView.setText(date);
        startTimeHourMinutesTextView.setText(time);
        startTimeSecondsTextView.setText(seconds);
    }

    private void showEndTime(Date endTime){
        if (endTime==null){
            return;
        }

        final String time = hoursDateFormat().format(endTime);
        final String seconds = secondsDateFormat().format(endTime);
        final String date = dateFormat().format(endTime);

        endDayTextView.setText(date);
        endTimeHourMinutesTextView.setText(time);
        endTimeSecondsTextView.setText(seconds);
    }

    /**
     * A new formatter is built on each call, in the default locale and time zone. The time is
     * split into "HH:mm" and ":ss" so the two labels can be shown or hidden together.
     */
    private SimpleDateFormat dateFormat() {
        return new SimpleDateFormat("dd.MM.yyyy");
    }

    private SimpleDateFormat secondsDateFormat() {
        return new SimpleDateFormat(":ss");
    }

    private SimpleDateFormat hoursDateFormat() {
        return new SimpleDateFormat("HH:mm");
    }

    /**
     * Indeterminate mode shows the triangle and filler and the full bar, and hides the end time
     * and the price. Leaving the mode shows the end time and the price again whatever they were
     * set to before.
     */
    public void setIndeterminate(boolean indeterminate) {
        isIndeterminate = indeterminate;
        triangle.setVisibility(indeterminate ? VISIBLE : GONE);
        fillerView.setVisibility(indeterminate ? VISIBLE : GONE);
        setDisplayEndTimeHour(!indeterminate);
        setDisplayEndTimeDay(!indeterminate);
        setDisplayPrice(!indeterminate);
        updateAll();
    }

    public void showRemainingTime(boolean showRemainingTime) {
        // Does not redraw. The choice takes effect at the next updateAll, triggered by a time
        // setter, setIndeterminate or a size change.
        this.showRemainingTime = showRemainingTime;
    }
}
