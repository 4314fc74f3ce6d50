/*
 * Builds an AlertDialog around a DatePicker whose start date comes from the fragment arguments. It
 * hands the picked date to the host context when that context implements OnDateSetListener. The
 * date travels as epoch milliseconds in the arguments bundle, so a fragment recreated through the
 * no-argument constructor still opens on the same day. Without a listener, both buttons only
 * dismiss the dialog.
 */
package jalveno.base.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker dialog that opens on the given date and reports the chosen date, or the cancel, to
 * the activity that shows it. That activity implements OnDateSetListener.
 */
public class CustomDatePickDialog extends DialogFragment {
	private static final String ARG_DATE = "date";

	public interface OnDateSetListener {
		void onDialogPositiveClick(DialogFragment dialog, Date date);

		void onDialogNegativeClick(DialogFragment dialog);
	}

	private OnDateSetListener mListener;

	/**
	 * Needed by the framework to recreate the fragment. With no arguments, the picker opens on
	 * today.
	 */
	public CustomDatePickDialog() {
	}

	public CustomDatePickDialog(Date date) {
		Bundle args = new Bundle();
		// The date must be non-null, because its time is read here.
		args.putLong(ARG_DATE, date.getTime());
		setArguments(args);
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// A host that does not implement the interface leaves mListener null, and neither button
		// reports anything.
		if (context instanceof OnDateSetListener) {
			mListener = (OnDateSetListener) context;
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar cal = Calendar.getInstance();
		// With no stored date, the calendar keeps the current moment from Calendar.getInstance.
		if (getArguments() != null && getArguments().containsKey(ARG_DATE)) {
			cal.setTimeInMillis(getArguments().getLong(ARG_DATE));
		}
		final DatePicker picker = new DatePicker(getActivity());
		// Calendar months are zero-based, as DatePicker expects, so no adjustment is needed. The
		// null means no change listener.
		picker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);

		return new AlertDialog.Builder(getActivity())
				.setView(picker)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar chosen = Calendar.getInstance();
						// Clearing first zeroes the time fields, so the reported Date is midnight
						// at the start of the chosen day in the default time zone. For example,
						// day 5 of month index 2 gives that day at 00:00:00.000.
						chosen.clear();
						chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
						if (mListener != null) {
							mListener.onDialogPositiveClick(CustomDatePickDialog.this, chosen.getTime());
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							mListener.onDialogNegativeClick(CustomDatePickDialog.this);
						}
					}
				})
				.create();
	}
}
