/*
 * Shows one deal passed in Intent extras by the list screen: its name, offer and description, and
 * an image loaded from the server path in deal_img. The screen also has a button that opens the
 * deal's website in a browser and a share action that sends the name and website as plain text.
 * The favorite button asks the application object for the login state and shows a toast asking the
 * user to log in when no user is logged in.
 */
package com.welmerel.project.deals;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.welmerel.project.R;
import com.welmerel.project.WelmeRelApp;
import com.welmerel.project.utils.ImageLoader;
import com.welmerel.project.utils.Utils;

public class DealsDetailsActivity extends SherlockActivity{
	TextView tvname;
	TextView tvoffer;
	TextView tvdesc;
	Button websiteBtn;
	Button favorite;
	ImageView ivdeal;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deals_desc);
		setTitle(R.string.deals);
		tvname = (TextView)findViewById(R.id.txtdealname);
		tvoffer = (TextView)findViewById(R.id.txtdealoffer);
		tvdesc = (TextView)findViewById(R.id.txtdealdesc);
		websiteBtn = (Button)findViewById(R.id.btn_dealwebsite);
		// The extras come from DealsActivity's row click; each text view shows its string as
		// passed.
		tvname.setText(getIntent().getExtras().getString("name"));
		tvoffer.setText(getIntent().getExtras().getString("offer"));
		tvdesc.setText(getIntent().getExtras().getString("desc"));	
		
		favorite = (Button) findViewById(R.id.btn_favorite);
		websiteBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = getIntent().getExtras().getString("website");
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "http://" + url;
				}
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(browserIntent);
			}
		});
		
		// deal_img holds a path relative to the server root, which is joined to the base address
		// here.
		final String url = "http://city-guide.example/"+getIntent().getExtras().getString("deal_img");
		ivdeal = (ImageView) findViewById(R.id.imgdeal);
		ImageLoader imgloader = new ImageLoader(getApplicationContext());
		// ImageLoader fetches the picture and sets it on ivdeal; the activity does no further
		// image handling.
		imgloader.DisplayImage(url, this.ivdeal);

		favorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {		
				WelmeRelApp app = (WelmeRelApp)getApplication();	
				if(app.isLogged()){
					
				}else{
					Utils.toast("Please login first", DealsDetailsActivity.this);
				}
			}
		});

	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.items, menu);		
        // The share item comes from the inflated items menu; its provider receives the intent
        // built below.
        ShareActionProvider mShareActionProvider = (ShareActionProvider)menu.findItem(R.id.share).getActionProvider();
        Intent myIntent = getDefaultShareIntent();
        if (myIntent != null) {
            mShareActionProvider.setShareIntent(myIntent);
        }
	    return super.onCreateOptionsMenu(menu);
    }

    /**
     * The subject is the name already shown in tvname, so this depends on onCreate having set that
     * text. The body is the raw website extra, without the scheme that the website button adds.
     */
    private Intent getDefaultShareIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");  
        intent.putExtra(Intent.EXTRA_SUBJECT, tvname.getText()); 
        intent.putExtra(Intent.EXTRA_TEXT, getIntent().getExtras().getString("website"));      
        return intent; 
    }
	
}
