/*
 * Builds a yes/no AlertDialog whose title is the string resource passed to newInstance; only the
 * positive button has an action of its own.
 */
package com.welmerel.project.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.welmerel.project.DashboardActivity;
import com.welmerel.project.R;

/**
 * Asks whether to log out; yes logs out through DashboardActivity.performlogout.
 */
public class LogoutFragmentDialog extends SherlockDialogFragment {

	/**
	 * The title resource id is kept in the arguments, so it is still there when the framework
	 * recreates the dialog.
	 */
	public static LogoutFragmentDialog newInstance(int title) {
		LogoutFragmentDialog frag = new LogoutFragmentDialog();
		Bundle args = new Bundle();
		args.putInt("title", title);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int title = getArguments().getInt("title");

		return new AlertDialog.Builder(getActivity()).setIcon(R.drawable.ic_launcher).setTitle(title)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					// The cast means the dialog must be shown from a DashboardActivity; No has a
					// null listener and only dismisses the dialog.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((DashboardActivity) getActivity()).performlogout();
					}
				}).setNegativeButton(R.string.no, null).create();
	}
}
