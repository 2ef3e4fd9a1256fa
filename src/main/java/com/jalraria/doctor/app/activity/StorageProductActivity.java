/*
 * Shows storage goods in a paged list next to a category list. Mode 1 only browses. Mode 2 lets
 * the user add or subtract quantities and return the chosen goods with a confirm button.
 * Categories and goods are fetched through RequestTask callbacks, onCategoriesLoaded and
 * onGoodsLoaded. Pull-to-refresh, load-more and category clicks all re-enter loadGoods with
 * pageNumber adjusted first. Selections live in selectedMaps, keyed by category position and then
 * by item identity, and index 0 holds the union. Counts are edited on the bean objects themselves,
 * so maps holding the same object see one count, and each category badge tracks the units chosen
 * in it.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.StorageApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.PriceCatogoryAdapter;
import com.jalraria.doctor.app.adapter.StorageAdapter;
import com.jalraria.doctor.app.bean.CatogoryItem;
import com.jalraria.doctor.app.bean.StorageBean;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.app.view.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StorageProductActivity extends BaseActivity implements RefreshLayout3.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code shared by both search screens, so onActivityResult merges results from either
     * one the same way.
     */
    private final static int reqcode = 10010;

    private RecyclerView categoryRecycler;
    private RecyclerView goodsRecycler;

    private RefreshLayout3 refreshLayout;
    private Button confirmButton;
    private View emptyView;
    private SwipeFooterView footerView;

    private StorageAdapter goodsAdapter;
    private PriceCatogoryAdapter categoryAdapter;
    private StorageApi storageRepository;

    /**
     * Shared with categoryAdapter. A category's position here is also its key in selectedMaps, and
     * position 0 is treated as the all-categories entry.
     */
    private final List<CatogoryItem> categories = new ArrayList<>(1);

    /**
     * Shared with goodsAdapter. Each page is appended, and the list is cleared only when a
     * response arrives for a refresh.
     */
    private final List<StorageBean> goodsList = new ArrayList<>(1);
    // Selected goods per category index; index 0 holds the selections of all categories
    private final SparseArray<HashMap<String, StorageBean>> selectedMaps = new SparseArray<>(1);

    /**
     * The map for the category at selectedCategoryIndex. It starts as the aggregate map at index
     * 0.
     */
    private HashMap<String, StorageBean> selectedItems;
    /**
     * Sent as the category filter with every goods request. It is null until the categories load
     * or one is clicked.
     */
    private String selectedCategoryId;
    private int selectedCategoryIndex;
    private PermissionHelper permissionRequester;
    /**
     * Set after search results are merged while this screen is hidden, then consumed once by
     * onResume.
     */
    private boolean needsRefresh;

    /**
     * 1 browses with a search icon. 2 selects quantities and shows the confirm button and scan
     * icon.
     */
    private int pageMode = 1;
    private String searchText;
    /**
     * One-based page number. A page returns at most pageSize items, which lets onGoodsLoaded
     * detect the last page.
     */
    private int pageNumber = 1;
    private int pageSize = 20;
    /**
     * Defaults to -1. Only the value 2 switches mode 2 to the purchase-item query.
     */
    private int searchType;
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_activity_product);
        this.readIntentExtras(getIntent());
        this.initViews();
        this.requestCategories();
        this.loadGoods(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the helper means later permission results are no longer forwarded.
        if (permissionRequester != null) {
            permissionRequester = null;
        }
    }

    @Override
    public void onRefresh() {
        pageNumber = 1;
        requestCategories();
        loadGoods(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.needsRefresh) {
            if (goodsAdapter != null) {
                this.goodsAdapter.notifyDataSetChanged();
            }
            if (categoryAdapter != null) {
                this.categoryAdapter.notifyDataSetChanged();
            }
            this.needsRefresh = false;
        }
    }

    /**
     * Reads mode, search text, keyword and search type from key_1 to key_4. Missing strings become
     * empty strings so later requests never receive null for them.
     */
    private void readIntentExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        pageMode = intent.getIntExtra("key_1", 1);
        searchText = intent.getStringExtra("key_2");
        keyword = intent.getStringExtra("key_3");
        searchType = intent.getIntExtra("key_4", -1);

        if (searchText == null) {
            searchText = "";
        }
        if (keyword == null) {
            keyword = "";
        }

        selectedItems = getSelectedMap(0);
        storageRepository = new StorageApi(context);
    }

    private void initViews() {
        this.initTitleBar();

        this.titleBar.titleView.setText(this.pageMode == 1 ? "产品库" : "选择商品");

        if (this.pageMode == 1) {
            this.titleBar.setRightIcon(R.mipmap.gray_search, this::startGoodsSearch);
        }

        refreshLayout = (RefreshLayout3) findViewById(R.id.srl_product_list);
        categoryRecycler = (RecyclerView) findViewById(R.id.rycProduct);
        goodsRecycler = (RecyclerView) findViewById(R.id.rycAddition);

        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);

        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);

        footerView = new SwipeFooterView(context);

        refreshLayout.setFooterView(footerView);
        // Makes load-more react to scrolling of the goods list, not the category list.
        refreshLayout.setChildView(goodsRecycler);

        emptyView = findViewById(R.id.llEmpty);
        confirmButton = (Button) findViewById(R.id.btnConfirm);

        this.goodsAdapter = new StorageAdapter(context, goodsList);
        this.categoryAdapter = new PriceCatogoryAdapter(activity, categories);
        this.categoryAdapter.setType(1);

        // The goods rows use type 3 in selection mode and type 2 in browse mode.
        this.goodsAdapter.setType(this.pageMode == 2 ? 3 : 2);

        this.goodsAdapter.setViewCLickListener(this::onGoodsCountClick);
        this.goodsAdapter.addFooter(footerView);
        this.goodsAdapter.setItemCLickListener(this::openGoodsDetail);
        this.categoryAdapter.setOnItemClickListener(this::onCategoryClick);

        this.setupRecycler(categoryRecycler, categoryAdapter);
        this.setupRecycler(goodsRecycler, goodsAdapter);

        this.confirmButton.setVisibility(this.pageMode == 2 ? View.VISIBLE : View.GONE);
        if (this.pageMode == 2) {
            // Initial label uses the number of distinct selected items. Every later update uses
            // the unit total from updateSelectedTotal instead.
            this.confirmButton.setText(getString(R.string.confirm_with_count, this.selectedItems.size()));
            this.confirmButton.setOnClickListener(this::onConfirmSelection);

            Drawable searchDrawable = getResources().getDrawable(R.mipmap.gray_search);

            this.titleBar.setRightDrawable(searchDrawable, false,
                    this::openSearchForSelection);
            this.titleBar.setRightIcon(R.mipmap.icon_gray_saoma, this::startBarcodeScan);
        }
    }

    /**
     * Opens the search screen in mode 4 with the current keyword and search type. Beans it returns
     * under reqcode are merged into the selections.
     */
    private void openSearchForSelection(View view) {
        Intent intent = new Intent(this.context, StorageGoodsSearchActivity.class);
        intent.putExtra("key_1", 4);
        intent.putExtra("key_2", this.keyword);
        intent.putExtra("key_3", true);
        intent.putExtra("key_4", this.searchType);
        startActivityForResult(intent, reqcode);
    }

    private void openGoodsDetail(View view) {
        // The row's tag is read as the position in goodsList, and the bean at that position is
        // passed to the detail screen.
        int position = (int) view.getTag();
        StorageBean bean = this.goodsList.get(position);
        Intent intent = new Intent(this.context, SingleGoodsActivity.class);
        intent.putExtra("key_1", bean);
        startActivity(intent);
    }

    /**
     * Opens the search in mode 3 with no keyword, for browsing.
     */
    private void startGoodsSearch(View view) {
        Intent intent = new Intent(this.context, StorageGoodsSearchActivity.class);
        intent.putExtra("key_1", 3);
        intent.putExtra("key_3", true);
        startActivityForResult(intent, reqcode);
    }

    /**
     * The helper is kept in a field so onRequestPermissionsResult can hand the system's answer
     * back to it. If the camera is granted, the scanner opens with a hint and, in mode 2, the
     * search type. It is not started for a result, and a denial does nothing.
     */
    private void startBarcodeScan(View view) {
        permissionRequester = PermissionHelper.newInstance();
        permissionRequester.requestCamera(
                this, null, false, new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent();
                        intent.setClass(context, CaptureActivity.class);
                        intent.putExtra("strtips", "请扫描产品条形码快速搜索");
                        if (pageMode == 2) {
                            intent.putExtra("type", searchType);
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void onDenied() {
                    }
                });
    }

    /**
     * Switching category swaps selectedItems to that category's map. It then copies in aggregate
     * selections of the same type and reloads page 1. Example: the aggregate holds item A with
     * type id "7", and the user clicks the category at index 3 whose id is "7". A is then put into
     * map 3 unless it is already there.
     */
    private void onCategoryClick(View view) {
        this.selectedCategoryIndex = (int) view.getTag();
        this.selectedCategoryId = this.categories.get(this.selectedCategoryIndex).getId();
        this.selectedItems = this.getSelectedMap(this.selectedCategoryIndex);

        if (this.selectedCategoryIndex != 0) {
            copyMatchingItems(getSelectedMap(this.selectedCategoryIndex), getSelectedMap(0));
        }

        this.categoryAdapter.notifyDataSetChanged();
        this.pageNumber = 1;
        this.loadGoods(true);
    }

    /**
     * Only beans whose type id equals selectedCategoryId exactly are copied, not children of that
     * category. The same bean objects are stored, so later count changes through either map show
     * in both.
     */
    private void copyMatchingItems(HashMap<String, StorageBean> dst,
                                   HashMap<String, StorageBean> src) {
        for (Map.Entry<String, StorageBean> entry : src.entrySet()) {
            StorageBean bean = entry.getValue();
            if (selectedCategoryId.equals(bean.getStockitemtypeId()) && !dst.containsKey(entry.getKey())) {
                dst.put(bean.getStockitemidentity(), bean);
            }
        }
    }

    /**
     * An empty aggregate shows a toast and keeps the screen open. Otherwise every aggregate bean
     * is returned under key_1 with RESULT_OK.
     */
    private void onConfirmSelection(View view) {
        if (this.getSelectedMap(0).size() <= 0) {
            ToastUtils.show(context, "物品不能为空，请选择物品！");
        } else {
            Intent result = new Intent();
            result.putExtra("key_1", collectSelectedBeans());
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * Used when editing from category 0. It finds the first category from index 1 whose id matches
     * the bean's type id, or that has it as a child, and updates that category's map and badge by
     * one unit. If none matches, targetPosition stays 0 and only item 0 is redrawn.
     */
    private void updateCategoryCounts(StorageBean bean, boolean adding) {
        if (bean == null || TextUtils.isEmpty(bean.getStockitemtypeId())) {
            return;
        }

        int targetPosition = 0;
        int itemCount = this.categories.size();
        for (int i = 1; i < itemCount; i++) {
            CatogoryItem category = this.categories.get(i);
            String bId = bean.getStockitemtypeId();
            if ((bId.equals(category.getId()) && !TextUtils.isEmpty(category.getId()))
                    || category.hasChild(bId)) {
                HashMap<String, StorageBean> map = this.getSelectedMap(i);
                if (!map.containsKey(bean.getStockitemidentity())) {
                    if (adding) {
                        map.put(bean.getStockitemidentity(), bean);
                    }
                } else {
                    // The bean's count was already changed by updateBeanCount on this same object,
                    // so zero here means the last unit was just removed.
                    if (!adding && bean.getEnternum() <= 0) {
                        map.remove(bean.getStockitemidentity());
                    }
                    if (bean.getEnternum() > 0) {
                        map.put(bean.getStockitemidentity(), bean);
                    }
                }
                category.setRedIconnum(category.getRedIconnum() + (adding ? 1 : -1));
                targetPosition = i;
                break;
            }
        }

        this.categoryAdapter.notifyItemChanged(targetPosition);
    }

    /**
     * The confirm label shows category 0's badge, which counts units rather than distinct items.
     * It falls back to 0 when there is no adapter.
     */
    private void updateSelectedTotal() {
        CatogoryItem category = null;
        if (this.categoryAdapter != null) {
            category = this.categoryAdapter.getData().get(0);
        }

        int total = 0;
        if (category != null) {
            total = category.getRedIconnum();
        }

        this.confirmButton.setText(getString(R.string.confirm_with_count, total));
    }


    /**
     * With isRoot false, the bean's enternum and intoutnum move by one, it is inserted on its
     * first add, and it is dropped when it reaches zero. With isRoot true, counts are left alone
     * because the caller already changed the same object, so only membership and item 0's badge
     * change. Example: a bean at 0 is added in category 2. It becomes 1 in map 2 and that badge
     * rises by one, then it is put in map 0 and badge 0 rises by one.
     */
    private void updateBeanCount(HashMap<String, StorageBean> map, StorageBean bean, boolean adding, boolean isRoot) {
        if (map == null || bean == null || TextUtils.isEmpty(bean.getStockitemidentity())) {
            return;
        }

        boolean exists = map.containsKey(bean.getStockitemidentity());

        if (!exists) {
            if (adding) {
                if (!isRoot) {
                    bean.setEnternum(bean.getEnternum() + 1);
                }
                if (!isRoot) {
                    bean.setIntOutnum(bean.getIntOutnum() + 1);
                }
                map.put(bean.getStockitemidentity(), bean);
            }
        } else {
            if (!adding) {
                if (!isRoot) {
                    bean.setEnternum(bean.getEnternum() - 1);
                }
                if (!isRoot) {
                    bean.setIntOutnum(bean.getIntOutnum() - 1);
                }
                if (bean.getEnternum() <= 0) {
                    map.remove(bean.getStockitemidentity());
                }
            } else {
                if (!isRoot) {
                    bean.setEnternum(bean.getEnternum() + 1);
                }
                if (!isRoot) {
                    bean.setIntOutnum(bean.getIntOutnum() + 1);
                }
            }

            if (bean.getEnternum() > 0) {
                map.put(bean.getStockitemidentity(), bean);
            }
        }

        // A non-root change is shown on the category the adapter marks as current. A root change
        // is shown on item 0.
        if (!isRoot) {
            CatogoryItem category = this.categoryAdapter.getCurrentItem();
            category.setRedIconnum(category.getRedIconnum() + (adding ? 1 : -1));
            this.categoryAdapter.notifyItemChanged(this.categoryAdapter.getCurrentPosition());
        } else {
            CatogoryItem category = this.categoryAdapter.getData().get(0);
            category.setRedIconnum(category.getRedIconnum() + (adding ? 1 : -1));
            this.categoryAdapter.notifyItemChanged(0);
        }

        updateSelectedTotal();
    }

    /**
     * Inside a specific category, the change goes to that map and then to the aggregate. Inside
     * category 0, selectedItems is the aggregate, so updateCategoryCounts mirrors the change into
     * the matching specific category.
     */
    private void onGoodsCountClick(View view) {
        int position = (int) view.getTag();
        StorageBean bean = goodsList.get(position);

        if (view.getId() == R.id.img_add) {
            updateBeanCount(this.selectedItems, bean, true, false);
            if (this.selectedCategoryIndex != 0) {
                updateBeanCount(this.getSelectedMap(0), bean, true, true);
            } else {
                this.updateCategoryCounts(bean, true);
            }
        } else if (view.getId() == R.id.img_subtract) {
            updateBeanCount(this.selectedItems, bean, false, false);
            if (this.selectedCategoryIndex != 0) {
                updateBeanCount(this.getSelectedMap(0), bean, false, true);
            } else {
                this.updateCategoryCounts(bean, false);
            }
        }
    }

    /**
     * Fresh pages contain new bean objects, so counts are copied from matching cached selections
     * to show earlier choices. The cached objects themselves are not put into goodsList. The same
     * list is returned, and it is unchanged when nothing is selected.
     */
    private List<StorageBean> applyCachedCounts(List<StorageBean> beans) {
        int selectedCount = this.selectedItems.size();
        if (selectedCount == 0) {
            return beans;
        }
        int fetchedCount = beans.size();
        for (int i = 0; i < fetchedCount; i++) {
            StorageBean fetched = beans.get(i);
            String fetchedId = fetched.getStockitemidentity();
            for (int j = 0; j < selectedCount; j++) {
                StorageBean cached = this.selectedItems.get(fetchedId);
                if (cached != null) {
                    fetched.setEnternum(cached.getEnternum());
                    fetched.setIntOutnum(cached.getIntOutnum());
                    break;
                }
            }
        }
        return beans;
    }

    /**
     * Adds the incoming counts to an existing entry, for example 2 plus 3 makes 5. An absent
     * identity stores the incoming object itself.
     */
    private void mergeBean(HashMap<String, StorageBean> map, StorageBean bean) {
        StorageBean existing = map.get(bean.getStockitemidentity());
        if (existing == null) {
            map.put(bean.getStockitemidentity(), bean);
        } else {
            existing.setEnternum(existing.getEnternum() + bean.getEnternum());
            existing.setIntOutnum(existing.getIntOutnum() + bean.getIntOutnum());
            map.put(existing.getStockitemidentity(), existing);
        }
    }

    /**
     * Each returned bean is merged into the map of its category, found by id or child. It is also
     * merged into the aggregate unless both maps already hold the very same object, which would
     * add its counts twice. Beans whose type matches no category are skipped.
     */
    private void mergeResultBeans(ArrayList<StorageBean> results) {
        if (results == null || results.size() <= 0) {
            return;
        }

        for (StorageBean bean : results) {
            int idx = findCategoryIndex(bean.getStockitemtypeId());
            if (idx != -1) {
                StorageBean current = this.getSelectedMap(idx).get(bean.getStockitemidentity());
                boolean shared = current != null
                        && current == this.getSelectedMap(0).get(bean.getStockitemidentity());
                mergeBean(this.getSelectedMap(idx), bean);
                if (idx != 0 && !shared) {
                    mergeBean(this.getSelectedMap(0), bean);
                }
            }
        }

        // Visible rows are separate objects from the merged selections, so their counts are
        // resynced from the aggregate.
        HashMap<String, StorageBean> rootMap = selectedMaps.get(0);
        int goodsSize = goodsList.size();
        for (int i = 0; i < goodsSize; i++) {
            StorageBean bean = goodsList.get(i);
            StorageBean matched = rootMap.get(bean.getStockitemidentity());
            if (matched != null) {
                bean.setEnternum(matched.getEnternum());
                bean.setIntOutnum(matched.getIntOutnum());
            }
        }

        // Badges are rebuilt as quantity sums. Example: a map holding quantities 2 and 3 gives a
        // badge of 5. Categories without a map keep their badge.
        int catSize = categories.size();
        for (int i = 0; i < catSize; i++) {
            CatogoryItem category = this.categories.get(i);
            HashMap<String, StorageBean> map = this.selectedMaps.get(i);
            if (map != null) {
                int total = 0;
                for (StorageBean sb : map.values()) {
                    total += sb.getEnternum();
                }
                category.setRedIconnum(total);
            }
        }

        this.needsRefresh = true;
        this.updateSelectedTotal();
    }

    /**
     * Returns the first position, starting at 0, whose id equals the given type id or which has it
     * as a child. An empty id, or no match, gives -1.
     */
    private int findCategoryIndex(String stockitemtypeId) {
        if (TextUtils.isEmpty(stockitemtypeId)) {
            return -1;
        }
        int size = this.categories.size();
        for (int i = 0; i < size; i++) {
            CatogoryItem cat = this.categories.get(i);
            if (cat.getId().equals(stockitemtypeId) || cat.hasChild(stockitemtypeId)) {
                return i;
            }
        }
        return -1;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == reqcode) {
            ArrayList<StorageBean> extra =
                    (ArrayList<StorageBean>) data.getSerializableExtra("key_1");
            mergeResultBeans(extra);
        }
    }

    /**
     * Null data leaves the current list untouched. Otherwise the list is replaced and each badge
     * is rebuilt from the map at the same position.
     */
    private void onCategoriesLoaded(int action, Object data) {
        if (data != null) {
            this.categories.clear();
            ArrayList<CatogoryItem> list = (ArrayList<CatogoryItem>) data;
            int count = list.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    CatogoryItem item = list.get(i);
                    // Maps are keyed by position, so badges assume categories arrive in the same
                    // order as before. Here the badge is the sum of quantities in each map.
                    HashMap<String, StorageBean> map = selectedMaps.get(i);
                    if (map != null) {
                        int total = 0;
                        for (StorageBean sb : map.values()) {
                            total += sb.getEnternum();
                        }
                        item.setRedIconnum(total);
                    }
                    this.categories.add(item);
                }
                // Keeps the adapter's current position selected across reloads and takes its id as
                // the filter. An out-of-range position leaves selectedCategoryId as it was.
                int curCatgoryPosition = this.categoryAdapter.getCurrentPosition();
                if (curCatgoryPosition < this.categories.size()) {
                    this.selectedCategoryId = this.categories.get(curCatgoryPosition).getId();
                    this.categories.get(curCatgoryPosition).setChecked(true);
                }
            }
            this.categoryRecycler.setVisibility(this.categories.size() == 0 ? View.GONE : View.VISIBLE);
            this.emptyView.setVisibility(this.goodsList.size() != 0 ? View.GONE : View.VISIBLE);
            this.categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The anonymous task supplies the category fetch, and its result goes to onCategoriesLoaded.
     */
    private void requestCategories() {
        new RequestTask(context, 0, this::onCategoriesLoaded) {
            @Override
            public Object executeRunnableRequestData() {
                return storageRepository.listCategories(context);
            }
        };
    }

    /**
     * Builds the returned list from the aggregate map. Its order follows HashMap iteration, so it
     * is unspecified.
     */
    private ArrayList<StorageBean> collectSelectedBeans() {
        ArrayList<StorageBean> list = new ArrayList<>(1);
        HashMap<String, StorageBean> map = this.selectedMaps.get(0);
        for (Map.Entry<String, StorageBean> entry : map.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    /**
     * Creates an empty map the first time an index is asked for, so callers never get null. Later
     * calls return that same instance, which lets selectedItems stay linked to the stored map.
     */
    public HashMap<String, StorageBean> getSelectedMap(int index) {
        if (selectedMaps.get(index) == null) {
            HashMap<String, StorageBean> map = new HashMap<>(1);
            selectedMaps.put(index, map);
            return map;
        }
        return selectedMaps.get(index);
    }

    /**
     * Shows the spinner, then chooses the query. Mode 1 lists stock items. Mode 2 lists purchase
     * items filtered by keyword when searchType is 2, and all stock items otherwise. Each query
     * uses the current page, page size and category filter, with the numbers passed as strings.
     */
    private void loadGoods(boolean refresh) {
        refreshLayout.setRefreshing(true);

        new RequestTask(context, 0, (action, data) -> onGoodsLoaded(refresh, action, data)) {
            @Override
            public Object executeRunnableRequestData() {
                if (pageMode == 1) {
                    return storageRepository.listStockItems(context, "" + pageNumber, "" + pageSize,
                            selectedCategoryId, "");
                } else if (pageMode == 2) {
                    if (searchType == 2) {
                        return storageRepository.listPurchaseItems(context, "" + pageNumber, "" + pageSize,
                                keyword, "", "", "", "", "", selectedCategoryId);
                    } else {
                        return storageRepository.listAllStockItems(context, "", "" + pageNumber, "" + pageSize, selectedCategoryId);
                    }
                }
                return false;
            }
        };
    }

    /**
     * A refresh clears the list before appending, and counts from cached selections are applied to
     * each new page. Example: page 2 expects 40 rows, so 35 rows resets the footer as the end,
     * while 40 marks more available. If a load-more returns null, the page number is moved back so
     * the next onLoad asks for the same page again.
     */
    private void onGoodsLoaded(boolean refresh, int action, Object data) {
        refreshLayout.setRefreshing(false);

        if (refresh) {
            goodsList.clear();
            goodsAdapter.notifyDataSetChanged();
        }
        if (data != null) {
            List<StorageBean> list = (List<StorageBean>) data;
            if (list.size() > 0) {
                goodsList.addAll(this.applyCachedCounts(list));
            }

            if (pageNumber * pageSize > goodsList.size()) {
                refreshLayout.resetFooter();
            } else {
                refreshLayout.updateHasMore(true);
            }

            emptyView.setVisibility(goodsList.size() != 0 ? View.GONE : View.VISIBLE);
            goodsAdapter.notifyDataSetChanged();
        } else if (!refresh && pageNumber > 1) {
            pageNumber--;
        }
    }

    @Override
    public void onLoad() {
        pageNumber++;
        loadGoods(false);
    }

    /**
     * Shared setup for both lists: the adapter, a divider in a fixed colour and a vertical linear
     * layout. A null adapter throws at once.
     */
    private void setupRecycler(RecyclerView view, HeaderFooterRecyclerAdapter adapter) {
        if (adapter == null) {
            throw new RuntimeException(" adpter can not be null!");
        }
        view.setAdapter(adapter);
        view.addItemDecoration(new GridSpacingDecoration(1, Color.parseColor("#f0f0f0")));
        view.setLayoutManager(new CusLinearLayoutManager(context, CusLinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionRequester != null) {
            permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
