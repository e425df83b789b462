/*
 * Draws the department and user tree without checkboxes and passes clicks on childless nodes to a
 * listener. Nodes with children expand or collapse through the base class. Other nodes go to the
 * listener, so any fetching is done by the code that sets the listener.
 */
package com.michael.cpccqj.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.michael.cpccqj.R;
import com.michael.cpccqj.protocol.ContactsDeptInfo;
import com.michael.framework.AQuery;

import pl.polidea.treeview.AbstractTreeViewAdapter;
import pl.polidea.treeview.TreeNodeInfo;
import pl.polidea.treeview.TreeStateManager;

public class ContactsOrgAdapter extends AbstractTreeViewAdapter<ContactsDeptInfo>
{
	/**
	 * Null until setOnOrgAdapterListener is called; until then taps on childless nodes do nothing.
	 */
	private OnOrgAdapterListener listener;

	public ContactsOrgAdapter(Activity activity,
			TreeStateManager<ContactsDeptInfo> treeStateManager,
			int numberOfLevels)
	{
		super(activity, treeStateManager, numberOfLevels);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getNewChildView(TreeNodeInfo<ContactsDeptInfo> treeNodeInfo)
	{
		final LinearLayout viewLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.item_tab3_org, null);
		return updateView(viewLayout, treeNodeInfo);
	}
	@Override
	public View updateView(View view, TreeNodeInfo<ContactsDeptInfo> treeNodeInfo)
	{// 设置赋值
		final ContactsDeptInfo deptNode = treeNodeInfo.getId();
		AQuery aq = new AQuery(view);
		// The indent is level * 30, so level 2 gets a margin of 60.
		final int level = deptNode.getLevel();
		if (deptNode.isCustomer())
		{
			aq.find(R.id.orgName).gone();
			aq.find(R.id.orgNextName).gone();
			aq.find(R.id.usercontainer).visible().margin(level * 30, 0, 0, 0);
			aq.find(R.id.username).text(deptNode.getName());
			aq.find(R.id.userphone).text(deptNode.getPhone());
		}
		else if (level == 0)// 跟节点为分行
		{
			aq.find(R.id.orgName).visible().text(deptNode.getName());
			aq.find(R.id.orgNextName).gone();
			aq.find(R.id.usercontainer).gone();
		}
		else
		// 支行或营业部门
		{
			aq.find(R.id.orgName).gone();
			aq.find(R.id.orgNextName).visible().text(deptNode.getName()).margin(level * 30, 0, 0, 0);
			aq.find(R.id.usercontainer).gone();

		}
		return view;
	}

	@Override
	public void handleItemClick(View view, Object id)
	{
		final ContactsDeptInfo contactsDeptInfo = (ContactsDeptInfo) id;
		final TreeNodeInfo<ContactsDeptInfo> info = getManager().getNodeInfo(contactsDeptInfo);
		// Nodes that already have children only toggle here.
		if (info.isWithChildren())
		{
			// 展开或收缩
			super.handleItemClick(view, id);
		}
		else if (listener != null)
		{
			listener.onItemClicked(contactsDeptInfo);
		}
	}

	public void setOnOrgAdapterListener(OnOrgAdapterListener listener)
	{
		this.listener = listener;
	}

	/**
	 * 展开部门员工列表的回调设定
	 */
	public static interface OnOrgAdapterListener
	{
		void onItemClicked(ContactsDeptInfo deptInfo);
	}
}
