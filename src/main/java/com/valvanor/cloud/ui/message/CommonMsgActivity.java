/*
 * Shows one category of notices as a paged, pull-to-refresh list. onCreate reads the category from
 * the serializable_key extra, wires the swipe layout, the title bar's right-hand mark-all action
 * and a scroll listener, then requests page 1. loadPage fetches pages through DataApi into the
 * shared messages list and takes currentPage and totalPages from each response. The LoadingFooter
 * state decides whether scrolling may ask for the next page. Tapping a row marks it read on the
 * server and in messages, then routes it by handleUrlMobile and noticeType to a text screen, a web
 * page or the feedback screen.
 */
package com.valvanor.cloud.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvanor.cloud.R;
import com.valvanor.cloud.api.CCPlusAPI;
import com.valvanor.cloud.api.DataApi;
import com.valvanor.cloud.api.http.Callback;
import com.valvanor.cloud.api.http.HttpError;
import com.valvanor.cloud.model.BaseResult;
import com.valvanor.cloud.model.MessageModel;
import com.valvanor.cloud.model.MessageRefreshEvent;
import com.valvanor.cloud.model.MineMsgResultZL;
import com.valvanor.cloud.model.ParkRefreshEvent;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.ui.adapter.LazyBaseAdapter;
import com.valvanor.cloud.ui.qrcode.ScanResultActivity;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.utils.ToActivity;
import com.valvanor.cloud.utils.ToastUtil;
import com.valvanor.cloud.utils.UIUtil;
import com.valvanor.cloud.widget.DebouncingClickListener;
import com.valvanor.cloud.widget.LoadingFooter;
import com.valvanor.cloud.widget.MultiSwipeRefreshLayout;
import com.valvanor.cloud.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class CommonMsgActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

  private static final int PAGE_SIZE = 10;
  /**
   * Only read in the row click's default branch, where PARK opens the link with the extra false
   * argument.
   */
  Type listType;
  @BindView(R.id.titlebar)
  TitleBar titleBar;
  @BindView(R.id.cc_swipe_layout)
  MultiSwipeRefreshLayout mSRL;
  @BindView(R.id.cc_common_list)
  ListView mListView;
  /**
   * Set from each successful response; before the first one arrives it is 0, so loadNextPage ends
   * paging.
   */
  int totalPages;
  LoadingFooter loadingFooter;
  MyAdapter adapter;
  MessageModel.DataBean messageBean;
  /**
   * Backing list handed to the adapter. Page 1 replaces its contents, later pages append, and
   * markRead and row clicks set isRead on its entries in place.
   */
  List<MineMsgResultZL.DataBean.ListBean> messages = new ArrayList<>();
  /**
   * Overwritten with the page number the server reports, not the one requested.
   */
  private int currentPage = 1;


  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_common_msg);

    ButterKnife.bind(this);

    mSRL.setColorSchemeResources(R.color.blue_main);
    mSRL.setOnRefreshListener(this);

    // Without this extra messageBean stays null: the title keeps its default, mark-all sends
    // nothing and loadPage returns at once.
    messageBean = (MessageModel.DataBean) getIntent().getSerializableExtra("serializable_key");

    if (null != messageBean && null != messageBean.typeName)
      titleBar.setTitle(messageBean.typeName);

    titleBar.getRightTv().setText("全部已读");
    titleBar.getRightTv().setCompoundDrawablePadding(5);
    titleBar.getRightTv().setTextColor(getResources().getColor(R.color.tv_titler_right_color));
    titleBar.getRightTv().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showProgress(R.string.loading);

        // Passing only the category makes markRead clear the unread dot on every loaded row once
        // the server answers.
        markRead(null == messageBean ? null : messageBean.noticeType, null);

        dismissProgress();
      }
    });

    loadingFooter = new LoadingFooter(this);
    View dummy = new View(this);

    // The scroll check below compares against the header and footer counts, so a list holding only
    // these two views never triggers paging.
    mListView.addHeaderView(dummy);
    mListView.addFooterView(loadingFooter.getView());

    adapter = new MyAdapter(this);
    mListView.setAdapter(adapter);

    mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView absListView, int i) {
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loading blocks a second request while one is pending; TheEnd and None mean there is
        // nothing more to fetch.
        if (loadingFooter.getState() == LoadingFooter.State.Loading
                || loadingFooter.getState() == LoadingFooter.State.TheEnd
                || loadingFooter.getState() == LoadingFooter.State.None)
          return;

        // Fires when the last visible row reaches the end: with one header, ten messages and the
        // footer, totalItemCount is 12, so first 5 plus 7 visible gives 12 and the next page is
        // requested.
        if (firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount != 0
                && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
                && mListView.getCount() > 0) {
          Timber.e("到底了");
          loadNextPage();
        }
      }
    });

    EventBus.getDefault().post(new ParkRefreshEvent(PrefUtil.getCurrentPark(), ParkRefreshEvent.Type.change));

    loadFirstPage();

    // A message id passed in this extra is marked read on the server; both callbacks are empty, so
    // the result is not reflected in the list.
    if (getIntent().getStringExtra("MSSSAGE_ID") != null) {
      DataApi.markMessagesRead(null, getIntent().getStringExtra("MSSSAGE_ID"), new Callback<BaseResult>() {
        @Override
        public void success(BaseResult result, Response response) {

        }

        @Override
        public void failure(HttpError error) {

        }
      });
    }

  }

  /**
   * Returns without a request when both arguments are empty. On success it posts a
   * MessageRefreshEvent, and only a call with a noticeType marks every loaded message read here;
   * a single-item call leaves the list to the click handler.
   */
  private void markRead(final String noticeType, final String idV) {
    if (TextUtils.isEmpty(idV) && TextUtils.isEmpty(noticeType))
      return;
    DataApi.markMessagesRead(noticeType, idV, new Callback<BaseResult>() {
      @Override
      public void success(BaseResult s, Response response) {
        EventBus.getDefault().post(new MessageRefreshEvent(true));
        if (s != null && noticeType != null) {
          for (int i = 0; i < messages.size(); i++) {
            messages.get(i).isRead = true;
          }
          adapter.notifyDataSetChanged();
        }
        Timber.e(s.toJson());
      }

      @Override
      public void failure(HttpError error) {
        Timber.e("messageMarkRead:" + error.getMessage());
        error.printStackTrace();
      }
    });

  }

  protected void loadNextPage() {
    // Example: after the server reports currentPage 3 and totalPages 3, 4 > 3, so the footer
    // becomes TheEnd and no request is made.
    if ((currentPage + 1) > totalPages) {
      loadingFooter.setState(LoadingFooter.State.TheEnd);
      Timber.e("TheEnd");
    } else {
      loadingFooter.setState(LoadingFooter.State.Loading);
      loadPage(currentPage + 1);
    }
  }

  protected void loadFirstPage() {
    // Setting Loading first keeps the scroll listener from starting another request while page 1
    // is pending.
    loadingFooter.setState(LoadingFooter.State.Loading);
    loadPage(1);
  }


  void loadPage(final int page) {
    // Page 1 counts as a refresh: its success stops the swipe spinner and its items replace the
    // list instead of being appended.
    final boolean isRefresh = (page == 1);
    // With no category there is nothing to request, so only the spinner is stopped.
    if (null == messageBean) {
      mSRL.setRefreshing(false);
      return;
    }
    DataApi.getMessagesByType(messageBean.noticeType, null, page, PAGE_SIZE,
            new Callback<MineMsgResultZL>() {
              @Override
              public void success(MineMsgResultZL result, Response response) {
                Timber.e(result.toJson());
                if (isRefresh) {
                  mSRL.setRefreshing(false);
                  loadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                  loadingFooter.setState(LoadingFooter.State.Idle, 1500L);
                }

                // Paging state comes from the response, so the branch below tests the server's
                // currentPage rather than the requested page.
                currentPage = result.data.currentPage;
                totalPages = result.data.totalPages;

                // A null list sets None, which stops paging; the else branch below then only
                // rebinds the rows already held.
                if (null == result.data.list) {
                  loadingFooter.setState(LoadingFooter.State.None);
                }

                if (currentPage == 1 && null != result.data.list) {
                  messages.clear();
                  messages.addAll(result.data.list);
                  adapter.setData(messages);
                  // An empty first page leaves the list empty and marks the footer None.
                  if (null != result.data.list
                          && result.data.list.size() == 0)
                    loadingFooter.setState(LoadingFooter.State.None);
                } else {
                  if (null != result.data.list)
                    messages.addAll(result.data.list);

                  adapter.setData(messages);

                  // An empty later page marks the footer TheEnd.
                  if (null != result.data.list
                          && result.data.list.size() == 0)
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
              }

              @Override
              public void failure(HttpError error) {

                // Both branches put the footer back to Idle after 1000 ms so scrolling can retry;
                // only a refresh also stops the spinner.
                if (isRefresh) {
                  mSRL.setRefreshing(false);
                  loadingFooter.setState(LoadingFooter.State.Idle, 1000L);
                } else
                  loadingFooter.setState(LoadingFooter.State.Idle, 1000L);

                ToastUtil.show(R.string.get_failed_please_check);
              }
            });
  }

  @Override
  public void onRefresh() {
    loadFirstPage();
  }

  public enum Type {
    BILL, ACTIVE, PARK
  }


  class MyAdapter extends LazyBaseAdapter<MineMsgResultZL.DataBean.ListBean> {

    public MyAdapter(Context context) {
      super(context);
    }


    @Override
    public int getLayoutId() {
      return R.layout.item_msg_common_lv;
    }

    @Override
    public View bindView(LazyBaseAdapter.ViewHolder holder, final int position) {

      final MineMsgResultZL.DataBean.ListBean item = getItem(position);

      TextView nameTv = (TextView) holder.findView(R.id.cc_bill_item_name_tv);
      TextView contentTv = (TextView) holder.findView(R.id.cc_bill_item_content_tv);
      TextView fromTv = (TextView) holder.findView(R.id.cc_bill_item_from_tv);
      LinearLayout detailLayout = (LinearLayout) holder.findView(R.id.cc_bill_item_view_detail_ll);

      nameTv.setText(item.noticeTitle);

      // The short description is preferred; the full content is shown only when it is null.
      if (null != item.simpleDesc) {
        contentTv.setText(item.simpleDesc);
      } else {
        contentTv.setText(item.noticeContent);
      }

      fromTv.setText(item.createTime);

      // Unread messages get a dot at the left of the title
      if (!item.isRead) {
        UIUtil.setLeftDrawable(mContext, nameTv, R.drawable.tv_left_circular);
      } else {
        UIUtil.setLeftDrawable(mContext, nameTv, 0);
      }

      // Rows without a handler URL show the whole content, rows with one are cut to three lines;
      // the detail layout is hidden either way.
      if (TextUtils.isEmpty(item.handleUrlMobile)) {
        detailLayout.setVisibility(View.GONE);
        contentTv.setMaxLines(Integer.MAX_VALUE);
      } else {
        detailLayout.setVisibility(View.GONE);
        contentTv.setMaxLines(3);
      }

      holder.convertView.setOnClickListener(new DebouncingClickListener() {
        @Override
        public void doClick(View v) {

          markRead(null, item.id);

          // The local flag gives the row its read look without waiting for the server; the bound
          // check skips a position past the list.
          if (position < messages.size())
            messages.get(position).isRead = true;

          adapter.notifyDataSetChanged();

          // A null URL, or an empty URL with content, shows the content as plain text, titled when
          // a title exists; all other rows go by noticeType.
          if (null == item.handleUrlMobile
                  || ("".equals(item.handleUrlMobile) && null != item.noticeContent)) {
            Intent intent = new Intent(CommonMsgActivity.this, ScanResultActivity.class);
            intent.putExtra("result", item.noticeContent);
            if (item.noticeTitle != null && !"".equals(item.noticeTitle)) {
              intent.putExtra("title", item.noticeTitle);
            }
            startActivity(intent);
          } else {
            switch (item.noticeType) {
              case "Topic": {
                break;
              }
              case "Activity": {
                // The value after '=' in the handler URL is appended to the activity detail path.
                String _url = String.format(CCPlusAPI.smartiApiBase + CCPlusAPI.activityDetailPath + "%s", extractValue(item.handleUrlMobile));
                ToActivity.openWebPage(mContext, "活动详情", _url);
                break;
              }
              case "ProblemFeedBack": {
                String _url = extractValue(item.handleUrlMobile);
                // The extracted value only decides whether the feedback screen opens; it is not
                // passed on.
                if (!TextUtils.isEmpty(_url))
                  ToActivity.openFeedback(mContext);
                break;
              }
              // Other types open the handler URL as a web page; an empty URL with null content,
              // unless listType is PARK, reaches the text screen with empty strings.
              default:
                if (listType == Type.PARK) {
                  ToActivity.openWebPage(CommonMsgActivity.this, "", item.handleUrlMobile, false);
                } else if (null != item.handleUrlMobile && !"".equals(item.handleUrlMobile)) {
                  ToActivity.openWebPage(CommonMsgActivity.this, "", item.handleUrlMobile);
                } else {
                  Intent intent = new Intent(CommonMsgActivity.this, ScanResultActivity.class);
                  intent.putExtra("result", TextUtils.isEmpty(item.noticeContent) ? "" : item.noticeContent);
                  intent.putExtra("title", (!TextUtils.isEmpty(item.noticeTitle)) ? item.noticeTitle : "");
                  startActivity(intent);
                }
                break;
            }
          }
        }
      });
      return holder.convertView;
    }

    // For http and ccplus links, returns the text after the first '='
    private String extractValue(String url) {
      if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
        return url.substring(url.indexOf("=") + 1, url.length());
      } else if (!TextUtils.isEmpty(url) && url.startsWith("ccplus")) {
        return url.substring(url.indexOf("=") + 1, url.length());
      } else
        return url;
    }
  }
}
