/*
 * Shows a tab bar over a content area. The intent's serialized zidinfo supplies the ActionItems,
 * with one grid column per item. SwitchActivity either starts the chosen item's intent as a
 * separate activity or swaps its window into the container through the local activity manager.
 * DefaultIndex holds the selected tab, and the adapter reads it to highlight that cell, so changes
 * to it must be followed by a data-set refresh. The AnalyticsType string picks which analytics
 * library receives the lifecycle calls.
 */
package cn.ralrotra.client877841;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralrotra.client877841.api.Func;
import cn.ralrotra.client877841.api.Model;
import cn.ralrotra.client877841.api.URLParam;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.nd.analytics.NdAnalytics;

import java.util.ArrayList;

public class ContentActivityGroup extends ActivityGroup {
	public LinearLayout container;
	TextView title;
	int CurrentTabIndex=0;
	int ZID=0;
	int itemwidth=60;
	Model.ZIDInfo item=new Model.ZIDInfo();
	/**
	 * Index of the selected tab: set from the first DefaultAction item on create, changed by
	 * SwitchActivity, and read by getView.
	 */
	int DefaultIndex=0;
	private ImageTextAdapter topImgAdapter;
	private GridView gvTopBar;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getString(R.string.AnalyticsType).equals("2"))
		{
			MobileProbe.onCreate(this);
		}		

		MyApplication.mApp.addActivity(this);

		// The login string is restored from the "login" preferences only when it is still blank,
		// so a value already in memory is kept.
		if(URLParam.LoginStr.equals(""))
		{
			SharedPreferences settings=this.getSharedPreferences("login", MODE_PRIVATE);
			URLParam.LoginStr=settings.getString("loginstr", "");
		}
				
		// The intent must carry a zidinfo extra with at least one action item, because the column
		// count and the width division below both use ActionItems.size().
		item=(Model.ZIDInfo)getIntent().getSerializableExtra("zidinfo");
		this.setContentView(R.layout.contenttab);
		gvTopBar=this.findViewById(R.id.TopBar);		
		gvTopBar.setNumColumns(item.ActionItems.size());			
		gvTopBar.setGravity(Gravity.CENTER);		

		DisplayMetrics dm = new DisplayMetrics();

        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		itemwidth = this.getWindowManager().getDefaultDisplay().getWidth() / item.ActionItems.size();
		// The width is picked by screen width: up to 320 px gives 60, up to 480 px gives (width -
		// 40) / 4 (480 gives 110), and wider screens give 120.
		int tempwidth=dm.widthPixels-40;
		if(dm.widthPixels<=320)
		{
			itemwidth=60;
		}
		else if(dm.widthPixels<=480)
		{
			itemwidth=tempwidth/4;
		}
		else
		{
			itemwidth=120;
		}
		
		if(itemwidth<60)
			itemwidth=60;

		gvTopBar.setColumnWidth(itemwidth);
		
        container = findViewById(R.id.Container);

        DefaultIndex=0;
		// The first item marked DefaultAction wins; if none is marked, tab 0 is shown.
		for(int i=0;i<item.ActionItems.size();i++)
		{
			if(item.ActionItems.get(i).DefaultAction)
			{
				DefaultIndex=i;
				break;
			}
		}

		// This is the same list as item.ActionItems, which getView also reads directly for the
		// icon name.
		topImgAdapter=new ImageTextAdapter(this,item.ActionItems,itemwidth,55,0);
		gvTopBar.setAdapter(topImgAdapter);
		
		SwitchActivity(DefaultIndex);
		
	}
	@Override
	protected void onResume() {
		super.onResume();

    	if(getString(R.string.AnalyticsType).equals("1"))
		{
    		NdAnalytics.onStartSession(this);
		}
		else if(getString(R.string.AnalyticsType).equals("2"))
		{
			MobileProbe.onResume(this);
		}
	}

    protected void onPause() {
    	super.onPause();
    	if(getString(R.string.AnalyticsType).equals("1"))
		{
    		NdAnalytics.onStopSession(this);	
		}
		else if(getString(R.string.AnalyticsType).equals("2"))
		{
			MobileProbe.onPause(this);
		}

    }


	void SwitchActivity(int index) {
		// DefaultIndex is updated before the branch, but only the embedded branch refreshes the
		// adapter.
		DefaultIndex=index;
		Intent intent=ActionHandle.GetIntent(this, item.ActionItems.get(index),"");
		// this flag value marks an action that opens as a separate activity
        if(intent.getFlags()==10239){
        	this.startActivity(intent);
        }else{ 
		container.removeAllViews();
		// The intent is marked as embedded, and the group's ZName is passed along as its title.
		intent.putExtra("innerGroup", true);
		intent.putExtra("innerBasicTitle", item.ZName);
		// The id differs per tab index, so the local activity manager tracks each tab's embedded
		// activity separately.
		Window subActivity = getLocalActivityManager().startActivity("subActivity"+ index, intent);
		container.addView(subActivity.getDecorView(), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		
		// The refresh makes getView move the highlight to the new DefaultIndex.
		topImgAdapter.notifyDataSetChanged();
        }
	}
	class ImageTextAdapter extends BaseAdapter
    {
    	private LayoutInflater mInflater;
    	ArrayList<Model.ActionItem> ActionItems;
    	private Context mContext;
    
		public ImageTextAdapter (Context context,ArrayList<Model.ActionItem> actionitems,int cellwidth,int cellheight,int paddingDip) {
			mContext=context;
			ActionItems=actionitems;
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
		}
		public int getCount() {
			return ActionItems.size();
		}

		/**
		 * Returns the position itself, not the ActionItem.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		
		class Holder {
        	TextView tabtext;
        	ImageView tabicon;
        }
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Inflated rows are reused through the Holder stored in the view's tag, which avoids
			// repeated findViewById calls.
			if (convertView == null) {
				holder=new Holder();
				convertView = mInflater.inflate(R.layout.tabitem, null);
				holder.tabicon=convertView.findViewById(R.id.tabicon);
				holder.tabtext=convertView.findViewById(R.id.tabtext);
				 
				convertView.setTag(holder);  
			} else {
				holder = (Holder)convertView.getTag();  
			}
			// The icon is found by name, so ActionID 5 looks up "toolbar_5"; a missing resource
			// gives 0 and falls back to toolbar_0.
			int drawableID =getResources().getIdentifier("toolbar_"+item.ActionItems.get(position).ActionID, "drawable", getPackageName());
			if(drawableID==0)
			{
				drawableID=R.drawable.toolbar_0;
			}
			holder.tabicon.setImageResource(drawableID);
			
			// A non-empty IMG replaces the resource icon through Func.setViewImage.
			if(!ActionItems.get(position).IMG.equals(""))
				Func.setViewImage(mContext, holder.tabicon, ActionItems.get(position).IMG);
        	holder.tabtext.setText(ActionItems.get(position).ActionName);
			
			//选中状态的背景
			if(DefaultIndex==position)
			{
				// Both branches set a color because a recycled view would otherwise keep the
				// highlight of whichever tab it showed before.
				convertView.setBackgroundColor(convertView.getResources().getColor(R.color.navitempressColor));
			}
			else
			{
				convertView.setBackgroundColor(convertView.getResources().getColor(R.color.navitemunpressColor));
			}
			convertView.setClickable(true);
			// The listener is set again on every bind so that it captures this row's current
			// position.
			convertView.setOnClickListener(new View.OnClickListener() { 
		        public void onClick(View v) {
		        	SwitchActivity(position);
		        } 
		    }); 	
        	return convertView;
		}
    }
}
