/*
 * Lists the user's comments from CommentClient.commentList in a pull-to-refresh list and opens
 * CommentAddActivity with a tapped row's ids and content. DiscussLoadDataAsy fetches the page
 * numbered by the page field for Cache.userId in the background. On the main thread it then clears
 * or appends dataList, notifies the adapter, and sets the list's tag and footer text. Refreshes
 * from the pull header and from onResume use operType 0 and page 1, while load-more from scrolling
 * uses operType 1 and the next page.
 */
package com.bribetor.travel.ui.usercenter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.travel.R;
import com.bribetor.travel.adapt.ListViewCommentAdapter;
import com.bribetor.travel.bean.ResponseObject;
import com.bribetor.travel.client.CommentClient;
import com.bribetor.travel.ui.CommentAddActivity;
import com.bribetor.travel.util.Cache;
import com.bribetor.travel.util.ReadProperties;
import com.bribetor.travel.util.StringUtils;
import com.bribetor.travel.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentFragmentTwo extends Fragment{
    private static final String TAG = "CommentFragmentTwo";

    private PullToRefreshListView pullListView;
    private ListViewCommentAdapter listItemAdapter;//原配适器
    /**
     * Backing list passed once to the adapter and only mutated in place, so each change needs
     * notifyDataSetChanged.
     */
    private List<Map<String, String>> dataList=new ArrayList<Map<String,String>>();
    /**
     * One-based page that the task reads when it runs, so a listener or onResume changing it
     * affects a task still in flight.
     */
    private int page=1;
    /**
     * 0 is refresh (clear first, close the header), 1 is load more (append). The starting 2
     * appends and skips the refresh and load-more handling.
     */
    private int operType =2;
    /**
     * Set in doInBackground and read in onPostExecute of the same task.
     */
    protected ResponseObject resInfo;
    private View lvList_footer;//listView的加载中footer
    private TextView lvList_foot_more;//加载更多
    private ProgressBar lvList_foot_progress;//加载更多的进度条

    static CommentFragmentTwo newInstance() {
        return new CommentFragmentTwo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "SearchFragmentOne-----onCreateView");
        return inflater.inflate(R.layout.comment_fragment_two, container,false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Called here because the list is looked up through the activity's views, which contain
        // this fragment's layout by this point.
        initView();
        // onResume runs after this and starts a second load as a refresh.
        new DiscussLoadDataAsy().execute("");

    }

    private void initView() {
        pullListView = (PullToRefreshListView) getActivity().findViewById(
                R.id.comment_list);
        listItemAdapter = new ListViewCommentAdapter(getActivity(), dataList,//数据源
                R.layout.comment_list_item);
        //初始化底部加载中的文字及进度条
        lvList_footer = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
        lvList_foot_more = (TextView) lvList_footer.findViewById(R.id.listview_foot_more);
        lvList_foot_progress = (ProgressBar) lvList_footer.findViewById(R.id.listview_foot_progress);
        // The one-argument addFooterView makes the footer a selectable row, so taps on it reach
        // the click listener, which filters it out. It is added before setAdapter, as older
        // ListView versions require.
        pullListView.addFooterView(lvList_footer);
        pullListView.setAdapter(listItemAdapter);
        // 点击事件
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
                // Skips position 0 and the footer. Data rows sit one place lower, so position 1
                // reads dataList.get(0).
                if (position != 0 && view != lvList_footer) {
                    Map<String, String> itemMap = dataList.get(position - 1);
                    // Passes the row's fields under these extra keys. A missing map entry gives a
                    // null extra.
                    Intent intent=new Intent(getActivity(),CommentAddActivity.class);
                    intent.putExtra("id",  itemMap.get("data_id"));
                    intent.putExtra("moduleId",  itemMap.get("module_id"));
                    intent.putExtra("commnentContent",  itemMap.get("content"));
                    intent.putExtra("commentId",  itemMap.get("comment_id"));
                    startActivity(intent);

                }
            }
        });
        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            //滑动时
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Forwarded before any early return, so the pull-to-refresh view always sees
                // scroll-state changes.
                pullListView.onScrollStateChanged(view, scrollState);
                //数据为空--不用继续下面代码了
                if (dataList.isEmpty())
                    return;

                // 判断是否滚动到底部
                boolean scrollEnd = false;
                try {
                    // Counts as the bottom when the footer is the last visible row. An exception
                    // leaves scrollEnd false.
                    if (view.getPositionForView(lvList_footer) == view.getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                }

                // Tag values set by the task: 1 more available, 2 loading, 3 all loaded, 4 nothing
                // to show. Setting 2 immediately keeps repeated scroll events from starting more
                // loads until the task finishes.
                int lvDataState =StringUtils.toInt(pullListView.getTag());
                if (scrollEnd && lvDataState == 1) {
                    pullListView.setTag(2);
                    lvList_foot_more.setText("努力加载中...");
                    lvList_foot_progress.setVisibility(View.VISIBLE);
                    // Example: with two pages loaded, page goes from 2 to 3, and operType 1 makes
                    // the result append.
                    page += 1;
                    operType = 1;
                    new DiscussLoadDataAsy().execute("");
                }
            }
            //滚动时
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                pullListView.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
        });
        // 添加下拉刷新监听器
        pullListView
                .setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                    public void onRefresh() {
                        // Restarts paging at page 1. operType 0 makes the task clear the old rows
                        // and close the pull header when it finishes.
                        page = 1;
                        operType = 0;
                        lvList_foot_progress.setVisibility(View.VISIBLE);
                        lvList_foot_more.setText("努力加载中···");
                        new DiscussLoadDataAsy().execute("");
                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        //重置参数，刷新数据
        page = 1;
        operType = 0;
        // Runs on every resume, including on return from CommentAddActivity, so the list reloads
        // from page 1.
        new DiscussLoadDataAsy().execute("");
    }

    /**
     * Fetches one page in the background and updates the list on the main thread. A new instance
     * is made per load, as an AsyncTask runs only once.
     */
    private class DiscussLoadDataAsy extends
            AsyncTask<String, Integer, Boolean> {
        /**
         * The exception message, shown by loadFailed when the fetch throws.
         */
        private String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean b = false;
            try {
                CommentClient client = new CommentClient();
                // An exception from the client leaves b false, and the exception's message is kept
                // in msg.
                resInfo = client.commentList(Cache.userId, page);
                b = true;
            } catch (Exception e) {
                e.printStackTrace();
                msg = e.getMessage();
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // When the call threw or the server failed, the list stays as it was (loadFailed).
            if (result) {
                // Any value other than the text "true" is a server failure, and the reply's
                // message is shown.
                if (resInfo.getSuccess().equals("true")) {
                    List<Map<String, String>> resList = resInfo.getList("list");
                    if (resList != null && resList.size() > 0) {
                        //清空数据源
                        if (operType == 0) {
                            dataList.clear();
                        }
                        dataList.addAll(resList);
                        // Example with a page size of 10: 4 rows set tag 3 (nothing further), and
                        // 10 rows set tag 1 (try the next page). A larger count matches neither
                        // branch and keeps the tag.
                        listItemAdapter.notifyDataSetChanged();
                        // 判断是否能加载更多
                        if (resList.size() < getPageSize()) {
                            // 数据已经全部加载完成
                            pullListView.setTag(3);
                            listItemAdapter.notifyDataSetChanged();
                            lvList_foot_more.setText("已加载全部");
                        } else if (resList.size() == getPageSize()) {
                            // 数据加载完成，有下一页，等待加载
                            pullListView.setTag(1);
                            listItemAdapter.notifyDataSetChanged();
                            lvList_foot_more.setText("更多");
                        }
                    } else {
                        // On page 1, an empty reply clears the list and sets tag 4. On a later
                        // page, it only marks paging finished with tag 3.
                        if (page == 1) {
                            dataList.clear();
                            listItemAdapter.notifyDataSetChanged();
                            pullListView.setTag(4);
                            lvList_foot_more.setText("正在更新中，请稍后查看");
                        } else {
                            // 03:数据加载完全
                            pullListView.setTag(3);
                            listItemAdapter.notifyDataSetChanged();
                            lvList_foot_more.setText("");
                        }
                    }
                    //如果操作类型为刷新时，重置状态；否则判断结束
                    if(operType == 0){
                        // Only a refresh resets the pull header and scrolls back to the first row.
                        pullListView.onRefreshComplete();
                        pullListView.setSelection(0);
                    }
                } else {
                    loadFailed(resInfo.getMsg());
                }
                // Hidden on both success paths. On the server-failure path loadFailed has already
                // hidden it.
                lvList_foot_progress.setVisibility(View.GONE);
            } else {
                loadFailed(msg);
            }
        }

        /**
         * A failed load: the message (the view's context, as the fragment may have left its
         * activity); a refresh closes the pull header, a load-more puts the tag back to 1, and
         * paging goes on from the pages the list holds, so the footer can load the page again.
         */
        private void loadFailed(String text) {
            Toast.makeText(pullListView.getContext(), text, Toast.LENGTH_LONG).show();
            lvList_foot_progress.setVisibility(View.GONE);
            if (operType == 0) {
                pullListView.onRefreshComplete();
            } else if (operType == 1) {
                pullListView.setTag(1);
            }
            // Example with a page size of 10: 30 rows give page 3, so a failed load of page 4 is
            // retried as page 4. A count such as 25 rounds down to 2.
            page = dataList.size() / getPageSize();
            lvList_foot_more.setText("数据加载异常");
        }
    }

    /**
     * 取得页面大小
     */
    protected int getPageSize(){
        // The page size that each reply's row count is compared with in onPostExecute and
        // loadFailed.
        return ReadProperties.getPropertyByInt("list.pagesize");
    }
}
