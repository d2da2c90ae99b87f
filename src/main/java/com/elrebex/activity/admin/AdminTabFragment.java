/*
 * Fills a grid of up to eight icon slots from a list of item names. The names also go into the
 * arguments bundle, so a fragment the system rebuilds through the no-arg constructor can read them
 * again in onCreateView. setItemsResource gives each position a fixed image view id and uses
 * getImageRes to pick an icon and page URL for each name, filling itemIds and itemURLs.
 * setOnClickListener reads both arrays, so it must run after setItemsResource. A tap opens the
 * item's page through HookConstants, with header-button text and a callback chosen by name.
 */
package com.elrebex.activity.admin;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrebex.activity.onboarding.Welcome;
import com.elrebex.hook.HookConstants;
import com.syrano.eshop.R;

public class AdminTabFragment extends Fragment {
	private View view;
	private String tabindex=null;
	/**
	 * itemIds, itemNames and itemURLs are parallel arrays indexed by grid position.
	 */
	private int[] itemIds=null;
	private String itemNames[]=null;
	private String itemURLs[]=null;
	private Activity activity;
	// 系统重建fragment时使用，itemNames从arguments恢复
	public AdminTabFragment(){
	}
	/**
	 * Saves the names in the arguments as well as the field, because onCreateView reads them back
	 * from the arguments.
	 */
	public AdminTabFragment(String itemNames[]){
		this.itemNames=itemNames;
		Bundle args=new Bundle();
		args.putStringArray("itemNames", itemNames);
		setArguments(args);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		activity=getActivity();
		// Requires arguments that hold "itemNames"; the field set in the constructor is replaced
		// by this value.
		itemNames=getArguments().getStringArray("itemNames");
		view=inflater.inflate(R.layout.meia_admin_tab1, container,false);
		setItemsResource();
		setOnClickListener();
		return view;
	}
	private void setItemsResource(){
		// Both arrays are sized to the name list, so each name has one id and one URL slot.
		itemIds=new int[itemNames.length];
		itemURLs=new String[itemNames.length];
		for(int i=0;i<itemNames.length;i++){
			// Positions 0 to 7 map to mh_home_item1 to mh_home_item8; a position past 7 keeps id
			// 0, so the layout supports at most eight names.
			if(i==0)
				itemIds[i]=R.id.mh_home_item1;
			else if(i==1)
				itemIds[i]=R.id.mh_home_item2;
			else if(i==2)
				itemIds[i]=R.id.mh_home_item3;
			else if(i==3)
				itemIds[i]=R.id.mh_home_item4;
			else if(i==4)
				itemIds[i]=R.id.mh_home_item5;
			else if(i==5)
				itemIds[i]=R.id.mh_home_item6;
			else if(i==6)
				itemIds[i]=R.id.mh_home_item7;
			else if(i==7)
				itemIds[i]=R.id.mh_home_item8;
			
			ImageView imageView=(ImageView) view.findViewById(itemIds[i]);
			Object objs[]=getImageRes(itemNames[i]);
			// An unmatched name makes getImageRes return null, and that slot then gets image
			// resource 0 and a null URL.
			int imageRes=0;
			String itemUrl=null;
			if(objs!=null){
				imageRes=(Integer) objs[0];
				itemUrl=(String) objs[1];
			}
			itemURLs[i]=itemUrl;
			imageView.setImageResource(imageRes);
			// Each slot used by the list is made visible; the remaining slots keep the visibility
			// set in the layout.
			imageView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Returns a pair [Integer drawable id, String URL] for an exact name match, or null for any
	 * other name. For example, "经营状况" gives mh_item_op_icon with the base path plus
	 * "store/operating_report.html". Two entries use absolute http URLs instead of the base path.
	 */
	private Object[] getImageRes(String itemName){
		return itemName.equals("员工管理") ? new Object[]{R.drawable.mh_item_emp_icon,Welcome.CLIENT_PACK_BASE_PATH+"admin_employee_home.html"} :
	itemName.equals("排班考勤") ? new Object[]{R.drawable.mh_item_turn_icon,Welcome.CLIENT_PACK_BASE_PATH+"store/book_and_turn.html"}:
	itemName.equals("客户管理") ? new Object[]{R.drawable.mh_item_cus_icon,Welcome.CLIENT_PACK_BASE_PATH+"admin_custom_home.html"}:
	itemName.equals("预约确认") ? new Object[]{R.drawable.mh_item_book_icon,Welcome.CLIENT_PACK_BASE_PATH+"admin_booking_confirm.html"}:
	itemName.equals("店铺展示") ? new Object[]{R.drawable.mh_item_shop_icon,Welcome.CLIENT_PACK_BASE_PATH+"mgt-shop.html"}:
	itemName.equals("设置项目") ? new Object[]{R.drawable.mh_item_set_icon,Welcome.CLIENT_PACK_BASE_PATH+"mgt-shop-setting.html"}:
	itemName.equals("办卡结账") ? new Object[]{R.drawable.mh_item_card_icon,Welcome.CLIENT_PACK_BASE_PATH+"mgt-archive.html"}:
	itemName.equals("经营状况") ? new Object[]{R.drawable.mh_item_op_icon,Welcome.CLIENT_PACK_BASE_PATH+"store/operating_report.html"}:
	itemName.equals("美啊报表") ? new Object[]{R.drawable.mh_item_rpt_icon,Welcome.CLIENT_PACK_BASE_PATH+"store/meia_report_home.html"}:
	itemName.equals("美后学堂") ? new Object[]{R.drawable.mh_item_stu_icon,"http://sapi.shop.example/school.html"}:
	itemName.equals("物流收转") ? new Object[]{R.drawable.mh_item_pk_icon,Welcome.CLIENT_PACK_BASE_PATH+"admin_unknown.html"}:
	itemName.equals("派红包") ? new Object[]{R.drawable.mh_item_laisee_icon,Welcome.CLIENT_PACK_BASE_PATH+"syrano_hongbao.html"}:
	itemName.equals("培训视频") ? new Object[]{R.drawable.mh_item_video_icon,"http://3g.v.qq.com/play/play.html?coverid=&vid=j0161keoipu"}:
	itemName.equals("更多") ? new Object[]{R.drawable.mh_item_more_icon,Welcome.CLIENT_PACK_BASE_PATH+"admin_unknown.html"}:
	null;
	}
	private void setOnClickListener(){
		for(int i=0;i<itemNames.length;i++){
			// The header button is set only for the names tested below: "客户管理" and "员工管理" get
			// "建档"/onTouchCreateButton, "排班考勤" gets "设班次"/onTouchCreateButton, and "店铺展示" gets
			// "保存"/save. All other names pass null for both.
			String rightTextTmp=null;
			String rightCallbackTmp=null;
			if(itemNames[i].equals("客户管理")||itemNames[i].equals("员工管理")){
				rightTextTmp="建档";
				rightCallbackTmp="onTouchCreateButton";
			}else if(itemNames[i].equals("排班考勤")){
				rightTextTmp="设班次";
				rightCallbackTmp="onTouchCreateButton";
			}else if(itemNames[i].equals("店铺展示")){
				rightTextTmp="保存";
				rightCallbackTmp="save";
			}
			// These final copies let each listener keep its own values for this position.
			final String rightText=rightTextTmp;
			final String rightCallback=rightCallbackTmp;
			ImageView itemView=(ImageView)view.findViewById(itemIds[i]);
			final int idx=i;
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only "派红包" opens through goToLaiseePage. Every other item uses
					// goToSyraNoNextPage with the same arguments.
					if(itemNames[idx].equals("派红包")){
						HookConstants.goToLaiseePage(activity,itemNames[idx],itemURLs[idx],rightText,rightCallback,"captureImageCallBack",null);
					}else{
						HookConstants.goToSyraNoNextPage(activity,itemNames[idx],itemURLs[idx],rightText,rightCallback,"captureImageCallBack",null);
					}
				}
			});
			
		}
	}
}
