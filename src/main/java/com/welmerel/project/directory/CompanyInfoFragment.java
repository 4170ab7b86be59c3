/*
 * Inflates the company_info layout and fills its five text views with the address, phone, email,
 * fax and website of the Company that the host activity holds.
 */
package com.welmerel.project.directory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.welmerel.project.R;

/**
 * Shows the contact details of the company held by the host CompanyProfileActivity.
 */
public class CompanyInfoFragment extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.company_info, container, false);
		// The cast ties this fragment to CompanyProfileActivity; any other host throws
		// ClassCastException here.
		Company company = ((CompanyProfileActivity) getActivity()).getCompany();
		((TextView) rootView.findViewById(R.id.tvCompanyAddress)).setText(company.getAddress());
		((TextView) rootView.findViewById(R.id.tvCompanyPhone)).setText(company.getPhone());
		((TextView) rootView.findViewById(R.id.tvCompanyEmail)).setText(company.getEmail());
		((TextView) rootView.findViewById(R.id.tvFax)).setText(company.getFax());
		((TextView) rootView.findViewById(R.id.tvWebsite)).setText(company.getWebsite());
		return rootView;
	}
}
