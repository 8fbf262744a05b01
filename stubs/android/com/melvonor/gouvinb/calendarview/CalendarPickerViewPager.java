// Replacement for the outside library com.melvonor.gouvinb.calendarview, which no package registry
// serves: a small working stand-in with only the members the app calls.
package com.melvonor.gouvinb.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Month calendar, one page per month from two years before the current month to two years after
 * it. Highlighted dates are circled faintly, the selected date is a full white disc. A tap on a day
 * goes to the CellClickInterceptor first; unless it returns true, the tapped day becomes the
 * selected one.
 */
public class CalendarPickerViewPager extends ViewPager {

    private static final int MONTHS_BEFORE = 24;
    private static final int MONTH_COUNT = 2 * MONTHS_BEFORE + 1;

    /**
     * Called with the tapped day; returning true keeps the selection unchanged.
     */
    public interface CellClickInterceptor {
        boolean onCellClicked(Date date);
    }

    private final Calendar firstMonth = Calendar.getInstance();
    private final Set<Integer> highlightedDays = new HashSet<>();
    private Integer selectedDay;
    private CellClickInterceptor cellClickInterceptor;

    public CalendarPickerViewPager(Context context) {
        this(context, null);
    }

    public CalendarPickerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstMonth.set(Calendar.DAY_OF_MONTH, 1);
        firstMonth.set(Calendar.HOUR_OF_DAY, 0);
        firstMonth.set(Calendar.MINUTE, 0);
        firstMonth.set(Calendar.SECOND, 0);
        firstMonth.set(Calendar.MILLISECOND, 0);
        firstMonth.add(Calendar.MONTH, -MONTHS_BEFORE);
        setAdapter(new MonthAdapter());
        setCurrentItem(MONTHS_BEFORE, false);
    }

    public void unhighlightAllDates() {
        highlightedDays.clear();
        redraw();
    }

    public void highlightDates(Collection<Date> dates) {
        for (Date date : dates) highlightedDays.add(dayKey(date));
        redraw();
    }

    public void setCellClickInterceptor(CellClickInterceptor cellClickInterceptor) {
        this.cellClickInterceptor = cellClickInterceptor;
    }

    /**
     * Selects the date and shows its month; false when the month is outside the pages.
     */
    public boolean selectDate(Date date) {
        int page = monthPage(date);
        if (page < 0 || page >= MONTH_COUNT) return false;
        selectedDay = dayKey(date);
        redraw();
        setCurrentItem(page, false);
        return true;
    }

    /**
     * A ViewPager fills its parent; when not given an exact height this one wraps its months.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void redraw() {
        if (getAdapter() != null) getAdapter().notifyDataSetChanged();
    }

    private void onDayTapped(Calendar day) {
        boolean intercepted = cellClickInterceptor != null && cellClickInterceptor.onCellClicked(day.getTime());
        if (!intercepted) {
            selectedDay = dayKey(day.getTime());
            redraw();
        }
    }

    private static int dayKey(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private int monthPage(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return (calendar.get(Calendar.YEAR) - firstMonth.get(Calendar.YEAR)) * 12
                + calendar.get(Calendar.MONTH) - firstMonth.get(Calendar.MONTH);
    }

    /**
     * Builds one month: its name, the weekday initials and six weeks of day cells.
     */
    private View monthView(int page) {
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        Calendar month = (Calendar) firstMonth.clone();
        month.add(Calendar.MONTH, page);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, (int) (8 * density), 0, (int) (8 * density));

        TextView title = cell(context, new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        title.setTypeface(Typeface.DEFAULT_BOLD);
        layout.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (32 * density)));

        String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        LinearLayout header = row(context);
        for (int i = 0; i < 7; i++) {
            int dayOfWeek = (month.getFirstDayOfWeek() - 1 + i) % 7 + 1;
            header.addView(cell(context, weekdays[dayOfWeek]), new LinearLayout.LayoutParams(0, (int) (24 * density), 1));
        }
        layout.addView(header);

        Calendar day = (Calendar) month.clone();
        int offset = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
        day.add(Calendar.DAY_OF_MONTH, -offset);
        int today = dayKey(new Date());
        for (int week = 0; week < 6; week++) {
            LinearLayout row = row(context);
            for (int i = 0; i < 7; i++) {
                TextView cell = cell(context, "");
                if (day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                    int key = dayKey(day.getTime());
                    cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                    if (key == today) cell.setTypeface(Typeface.DEFAULT_BOLD);
                    if (selectedDay != null && key == selectedDay) {
                        cell.setBackground(disc(Color.WHITE));
                        cell.setTextColor(Color.BLACK);
                    } else if (highlightedDays.contains(key)) {
                        cell.setBackground(disc(0x55FFFFFF));
                    }
                    final Calendar tapped = (Calendar) day.clone();
                    cell.setOnClickListener(v -> onDayTapped(tapped));
                }
                FrameLayout frame = new FrameLayout(context);
                frame.addView(cell, new FrameLayout.LayoutParams((int) (34 * density), (int) (34 * density), Gravity.CENTER));
                row.addView(frame, new LinearLayout.LayoutParams(0, (int) (36 * density), 1));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            layout.addView(row);
        }
        return layout;
    }

    private static LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private static TextView cell(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        return textView;
    }

    private static GradientDrawable disc(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    private class MonthAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return MONTH_COUNT;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = monthView(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * Every page is rebuilt on notifyDataSetChanged, so highlights and selection show at once.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
