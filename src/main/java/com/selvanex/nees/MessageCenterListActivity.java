/*
 * Shows the current user's saved push messages, loaded from SpConfig, in a list with a header row,
 * and opens the matching detail screen when one is tapped. The data list is shared with the
 * adapter, so changes made here to seen, selected or removed messages appear after
 * notifyDataSetChanged. Those changes are written back with saveMessage under the user's id. An
 * edit mode, toggled from the title bar, reveals the select-all, delete and mark-all-read
 * controls. Delete and mark-read both ask for confirmation through a DialogUtil before changing
 * anything.
 */
package com.selvanex.nees;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvanex.nees.adapter.MessageCenterListAdapter;
import com.selvanex.nees.appcofig.SpConfig;
import com.selvanex.nees.entity.JPushMessage;
import com.selvanex.nees.util.DialogUtil;

import java.util.ArrayList;

/**
 * 
 * @Description 消息中心
 */
public class MessageCenterListActivity extends BaseActivity implements View.OnClickListener{

	private Context mContext;
	private TextView title_tv,left_tv,right_tv;
	private ImageView left_iv;
	private ListView list_lv;
	private View headerView;
	private RelativeLayout edit_ll;
	private LinearLayout no_data_ll;
	private MessageCenterListAdapter adapter;
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place rather than
	 * replaced, so the adapter always holds this same instance.
	 */
	private ArrayList<JPushMessage> data = new ArrayList<JPushMessage>();
	/**
	 * Tracks which state the right title button is in; leaving edit mode also clears every
	 * selection.
	 */
	private boolean isEdit = false;
	private boolean hasMessages = false;
	private DialogUtil hintDialogUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.message_center_list_activity);
		mContext = this;
		initview();
	}
	
	/**
	 * init
	 */
	private void initview() {
		// A null or empty stored list leaves data empty, which later shows the no-data view.
		ArrayList<JPushMessage> list = SpConfig.getInstance(mContext).getMessage(SpConfig.getInstance(mContext).getUserInfo().getId());
		data.clear();
		if(list != null && list.size() > 0){
			data.addAll(list);
		}
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setOnClickListener(this);
		left_tv = (TextView) findViewById(R.id.left_tv);
		left_tv.setText("全选");
		left_tv.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("消息中心");
		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setOnClickListener(this);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText("编辑");
		edit_ll = (RelativeLayout) findViewById(R.id.edit_ll);
		headerView = LayoutInflater.from(mContext).inflate(R.layout.order_header, null);
		list_lv = (ListView) findViewById(R.id.list_lv);
		// The header takes position 0, so every list position is one ahead of its index in data.
		list_lv.addHeaderView(headerView);
		adapter = new MessageCenterListAdapter(mContext, data);
		list_lv.setAdapter(adapter);
		list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Taps on the header are ignored; e.g. a tap at position 3 opens data.get(2).
				if(position > 0){
					JPushMessage message = data.get(position - 1);
					Bundle bundle = new Bundle();
					// The message is marked seen before navigating, and the whole list is saved
					// afterwards so the seen state survives restarts.
					message.setSee(true);
					adapter.notifyDataSetChanged();
					// Type "1" is an order message routed by its numeric order_type: 1 to 3 open
					// the bathroom order screen, 4 house cleaning and 5 moving. Any other number
					// opens nothing, but the message is still marked seen and saved. Every other
					// type is treated as an announcement.
					if("1".equals(message.getType())){  //订单消息
						int order_type = Integer.parseInt(message.getOrder_type());
						bundle.putString("id", message.getOid());
						switch (order_type) {
						case 1:
						case 2:
						case 3:
							Intent toOrderDetailBathroomActivityIntent = new Intent(mContext, OrderDetailBathroomActivity.class);
							toOrderDetailBathroomActivityIntent.putExtras(bundle);
							startActivity(toOrderDetailBathroomActivityIntent);
							break;
							
						case 4:
							Intent toOrderDetailHouseCleanActivity = new Intent(mContext, OrderDetailHouseCleanActivity.class);
							toOrderDetailHouseCleanActivity.putExtras(bundle);
							startActivity(toOrderDetailHouseCleanActivity);
							break;
							
						case 5:
							Intent toOrderDetailHouseMovingActivity = new Intent(mContext, OrderDetailHouseMovingActivity.class);
							toOrderDetailHouseMovingActivity.putExtras(bundle);
							startActivity(toOrderDetailHouseMovingActivity);
							break;
						}
					}else{  //公告
						Intent toMessageContentActivityIntent = new Intent(mContext, MessageContentActivity.class);
						// The announcement screen gets the time for display and the id it uses to
						// fetch the body.
						bundle.putLong("time", message.getTime());
						bundle.putString("mid", message.getId());
						toMessageContentActivityIntent.putExtras(bundle);
						startActivity(toMessageContentActivityIntent);
					}
					SpConfig.getInstance(mContext).saveMessage(data, SpConfig.getInstance(mContext).getUserInfo().getId());
				}
			}
		});
		// hasMessages decides whether the edit toggle is allowed or shows the "no messages" toast
		// instead.
		if(data.size() == 0){
			no_data_ll.setVisibility(View.VISIBLE);
			hasMessages = false;
		}else{
			no_data_ll.setVisibility(View.GONE);
			hasMessages = true;
		}
		findViewById(R.id.delete_tv).setOnClickListener(this);
		findViewById(R.id.read_tv).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
			
		case R.id.left_tv:  //全选
			// Selection is set on every message whether or not edit mode is on; the adapter
			// decides how it is drawn.
			for(int i=0;i<data.size();i++){
				JPushMessage message = data.get(i);
				message.setSelect(true);
			}
			adapter.notifyDataSetChanged();
			break;
			
		case R.id.right_tv:  //编辑
			if(hasMessages){
				if(isEdit){
					right_tv.setText("编辑");
					isEdit = false;
					left_tv.setVisibility(View.GONE);
					left_iv.setVisibility(View.VISIBLE);
					edit_ll.setVisibility(View.GONE);
					// Clearing selections on exit means the next edit session starts with nothing
					// selected.
					for(int i=0;i<data.size();i++){
						JPushMessage message = data.get(i);
						message.setSelect(false);
					}
					adapter.setEdit(false);
				}else{
					right_tv.setText("取消");
					isEdit = true;
					left_iv.setVisibility(View.GONE);
					left_tv.setVisibility(View.VISIBLE);
					edit_ll.setVisibility(View.VISIBLE);
					adapter.setEdit(true);
				}
			}else{
				Toast.makeText(mContext, "你还没有消息哦!", Toast.LENGTH_SHORT).show();
			}
			// Runs in every branch, including the empty-list toast.
			adapter.notifyDataSetChanged();
			break;
			
		case R.id.delete_tv:  //删除
			// Collected before the dialog opens, so confirm removes exactly the messages that were
			// selected when delete was tapped.
			final ArrayList<JPushMessage> list = getSelect();
			if(list.size() > 0){
				hintDialogUtil = new DialogUtil(mContext, "提示", 2, new DialogUtil.OnCancleAndConfirmListener() {
					
					@Override
					public void confirm() {
						hintDialogUtil.dismiss();
						// Removal happens only on confirm, from the list shared with the adapter,
						// which is then saved.
						data.removeAll(list);
						adapter.notifyDataSetChanged();
						SpConfig.getInstance(mContext).saveMessage(data, SpConfig.getInstance(mContext).getUserInfo().getId());
						if(data.size() == 0){
							no_data_ll.setVisibility(View.VISIBLE);
							hasMessages = false;
						}
						
					}
					
					@Override
					public void cancle() {
						hintDialogUtil.dismiss();
					}
				});
				TextView textView = new TextView(mContext);
				textView.setText("是否删除已选消息?");
				textView.setTextColor(mContext.getResources().getColor(R.color.text_color));
				hintDialogUtil.setContentView(textView);
			}else{
				Toast.makeText(mContext, "请选择您要删除的消息", Toast.LENGTH_SHORT).show();
			}
			// This runs right after the dialog is created, before any confirmation, so it reflects
			// the list as it was; confirm updates the empty state again after removing.
			adapter.notifyDataSetChanged();
			if(data.size() == 0){
				no_data_ll.setVisibility(View.VISIBLE);
				hasMessages = false;
			}else{
				no_data_ll.setVisibility(View.GONE);
				hasMessages = true;
			}
			break;
			
		case R.id.read_tv:  //全部已读
			// Asks for confirmation even when the list is empty; confirming marks each message
			// seen and saves the list.
			hintDialogUtil = new DialogUtil(mContext, "提示", 2, new DialogUtil.OnCancleAndConfirmListener() {
				
				@Override
				public void confirm() {
					hintDialogUtil.dismiss();
					for(int i=0;i<data.size();i++){
						JPushMessage message = data.get(i);
						message.setSee(true);
					}
					adapter.notifyDataSetChanged();
					SpConfig.getInstance(mContext).saveMessage(data, SpConfig.getInstance(mContext).getUserInfo().getId());
				}
				
				@Override
				public void cancle() {
					hintDialogUtil.dismiss();
				}
			});
			TextView textView = new TextView(mContext);
			textView.setText("是否全部消息设置为已读?");
			textView.setTextColor(mContext.getResources().getColor(R.color.text_color));
			hintDialogUtil.setContentView(textView);
			break;
		}
	}
	/**
	 * 获得选中项数据
	 */
	private ArrayList<JPushMessage> getSelect() {
		ArrayList<JPushMessage> list = new ArrayList<JPushMessage>();
		for(int i=0;i<data.size();i++){
			JPushMessage message = data.get(i);
			if(message.isSelect()){
				list.add(message);
			}
		}
		return list;
	}

}
