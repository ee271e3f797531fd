/*
 * Lets the user pick one department from a list sorted by CNPinyin, either passed in by the caller
 * or fetched from the server, and then acts on the pick according to the caller's page type. A
 * caller launches it through start, which packs every argument into intent extras. onLayoutCreated
 * then binds views, reads those extras, wires the search box and builds the adapters in that
 * order. The checked flag on each department bean is the shared selection state, which list clicks
 * and search clicks write and determine reads. determine then saves the department, transfers an
 * activity, asks for migration confirmation or simply returns the bean, and every finishing path
 * goes through finishWithResult.
 */
package com.drasavia.zhixuezhen.org.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.d.a.j.f;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.adapter.DepartmentAdapter;
import com.drasavia.zhixuezhen.org.adapter.SearchDepartmentAdapter;
import com.drasavia.zhixuezhen.org.adapter.StickyHeaderDecoration;
import com.drasavia.zhixuezhen.org.base.ActivityTracker;
import com.drasavia.zhixuezhen.org.base.BaseActivity;
import com.drasavia.zhixuezhen.org.base.EmptyViews;
import com.drasavia.zhixuezhen.org.fragment.migration.MigrationConfirmDialog;
import com.drasavia.zhixuezhen.org.model.CNPinyin;
import com.drasavia.zhixuezhen.org.model.CNPinyinFactory;
import com.drasavia.zhixuezhen.org.model.JLBDepartmentBean;
import com.drasavia.zhixuezhen.org.model.JLBDepartmentResource;
import com.drasavia.zhixuezhen.org.model.ResponseBean;
import com.drasavia.zhixuezhen.org.net.JlbApi;
import com.drasavia.zhixuezhen.org.net.JsonCallback;
import com.drasavia.zhixuezhen.org.widget.ClearableEditText;
import com.drasavia.zhixuezhen.org.widget.CommonPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 选择部门
 */
public class SelectDepartmentActivity extends BaseActivity {

    /**
     * These keys are used only between start and initIntentData. The public keys below also name
     * the extras and the result field that other screens can use.
     */
    private static final String REQUEST_CODE_KEY = "request_code";
    private static final String DEPARTMENT_LIST_KEY = "department_list";
    private static final String PROMPT_KEY = "prompt";
    private static final String TITLE_KEY = "title";
    private static final String FROM_PAGE_TYPE_KEY = "from_page_type";
    private static final String ORG_ID_KEY = "org_id";
    private static final String ORG_NAME_KEY = "org_name";
    private static final String ACTIVITY_IDS_KEY = "activity_ids";
    public static final String DEPT_ID = "dept_id";
    public static final String ACTIVITY_ID = "activity_id";
    /**
     * This is the result extra under which finishWithResult puts the chosen department bean as a
     * Parcelable.
     */
    public static final String RESULT_DEPARTMENT_CHECKED = "result_department_checked";
    /**
     * These are the fromPageType values that determine compares against, to choose between saving
     * the department, transferring an activity or confirming a data migration. Any other value,
     * including null, returns the pick directly.
     */
    public static final String SELECT_DEPT = "SELECT_DEPT";
    public static final String TRANSFER_ACTIVITY = "TRANSFER_ACTIVITY";
    public static final String MIGRATION_DATA = "MIGRATION_DATA";

    //部门ID
    private String deptId;
    //标题
    private String title;
    //提示
    private String prompt;
    //来源：选择部门/活动转移/数据迁移
    private String fromPageType;

    /**
     * The organization id is sent with the department list request and to the migration dialog. It
     * is null when the shortest start overload is used.
     */
    private String orgId;

    /**
     * This is only handed on to MigrationConfirmDialog.
     */
    private String orgName;

    /**
     * This is kept as a single string and only handed on to MigrationConfirmDialog.
     */
    private String activityIds;

    //活动ID
    private int activityId;
    //点击事件的部门
    private JLBDepartmentBean selectedDepartment = null;
    //调用方传入的部门列表
    private List<JLBDepartmentBean> presetDepartments;

    @BindView(R.id.recycler_view_content)
    RecyclerView recyclerViewContent;

    @BindView(R.id.bt_determine)
    Button btDetermine;

    @BindView(R.id.edit_search)
    ClearableEditText editSearch;

    @BindView(R.id.recycler_view_search)
    RecyclerView recyclerViewSearch;

    @BindView(R.id.tv_department_name)
    TextView tvDepartmentName;

    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;

    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    @BindView(R.id.rl_empty)
    RelativeLayout rlEmpty;

    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;

    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;

    /**
     * This is the full sorted list built by showDepartments. The cancel handler sets it back into
     * departmentAdapter after a search.
     */
    private List<CNPinyin<JLBDepartmentBean>> pinyinList = new ArrayList<>();

    private DepartmentAdapter departmentAdapter;

    /**
     * It is typed as the raw BaseQuickAdapter so the search click handler can call getData. Its
     * items are the CNPinyin results of filterDepartments.
     */
    private BaseQuickAdapter searchAdapter;


    /**
     * This is the shortest launcher. It passes no organization, activity ids or preset list, so
     * the screen requests departments with a null orgId.
     */
    public static void start(Activity activity, int requestCode, String prompt, String title, String deptId, String fromPageType, int activityId) {
        start(activity, requestCode, prompt, title, deptId, fromPageType, activityId, null, null, null, null);
    }

    /**
     * This adds organization and activity-id data for the migration flow but passes no preset
     * list, so the list is still fetched from the server.
     */
    public static void start(Activity activity, int requestCode, String prompt, String title, String deptId, String fromPageType, int activityId, String orgId, String orgName, String activityIds) {
        start(activity, requestCode, prompt, title, deptId, fromPageType, activityId, orgId, orgName, activityIds, null);
    }

    /**
     * Casting departmentList to Serializable throws ClassCastException if the runtime list type is
     * not Serializable. A null list is allowed and makes initAdapters fetch from the server
     * instead.
     */
    public static void start(Activity activity, int requestCode, String prompt, String title, String deptId, String fromPageType, int activityId, String orgId, String orgName, String activityIds, List<JLBDepartmentBean> departmentList) {
        Intent starter = new Intent(activity, SelectDepartmentActivity.class);

        starter.putExtra(REQUEST_CODE_KEY, requestCode);
        starter.putExtra(PROMPT_KEY, prompt);
        starter.putExtra(TITLE_KEY, title);
        starter.putExtra(DEPARTMENT_LIST_KEY, (Serializable) departmentList);
        starter.putExtra(DEPT_ID, deptId);
        starter.putExtra(FROM_PAGE_TYPE_KEY, fromPageType);
        starter.putExtra(ACTIVITY_ID, activityId);
        starter.putExtra(ORG_ID_KEY, orgId);
        starter.putExtra(ORG_NAME_KEY, orgName);
        starter.putExtra(ACTIVITY_IDS_KEY, activityIds);

        // The outcome reaches the caller's onActivityResult under requestCode, with RESULT_OK and
        // the bean that finishWithResult sets.
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registers with ActivityTracker for the activity's lifetime. onDestroy removes it,
        // so the two calls must stay paired.
        ActivityTracker.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.removeActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_department;
    }

    @Override
    protected void onLayoutCreated(View root) {
        // Order matters here. Views must be bound before anything touches them, and initIntentData
        // must fill deptId, orgId and presetDepartments before initAdapters decides whether to
        // fetch.
        ButterKnife.bind(this);
        initIntentData();
        initSearchViews();
        initAdapters();
    }

    @Override
    protected void onTitleBarCenter(ViewGroup v) {
        super.onTitleBarCenter(v);
        // A null or empty title from the caller falls back to the default select-department title.
        getTitleBar().setTitle(
                TextUtils.isEmpty(title) ? getString(R.string.str_select_dept_title) : title);
    }

    @Override
    protected void onTitleBarLeft(ViewGroup left) {
        super.onTitleBarLeft(left);
        // The help icon is added only when a prompt was given. Clicking it shows the prompt in a
        // popup anchored to the icon.
        if (!TextUtils.isEmpty(prompt)) {
            getTitleBar().addIcon(left,
                    ContextCompat.getDrawable(SelectDepartmentActivity.this, R.drawable.icon_question),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showHelpPopup(v, prompt);
                        }
                    });
        }
    }

    private void initIntentData() {
        // With no extras, every field keeps its default: presetDepartments stays null, so the list
        // is fetched, and activityId stays 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            prompt = extras.getString(PROMPT_KEY);
            title = extras.getString(TITLE_KEY);
            deptId = extras.getString(DEPT_ID);
            fromPageType = extras.getString(FROM_PAGE_TYPE_KEY);
            activityId = extras.getInt(ACTIVITY_ID);
            orgId = extras.getString(ORG_ID_KEY);
            orgName = extras.getString(ORG_NAME_KEY);
            activityIds = extras.getString(ACTIVITY_IDS_KEY);
            // This is an unchecked cast of whatever list the caller put in start, or null if none
            // was given.
            presetDepartments = (List<JLBDepartmentBean>) extras.getSerializable(DEPARTMENT_LIST_KEY);
        }
    }

    private void initSearchViews() {
        setupTitleBar();
        com.b.a.a.c_2.a(com.b.a.a.c_2.a()
                .a(com.b.a.b.b.a.a.b_2.a(SelectDepartmentActivity.this)));
        //设置部门列表
        recyclerViewContent.setLayoutManager(new GridLayoutManager(SelectDepartmentActivity.this, 1));
        recyclerViewContent.setHasFixedSize(true);

        //设置搜索出的部门列表
        recyclerViewSearch.setLayoutManager(new GridLayoutManager(SelectDepartmentActivity.this, 1));
        recyclerViewSearch.setHasFixedSize(true);

        //编辑框获取焦点
        editSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus, the box shrinks to a fixed width so the cancel text fits beside it. On
                // losing focus it goes back to full width, and cancel becomes INVISIBLE, which
                // keeps its space in the layout.
                if (hasFocus) {
                    //获取焦点，输入部门名
                    int editHeigth = getResources().getDimensionPixelOffset(R.dimen.dim_36);
                    int editWidth = getResources().getDimensionPixelOffset(R.dimen.dim_301);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            editWidth, editHeigth);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);

                    editSearch.setLayoutParams(params);
                    tvCancel.setVisibility(View.VISIBLE);
                } else {
                    int edithHeight = getResources().getDimensionPixelOffset(R.dimen.dim_36);
                    RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, edithHeight);
                    titleParam.addRule(RelativeLayout.CENTER_VERTICAL);
                    editSearch.setLayoutParams(titleParam);
                    tvCancel.setVisibility(View.INVISIBLE);
                }
            }
        });

        //取消搜索
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除输入框中的文字，显示部门列表
                editSearch.clearFocus();
                editSearch.setText("");
                // The clearFocus call above runs the focus listener, which widens the box and
                // hides cancel. The full sorted list then replaces the search results.
                recyclerViewSearch.setVisibility(View.GONE);
                recyclerViewContent.setVisibility(View.VISIBLE);
                departmentAdapter.setDepartments(pinyinList);
            }
        });

        //输入框输入文字
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action filters. Other actions return false so the
                // default handling runs. The filter reads the main adapter's current list.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    List<CNPinyin<JLBDepartmentBean>> departments = departmentAdapter.getDepartments();
                    List<CNPinyin<JLBDepartmentBean>> searchDepartmentList = filterDepartments(v.getText().toString(), departments);
                    recyclerViewSearch.setVisibility(View.VISIBLE);
                    recyclerViewContent.setVisibility(View.GONE);
                    // Replacing the data lets the search adapter show its empty view when nothing
                    // matched.
                    searchAdapter.setNewData(searchDepartmentList);
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * 过滤部门名称
     *
     * @param search      搜索文字，按字面匹配，忽略大小写
     * @param departments 部门列表
     * @return 名称包含搜索文字的部门
     */
    public List<CNPinyin<JLBDepartmentBean>> filterDepartments(String search, List<CNPinyin<JLBDepartmentBean>> departments) {
        //待匹配的部门列表
        List<CNPinyin<JLBDepartmentBean>> searchDepartmentList = new ArrayList<>(departments.size());

        // An empty department list returns the empty result without compiling a pattern.
        if (departments == null || departments.isEmpty()) {
            return searchDepartmentList;
        }
        // LITERAL makes regex characters match themselves, so searching "a.b" matches only the
        // text "a.b", not "axb". CASE_INSENSITIVE lets "ABC" match "abc". Because find matches
        // anywhere in the name, an empty search keeps every department, in the input order.
        Pattern pattern = Pattern.compile(search,
                Pattern.CASE_INSENSITIVE | Pattern.LITERAL);
        for (int i = 0; i < departments.size(); i++) {
            Matcher matcher = pattern.matcher(departments.get(i).data.getDeptName());
            if (matcher.find()) {
                searchDepartmentList.add(departments.get(i));
            }
        }
        return searchDepartmentList;
    }

    /**
     * The sticky header decoration is built from departmentAdapter. showDepartments uses only
     * departmentAdapter, so loading the list before searchAdapter exists works.
     */
    private void initAdapters() {
        //初始化部门adapter
        departmentAdapter = new DepartmentAdapter(SelectDepartmentActivity.this);
        recyclerViewContent.addItemDecoration(new StickyHeaderDecoration(departmentAdapter));
        recyclerViewContent.setAdapter(departmentAdapter);
        //加载部门列表
        if (presetDepartments != null) {
            showDepartments(presetDepartments);
        } else {
            loadDepartments(deptId, orgId);
        }

        //初始化搜索部门adapter
        searchAdapter = new SearchDepartmentAdapter(SelectDepartmentActivity.this, R.layout.item_department_list);
        recyclerViewSearch.setAdapter(searchAdapter);
        searchAdapter.setEmptyView(createEmptyView());

        /**
         * 部门列表的单选
         */
        departmentAdapter.setOnItemClickListener(new DepartmentAdapter.DepartmentItemClickListener() {
            @Override
            public void onItemClick(DepartmentAdapter adapter, View view, int position) {
                // The clicked department becomes checked and all others unchecked, by comparing
                // ids across the whole list, so beans sharing that id are all checked. For
                // example, with ids A, B and C and B checked, clicking C leaves A false, B false
                // and C true.
                List<CNPinyin<JLBDepartmentBean>> data = adapter.getDepartments();
                JLBDepartmentBean bean = data.get(position).data;
                String deptId = bean.getDeptId();
                for (CNPinyin<JLBDepartmentBean> departBean : data) {
                    if (!TextUtils.equals(deptId, departBean.data.getDeptId())) {
                        departBean.data.setChecded(false);
                    } else {
                        departBean.data.setChecded(true);
                    }
                }
                adapter.notifyDataSetChanged();
                // The label and the confirm button follow the flag the loop has just set on the
                // clicked bean.
                if (bean.isChecded()) {
                    tvDepartmentName.setText("\u5df2\u9009\u62e9\uff1a" + bean.getDeptName());
                    //设置按钮为可点击
                    btDetermine.setEnabled(true);
                } else {
                    btDetermine.setEnabled(false);
                    tvDepartmentName.setText("\u5df2\u9009\u62e9\uff1a");
                }
            }
        });
        /**
         * 搜索框中的列表部门单选
         * 同时要设置部门列表中的单选
         */
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This applies the same single selection within the search results, then repeats
                // it over the main adapter's list.
                List<CNPinyin<JLBDepartmentBean>> data = adapter.getData();
                JLBDepartmentBean bean = data.get(position).data;
                String deptId = bean.getDeptId();
                for (CNPinyin<JLBDepartmentBean> departBean : data) {
                    if (!TextUtils.equals(deptId, departBean.data.getDeptId())) {
                        departBean.data.setChecded(false);
                    } else {
                        departBean.data.setChecded(true);
                    }
                }
                adapter.notifyDataSetChanged();
                if (bean.isChecded()) {
                    tvDepartmentName.setText("\u5df2\u9009\u62e9\uff1a" + bean.getDeptName());
                    //设置按钮为可点击
                    btDetermine.setEnabled(true);
                } else {
                    btDetermine.setEnabled(false);
                    tvDepartmentName.setText("\u5df2\u9009\u62e9\uff1a");
                }

                // determine reads only departmentAdapter's list, so this second pass is what makes
                // a pick from the search results count when confirming.
                List<CNPinyin<JLBDepartmentBean>> departments = departmentAdapter.getDepartments();
                for (CNPinyin<JLBDepartmentBean> departBean : departments) {
                    if (!TextUtils.equals(deptId, departBean.data.getDeptId())) {
                        departBean.data.setChecded(false);
                    } else {
                        departBean.data.setChecded(true);
                    }
                }
                departmentAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 确定
     */
    @OnClick(R.id.bt_determine)
    public void determine() {
        // This takes the last checked bean in the main list. If none is checked,
        // selectedDepartment keeps any earlier value, and if it was never set the click does
        // nothing.
        List<CNPinyin<JLBDepartmentBean>> departments = departmentAdapter.getDepartments();

        for (CNPinyin<JLBDepartmentBean> departBean : departments) {
            if (departBean.data.isChecded()) {
                selectedDepartment = departBean.data;
            }
        }

        if (selectedDepartment == null) {
            return;
        }

        // TextUtils.equals treats null as a value, so a null fromPageType matches none of the
        // three types and falls through to returning the pick directly.
        if (TextUtils.equals(fromPageType, SELECT_DEPT)) {
            //选择部门
            selectDepartment(selectedDepartment.getDeptId());
        } else if (TextUtils.equals(fromPageType, TRANSFER_ACTIVITY)) {
            //活动转移
            transferActivity(activityId, selectedDepartment.getDeptId());
        } else if (TextUtils.equals(fromPageType, MIGRATION_DATA)) {
            //数据迁移
            MigrationConfirmDialog confirmDialog = new MigrationConfirmDialog(this, selectedDepartment, orgId, orgName, activityIds);
            // For migration, the result is returned only after the dialog reports confirmation.
            // Dismissing it without confirming keeps this screen open.
            confirmDialog.setListener(new MigrationConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirmed() {
                    finishWithResult(selectedDepartment);
                }
            });
            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
            }

        } else {
            //其他的情况
            finishWithResult(selectedDepartment);
        }


    }

    /**
     * 查看帮助信息
     *
     * @param view 点击view
     * @param msg 帮助信息
     */
    private void showHelpPopup(View view, final String msg) {
        // The message is set only when msg is non-empty. Otherwise the popup shows whatever text
        // the layout already has.
        View popupView = View.inflate(SelectDepartmentActivity.this, R.layout.pop_title, null);
        TextView tvMsg = (TextView) popupView.findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(msg)) {
            tvMsg.setText(msg);
        }
        new CommonPopupWindow.PopupBuilder(SelectDepartmentActivity.this)
                .setView(popupView)
                .create()
                .showAt(view);

    }

    /**
     * 加载部门列表
     *
     * @param deptId 部门ID
     * @param orgId  机构ID
     */
    private void loadDepartments(final String deptId, final String orgId) {
        // The request is asynchronous. The a override passes the response result's list to
        // showDepartments. The b override calls super, then hands the response's exception to
        // handleError, so the list is never filled and the empty layout is not shown.
        JlbApi.getInstance().getDeptList(this, deptId, orgId,
                new JsonCallback<ResponseBean<JLBDepartmentResource>>() {
                    @Override
                    public void a(f<ResponseBean<JLBDepartmentResource>> response) {
                        JLBDepartmentResource result = response.e().result;
                        showDepartments(result.getList());

                    }

                    @Override
                    public void b(f<ResponseBean<JLBDepartmentResource>> response) {
                        super.b(response);
                        Exception e = (Exception) response.f();
                        handleError(e);
                    }
                });

    }

    /**
     * Null or empty input hides the search header, shows the empty layout and leaves the adapter
     * empty. Otherwise, the bean whose id equals deptId is checked, so the caller's department
     * arrives preselected with its name shown and confirm enabled. If no id matches, nothing is
     * checked.
     */
    private void showDepartments(List<JLBDepartmentBean> departmentBeen) {
        if (departmentBeen == null || departmentBeen.isEmpty()) {
            rlTitle.setVisibility(View.GONE);
            rlEmpty.setVisibility(View.VISIBLE);
            return;
        }

        for (JLBDepartmentBean jlbDepartmentBean : departmentBeen) {
            if (TextUtils.equals(deptId, jlbDepartmentBean.getDeptId())) {
                jlbDepartmentBean.setChecded(true);
                tvDepartmentName.setText("\u5df2\u9009\u62e9\uff1a" + jlbDepartmentBean.getDeptName());
                //设置按钮为可点击
                btDetermine.setEnabled(true);
            }
        }

        pinyinList.clear();
        pinyinList = CNPinyinFactory.createCNPinyinList(departmentBeen);
        // This sorts by CNPinyin's natural ordering before the list goes to the adapter and its
        // sticky headers.
        Collections.sort(pinyinList);
        departmentAdapter.setDepartments(pinyinList);
    }

    /**
     * 选择部门
     *
     * @param deptId 部门ID
     */
    private void selectDepartment(final String deptId) {
        // Only the a override shows the toast and finishes with selectedDepartment. On failure,
        // handleError runs and the screen stays open, so the user can confirm again.
        JlbApi.getInstance().saveDept(this, deptId,
                new JsonCallback<ResponseBean<JLBDepartmentBean>>() {
                    @Override
                    public void a(f<ResponseBean<JLBDepartmentBean>> response) {
                        showToastRes(R.string.str_successful_operation);
                        finishWithResult(selectedDepartment);
                    }

                    @Override
                    public void b(f<ResponseBean<JLBDepartmentBean>> response) {
                        super.b(response);
                        Exception e = (Exception) response.f();
                        handleError(e);
                    }
                });
    }

    /**
     * 活动转移
     *
     * @param activityId   活动ID
     * @param toDepartment 目标部门ID
     */
    private void transferActivity(int activityId, String toDepartment) {
        // This moves the activity with id activityId to the chosen department. The id is 0 when no
        // ACTIVITY_ID extra was passed. The screen finishes only in the a override.
        JlbApi.getInstance().transferActivity(this, activityId, toDepartment,
                new JsonCallback<ResponseBean<JLBDepartmentBean>>() {
                    @Override
                    public void a(f<ResponseBean<JLBDepartmentBean>> response) {
                        showToastRes(R.string.str_successful_operation);
                        finishWithResult(selectedDepartment);
                    }

                    @Override
                    public void b(f<ResponseBean<JLBDepartmentBean>> response) {
                        super.b(response);
                        Exception e = (Exception) response.f();
                        handleError(e);
                    }
                });
    }

    /**
     * The cast needs JLBDepartmentBean to be Parcelable. The bean goes back with its checked flag
     * set, under RESULT_DEPARTMENT_CHECKED and with RESULT_OK.
     */
    private void finishWithResult(JLBDepartmentBean department) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_DEPARTMENT_CHECKED, (Parcelable) department);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * This view is used only by the search adapter. MATCH_PARENT lets it fill the search list when
     * no department matches.
     */
    private View createEmptyView() {
        View view = EmptyViews.createEmptyViewWithImage(this,
                R.drawable.bg_empty_activities, R.string.org_pager_empty_str);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

}
