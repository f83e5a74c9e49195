/*
 * Shows a panel with a WebView that loads a URL passed in the launching Intent, plus three image
 * buttons: a toggle, a close button and a submit button. onCreate reads the extras "BackTag",
 * "isshow" and "WebViewUrl", sets the toggle's first image through ChangeIsShow, then loads the
 * page with JavaScript enabled. One shared click listener flips the toggle, closes the panel, or
 * returns BackTag and the toggle state as strings with RESULT_OK. The sizing helpers make a square
 * panel side from the screen's shorter edge, and return a ratio that AdaptiveUISize can apply to
 * text sizes and image sizes across a view tree.
 */
package com.renmenix.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import valdavel.superstarcity.R;

public class WebViewPanelActivity extends Activity
{
	
	FrameLayout LayoutMain;
	LinearLayout webViewPanel;
	WebView webView;
	
	ImageView btn_newspanel_notshow;	
	ImageView btn_newspanel_x;	
	ImageView btn_newspanel_sumit;
	
	/**
	 * Toggle state that is sent back as "isshow"; ChangeIsShow keeps it in step with the button
	 * image.
	 */
	boolean isnotshow = false;
	/**
	 * Read from the extras in onCreate and returned unchanged on submit, so the caller can tell
	 * which request produced the result.
	 */
	String BackTag = "0";
	
	/**
	 * Lets the anonymous click listener reach this activity; it is set in onCreate, before any
	 * click can arrive.
	 */
	Activity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webviewpanel);	
		
		//接收修改類型
	    Intent intent=this.getIntent();
		// The extras must exist and must carry "isshow", because isshowStr is dereferenced below.
		Bundle bundle = intent.getExtras();
		BackTag = bundle.getString("BackTag");	
		String isshowStr =bundle.getString("isshow");		
		String WebViewUrl =bundle.getString("WebViewUrl");		
			
		
		LayoutMain = findViewById(R.id.LayoutMain);
		
		btn_newspanel_notshow = findViewById(R.id.btn_newspanel_notshow);
		btn_newspanel_notshow.setOnClickListener(onOnNewsPanelListener);	
				
		// Only the exact string "true" selects the pressed image; any other value, such as "True"
		// or "1", starts unpressed.
		ChangeIsShow(isshowStr.equals("true"));
				
		btn_newspanel_x = findViewById(R.id.btn_newspanel_x);
		btn_newspanel_x.setOnClickListener(onOnNewsPanelListener);		
		
		btn_newspanel_sumit = findViewById(R.id.btn_newspanel_sumit);
		btn_newspanel_sumit.setOnClickListener(onOnNewsPanelListener);	
		
		activity = this;
		webView = findViewById(R.id.webview);	
		webView.getSettings().setJavaScriptEnabled(true); 
		// Because a WebViewClient is set, links open inside this WebView instead of being handed
		// to another app.
		webView.setWebViewClient(new MyWebViewClient());
		webView.requestFocus();		
		webView.loadUrl(WebViewUrl);
	}
	
	/**
	 * Swaps the drawable and stores the flag together, so the image always shows the value that
	 * submit will return.
	 */
	public void ChangeIsShow(boolean _isNotShow)
	{
		if(_isNotShow)		
			btn_newspanel_notshow.setImageDrawable(getResources().getDrawable(R.drawable.btn_newspanel_notshow_down));		
		else
			btn_newspanel_notshow.setImageDrawable(getResources().getDrawable(R.drawable.btn_newspanel_notshow_normal));
			
		isnotshow = _isNotShow;
	}
	 
	public View.OnClickListener onOnNewsPanelListener = new View.OnClickListener() 
	{	
		public void onClick(View v) 
		{							
			// Dispatches on the ids of the three buttons this listener is attached to.
			if(v.getId() ==  btn_newspanel_notshow.getId())
				ChangeIsShow(!isnotshow);
			else if(v.getId() ==  btn_newspanel_x.getId())
				activity.finish();
			else if(v.getId() ==  btn_newspanel_sumit.getId())
			{						
				//將資料回傳
				Intent intent=activity.getIntent();
				// putExtras merges this bundle into the launching intent, so "BackTag" and
				// "isshow" overwrite the originals while "WebViewUrl" stays.
				Bundle bundle = new Bundle();  
				bundle.putString("BackTag",BackTag);
				// Concatenating with "" gives "true" or "false", the same form onCreate reads, so
				// the caller can pass the value straight back.
				bundle.putString("isshow",isnotshow+"");
	            // 放到Intent中  
				intent.putExtras(bundle);  
		        // 设置结果，并进行传送  
		        activity.setResult(RESULT_OK, intent);
		        activity.finish();
			}
		}
	};
	
	
		
	/**
	 * Defers to the default behaviour, which returns false, so every URL keeps loading in this
	 * WebView.
	 */
	private class MyWebViewClient extends WebViewClient 
	{  
	    @Override  
	    public boolean shouldOverrideUrlLoading(WebView view, String url) 
	    {  	    	  
	        return super.shouldOverrideUrlLoading(view, url);  
	    }  	  
	}  
	
	
	
	/**
	 * Walks the tree depth first and multiplies sizes by rate; for example, 20px text at rate 1.5
	 * becomes 30px. Button and EditText are tested before TextView because they are subclasses of
	 * it. A second call multiplies the sizes again.
	 */
	public void AdaptiveUISize(final Context context, ViewGroup viewgroup , final float rate )
	{
		for(int i = 0 ; i < viewgroup.getChildCount() ; i++)			
		{
			View v = viewgroup.getChildAt(i);											
			if(v instanceof ViewGroup)				
			{			
				AdaptiveUISize(context,(ViewGroup)v , rate);														
							
			}			
			else if(v instanceof Button)
			{
				((Button)v).setTextSize(TypedValue.COMPLEX_UNIT_PX,((Button)v).getTextSize() *rate);
			}
			else if(v instanceof EditText)
			{
				((EditText)v).setTextSize(TypedValue.COMPLEX_UNIT_PX,((EditText)v).getTextSize() *rate);
			}
			else if(v instanceof TextView)
			{
				((TextView)v).setTextSize(TypedValue.COMPLEX_UNIT_PX,((TextView)v).getTextSize() *rate);
			}			
			else if(v instanceof ImageView)
			{	
				// Images are resized in a pre-draw callback because their measured size is only
				// known after layout.
				final ImageView imageView = ((ImageView)v);				
							
				// 等量測完成後再依比例調整圖片尺寸
				ViewTreeObserver vto = imageView.getViewTreeObserver();  
				  vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() 
				  {   
				    public boolean onPreDraw() 
				    {   
				    	// The listener removes itself so that each image is scaled once rather
				    	// than on every draw.
				    	imageView.getViewTreeObserver().removeOnPreDrawListener(this);
				    	
				    	// Only positive fixed sizes are scaled; MATCH_PARENT (-1) and WRAP_CONTENT
				    	// (-2) stay as they are. For example, a measured width of 100 at rate 0.8
				    	// becomes 80.
				    	if(imageView.getLayoutParams().width >0)
				    		imageView.getLayoutParams().width = (int)(imageView.getMeasuredWidth() *rate);
				    	
				    	if(imageView.getLayoutParams().height >0)
				    		imageView.getLayoutParams().height = (int)(imageView.getMeasuredHeight() *rate);
				    	imageView.requestLayout();
				    				    	
				    	return true;	   
				    }   
				  });   
			}
		}
	}
	
	 /**
	  * Original layout size of the panel, overwritten by each call to either AdaptiveLayoutSize
	  * method.
	  */
	 float widthDefaultPx;
	 float heightDefaultPx;
	
	/**
	 * Changes the view's existing LayoutParams in place to a square and returns the scale ratio.
	 * On a 1080x1920 screen the side is 972; an original size of 600x800 gives ratios 1.62 and
	 * 1.215, and 1.215 is returned.
	 */
	public float AdaptiveLayoutSize(final Context context,ViewGroup viewgroup)
	{
	
		
		
		ViewGroup.LayoutParams params = viewgroup.getLayoutParams();
		

		widthDefaultPx = params.width;
		heightDefaultPx = params.height;			
		
		
		Log.d("webview","params.width = "+params.width +" ,params.height = "+params.height);
		

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		float widthNowPx =displayMetrics.widthPixels;
		float heightNowPx =displayMetrics.heightPixels;
		
		
		
		// 取螢幕短邊的九成作為面板邊長
		float scalePx = widthNowPx > heightNowPx ? heightNowPx : widthNowPx;
		// Subtracting a tenth leaves 90% of the shorter edge, so the square fits in both
		// orientations.
		float scaleSmallPx = scalePx - scalePx / 10f;		
				
		params.width = (int)scaleSmallPx;
		params.height = (int)scaleSmallPx;
		
	    float widthRate = scaleSmallPx / widthDefaultPx;
	    float heightRate = scaleSmallPx / heightDefaultPx;
	    
	    // The smaller ratio is used so that scaled content fits in both dimensions.
	    float smallestRate = widthRate > heightRate ? heightRate : widthRate;
	    
		return smallestRate;
		
	}
	
	/**
	 * Does the same computation as AdaptiveLayoutSize and also logs the display size.
	 */
	public float AdaptiveLayoutSize2(final Context context,ViewGroup viewgroup)
	{
	
		
		
		ViewGroup.LayoutParams params = viewgroup.getLayoutParams();
		

		widthDefaultPx = params.width;
		heightDefaultPx = params.height;			
		
		
		Log.d("webview","params.width = "+params.width +" ,params.height = "+params.height);
		

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		float widthNowPx =displayMetrics.widthPixels;
		float heightNowPx =displayMetrics.heightPixels;
		
		
		
		Log.d("webview","displayMetrics.widthPixels = "+displayMetrics.widthPixels +" ,displayMetrics.heightPixels = "+displayMetrics.heightPixels);
	
		
		
		// 取螢幕短邊的九成作為面板邊長
		float scalePx = widthNowPx > heightNowPx ? heightNowPx : widthNowPx;
		float scaleSmallPx = scalePx - scalePx / 10f;		
				
		params.width = (int)scaleSmallPx;
		params.height = (int)scaleSmallPx;
		
	    float widthRate = scaleSmallPx / widthDefaultPx;
	    float heightRate = scaleSmallPx / heightDefaultPx;
	    
	    float smallestRate = widthRate > heightRate ? heightRate : widthRate;
	    
	 
	    	    
		return smallestRate;
		
	}
	
}
