/*
 * Information dialog that is shown at most about once a month. Dismissing it with its button
 * stores today's date, as dd/MM/yyyy, in the activity's private preferences. show() then compares
 * that stored date with today and displays the dialog only when canShow allows it.
 */
package com.briviza.airbuswin.helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.briviza.airbuswin.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CustomInfoDialog extends Dialog implements View.OnClickListener {

    private static final String LAST_LAUNCH_DATE = "lastLaunchDate";

    private final SharedPreferences sharedPreferences;
    private final DateFormat format;

    public CustomInfoDialog(AppCompatActivity context) {
        super(context);

        // getPreferences is scoped to this activity, so the stored date is kept per activity.
        sharedPreferences = context.getPreferences(Context.MODE_PRIVATE);
        format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.custom_information_alert);

        final View validationDisclaimer = findViewById(R.id.information_alert_dismiss);
        validationDisclaimer.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()) {
            case R.id.information_alert_dismiss: {

                final Date date = new Date();

                // The date is saved only on this button, so closing the dialog any other way does
                // not postpone the next showing.
                sharedPreferences.edit().putString(LAST_LAUNCH_DATE, format.format(date)).apply();

                dismiss();
            } break;
            default:
                break;
        }
    }

    @Override
    public void show() {

        try {

            final Date date = new Date();
            final Calendar todayDate = new GregorianCalendar();
            todayDate.setTime(date);

            if (canShow(todayDate, format)) {
                super.show();
            }

        } catch (ParseException e) {
            // An unparsable stored date is logged and the dialog stays hidden.
            Log.i("disclaimerDialog", e.getLocalizedMessage(), e);
        }
    }

    private boolean canShow(final Calendar todayDate, final DateFormat format) throws ParseException {

        // The empty default marks that no dismissal has been stored yet, in which case the dialog
        // always shows.
        final String lastLaunchDate = sharedPreferences.getString(LAST_LAUNCH_DATE, "");

        if (!lastLaunchDate.isEmpty()) {

            final Date savedDate = format.parse(lastLaunchDate);
            final Calendar savedCalendar = new GregorianCalendar();
            savedCalendar.setTime(savedDate);

            // Counts whole calendar months between the two dates, ignoring days. For example,
            // saved 20 March and today 10 April gives 1, and because day 10 is before day 20 the
            // dialog stays hidden; on 20 April it shows. A negative delta, from a clock set back,
            // also shows it.
            final int deltaMonths = ((todayDate.get(Calendar.YEAR) - savedCalendar.get(Calendar.YEAR)) * 12 + todayDate.get(Calendar.MONTH)) - savedCalendar.get(Calendar.MONTH);

            // Hidden within the same month, and within a month after the last dismissal
            return (deltaMonths != 0 && (deltaMonths != 1 || todayDate.get(Calendar.DAY_OF_MONTH) >= savedCalendar.get(Calendar.DAY_OF_MONTH)));
        }
        else {
            return true;
        }
    }
}
