/*
 * Shows the account's credit plans and their limits. onCreate attaches an empty adapter and starts
 * a background task that fetches the limits through CreditUtils. The task first clears the adapter
 * and shows the spinner, then on the UI thread hides the spinner and adds the results. Each row
 * shows a plan name and one sub-row per typed limit. The limits are sorted in place by LimitType
 * priority, and a type-specific helper fills each sub-row with an icon and a value text.
 */
package be.mt.cherry.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import be.mt.cherry.R;
import be.mt.cherry.activities.base.SherlockBaseActivity;
import be.mt.cherry.util.CreditUtils;
import be.mt.corelib.model.CreditLimit;
import be.mt.corelib.model.CreditLimit.PlanInstance;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CreditActivity extends SherlockBaseActivity {

  private CreditAdapter adapter;
  private ProgressBar progressSpinner;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.creditactivity);
    getSupportActionBar().setTitle(R.string.credit_action_bar_my_credit);

    adapter = new CreditAdapter(this);
    progressSpinner = (ProgressBar) findViewById(R.id.progress);

    ListView planList = (ListView) findViewById(R.id.plans_list);
    planList.setAdapter(adapter);

    new GetAccountLimitsTask().execute();
  }

  /**
   * Runs the server call off the UI thread; a null result leaves the list empty, with only the
   * spinner hidden.
   */
  private class GetAccountLimitsTask extends AsyncTask<Void, Void, List<CreditLimit>> {
    @Override
    protected void onPreExecute() {
      adapter.clear();
      progressSpinner.setVisibility(View.VISIBLE);
      super.onPreExecute();
    };

    @Override
    protected List<CreditLimit> doInBackground(Void... params) {
      return CreditUtils.getAccountLimitsFromServer(CreditActivity.this);
    }

    @Override
    protected void onPostExecute(List<CreditLimit> result) {
      progressSpinner.setVisibility(View.GONE);
      if(result != null){
        adapter.addAll(result);
        adapter.notifyDataSetChanged();
      }
    }


  }

  /**
   * The layout id passed to super is not used for drawing, because getView inflates its own rows.
   */
  private class CreditAdapter extends ArrayAdapter<CreditLimit> {

    private final LayoutInflater inflater;

    public CreditAdapter(Context context) {
      super(context, R.layout.creditactivity_item);
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

      View view = convertView;
      // Reuses a recycled row when one is given; its old limit sub-rows are removed below before
      // new ones are added.
      if (view == null) {
        view = inflater.inflate(R.layout.creditactivity_item, null);
      }

      final CreditLimit item = getItem(position);

      final TextView planName = (TextView) view.findViewById(R.id.planname);
      planName.setText(item.plan != null ? item.plan : "");

      LinearLayout limitsLayout = (LinearLayout) view.findViewById(R.id.limits_layout);
      limitsLayout.removeAllViews();

      // Sorts the model's own list, so the new order stays in the CreditLimit object across
      // redraws.
      Collections.sort(item.limits, mComparator);

      for(PlanInstance limitInfo : item.limits) {
        // Limits without a type are skipped; after sorting they sit at the end of the list.
        if(limitInfo.component_type != null) {
          View limitItem = inflater.inflate(R.layout.creditactivity_limit_item, limitsLayout, false);
          TextView currentValue = (TextView) limitItem.findViewById(R.id.current_value);
          TextView originalValue = (TextView) limitItem.findViewById(R.id.original_value);
          ImageView limitIcon = (ImageView) limitItem.findViewById(R.id.limit_icon);

          // valueOf throws IllegalArgumentException for a type name not in LimitType. Types with
          // no case here (termination value, voicemail, call forwarding) still add a sub-row,
          // which keeps the layout's default icon and texts.
          switch(LimitType.valueOf(limitInfo.component_type)){
            case ABSOLUTE_DATE:
              parseAbsoluteDateLimit(limitInfo, currentValue, originalValue, limitIcon);
              break;
            case CALLS:
              parseCallsLimit(limitInfo, currentValue, originalValue, limitIcon);
              break;
            case CALL_LENGTH:
              parseCallLengthLimit(limitInfo, currentValue, originalValue, limitIcon);
              break;
            case SELLING_VALUE:
              parseSellingValueLimit(limitInfo, currentValue, originalValue, limitIcon);
              break;
          }
          limitsLayout.addView(limitItem);
        }
      }

      return view;
    }

    private void parseAbsoluteDateLimit(PlanInstance limitInfo, TextView currentValue, TextView originalValue,
                                        ImageView limitIcon) {
      limitIcon.setImageResource(R.drawable.icon_calendar);

      String dateString = formatDate(limitInfo.datetime_value);
      currentValue.setText(dateString);
    }

    private void parseCallLengthLimit(PlanInstance limitInfo, TextView currentValue, TextView originalValue,
                                      ImageView limitIcon) {
      // Without an interval value, the sub-row keeps its layout defaults.
      if(limitInfo.timeinterval_value != null) {
        limitIcon.setImageResource(R.drawable.icon_time);
        String currText = limitInfo.timeinterval_value;
        // A reset interval takes precedence over the per-call flag. A value of 01:00:00 with
        // interval month reads "01:00:00 / month"; with no interval and per-call true it reads
        // "01:00:00 / call".
        if(limitInfo.component_reset_interval != null) {
          currText += " / "+ limitInfo.component_reset_interval;
        } else if(limitInfo.component_per_call != null && limitInfo.component_per_call) {
          currText += " / call";
        }
        currentValue.setText(currText);
      }
    }

    private void parseCallsLimit(PlanInstance limitInfo, TextView currentValue, TextView originalValue,
                                 ImageView limitIcon) {
      // A value of -1 marks a missing count and leaves the sub-row at its defaults; otherwise a
      // count of 10 with interval week shows "10 calls / week".
      if(limitInfo.countable_value != -1) {
        limitIcon.setImageResource(R.drawable.icon_phone);
        String currText = String.valueOf(limitInfo.countable_value);
        if(limitInfo.component_reset_interval != null) {
          currText += " calls / "+ limitInfo.component_reset_interval;
        }
        currentValue.setText(currText);
      }
    }

    private void parseSellingValueLimit(PlanInstance limitInfo, TextView currentValue, TextView originalValue,
                                        ImageView limitIcon) {
      limitIcon.setImageResource(R.drawable.icon_money);
      currentValue.setText(String.valueOf(limitInfo.money_value));
    }

    /**
     * Parses the server form yyyy-MM-dd HH:mm:ss and reformats it with the device's date format;
     * text that fails to parse is returned unchanged.
     */
    private String formatDate(String dateString) {
      SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Date date = null;
      try {
        date = dateParser.parse(dateString);
      } catch (ParseException e) {
        // Content might be set to invalid string value.
      }
      if (date == null) {
        return dateString;
      }
      String result = DateFormat.getDateFormat(CreditActivity.this).format(date);

      // For example, a time of 14:30:00 gives the date plus the device's time format, while
      // 00:00:00 gives the date alone.
      Calendar c = Calendar.getInstance();
      c.setTime(date);
      // Only show the time when it is not midnight
      if(c.get(Calendar.HOUR_OF_DAY) != 0 || c.get(Calendar.MINUTE) != 0 || c.get(Calendar.SECOND) != 0) {
        result += " "+DateFormat.getTimeFormat(CreditActivity.this).format(date);
      }
      return result;
    }
  }

  /**
   * Orders limits by ascending priority with untyped entries last: date (0), selling value (1),
   * calls (2), call length (3), then the priority-99 types, which compare equal to each other.
   */
  private Comparator<PlanInstance> mComparator = new Comparator<CreditLimit.PlanInstance>() {
    @Override
    @SuppressLint("UseValueOf")
    public int compare(PlanInstance lhs, PlanInstance rhs) {
      int result;
      if(lhs.component_type == null) { // Put invalid values last
        result = rhs.component_type == null ? 0 : 1;
      } else if(rhs.component_type == null) {
        result = -1;
      } else {
        LimitType lhsLimitType = LimitType.valueOf(lhs.component_type);
        LimitType rhsLimitType = LimitType.valueOf(rhs.component_type);
        result = new Integer(lhsLimitType.priority).compareTo(rhsLimitType.priority);
      }
      return result;
    }
  };

  /**
   * Each constant name must match a component_type string exactly for valueOf to succeed; priority
   * sets display order and titleResId holds a label resource.
   */
  public static enum LimitType {
    CALLS(R.string.calls, 2),
    CALL_LENGTH(R.string.call_length, 3),
    SELLING_VALUE(R.string.selling_value, 1),
    TERMINATION_VALUE(R.string.termination_value, 99),
    ABSOLUTE_DATE(R.string.absolute_date, 0),
    VOICE_MAIL(R.string.voicemail, 99),
    CALL_FORWARDING(R.string.call_forwarding, 99);

    public final int titleResId;
    public final int priority;

    private LimitType(int titleResId, int priority) {
      this.titleResId = titleResId;
      this.priority = priority;
    }
  }

}
