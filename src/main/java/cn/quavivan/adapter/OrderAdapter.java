/*
 * List adapter for the user's orders. Each row is a myorderitem_layout view, and an
 * OrderViewHolder stored as the row's tag keeps its six text fields. Recycled rows therefore skip
 * the findViewById lookups.
 */
package cn.quavivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quavivan.R;
import cn.quavivan.domain.Order;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private Context context;
	private List<Order> orders;
	/**
	 * A null list makes getCount throw a NullPointerException.
	 */
	public OrderAdapter(Context context,List<Order> orders){
		super();
		this.context = context;
		this.orders = orders;
	}

	public int getCount() {
		return orders.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		// Returns the position, not the Order; code that needs the order must read it from the
		// list.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder = null;
		// A new row is inflated against parent without being attached to it. A recycled row gets
		// its holder back through getTag.
		if (convertView == null) {
			holder = new OrderViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.myorderitem_layout, parent, false);
			holder.productName = (TextView) convertView.findViewById(R.id.piaoming);
			holder.orderNumber = (TextView) convertView.findViewById(R.id.dingdanhao);
			holder.ticketCount = (TextView) convertView.findViewById(R.id.piaocountcontent);
			holder.totalPrice = (TextView) convertView.findViewById(R.id.piaomoeny);
			holder.orderStatus = (TextView) convertView.findViewById(R.id.piaozhuangtai);
			holder.orderTime = (TextView) convertView.findViewById(R.id.piaotime);
			convertView.setTag(holder);
		}
		else {
			holder = (OrderViewHolder) convertView.getTag();
		}
		// Every field is rewritten on each call, so nothing from the row's previous order stays.
		// Order number, product name, time and total get fixed prefixes, while status and ticket
		// count are shown as they come.
		holder.orderNumber.setText("订 单 号："+orders.get(position).getOrderNumber());
		holder.productName.setText("产品名称："+orders.get(position).getProductName());
		holder.orderStatus.setText(orders.get(position).getStatus());
		holder.orderTime.setText("下单时间："+orders.get(position).getOrderTime());
		holder.totalPrice.setText("订单总额："+"￥"+orders.get(position).getTotalPrice());
		holder.ticketCount.setText(orders.get(position).getTicketCount());
		return convertView;
	}

}
