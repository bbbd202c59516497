/*
 * Holds the six text views of one order row so OrderAdapter can reuse them when the row is
 * recycled. It also keeps a reference to the adapter that made it.
 */
package cn.quavivan.adapter;

import android.widget.TextView;

public class OrderViewHolder{

	protected OrderViewHolder(OrderAdapter adapter){
		this.adapter = adapter;
	}
	TextView productName;//产品名字
	TextView orderNumber;//订单号
	TextView ticketCount;
	TextView totalPrice;//总价格
	TextView orderStatus;//订单状态
	TextView orderTime;//订单时间
	final OrderAdapter adapter;
	
}
