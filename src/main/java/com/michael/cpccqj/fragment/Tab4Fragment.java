/*
 * Shows a two-page contacts tab: an alphabetical list of all contacts and an organisation tree
 * that loads a department's members when it is tapped. Setup is lazy. onInit wires the pager,
 * onInitView builds a page the first time it is shown, and server replies return through
 * OnMessageResponse, which routes on the request URL and marks a page loaded by tagging its view
 * with R.id.init. Create, rename and manage flows for group lists keep the touched row in
 * groupPosition so onActivityResult can remove it. A broadcast receiver keeps a chat session list
 * in step with incoming messages.
 */
package com.michael.cpccqj.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.im.FinalFactory;
import com.im.SessionComparator;
import com.im.SessionManager;
import com.im.service.SnsService;
import com.im.vo.SessionList;
import com.im.vo.SessionVo;
import com.michael.cpccqj.AppContext;
import com.michael.cpccqj.R;
import com.michael.cpccqj.activity.ContactsGroupMgrActivity_;
import com.michael.cpccqj.activity.ContactsInfoActivity_;
import com.michael.cpccqj.activity.ContactsSearchActivity_;
import com.michael.cpccqj.activity.GroupChatMessageActivity_;
import com.michael.cpccqj.adapter.ContactsAllAdapter;
import com.michael.cpccqj.adapter.ContactsChatAdapter;
import com.michael.cpccqj.adapter.ContactsGroupAdapter;
import com.michael.cpccqj.adapter.ContactsOrgAdapter;
import com.michael.cpccqj.adapter.ContactsPagerAdapter;
import com.michael.cpccqj.adapter.ContactsPrivateAdapter;
import com.michael.cpccqj.model.ContactsModel;
import com.michael.cpccqj.protocol.APIw;
import com.michael.cpccqj.protocol.ContactsDeptInfo;
import com.michael.cpccqj.protocol.ContactsInfo;
import com.michael.cpccqj.view.InputDialog;
import com.michael.cpccqj.view.SortSideBar;
import com.michael.framework.AQuery;
import com.michael.framework.BusinessResponse;
import com.michael.soap.XmlParseUtils;
import com.michael.util.StringUtils;
import com.michael.util.UIHelper;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

import pl.polidea.treeview.InMemoryTreeStateManager;
import pl.polidea.treeview.TreeBuilder;
import pl.polidea.treeview.TreeStateManager;
import pl.polidea.treeview.TreeViewList;

/**
 * Serves as the response listener for its ContactsModel and as the click listener for the org tree
 * adapter, so both network replies and tree taps come back here.
 */
public class Tab4Fragment extends _PullRefreshFragment implements BusinessResponse, ContactsOrgAdapter.OnOrgAdapterListener {
    ContactsChatAdapter chatAdapter;
    ContactsModel model;
    private Context ctx;
    AQuery aq;
    ViewPager pager;
    TabPageIndicator indicator;
    private PullToRefreshListView chatListView, groupListView, privacyListView;
    /**
     * Raw list row last long-pressed, set by RenameLongClickListener. Two header rows come before
     * the items, so 2 is subtracted when the adapter is read.
     */
    private int position;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hosting activity is the context for dialogs, intents, receivers and the model.
        // OnMessageResponse later casts it to Activity for the org adapter.
        ctx = getActivity();
        aq = new AQuery(rootView);
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        indicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        model = new ContactsModel(ctx);
        // Registering this fragment is what sends the model's replies into OnMessageResponse.
        model.addResponseListener(this);
        // Both group adapters start with empty lists. The item listeners compare the tapped
        // position against their counts.
        privacyAdapter = new ContactsPrivateAdapter(ctx, new ArrayList<Map<String, String>>());
        groupAdapter = new ContactsGroupAdapter(ctx, new ArrayList<Map<String, String>>());
        // The click is bound to the method named onSearch, so that name must stay in step with the
        // method below.
        aq.find(R.id.tab4_search).clicked(this, "onSearch");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_tab4;
    }

    @Override
    public int getContainerViewId() {
        return R.id.container_tab4;
    }

    @Override
    public String getFragmentTag() {
        return "tab4";
    }

    @Override
    public void onInit() {
        // The isInited guard keeps the pager adapter and listeners from being set up twice when
        // onInit runs again.
        if (!isInited()) {
            setActionBarListener();
            List<String> categorys = new ArrayList<String>();
            categorys.add(" 全部 ");
            categorys.add(" 组织 ");
            ContactsPagerAdapter adapter = new ContactsPagerAdapter(ctx, categorys);
            // A limit of 4 is above the two pages, so both page views stay attached and
            // findViewWithTag can find either one.
            pager.setOffscreenPageLimit(4);
            pager.setAdapter(adapter);
            indicator.setViewPager(pager);
            // Deferred with post so the first page lookup runs after the pager has had a chance to
            // lay out and tag its page views. onInitView uses the found view without a null check.
            pager.post(new Runnable() {
                @Override
                public void run() {
                    onInitView(0);
                }
            });
            // Set on the indicator rather than the pager, because the indicator is bound to the
            // pager through setViewPager and forwards page changes to this listener.
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int pos) {
                    onInitView(pos);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            setInited(true);
        }
    }


    /**
     * Opens contact search with type 0 in the extras. This is the handler bound by name in
     * onViewCreated.
     */
    public void onSearch() {
        Intent intent = new Intent(ctx, ContactsSearchActivity_.class);
        intent.putExtra("type", 0);
        startRightIn(intent);

    }

    /**
     * Adapter index, with header rows already subtracted, of the group opened by gotoMgr.
     * onActivityResult removes that index when the opened screen returns RESULT_OK. The value -1
     * means no group has been chosen yet.
     */
    private int groupPosition = -1;

    /**
     * Listens for chat message notifications and the "selectfriendback" action. The receiver field
     * must be set before this runs.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(SnsService.ACTION_NOTIFY_CHAT_MESSAGE);
        filter.addAction("selectfriendback");
        ctx.registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        if (receiver != null)
            ctx.unregisterReceiver(receiver);
    }

    /**
     * The R.id.init tag on a page view marks it as loaded. It is set only once data is in place
     * (initTab1Data, the CONTACTS_DEPT reply, or the cached path in initTab1). Returning to a page
     * before its reply lands therefore runs its setup again.
     */
    protected void onInitView(int position) {
        View v = pager.findViewWithTag("item-" + position);
        Object obj = v.getTag(R.id.init);
        if (obj == null) {
            if (position == 0) {
                initTab1(v);
            } else if (position == 1) {
                // The org page gets a fresh tree manager and builder before the request, because
                // the CONTACTS_DEPT reply fills this builder through addDeptNode.
                treeView = (TreeViewList) v.findViewById(R.id.treeView);

                treeManager = new InMemoryTreeStateManager<ContactsDeptInfo>();
                treeBuilder = new TreeBuilder<ContactsDeptInfo>(treeManager);

                model.getDept();
            }

        }
    }

    private ContactsDeptInfo treeParent;
    private int deepestLevel = 1;

    /**
     * Builds a new confirm dialog on each call and keeps it in ad. The positive button runs the
     * given listener and the negative one only dismisses. setButton replaces the positive button
     * set in the builder.
     */
    protected void showConfirm(CharSequence message, DialogInterface.OnClickListener dialogListener) {
        ad = new AlertDialog.Builder(ctx)
                .setTitle("提示")
                .setPositiveButton("确定", null).create();
        ad.setButton(AlertDialog.BUTTON_POSITIVE, "确定", dialogListener);
        ad.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ad.setMessage(message);
        ad.show();
    }

    private AlertDialog ad;

    private ContactsAllAdapter allAdapter;
    private ContactsOrgAdapter orgAdapter;
    private ContactsPrivateAdapter privacyAdapter = null;
    private ContactsGroupAdapter groupAdapter = null;

    private TreeViewList treeView;
    private TreeStateManager<ContactsDeptInfo> treeManager = null;
    private TreeBuilder<ContactsDeptInfo> treeBuilder;
    private SessionManager sessionManager;


    private InputDialog privateDialog;
    private String groupName = "";

    /**
     * The dialog is created once and reused, so its listener is fixed on the first call and only
     * the privacy flag passed to show changes. On confirm, an empty name shows a toast built from
     * the hint. A name rejected by UIHelper.checkMaxLength shows that message. Otherwise the group
     * is announced to SnsService by broadcast and also sent to the server through addGroup.
     */
    private void showPrivateDialog(boolean privacy) {
        if (privateDialog == null) {
            privateDialog = new InputDialog(ctx, R.layout.window_contacts_private);
            privateDialog.setOnInputDialogListener(new InputDialog.OnInputDialogListener() {
                @Override
                public void onFinish(AlertDialog dialog, EditText etInput) {
                    groupName = etInput.getText().toString();
                    if (StringUtils.isEmpty(groupName)) {
                        showToast(etInput.getHint() + "不能为空!");
                    } else {
                        // The limit of 100 and the hint reach UIHelper.checkMaxLength through view
                        // tags. An empty string back is taken to mean the text passed.
                        etInput.setTag(R.id.max, 100);
                        etInput.setTag(R.id.max_hint, etInput.getHint());
                        String s = UIHelper.checkMaxLength(etInput);
                        if (!s.isEmpty()) {
                            showToast(s);
                        } else {
                            dialog.dismiss();

                            Intent intent = new Intent(SnsService.ACTION_DD_GROUP);
                            intent.putExtra("group_roomname", groupName);
                            intent.putExtra("group_myusername", getUserInfo().getId());
                            intent.putExtra("group_roomdes", groupName);

                            ctx.sendBroadcast(intent);
                            model.addGroup(groupName, etInput.getTag().toString());
                        }
                    }
                }
            });
        }
        privateDialog.show(privacy);
    }

    /**
     * A new dialog is built on every call. It is kept out of the privateDialog field, so the
     * create dialog that showPrivateDialog(boolean) reuses keeps its own listener.
     */
    private void showRenameDialog(final String id) {
        InputDialog renameDialog = new InputDialog(ctx, R.layout.window_contacts_private);
        renameDialog.setOnInputDialogListener(new InputDialog.OnInputDialogListener() {
            @Override
            public void onFinish(AlertDialog dialog, EditText etInput) {
                groupName = etInput.getText().toString();
                if (StringUtils.isEmpty(groupName)) {
                    showToast(etInput.getHint() + "不能为空!");
                } else {
                    etInput.setTag(R.id.max, 100);
                    etInput.setTag(R.id.max_hint, etInput.getHint());
                    String s = UIHelper.checkMaxLength(etInput);
                    if (!s.isEmpty()) {
                        showToast(s);
                    } else {
                        dialog.dismiss();
                        // The rename goes to the server with the id captured when the row was
                        // long-pressed. The visible list is not changed here.
                        model.editGroup(id, groupName);
                    }
                }
            }
        });
        renameDialog.show();
    }

    /**
     * Row 0 is ignored and row 1 is the create entry. Rows from 2 on map to adapter index pos - 2;
     * for example, tapping row 4 opens privacy item 2. A position above the adapter count is
     * dropped.
     */
    private AdapterView.OnItemClickListener privateItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
            if (pos == 0) return;
            if (pos > privacyAdapter.getCount()) return;
            if (pos == 1)  //create room
                showPrivateDialog(true);
            else
                gotoMgr(true, pos - 2);

        }
    };
    /**
     * Same row layout as the privacy listener, but the create entry opens the dialog with privacy
     * false and rows from 2 open the group chat screen.
     */
    private AdapterView.OnItemClickListener groupItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
            if (pos == 0) return;
            if (pos > groupAdapter.getCount()) return;

            if (pos == 1)
                showPrivateDialog(false);
            else
                gotoMgr(false, pos - 2);

        }
    };


    /**
     * Privacy groups open the group manager with role "2" and request code 555. Other groups
     * replace the intent with the group chat screen, pass the row's own role, and use 666. The
     * shared extras and the type flag ("1" privacy, "2" group) are added after the branch, so both
     * targets receive them.
     */
    private void gotoMgr(boolean privacy, int position) {
        groupPosition = position;
        Map<String, String> map;
        Intent intent = new Intent(ctx, ContactsGroupMgrActivity_.class);
        if (privacy) {
            map = privacyAdapter
                    .getItem(position);
            intent.putExtra("role", "2");
        } else {
            intent = new Intent(ctx, GroupChatMessageActivity_.class);
            map = groupAdapter.getItem(position);
            intent.putExtra("role", map.get("role"));
        }

        intent.putExtra("id", map.get("id"));
        intent.putExtra("name", map.get("name"));
        intent.putExtra("userid", map.get("userid"));
        intent.putExtra("type", privacy ? "1" : "2");
        // The request code tells onActivityResult which adapter to remove the stored row from.
        startActivityForResult(intent, privacy ? 555 : 666);
        setTransition(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from one of the two group screens removes a row, at the groupPosition
        // saved by gotoMgr. Any other result goes to the superclass.
        if (resultCode == Activity.RESULT_OK && requestCode == 555) {
            privacyAdapter.removeAt(groupPosition);
            privacyAdapter.notifyDataSetChanged();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 666) {
            groupAdapter.removeAt(groupPosition);
            groupAdapter.notifyDataSetChanged();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each reply is parsed into a list of row maps first and then routed by URL. CONTACTS_ALL and
     * CONTACTS_DEPT are compared ignoring case; CONTACTS_DEPT_DEPT is compared exactly.
     */
    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        Map<String, Object> result = getMap(jo);
        List<Map<String, String>> items = XmlParseUtils.getBody(result);

        if (APIw.CONTACTS_ALL.equalsIgnoreCase(url)) {
            initTab1Data(items);
        } else if (APIw.CONTACTS_DEPT.equalsIgnoreCase(url)) {
            // Marks the org page loaded so onInitView does not request the tree again.
            View v = pager.findViewWithTag("item-" + 1);
            v.setTag(R.id.init, 1);
            // The tree is built from scratch. The adapter is given deepestLevel + 2, where
            // deepestLevel is the deepest level seen by addDeptNode. For example, a deepest level
            // of 3 gives 5.
            ContactsDeptInfo rootNode = ContactsDeptInfo.getDeptTree(items);
            addDeptNode(rootNode);
            orgAdapter = new ContactsOrgAdapter((Activity) ctx,
                    treeManager, deepestLevel + 2);
            orgAdapter.setOnOrgAdapterListener(this);
            treeView.setAdapter(orgAdapter);
            treeView.setCollapsible(true);
            // Collapsing from the null root folds every branch, so the tree opens at its top
            // level.
            treeManager.collapseChildren(null);
        } else if (APIw.CONTACTS_DEPT_DEPT.equals(url)) {
            // An empty department reply only shows a toast. treeParent keeps its value and no
            // nodes are added.
            if (items.isEmpty()) {
                UIHelper.showToast(ctx, "没有数据");
                return;
            }
            // Nodes are built with treeParent's level and added as its children. treeParent is the
            // node last tapped in onItemClicked, so it must be set before this reply arrives.
            final List<ContactsDeptInfo> list = ContactsDeptInfo.getContacts(items, treeParent.getLevel());
            for (ContactsDeptInfo node : list) {
                treeManager.addAfterChild(treeParent, node, null);
            }
        }
    }

    private SortSideBar sideBar;
    private ListView sortListView;
    private TextView dialog;
    private List<ContactsInfo> customers;

    /**
     * Wires the letter side bar and the list for the all-contacts page. If customers already holds
     * a list whose first entry has sort letters, that list is reused and the page is marked loaded
     * at once. Otherwise the contacts are requested and initTab1Data finishes the setup.
     */
    private void initTab1(View v) {
        sideBar = (SortSideBar) v.findViewById(R.id.sidrbar);
        dialog = (TextView) v.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SortSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The side bar can be touched before contacts arrive, so a null adapter is
                // ignored. A result of -1 from getPositionForSection means no contact starts with
                // that letter.
                if (allAdapter == null) return;
                int position = allAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        sortListView = (ListView) v.findViewById(R.id.listview);
        sortListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(ctx, ContactsInfoActivity_.class);
                        intent.putExtra("id", allAdapter.getItem(position).getId());
                        startRightIn(intent);
                    }
                });
        if (customers != null && customers.size() > 0 && customers.get(0).getSortletters() != null) {
            allAdapter = new ContactsAllAdapter(ctx, customers);
            sortListView.setAdapter(allAdapter);
            View curV = pager.findViewWithTag("item-" + 0);
            curV.setTag(R.id.init, 1);
        } else {
            model.getContacts();
        }
    }


    /**
     * Builds the adapter from the reply, then copies the contacts into the per-user local database
     * on a plain background thread. Each contact with a non-empty id is deleted and saved again.
     * Null entries and entries without an id are skipped. Any failure is only printed, so the list
     * on screen stays as built.
     */
    private void initTab1Data(List<Map<String, String>> items) {
        View curV = pager.findViewWithTag("item-" + 0);
        curV.setTag(R.id.init, 1);
        customers = ContactsInfo.getList(items);
        allAdapter = new ContactsAllAdapter(ctx, customers);
        sortListView.setAdapter(allAdapter);
        allAdapter.notifyDataSetChanged();
        new Thread() {
            @Override
            public void run() {
                try {
                    FinalDb finalDb = FinalFactory.createFinalDb(ctx, getUserInfo());
                     /* 更新本地数据 */
                    for (int i = 0; i < customers.size(); i++) {
                        ContactsInfo contact = customers.get(i);
                        if (contact == null) continue;
                        if (contact.getId() == null || contact.getId().equals(""))
                            continue;
                        finalDb.delete(contact);
                        finalDb.save(contact);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Walks the department tree depth-first, adding each parent before its children, the sequence
     * TreeBuilder.sequentiallyAddNextNode builds from. A node with a level below 0 is not added,
     * but its children are still visited. deepestLevel starts at 1, so a tree whose nodes are all
     * at level 0 leaves it at 1, while one reaching level 3 raises it to 3.
     */
    private void addDeptNode(ContactsDeptInfo rootNode) {
        if (rootNode.getLevel() > -1) {
            int level = rootNode.getLevel();
            deepestLevel = Math.max(level, deepestLevel);
            treeBuilder.sequentiallyAddNextNode(rootNode, level);
        }
        for (ContactsDeptInfo node : rootNode.getChilds()) {
            addDeptNode(node);
        }
    }

    /**
     * A customer node opens the contact details. Any other node is kept in treeParent and its
     * members are requested with type "02" and the login user's id; the CONTACTS_DEPT_DEPT reply
     * adds them under that node.
     */
    @Override
    public void onItemClicked(ContactsDeptInfo node) {
        if (node.isCustomer()) {
            Intent intent = new Intent(ctx, ContactsInfoActivity_.class);
            intent.putExtra("id", node.getId());
            startRightIn(intent);
        } else {
            treeParent = node;
            model.getDeptByDept(node.getId(), "02", AppContext.getLoginUser().getId());
        }
    }

    /**
     * Handed to the context by registerReceiver. unregisterReceiver skips the call while this is
     * null.
     */
    private MyBroadcastReceiver receiver;
    /**
     * Built when the fragment is constructed. The broadcast receiver posts adapter refreshes
     * through it.
     */
    private Handler handler = new Handler();

    /**
     * Clears the chat list, then reads sessions from the local database newest createTime first
     * and pairs each with its stored contact. Sessions whose contact is not found are dropped, and
     * a failure for one session is printed and that session skipped. The result is sorted with
     * mSessionComparator before it replaces the adapter's contents in onPostExecute.
     */
    private void initAdapterView() {
        chatAdapter.removeSessionListAll();

        new AsyncTask<Void, Void, List<SessionVo>>() {
            @Override
            protected void onPostExecute(List<SessionVo> result) {
                super.onPostExecute(result);
                chatAdapter.removeSessionListAll();
                chatAdapter.addSessionList(result);
                if (chatListView != null)
                    chatListView.onRefreshComplete();
            }

            @Override
            protected List<SessionVo> doInBackground(Void... params) {
                List<SessionVo> sessionVos = new ArrayList<SessionVo>();
                List<SessionList> sessionLists = getFinalDb().findAllDESC(
                        SessionList.class, "createTime");
                if (sessionLists != null && !sessionLists.isEmpty()) {
                    for (SessionList sessionList : sessionLists) {
                        try {
                            ContactsInfo customerVo = getFinalDb().findById(sessionList.getFuid(),
                                    ContactsInfo.class);

                            if (customerVo != null) {
                                SessionVo sessionVo = new SessionVo();
                                sessionVo.setCustomerVo(customerVo);
                                sessionVo.setSessionList(sessionList);
                                sessionVos.add(sessionVo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                Collections.sort(sessionVos, mSessionComparator);
                return sessionVos;
            }
        }.execute();
    }// initAdapterView

    /**
     * For a chat message broadcast, a session found with indexOf in the list from getSessionVos is
     * replaced at the same index and keeps its known contact. A session not yet listed is added at
     * the top only if its contact is in the local database. The list is then re-sorted and the
     * adapter refreshed through the handler.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("Session:", intent.getAction());
            if (SnsService.ACTION_NOTIFY_CHAT_MESSAGE.equals(intent.getAction())) {
                SessionList sessionList = (SessionList) intent
                        .getSerializableExtra("extras_session");
                if (sessionList != null) {
                    SessionVo tempSessionVo = new SessionVo();
                    tempSessionVo.setSessionList(sessionList);
                    List<SessionVo> sessionVos = chatAdapter.getSessionVos();

                    int index = sessionVos.indexOf(tempSessionVo);
                    if (index != -1) {
                        // 包含，就移除并且添加进去
                        SessionVo mySessionVo = sessionVos.get(index);

                        // 替换
                        tempSessionVo.setCustomerVo(mySessionVo
                                .getCustomerVo());

                        sessionVos.remove(mySessionVo);
                        sessionVos.add(index, tempSessionVo);
                    } else {
                        // 不包含，保存数据库读取
                        ContactsInfo customerVo = getFinalDb().findById(
                                sessionList.getFuid(),
                                ContactsInfo.class);
                        if (customerVo != null) {
                            tempSessionVo.setCustomerVo(customerVo);
                            sessionVos.add(0, tempSessionVo);
                        }
                    }

                    // 排序
                    Collections.sort(sessionVos, mSessionComparator);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            chatAdapter.notifyDataSetInvalidated();
                        }
                    });
                }
            }
        }
    }// MyBroadcastReceiver

    /**
     * Long-pressing a group row opens the rename dialog for that row's id. The position goes into
     * the position field, and 2 is subtracted for the header rows, as in the item click listeners.
     */
    class RenameLongClickListener implements AdapterView.OnItemLongClickListener {

        private boolean privacy;

        public RenameLongClickListener(boolean privacy) {
            this.privacy = privacy;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos,
                                       long arg3) {

            position = pos;
            Map<String, String> map;
            if (privacy) {
                map = privacyAdapter.getItem(position - 2);
            } else {
                map = groupAdapter.getItem(position - 2);
            }

            showRenameDialog(map.get("id"));

            return true;
        }
    }

    /**
     * Ordering for session lists, used both after the database load and after each broadcast
     * update.
     */
    private SessionComparator mSessionComparator = new SessionComparator();
}
