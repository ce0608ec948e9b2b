// Stand-in for material-datepicker's DatePickerFragmentDialog (com.shagi:material-datepicker, not
// served): a support DialogFragment around Android's DatePickerDialog, opening on today, that passes
// the picked date (month zero-based) to the OnDateSetListener and honours setMaxDate.
package com.shagi.materialdatepicker.date;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerFragmentDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerFragmentDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener onDateSetListener;
    private long maxDate = -1;

    public static DatePickerFragmentDialog newInstance(OnDateSetListener listener) {
        DatePickerFragmentDialog dialog = new DatePickerFragmentDialog();
        dialog.onDateSetListener = listener;
        return dialog;
    }

    /** May be called before or after show(). */
    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
        if (getDialog() instanceof DatePickerDialog) {
            ((DatePickerDialog) getDialog()).getDatePicker().setMaxDate(maxDate);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        // Wraps the platform DatePickerDialog, so it looks like the system picker rather than
        // material-datepicker's own calendar view.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (onDateSetListener != null) {
                    onDateSetListener.onDateSet(DatePickerFragmentDialog.this, year, month, dayOfMonth);
                }
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        if (maxDate != -1) {
            dialog.getDatePicker().setMaxDate(maxDate);
        }
        return dialog;
    }
}
