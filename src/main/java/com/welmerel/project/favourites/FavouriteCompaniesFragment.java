/*
 * Empty support-library Fragment shown as the second tab of the favourites pager.
 */
package com.welmerel.project.favourites;

import android.support.v4.app.Fragment;

public class FavouriteCompaniesFragment extends Fragment{

}
