/*
 * Shows a grid of services for one module or folder, with a title and a header logo. initView
 * chooses the source from the intent. When the locally stored ServiceDataNew exists and a module
 * id arrives in "serializable_data", it searches the cascade and icon sections for the child with
 * that id. Otherwise it reads the "spark_apply" preference JSON and matches folder sections by
 * name against the "url_title" extra. A match sets the grid's column count, gives the service list
 * to HomeServiceGridAdatper, and loads the logo from the file server with Glide.
 */
package com.valvanor.cloud.ui.servicx;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.fenlario.Global;
import com.valvanor.cloud.R;
import com.valvanor.cloud.model.ServiceDataNew;
import com.valvanor.cloud.ui.BaseActivity;
import com.valvanor.cloud.ui.adapter.HomeServiceGridAdatper;
import com.valvanor.cloud.utils.GsonUtil;
import com.valvanor.cloud.utils.PrefUtil;
import com.valvanor.cloud.widget.TitleBar;

public class MoreServiceActivity extends BaseActivity {
  @BindView(R.id.titlebar)
  TitleBar mTb;
  @BindView(R.id.cc_more_service_gridview)
  GridView mGv;
  @BindView(R.id.more_service_top_image)
  ImageView imageView;
  @BindView(R.id.tvName)
  TextView tvName;
  private HomeServiceGridAdatper adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cc_more_service);
    ButterKnife.bind(this);
    initView();
  }

  private void initView() {
    adapter = new HomeServiceGridAdatper(this, false,true);
    mGv.setAdapter(adapter);
    Intent dataIntent = getIntent();
    String moduleId = dataIntent.getStringExtra("serializable_data");
    String title = dataIntent.getStringExtra("url_title");
    if (!TextUtils.isEmpty(title)) {
      tvName.setText(title);
    }
    // Background color 0 makes the title bar fully transparent. The back icon and left text are
    // then recoloured.
    mTb.setBackgroundColor(0);

    mTb.setIconReturn(R.drawable.black_back);
    mTb.getLeftTv().setTextColor(getResources().getColor(R.color.cc_title));
    // If fromLocal returns null, or no module id was passed, the spark_apply branch runs instead.
    ServiceDataNew dataNew = ServiceDataNew.fromLocal();
    if (dataNew != null && moduleId != null) {
      if (dataNew.data != null) {
        if (dataNew.data.partList.size() > 0) {
          for (int i = 0; i < dataNew.data.partList.size(); i++) {
            ServiceDataNew.PageData pageData = dataNew.data.partList.get(i);
            // Only these three section types are searched for the module id. A child that matches
            // in several sections is applied each time, so the last one wins.
            if ("cascade_3_column".equals(pageData.displayType) || "cascade_2_column".equals(pageData.displayType) || "icon_n_5".equals(pageData.displayType)) {
              for (int j = 0; j < pageData.children.size(); j++) {
                // An exception while reading a child, such as from a null field, is printed and
                // that child is skipped. The loop continues with the next one.
                try {
                  if (moduleId.equals(pageData.children.get(j).id)) {
                    // Module grids always use three columns.
                    mGv.setNumColumns(3);
                    adapter.setData(pageData.children.get(j).serviceList);
                    if (pageData.children.get(j).prototypeEntity.submoduleLogo != null) {
                      String path = Global.getBaseFileServer() + pageData.children.get(j).prototypeEntity.submoduleLogo;
                      // The gif test checks the end of the full URL. A GIF loads with no
                      // placeholder or error image.
                      if (path.endsWith("gif") || path.endsWith("GIF")) {
                        Glide.with(this).asGif().load(path).into(imageView);
                      } else {
                        // A non-GIF logo loads only when the logo string is non-empty, with the
                        // default service icon as both placeholder and error image.
                        if (pageData.children.get(j).prototypeEntity.submoduleLogo != null && !"".equals(pageData.children.get(j).prototypeEntity.submoduleLogo)) {
                          RequestOptions options = new RequestOptions()
                                  .placeholder(R.drawable.cc_ic_default_service)
                                  .error(R.drawable.cc_ic_default_service);
                          Glide.with(this).load(path).apply(options).into(imageView);
                        }
                      }
                    }
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
          }
        }
      }
    } else {
      // Fallback source is the JSON saved under spark_apply, or "" when absent. The parsed result
      // is null-checked before use.
      String sparkJson = PrefUtil.getString("spark_apply", "");
      ServiceDataNew sparksData = GsonUtil.fromJson(sparkJson, ServiceDataNew.class);
      if (sparksData != null && sparksData.data != null) {
        if (sparksData.data.partList != null) {
          // Every folder_3_column or folder_4_column section met in the loop sets the column
          // count, matched or not, so the last such section decides. Example: section A
          // (folder_4_column) followed by section B (folder_3_column), with title A, shows A's
          // services in 3 columns.
          for (ServiceDataNew.PageData pd : sparksData.data.partList) {
            if("folder_3_column".equals(pd.displayType)){
              mGv.setNumColumns(3);
            }
            if("folder_4_column".equals(pd.displayType)){
              mGv.setNumColumns(4);
            }
            // A section is shown only when its name equals the url_title extra and it is a folder
            // type, so a null title matches nothing. A plain "folder" section sets no column count
            // and keeps whatever an earlier section or the layout set.
            if ((title != null && title.equals(pd.name)) && ("folder".equals(pd.displayType) || "folder_3_column".equals(pd.displayType) || "folder_4_column".equals(pd.displayType))) {
              adapter.setData(pd.serviceList);
              if (pd.prototypeEntity != null && pd.prototypeEntity.submoduleLogo != null) {
                String path = Global.getBaseFileServer() + pd.prototypeEntity.submoduleLogo;
                if (path.endsWith("gif") || path.endsWith("GIF")) {
                  // GIF logos are centre-cropped, loaded at high priority with automatic disk
                  // caching, and have no error image.
                  RequestOptions options = new RequestOptions()
                          .centerCrop()
                          .error(null)
                          .priority(Priority.HIGH)
                          .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                  // Both listener callbacks return false, so Glide still places the result, or
                  // handles the error, on imageView itself.
                  Glide.with(this)
                          .load(path)
                          .listener(new RequestListener() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object o, Target target, boolean b) {
                              return false;
                            }

                            @Override
                            public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
                              // Casts the resource to Drawable and forwards it to onDrawableReady,
                              // which also returns false.
                              return onDrawableReady((Drawable) o, o2, target, dataSource, b);
                            }

                            public boolean onDrawableReady(Drawable resource, Object model,
                                                              Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                              return false;
                            }

                          }).apply(options).into(imageView);
                } else {
                  // Uses the same non-empty guard and default icons as the module branch.
                  if (pd.prototypeEntity.submoduleLogo != null && !"".equals(pd.prototypeEntity.submoduleLogo)) {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.cc_ic_default_service)
                            .error(R.drawable.cc_ic_default_service);
                    Glide.with(this).load(path).apply(options).into(imageView);
                  }
                }
              }
            }
          }
        }
      }
    }
  }

}
