/*
 * Builds a contact picker from two server responses and posts the chosen users back. onAfterViews
 * requests the departments, and OnMessageResponse sends each reply by its url. The department
 * reply is flattened into treeManager by addDeptNode, and only after that is MyAdapter created
 * over it. Tapping a department that has no children stores it in treeParent and requests its
 * users, whose reply is inserted under that node. Ticked ids collect in the adapter's set, and the
 * right button joins them into one add request whose success closes the screen.
 */
package com.michael.cpccqj.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxStatus;
import com.obririo.bean.FriendBean;
import com.michael.cpccqj.R;
import com.michael.cpccqj.model.ContactsModel;
import com.michael.cpccqj.protocol.API;
import com.michael.cpccqj.protocol.ContactsDeptInfo;
import com.michael.framework.AQuery;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.UIHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import pl.polidea.treeview.AbstractTreeViewAdapter;
import pl.polidea.treeview.InMemoryTreeStateManager;
import pl.polidea.treeview.TreeBuilder;
import pl.polidea.treeview.TreeNodeInfo;
import pl.polidea.treeview.TreeStateManager;
import pl.polidea.treeview.TreeViewList;

/**
 * Contact picker. Departments load as a tree, and tapping a department with no loaded children
 * fetches its users. Ticked users are added to the group of the "id" extra on the server.
 */
@EActivity(R.layout.activity_contacts_group_add)
public class atFriendUserlist extends _Activity implements BusinessResponse
{
     
        
        private List<FriendBean> list = new ArrayList<FriendBean>();
        private List<FriendBean> list2 = new ArrayList<FriendBean>();
        @ViewById
        EditText searchValue;
        @ViewById
        TreeViewList treeView;
        /**
         * Stays null until the department reply arrives, which is why onRightButtonClicked checks
         * it first.
         */
        private MyAdapter orgAdapter; 

        /**
         * Shared by treeBuilder, which fills it, and MyAdapter, which reads and expands it; both
         * are created in onAfterViews.
         */
        private TreeStateManager<ContactsDeptInfo> treeManager = null;
        /**
         * Raised by addDeptNode to the largest department level seen; MyAdapter gets two more
         * levels than this, e.g. deepest 3 gives 5.
         */
        private int deepestLevel = 1;
        private TreeBuilder<ContactsDeptInfo> treeBuilder;
        
        /**
         * Set by a department click before its user request and read when the reply arrives, so
         * only the most recently clicked department is remembered.
         */
        private ContactsDeptInfo treeParent;
        
        ContactsModel model;
        
        @AfterViews
        void onAfterViews()
        {
            model = new ContactsModel(this);
            // Without this registration the model's replies would not reach OnMessageResponse.
            model.addResponseListener(this);
            treeManager = new InMemoryTreeStateManager<ContactsDeptInfo>();
            treeBuilder = new TreeBuilder<ContactsDeptInfo>(treeManager);
            this.getIntent().getExtras();
            setActionBarTitle("选择联系人");
          
            // Only starts the request; the tree is built when the CONTACTS_DEPT reply comes back.
            model.getDept();
        }  
        
        @Click
        void searchClear()
        {
            
        }

        @Override
        protected void onRightButtonClicked()
        {
            // Before the department tree has loaded there is nothing to tick.
            if (orgAdapter == null)
            {
                showAlert("请先选中");
                return;
            }
            // The adapter's live set, not a copy.
            Set<String> checked = orgAdapter.getChecked();
            Iterator<String> it = checked.iterator();
            if (it.hasNext() == false)//没有被选中
            {
                showAlert("请先选中");
            }
            else
            {
                StringBuilder sb = new StringBuilder();
                // True once an id has been written, so a comma goes before every id except the
                // first, e.g. "a,b,c".
                boolean notFirst = false;
                while (it.hasNext())
                {
                    if (notFirst)
                    {
                        sb.append(",");
                    }
                    sb.append(it.next());
                    notFirst = true;
                }
                // The target group comes from the "id" extra and the ids as one comma-joined
                // string.
                model.addGroupUsers(getIntent().getStringExtra("id"), sb.toString());
            }
        }    
        @Override
        public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException
        {
            // Each reply is parsed the same way before the url decides which branch uses it.
            Map<String, Object> map = getMap(jo); 
            List<Map<String, String>> body = XmlParseUtils.getBody(map);
            if (com.michael.cpccqj.protocol.APIw.CONTACTS_DEPT.equalsIgnoreCase(url))
            {
                ContactsDeptInfo rootNode = ContactsDeptInfo.getDeptTree(body);
                
                addDeptNode(rootNode);
                // Must come after addDeptNode, because deepestLevel is final only once the whole
                // tree has been walked.
                orgAdapter = new MyAdapter(this, treeManager, deepestLevel + 2);
                treeView.setAdapter( orgAdapter );
                
                treeView.setCollapsible(true);
                // A null parent collapses the whole tree, so only top-level rows show at first.
                treeManager.collapseChildren(null);
             
            }
            else if (API.CONTACTS_DEPT_USERS.equalsIgnoreCase(url))//加载二级菜单
            {
                // An empty user list shows a toast and leaves the department childless, so a later
                // tap requests again.
                if (body.isEmpty())
                    UIHelper.showToast(this, "没有数据");
                else
                {
                	List<ContactsDeptInfo> list = ContactsDeptInfo.getContacts(body, treeParent.getLevel());
                	for(ContactsDeptInfo node : list) 
                	{
                		// Once the clicked department has children, handleItemClick expands it
                		// instead of fetching again.
                		treeManager.addAfterChild(treeParent, node, null);
                	}
                }
            }
            else if (API.CONTACTS_GROUP_USERS_ADD.equalsIgnoreCase(url))
            {
                if (XmlParseUtils.isSuccess(map) == false)
                {
                    showToast("操作失败");
                }
                else
                {
                    // Set before the alert so the caller gets RESULT_OK once the dialog button
                    // finishes the activity.
                    setResult(RESULT_OK);
                    showAlert("添加成功", new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) {
                    	activityManager.finishActivity();
                    } });
                }
            }
            
        }
        /**
         * 递归将部门节点添加到树型结构中
         * @param rootNode
         */
        private void addDeptNode(ContactsDeptInfo rootNode) {
        	// A node at level -1 is not added itself, but its children still are; the walk is
        	// depth-first with parents before children, the order sequentiallyAddNextNode expects.
        	if(rootNode.getLevel() > -1)
        	{
	        	int level = rootNode.getLevel();
	        	deepestLevel = Math.max(level, deepestLevel);
	        	treeBuilder.sequentiallyAddNextNode(rootNode, level);
        	}
        	for(final ContactsDeptInfo node : rootNode.getChilds()) 
        	{
        		addDeptNode(node);
        	}
        }
        
    	/**
    	 * Tree rows for departments and users. Ticked user ids are kept here across view
    	 * recycling.
    	 */
    	private class MyAdapter extends AbstractTreeViewAdapter<ContactsDeptInfo> implements CompoundButton.OnCheckedChangeListener
        {
        	/**
        	 * Keyed by node id; each row rebinds its checkbox from this set, so ticks survive view
        	 * recycling and collapsing.
        	 */
        	private final Set<String> selected = new HashSet<String>();
    		
    		public MyAdapter(Activity activity,
    				TreeStateManager<ContactsDeptInfo> treeStateManager,
    				int numberOfLevels) {
    			super(activity, treeStateManager, numberOfLevels);
    		}
    		@Override
            public long getItemId(int position) {
                return position;
            }

    		@Override
    		public View getNewChildView(TreeNodeInfo<ContactsDeptInfo> treeNodeInfo) {//初始化
    			final LinearLayout viewLayout = (LinearLayout) getActivity().
    					getLayoutInflater().inflate(R.layout.item_contacts_org, null);
    			return updateView(viewLayout, treeNodeInfo);
    		}
    		
    		@Override
    		public View updateView(View view, TreeNodeInfo<ContactsDeptInfo> treeNodeInfo) {//设置赋值
    			final ContactsDeptInfo deptNode = treeNodeInfo.getId();
	    		AQuery aq = new AQuery(view);
	    		// Sets the indent: level 2 gives a left margin of 2 * 30 = 60.
	    		final int level2 = deptNode.getLevel();
	    		if(deptNode.isCustomer()) 
	    		{
	    			aq.find(R.id.orgcontainer).gone();
	    			aq.find(R.id.orgnextcontainer).gone();
	    			aq.find(R.id.usercontainer).visible().
	    				margin(level2 * 30, 0, 0, 0);
	    			aq.find(R.id.username).text(deptNode.getName());
	    			aq.find(R.id.userphone).text(deptNode.getPhone());
                    // The tag is set before checked(), because a changed checked state fires
                    // onCheckedChanged, which reads the tag to find the node.
                    aq.find(R.id.userChk).
                            tag(deptNode).checkChanged(this).
                            checked(selected.contains(deptNode.getId()));
	    		}
	    		else if(level2 == 0)//跟节点为分行
	    		{
	    			aq.find(R.id.orgcontainer).visible();
	    			aq.find(R.id.orgnextcontainer).gone();
	    			aq.find(R.id.usercontainer).gone();
	    			aq.find(R.id.orgName).text(deptNode.getName());
	    			aq.find(R.id.orgChk).gone();
	    		}
	    		else //支行或营业部门
	    		{
	    			aq.find(R.id.orgcontainer).gone();
	    			aq.find(R.id.orgnextcontainer).visible();
	    			aq.find(R.id.usercontainer).gone();
	    			aq.find(R.id.orgNextName).text(deptNode.getName()).
	    				margin(level2 * 30, 0, 0, 0);
	    			aq.find(R.id.orgNextChk).gone();
	    		}
	    		
	    		return view;
    		}
    		
    		@Override
    		public void handleItemClick(View view, Object id) {//点击后异步请求数据
    			final ContactsDeptInfo contactsDeptInfo = (ContactsDeptInfo) id;
    			final TreeNodeInfo<ContactsDeptInfo> info = getManager().getNodeInfo(contactsDeptInfo);
	    		// Nodes that already have children only expand or collapse.
	    		if(info.isWithChildren()) 
	    		{
	    			super.handleItemClick(view, id);
	    		}
	    		else if(contactsDeptInfo.isCustomer() == false) //点击到了部门项目，请求其所属的人员
	    		{
	    			treeParent = contactsDeptInfo;
	    			model.getContactsByDept(contactsDeptInfo.getId());
	    		}
    		}
    		public Set<String> getChecked() 
            {
	        	return selected;    		
            }
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The tag is the node bound in updateView, so the id belongs to the row shown now.
				final ContactsDeptInfo node = (ContactsDeptInfo) buttonView.getTag();
	            final String key = node.getId();
	            if(isChecked)
	            {
	            	selected.add(key);
	            }
	            else
	            {
	            	selected.remove(key);
	            }
			}
        }
        
}
