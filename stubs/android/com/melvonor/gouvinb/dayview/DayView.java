// Replacement for the outside library com.melvonor.gouvinb.dayview, which no package registry
// serves: a small working stand-in with only the members the app calls.
package com.melvonor.gouvinb.dayview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvonor.melvonor.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A scrollable 24-hour timeline of one reference day. Each event is inflated from the event
 * layout and placed by its start and end time (hours read in the event's own time zone); events
 * that overlap share the width side by side. An event running from an earlier day starts at 00:00,
 * one running into a later day ends at 24:00. In the event layout, dayview_event_title and
 * dayview_event_content (TextViews) get the title and content and dayview_event_visio (an
 * ImageView) shows for a videoconference. The cell click listener gets the event's root view,
 * whose tag is its DayViewEvent.
 */
public class DayView extends ScrollView {

    private static final int MINUTES_PER_DAY = 24 * 60;
    private static final int MIN_EVENT_MINUTES = 20;

    private final Timeline timeline;
    private final List<DayViewEvent> events = new ArrayList<>();
    private Calendar dateReference = Calendar.getInstance();
    private int layoutEvent;
    private View.OnClickListener onCellClickListener;
    private int pendingScrollY = -1;

    public DayView(Context context) {
        this(context, null);
    }

    public DayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        timeline = new Timeline(context);
        addView(timeline, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int hour = 0; hour < 24; hour++) {
            TextView label = new TextView(context);
            label.setText(String.format(Locale.getDefault(), "%02d:00", hour));
            label.setTextSize(12);
            timeline.addView(label, new Cell(hour * 60, hour * 60, true));
        }
    }

    public void setLayoutEvent(int layoutEvent) {
        this.layoutEvent = layoutEvent;
    }

    public void setDateReference(Date date) {
        dateReference = Calendar.getInstance();
        dateReference.setTime(date);
        layoutEvents();
    }

    public Calendar getDateReference() {
        return dateReference;
    }

    /**
     * Replaces the events shown; they are kept sorted by start.
     */
    public void setEvents(Collection<DayViewEvent> newEvents) {
        events.clear();
        events.addAll(newEvents);
        Collections.sort(events, (a, b) -> a.getDateStart().compareTo(b.getDateStart()));
        layoutEvents();
    }

    /**
     * The events shown, sorted by start.
     */
    public Collection<DayViewEvent> getDayViewEvents() {
        return events;
    }

    public void setOnCellClickListener(View.OnClickListener listener) {
        onCellClickListener = listener;
        for (int i = 24; i < timeline.getChildCount(); i++) {
            timeline.getChildAt(i).setOnClickListener(listener);
        }
    }

    /**
     * Scrolls so that the time of day of the given calendar (in its own zone) is at the top.
     */
    public void scrollToTime(Calendar time) {
        pendingScrollY = timeline.minutesToPx(time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE));
        requestLayout();
    }

    /**
     * A scroll asked before the timeline is laid out is applied once it is.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingScrollY >= 0) {
            scrollTo(0, pendingScrollY);
            pendingScrollY = -1;
        }
    }

    /**
     * Inflates one cell per event and gives each its column among the events it overlaps.
     */
    private void layoutEvents() {
        timeline.removeViews(24, timeline.getChildCount() - 24);
        if (layoutEvent == 0) return;

        List<Cell> cluster = new ArrayList<>();
        List<Integer> columnEnds = new ArrayList<>();
        int clusterEnd = 0;
        for (DayViewEvent event : events) {
            int start = minuteOfReferenceDay(event.getDateStart(), 0);
            int end = Math.max(minuteOfReferenceDay(event.getDateEnd(), MINUTES_PER_DAY), start + MIN_EVENT_MINUTES);
            if (start >= clusterEnd) {
                closeCluster(cluster, columnEnds.size());
                columnEnds.clear();
            }
            Cell cell = new Cell(start, end, false);
            cell.column = columnEnds.size();
            for (int c = 0; c < columnEnds.size(); c++) {
                if (columnEnds.get(c) <= start) {
                    cell.column = c;
                    break;
                }
            }
            if (cell.column == columnEnds.size()) columnEnds.add(end);
            else columnEnds.set(cell.column, end);
            cluster.add(cell);
            clusterEnd = Math.max(clusterEnd, end);

            View view = LayoutInflater.from(getContext()).inflate(layoutEvent, timeline, false);
            bind(view, event);
            timeline.addView(view, cell);
        }
        closeCluster(cluster, columnEnds.size());
    }

    private static void closeCluster(List<Cell> cluster, int columns) {
        for (Cell cell : cluster) cell.columns = columns;
        cluster.clear();
    }

    private void bind(View view, DayViewEvent event) {
        TextView title = view.findViewById(R.id.dayview_event_title);
        if (title != null) title.setText(event.getTitle());
        TextView content = view.findViewById(R.id.dayview_event_content);
        if (content != null) content.setText(event.getContent().trim());
        ImageView visio = view.findViewById(R.id.dayview_event_visio);
        if (visio != null) {
            visio.setVisibility(event.isVisio() ? View.VISIBLE : View.GONE);
            visio.setColorFilter(event.isVisioColorInvert() ? Color.WHITE : Color.BLACK);
        }
        view.setTag(event);
        view.setOnClickListener(onCellClickListener);
    }

    /**
     * Minute of the reference day at which the given time falls, read in its own zone: 0 when it
     * is on an earlier day, 24:00 when on a later day, and the given default for a null time.
     */
    private int minuteOfReferenceDay(Calendar time, int defaultMinute) {
        if (time == null) return defaultMinute;
        int day = time.get(Calendar.YEAR) * 1000 + time.get(Calendar.DAY_OF_YEAR);
        int reference = dateReference.get(Calendar.YEAR) * 1000 + dateReference.get(Calendar.DAY_OF_YEAR);
        if (day < reference) return 0;
        if (day > reference) return MINUTES_PER_DAY;
        return time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
    }

    /**
     * Place of a child in the timeline: an hour label, or an event from start to end (minutes of
     * the day) in one of the columns of its overlap group.
     */
    private static class Cell extends ViewGroup.LayoutParams {
        final int start;
        final int end;
        final boolean label;
        int column;
        int columns = 1;

        Cell(int start, int end, boolean label) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.start = start;
            this.end = end;
            this.label = label;
        }
    }

    /**
     * The day's content: hour labels and lines on the left, event cells on the right.
     */
    private static class Timeline extends ViewGroup {

        private final float density;
        private final int hourHeight;
        private final int labelWidth;
        private final Paint linePaint = new Paint();

        Timeline(Context context) {
            super(context);
            density = context.getResources().getDisplayMetrics().density;
            hourHeight = (int) (60 * density);
            labelWidth = (int) (52 * density);
            linePaint.setColor(Color.LTGRAY);
            setWillNotDraw(false);
        }

        int minutesToPx(int minutes) {
            return minutes * hourHeight / 60;
        }

        private int columnWidth(int width, Cell cell) {
            return (width - labelWidth) / Math.max(cell.columns, 1);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int gap = (int) (2 * density);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Cell cell = (Cell) child.getLayoutParams();
                if (cell.label) {
                    child.measure(MeasureSpec.makeMeasureSpec(labelWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                } else {
                    child.measure(MeasureSpec.makeMeasureSpec(Math.max(columnWidth(width, cell) - gap, 0), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(Math.max(minutesToPx(cell.end - cell.start) - gap, 0), MeasureSpec.EXACTLY));
                }
            }
            setMeasuredDimension(width, minutesToPx(MINUTES_PER_DAY));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Cell cell = (Cell) child.getLayoutParams();
                int left = cell.label ? 0 : labelWidth + cell.column * columnWidth(width, cell);
                int top = minutesToPx(cell.start);
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (int hour = 0; hour < 24; hour++) {
                canvas.drawLine(labelWidth, minutesToPx(hour * 60), getWidth(), minutesToPx(hour * 60), linePaint);
            }
        }

        @Override
        protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
            return p instanceof Cell;
        }
    }
}
