/*
 * Gives typed access to the eleven children of an event card, whose root is a CardView. The
 * children are four LinearLayoutCompat, five AppCompatTextView, one AppCompatButton and one plain
 * View. The inflate overloads build the card and pass it to bind. bind looks up every child by id
 * from the card root, whether the child sits directly under it or inside one of the nested
 * layouts. Construction is all or nothing: the first missing id ends the lookup chain and raises
 * an error naming that id. Otherwise every final field is set.
 */
package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;

public final class RowEventsItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayoutCompat dataEvents;

  /**
   * Typed only as View, so any widget with the event_color id satisfies the lookup, and callers
   * get no narrower type to work with.
   */
  @NonNull
  public final View eventColor;

  @NonNull
  public final AppCompatButton eventReminder;

  @NonNull
  public final AppCompatTextView eventsContent;

  @NonNull
  public final AppCompatTextView eventsEnd;

  @NonNull
  public final AppCompatTextView eventsLocation;

  @NonNull
  public final AppCompatTextView eventsStart;

  @NonNull
  public final AppCompatTextView eventsTitle;

  @NonNull
  public final LinearLayoutCompat linearEventEnd;

  @NonNull
  public final LinearLayoutCompat linearEventStart;

  @NonNull
  public final LinearLayoutCompat titleDateEvents;

  private RowEventsItemBinding(@NonNull CardView rootView,
      @NonNull LinearLayoutCompat dataEvents, @NonNull View eventColor,
      @NonNull AppCompatButton eventReminder, @NonNull AppCompatTextView eventsContent,
      @NonNull AppCompatTextView eventsEnd, @NonNull AppCompatTextView eventsLocation,
      @NonNull AppCompatTextView eventsStart, @NonNull AppCompatTextView eventsTitle,
      @NonNull LinearLayoutCompat linearEventEnd, @NonNull LinearLayoutCompat linearEventStart,
      @NonNull LinearLayoutCompat titleDateEvents) {
    this.rootView = rootView;
    this.dataEvents = dataEvents;
    this.eventColor = eventColor;
    this.eventReminder = eventReminder;
    this.eventsContent = eventsContent;
    this.eventsEnd = eventsEnd;
    this.eventsLocation = eventsLocation;
    this.eventsStart = eventsStart;
    this.eventsTitle = eventsTitle;
    this.linearEventEnd = linearEventEnd;
    this.linearEventStart = linearEventStart;
    this.titleDateEvents = titleDateEvents;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowEventsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the card root receives no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowEventsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the card itself is returned. When attachToParent is true it is
    // attached below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.row_events_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowEventsItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    // id is overwritten before each of the eleven lookups, so when a break leaves the block it
    // still identifies the view that was missing.
    missingId: {
      id = R.id.data_events;
      LinearLayoutCompat dataEvents = ViewBindings.findChildViewById(rootView, id);
      if (dataEvents == null) {
        break missingId;
      }

      id = R.id.event_color;
      // Assigning to View can never fail a cast. For the typed lookups around it, a view with the
      // right id but the wrong class throws ClassCastException at the assignment.
      View eventColor = ViewBindings.findChildViewById(rootView, id);
      if (eventColor == null) {
        break missingId;
      }

      id = R.id.event_reminder;
      AppCompatButton eventReminder = ViewBindings.findChildViewById(rootView, id);
      if (eventReminder == null) {
        break missingId;
      }

      id = R.id.events_content;
      AppCompatTextView eventsContent = ViewBindings.findChildViewById(rootView, id);
      if (eventsContent == null) {
        break missingId;
      }

      id = R.id.events_end;
      AppCompatTextView eventsEnd = ViewBindings.findChildViewById(rootView, id);
      if (eventsEnd == null) {
        break missingId;
      }

      id = R.id.events_location;
      AppCompatTextView eventsLocation = ViewBindings.findChildViewById(rootView, id);
      if (eventsLocation == null) {
        break missingId;
      }

      id = R.id.events_start;
      AppCompatTextView eventsStart = ViewBindings.findChildViewById(rootView, id);
      if (eventsStart == null) {
        break missingId;
      }

      id = R.id.events_title;
      AppCompatTextView eventsTitle = ViewBindings.findChildViewById(rootView, id);
      if (eventsTitle == null) {
        break missingId;
      }

      id = R.id.linear_event_end;
      LinearLayoutCompat linearEventEnd = ViewBindings.findChildViewById(rootView, id);
      if (linearEventEnd == null) {
        break missingId;
      }

      // linear_event_start is found by searching from the card root, not from inside its enclosing
      // layout, so where it sits in the hierarchy does not change this lookup.
      id = R.id.linear_event_start;
      LinearLayoutCompat linearEventStart = ViewBindings.findChildViewById(rootView, id);
      if (linearEventStart == null) {
        break missingId;
      }

      id = R.id.title_date_events;
      LinearLayoutCompat titleDateEvents = ViewBindings.findChildViewById(rootView, id);
      if (titleDateEvents == null) {
        break missingId;
      }

      // The arguments are positional and must follow the constructor's parameter order. Five share
      // AppCompatTextView and four share LinearLayoutCompat, so a swapped pair would still
      // compile. The root must be a CardView, or the cast throws.
      return new RowEventsItemBinding((CardView) rootView, dataEvents, eventColor, eventReminder,
          eventsContent, eventsEnd, eventsLocation, eventsStart, eventsTitle, linearEventEnd,
          linearEventStart, titleDateEvents);
    }
    // Converts the numeric id of the missing view into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
