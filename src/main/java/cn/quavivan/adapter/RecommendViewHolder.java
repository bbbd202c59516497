/*
 * Holds one recommended-app row's icon and its three text views, so RecommendAdapter can refill a
 * recycled row without new lookups.
 */
package cn.quavivan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class RecommendViewHolder {


	protected RecommendViewHolder(RecommendAdapter adapter){
		this.adapter = adapter;
	}
	
	ImageView image;
	
	TextView name;
	
	TextView size;
	
	TextView downloadCount; 

	final RecommendAdapter adapter;
}
