/*
 * Shows one paged list chosen by activityType: new, recommended or filtered courses in a
 * CourceRecyclerAdapter, or star anchors in a StarAnchorRecyclerAdapter. onCreate reads the
 * arguments set by newInstance, createContentView builds the RecyclerView and picks the adapter,
 * and loadInitialData starts the first refresh once. onRefresh, onLoad and reloadCourses set
 * pageIndex and call loadCourses, whose background request works on the courses or anchors list.
 * OnResponseResults then stops the spinner, redraws the list, toggles the empty view and updates
 * paging. Taps open a teacher or course screen, and the result from a course screen can trigger a
 * refresh.
 */
package com.jalraria.doctor.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CourseApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.activity.J4_CourseDetailActivity;
import com.jalraria.doctor.app.activity.J6_TeacherActivity;
import com.jalraria.doctor.app.adapter.CourceRecyclerAdapter;
import com.jalraria.doctor.app.adapter.StarAnchorRecyclerAdapter;
import com.jalraria.doctor.app.bean.AnchorInfo;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.view.GridSpacingDecoration;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.app.view.SwipeFooterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程与明星名师列表
 */
public class CourseListFragment extends BaseFragment implements RefreshLayout3.OnLoadListener, SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,ResponseResultInterface {

    private RefreshLayout3 refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Values 20, 21 and 23 select course lists and 22 selects the anchor list. Any other value
     * leaves adapter null and makes the request return false without calling courseService.
     */
    private int activityType;

    private View emptyView; // 为空时显示
    private CourseApi courseService;
    //课程、明星名师
    private List<Course> courses;
    private List<AnchorInfo> anchors;
    private int pageIndex;
    /**
     * Because this is static, every instance shares the position passed to the most recent
     * newInstance call. onClick sends it to the detail screen as key_4, and onActivityResult
     * compares the returned position against it.
     */
    private static int requestPosition = -1;
    private  int pageSize;

    public void scrollToTop(){
        if(recyclerView!=null  )
        {
            // Scrolls only when more than three children are attached.
            if(recyclerView.getChildCount()>3)
                recyclerView.scrollToPosition(0);
        }
    }

    public void reloadCourses(int _activityType,int searchTag,String keyword)
    {
        // Only the fragment whose activityType matches responds.
        if(this.activityType!=_activityType)
            return;
        // A searchTag of -1 keeps the current classTag, but keyword is always replaced with
        // whatever is passed.
        if(searchTag!=-1) {
            this.classTag = searchTag;
        }
        this.keyword=keyword;
        this.pageIndex=1;
        // Unlike onRefresh, this changes the filter before requesting page 1 with refresh set.
        loadCourses(keyword,true);
    }

    private HeaderFooterRecyclerAdapter adapter;
    private int mainClassId;
    private int classTag;
    private String keyword;
    /**
     * Together with loadingInProgress, this lets loadInitialData start the automatic refresh only
     * the first time onCreateView runs on this instance; later view recreations skip it.
     */
    private boolean initialLoadStarted;
    private boolean loadingInProgress;
    public static CourseListFragment newInstance(int position,int activityType,int tag,int classid) {
        CourseListFragment fragment = new CourseListFragment();
        requestPosition=position;
        Bundle args = new Bundle();
        args.putInt("activityType",activityType);
        args.putInt("classTag",tag);
        // mainclassid is stored only when one is given; when it is absent, onCreate reads it as
        // -1.
        if(classid!=-1)
            args.putInt("mainclassid",classid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pageIndex=1;
        this.pageSize=20;
        // The adapters are built around these same list objects, so the lists must be reused
        // rather than replaced.
        this.courses=new ArrayList<Course>(pageSize);
        this.anchors=new ArrayList<AnchorInfo>(pageSize);
        classTag=-1;
        mainClassId=-1;
        keyword="";
        // Without arguments, activityType keeps its default of 0, which matches no list type.
        if (getArguments() != null) {
            activityType = getArguments().getInt("activityType",-1);
            classTag=getArguments().getInt("classTag",-1);
            mainClassId=getArguments().getInt("mainclassid",-1);
        }


    }
    @Override
    public void onDestroy() {
        if(refreshLayout!=null)
            refreshLayout.setRefreshing(false);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the host activity when no context has been set yet.
        if(context==null)
        {
            this.context = getActivity();
        }

        View root = createContentView(inflater,container);

        // Created once and kept; loadCourses repeats the same check.
        if(courseService==null)
        {
            courseService=new CourseApi(context);
        }
        loadInitialData();
        return root;
    }

    private void loadInitialData(  ){
        if (!initialLoadStarted && !loadingInProgress) {
            initialLoadStarted = true;
            loadingInProgress = true;
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @NonNull
    private View createContentView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.no_vertical_refreshlistview3, container, false);
        emptyView=root.findViewById(R.id.emptyview);
        recyclerView = (RecyclerView) root.findViewById(R.id.id_stickynavlayout_innerscrollview);
        refreshLayout = (RefreshLayout3) root.findViewById(R.id.id_swipe_ly);
         /* 设置刷新组件的颜色变换 */
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        SwipeFooterView footerView=new SwipeFooterView(context);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setChildView(recyclerView);
        refreshLayout.setFooterView(footerView);
        // The adapter holds the list objects created in onCreate, so each redraw shows whatever
        // the request left in them.
        if (activityType == 22) {
            adapter=new StarAnchorRecyclerAdapter(context,anchors,activityType);
            StarAnchorRecyclerAdapter sadapter=(StarAnchorRecyclerAdapter)adapter;
            sadapter.setItemViewClickListener(this);
        }else if (activityType == 20 || activityType == 21 || activityType == 23) {
            adapter=new CourceRecyclerAdapter(context,courses,activityType);
            ((CourceRecyclerAdapter) adapter).setCardLayout(false);
            ((CourceRecyclerAdapter)adapter).setItemViewClickListener(this);
            //分割线
            recyclerView.addItemDecoration(
                    new GridSpacingDecoration(
                            1,
                            Color.parseColor("#f0f0f0")
                    )
            );
        }
        // When activityType matches no list type, no adapter, layout manager or footer is attached
        // to the RecyclerView.
        if(adapter!=null) {
            adapter.addFooter(footerView);
            RecyclerView.LayoutManager mLayoutManager = new CusLinearLayoutManager(context, CusLinearLayoutManager.VERTICAL, false,refreshLayout);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);
        }
        return root;
    }



    private void loadCourses(final String filter, final boolean refresh) {

        if(courseService==null)
        {
            courseService=new CourseApi(context);
        }
        // Turns the spinner on for requests that a pull gesture did not start, such as those from
        // onLoad or reloadCourses.
        if(refreshLayout!=null&&!refreshLayout.isRefreshing())
        {
            refreshLayout.setRefreshing(true);
        }
        new RequestTask(context, 0,this) {

            @Override
            public Object executeRunnableRequestData() {
                boolean bb=false;
                if (activityType == 20) {
                    // classTag is sent as a string, and mainClassId is used only for this list
                    // type. refresh is true when called from onRefresh and reloadCourses, and
                    // false when called from onLoad.
                    bb= courseService.loadNewCourseList(filter, classTag + "", pageIndex, pageSize,courses,refresh,mainClassId);

                }else if(activityType==21)
                {
                    bb=  courseService.loadRecommendCourses(filter,pageIndex, pageSize,courses,refresh  );
                } else if(activityType==22)
                {
                    bb=courseService.loadAnchors(pageIndex, pageSize,anchors,refresh );
                }else if(activityType == 23)
                {
                    bb=  courseService.loadFilteredCourses(filter,pageIndex, pageSize,courses,refresh  );
                }
                // Stays false for an unknown activityType.
                return bb;
            }
        };
    }


    @Override
    public void OnResponseResults(int requestCode, Object reObj) {
        boolean bb=(Boolean)reObj;
        // The spinner stops on every response, whether it succeeded or not.
        refreshLayout.setRefreshing(false);
        if(adapter!=null)
            adapter.notifyDataSetChanged();
        // The empty view follows whichever list backs the current adapter; when there is no
        // adapter it stays hidden.
        if(adapter instanceof  CourceRecyclerAdapter) {
            if (courses == null ||courses.size()==0)
                emptyView.setVisibility(View.VISIBLE);
            else
                emptyView.setVisibility(View.GONE);
        }else if(adapter instanceof  StarAnchorRecyclerAdapter) {
            if (anchors == null ||anchors.size()==0)
                emptyView.setVisibility(View.VISIBLE);
            else
                emptyView.setVisibility(View.GONE);
        }
        else
            emptyView.setVisibility(View.GONE);
        if(!bb)
        {
            // A failed load-more undoes onLoad's increment, so the same page is requested next
            // time.
            if( refreshLayout.isLoading())
                pageIndex-- ;
        }
        // Counts anchors for type 22 and courses otherwise; a total below pageSize times pageIndex
        // means the last page was not full. With pageSize 20, page 1 holding 12 items resets the
        // footer, page 3 holding 55 items (under 60) turns paging off, and 60 items keeps it on.
        if((activityType==22?anchors.size():courses.size())<(pageSize*pageIndex )) {
            if(pageIndex==1)
            {
                refreshLayout.resetFooter();
            }
            else  refreshLayout.updateHasMore(false);
        }else{
            refreshLayout.updateHasMore(true);
        }



    }





    @Override
    public void onLoad() {
       this.pageIndex++;
        loadCourses(keyword,false);
    }

    @Override
    public void onRefresh() {
        this.pageIndex=1;
        loadCourses(keyword,true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11112 matches the request code onClick uses for the course detail screen.
        if(requestCode== 11112 ){


            if(data==null)
            {
                return;
            }
            int iPostion= data.getIntExtra("position",-1);
            // Refreshes only when the result carries back the same position last stored in
            // requestPosition; -1 or any other position leaves the list unchanged.
            if(iPostion==-1 ||  iPostion != requestPosition)
            {
                return;
            }
            onRefresh();
        }

    }

    @Override
    public void onClick(View v) {
        if(CommonUtils.isRapidRepeatOneSecond())
            return;
        if(v.getTag()==null)
            return;
        // The view's tag is read as the item index; views without a tag were already rejected
        // above.
        int position=(int)v.getTag();
        if(activityType==22) {

            // Ignores a tag that points past the end of the list.
            if(anchors.size()<=position)
                return;
            AnchorInfo aiInfo=anchors.get(position);
            if(aiInfo==null)
                return;
            // Copies the picture, name and anchor id into a DoctorInfo, which the teacher screen
            // receives as key_1, with the follow state sent as key_2.
            DoctorInfo doinfo = new DoctorInfo();
            doinfo.setPicture(aiInfo.getPicture());
            doinfo.setDoctorname(aiInfo.getName());
            doinfo.setUserid(aiInfo.getAnchorid());


            Intent intent = new Intent(getActivity(), J6_TeacherActivity.class);
            intent.putExtra("key_1", doinfo);
            intent.putExtra("key_2",aiInfo.getIsfollow());
            startActivity(intent);
        }else {
            if (courses.size() <= position)
                return;
            Course course = courses.get(position);
            if (course == null)
                return;
            Intent intent = new Intent(context, J4_CourseDetailActivity.class);
            intent.putExtra("key_1", course);
            intent.putExtra("key_2", course.getClasstype());
            // key_3 is true here, unlike in AttentionCourseFragment; key_4 and the result request
            // let onActivityResult decide whether to refresh.
            intent.putExtra("key_3", true);
            //用于onactivityresult 判断是否刷新
            intent.putExtra("key_4", requestPosition);

            startActivityForResult(intent, 11112);
        }
    }
}
