/*
 * List adapter for recommended apps. Each row shows a name, a size, a download count with the
 * number in red, and an icon that ImageLoadTask fetches on a separate thread. The row's image view
 * carries the icon URL as its tag. A task that finishes after the row was recycled for another
 * item therefore leaves that item's icon alone.
 */
package cn.quavivan.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.quavivan.R;
import cn.quavivan.domain.RecommendItem;

import java.util.List;

public class RecommendAdapter extends BaseAdapter implements ListAdapter{

	private List<RecommendItem> items;
	Context context;
	/**
	 * Passed to each ImageLoadTask. When it is false or null, rows get the app icon instead of a
	 * downloaded one.
	 */
	Boolean useNetwork;
	public RecommendAdapter(Context context,List<RecommendItem> items,Boolean useNetwork){
	   this.context = context;
	   this.useNetwork = useNetwork;
	   this.items = items;
	}
	
    /**
     * Loads the icon on its own thread; the task sets it on this row's image view, on the UI thread,
     * unless the row shows another item by then.
     */
    private void loadImage(final String url, ImageView target){
    	// The tag is set before the thread starts, so the task compares against the latest URL for
    	// this view.
    	target.setTag(url);
    	// Every getView call starts a new thread.
    	new Thread(new ImageLoadTask(this,url,target)).start();
    }
    
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return position;
	}

	
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		RecommendViewHolder holder = null;
		if(convertView == null){
			holder = new RecommendViewHolder(this);
			// Inflated with a null parent, so the layout parameters on the XML root are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.tuijianyingyongitem_layout, null);
			holder.name = (TextView)convertView.findViewById(R.id.tuijianyyname_tv);
			holder.size = (TextView)convertView.findViewById(R.id.tuijianyysize_tv);
			holder.downloadCount  = (TextView)convertView.findViewById(R.id.downloadcount_tv);
			holder.image = (ImageView)convertView.findViewById(R.id.tuijianyy_iv);
			
			convertView.setTag(holder);
		}
		else {
		    holder = (RecommendViewHolder)convertView.getTag();
		}
		
		holder.name.setText(items.get(position).getName());
		holder.size.setText(items.get(position).getSize());
		
		// Example: a count of 25 gives 已有25人下载. 有 is at index 1 and 人 at index 4, so the span [2,
		// 4) colours exactly 25.
		String text = "已有"+items.get(position).getDownloadCount()+"人下载";
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		 
		ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red1)), text.indexOf("有")+1, text.indexOf("人"),
		        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		holder.downloadCount.setText(ssb);
		
		// Clears the old icon first, so a recycled row does not show the previous item's image
		// while the new one loads.
		holder.image.setImageBitmap(null);
		loadImage(items.get(position).getIconUrl(), holder.image);
		
		
		return convertView;
	}

}
