/*
 * Empty support-library Fragment shown as the third tab of the favourites pager.
 */
package com.welmerel.project.favourites;

import android.support.v4.app.Fragment;

public class FavouriteRestaurantsFragment extends Fragment{

}
