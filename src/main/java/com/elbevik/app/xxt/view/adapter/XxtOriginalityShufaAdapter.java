/*
 * Shows a list of dated groups of photos, each as a date line above rows of up to three
 * thumbnails, and reacts to taps and long presses on them. getView parses each group's JSON item
 * list, copies the per-item fields into ten parallel per-position lists, and builds the thumbnail
 * rows. A tap calls chuandideone, which passes that position's lists and the tapped index to
 * ImageViewPagerActivity. A long press calls shanchu, which asks for confirmation and then posts a
 * removal request on a background thread. Both read the lists that getView fills, so they work
 * only for positions that getView has already drawn.
 */
package com.elbevik.app.xxt.view.adapter;

import java.util.Collections;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elbevik.android.common.util.StringUtil;
import com.elbevik.app.xxt.R;
import com.elbevik.app.xxt.db.UserPrefsHelper;
import com.elbevik.app.xxt.model.caisan.XxtOriginalityShufa;
import com.elbevik.app.xxt.model.caisan.XxtOriginalityShufaData;
import com.elbevik.android.common.http.HttpRequester;
import com.elbevik.app.xxt.view.activity.caisan.ImageViewPagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapter over a list of XxtOriginalityShufa groups, where each group holds a date string and a
 * JSON array of XxtOriginalityShufaData items. The list passed in is used directly, so getCount
 * and getItem follow any change the caller makes to it.
 */
public class XxtOriginalityShufaAdapter extends BaseAdapter {
  private Context mContext;
  private List<XxtOriginalityShufa> brands;
  private SharedPreferences sp;
  /**
   * Picks the Title extra in chuandideone: 2, 3, 4 and 5 each map to a title, and any other value
   * sends no title.
   */
  private int selectdangqian = 1;
  Handler mHandler;

  /**
   * Holds the items parsed by the most recent getView call, for whichever position that was. The
   * click listeners do not read it; they read the per-position lists below.
   */
  private List<XxtOriginalityShufaData> xxtoriginalityshufadata;

  /**
   * Parallel lists, indexed first by adapter position and then by item index within that group.
   * For a given position, entry k of every list describes the same item. getView writes them
   * through putAt, and chuandideone and shanchu read them.
   */
  private List<List<String>> imagetupian = new ArrayList<List<String>>();
  List<List<String>> imagetupianid = new ArrayList<List<String>>();
  private List<List<String>> userIdlist = new ArrayList<List<String>>();
  private List<List<String>> CommentList = new ArrayList<List<String>>();
  private List<List<String>> CreateDateStringList = new ArrayList<List<String>>();
  private List<List<String>> GoodCountList = new ArrayList<List<String>>();
  private List<List<String>> CommentCountList = new ArrayList<List<String>>();
  private List<List<String>> username = new ArrayList<List<String>>();
  private List<List<String>> userav = new ArrayList<List<String>>();
  private List<List<String>> iszan = new ArrayList<List<String>>();

  /**
   * Gates deletion in shanchu and is forwarded to the viewer as an extra. It is a Boolean and is
   * unboxed at both places.
   */
  private Boolean panduanshifouzji;

  private Boolean isguanli;

  public XxtOriginalityShufaAdapter(Context mContext, List<XxtOriginalityShufa> brands,
      SharedPreferences sp, Handler mHandler, int selectdangqian, Boolean panduanshifouzji,
      Boolean isguanli) {
    super();
    this.mContext = mContext;
    this.brands = brands;
    this.sp = sp;
    this.mHandler = mHandler;
    this.selectdangqian = selectdangqian;

    this.panduanshifouzji = panduanshifouzji;
    this.isguanli = isguanli;
  }

  @Override
  public int getCount() {
    return brands.size();
  }

  @Override
  public Object getItem(int position) {
    return brands.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  // Stores the list for a position, replacing the one kept from an earlier call for it.
  private static void putAt(List<List<String>> lists, int position, List<String> value) {
    // ArrayList.add(index, value) only accepts index <= size, so any gap before a new position is
    // first filled with null.
    if (position < lists.size()) {
      lists.set(position, value);
    } else {
      while (lists.size() < position) {
        lists.add(null);
      }
      lists.add(value);
    }
  }

  /**
   * Builds a new row view on every call. It shows the group's date, parses its items, and appends
   * one inflated three-slot layout for each row of up to three images. With no items, only the
   * date is shown and the per-position lists are left untouched.
   */
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    View view = null;
    Holder3 holder = null;
    view = LayoutInflater.from(mContext).inflate(R.layout.fruitfulspace_item, null);
    holder = new Holder3();
    holder.fruitfulspace_item_ll = (LinearLayout) view.findViewById(R.id.fruitfulspace_item_ll);
    holder.fruitfulspace_item_text = (TextView) view.findViewById(R.id.fruitfulspace_item_text);
    // The fetch timestamp string is parsed to a Date and shown as year-month-day only.
    Date dateStart = StringUtil.toDate(brands.get(position).getFecthDateTimeString());
    holder.fruitfulspace_item_text.setText(StringUtil.getDateFormat(dateStart, "yyyy-MM-dd"));

    // The item list for this position is parsed again on every call, and the result replaces the
    // shared field.
    xxtoriginalityshufadata =
        JSON.parseArray(brands.get(position).getGrowingList(), XxtOriginalityShufaData.class);

    if (xxtoriginalityshufadata.size() > 0) {

      // Each list collects one field from every item, in item order. Index k in each list
      // therefore refers to the same item as index k in the photo list.
      List<String> dd = new ArrayList<String>();
      List<String> idid = new ArrayList<String>();

      List<String> ee = new ArrayList<String>();
      List<String> ff = new ArrayList<String>();
      List<String> gg = new ArrayList<String>();
      List<String> hh = new ArrayList<String>();
      List<String> ii = new ArrayList<String>();
      List<String> jj = new ArrayList<String>();
      List<String> kk = new ArrayList<String>();
      List<String> ll = new ArrayList<String>();

      for (int i = 0; i < xxtoriginalityshufadata.size(); i++) {
        dd.add(xxtoriginalityshufadata.get(i).getPhotoUrl());
        idid.add(xxtoriginalityshufadata.get(i).getId());
        ee.add(xxtoriginalityshufadata.get(i).getUserId());

        ff.add(xxtoriginalityshufadata.get(i).getCommentList());
        gg.add(xxtoriginalityshufadata.get(i).getCreateDateString());
        hh.add(xxtoriginalityshufadata.get(i).getGoodCount());
        ii.add(xxtoriginalityshufadata.get(i).getObjectCount());
        jj.add(xxtoriginalityshufadata.get(i).getIsZan());

        kk.add(xxtoriginalityshufadata.get(i).getTruename());
        ll.add(xxtoriginalityshufadata.get(i).getAvatar());
      }

      // putAt replaces any lists stored for this position by an earlier call. Listeners created
      // below then read the data from this parse.
      putAt(imagetupian, position, dd);
      putAt(imagetupianid, position, idid);

      putAt(userIdlist, position, ee);
      putAt(CommentList, position, ff);
      putAt(CreateDateStringList, position, gg);
      putAt(GoodCountList, position, hh);
      putAt(CommentCountList, position, ii);
      putAt(username, position, kk);
      putAt(userav, position, ll);

      putAt(iszan, position, jj);

      // one row of up to three images per iteration
      for (int j = 0; j < (xxtoriginalityshufadata.size() - 1) / 3 + 1; j++) {
        // The loop runs (n - 1) / 3 + 1 times for n items. For example, n = 7 gives 3 rows, and n
        // = 5 gives 2 rows. The copy in row is final so the anonymous listeners can capture it.
        final int row = j;

        View itemView = new View(mContext);
        Holder2 holder1 = null;
        holder1 = new Holder2();
        itemView = LayoutInflater.from(mContext).inflate(R.layout.fruitfulspace_item_item, null);
        holder1.fruitfulspace_item_item_image_three =
            (ImageView) itemView.findViewById(R.id.fruitfulspace_item_item_image_three);
        holder1.fruitfulspace_item_item_image_two =
            (ImageView) itemView.findViewById(R.id.fruitfulspace_item_item_image_two);
        holder1.fruitfulspace_item_item_image_one =
            (ImageView) itemView.findViewById(R.id.fruitfulspace_item_item_image_one);
        // Rows below n / 3 are full. For n = 7, rows 0 and 1 are full and hold items 0 to 5, so
        // only row 2 falls through to the partial cases.
        if (row < xxtoriginalityshufadata.size() / 3) {
          // The thumbnail loads each photo URL with every "-s." replaced by "-p.". The viewer
          // still receives the unchanged URLs from imagetupian. Index 3 * row is the first item of
          // the row.
          ImageLoader.getInstance().displayImage(
              xxtoriginalityshufadata.get(3 * row).getPhotoUrl().replace("-s.", "-p."),
              holder1.fruitfulspace_item_item_image_one);
          ImageLoader.getInstance().displayImage(
              xxtoriginalityshufadata.get(3 * row + 1).getPhotoUrl().replace("-s.", "-p."),
              holder1.fruitfulspace_item_item_image_two);
          ImageLoader.getInstance().displayImage(
              xxtoriginalityshufadata.get(3 * row + 2).getPhotoUrl().replace("-s.", "-p."),
              holder1.fruitfulspace_item_item_image_three);
          // In each slot, a long press asks to delete and a tap opens the viewer. Both pass the
          // item's index within the group, which is 3 * row plus the slot offset.
          holder1.fruitfulspace_item_item_image_one
              .setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                  shanchu(position, row * 3);
                  // Returning true consumes the long press, so releasing it does not also fire
                  // the click listener and open the viewer.
                  return true;
                }
              });
          holder1.fruitfulspace_item_item_image_one.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              chuandideone(position, 3 * row);
            }
          });
          holder1.fruitfulspace_item_item_image_two
              .setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                  shanchu(position, row * 3 + 1);
                  return true;
                }
              });
          holder1.fruitfulspace_item_item_image_two.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              chuandideone(position, 3 * row + 1);
            }
          });
          holder1.fruitfulspace_item_item_image_three
              .setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                  shanchu(position, row * 3 + 2);
                  return true;
                }
              });
          holder1.fruitfulspace_item_item_image_three.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              chuandideone(position, 3 * row + 2);
            }
          });
        } else {
          // A leftover of 1 fills only the first slot. For n = 7 this is item 6, and the other two
          // image views stay empty with no listeners.
          if (xxtoriginalityshufadata.size() % 3 == 1) {
            ImageLoader.getInstance().displayImage(
                xxtoriginalityshufadata.get(3 * row).getPhotoUrl().replace("-s.", "-p."),
                holder1.fruitfulspace_item_item_image_one);
            holder1.fruitfulspace_item_item_image_one
                .setOnLongClickListener(new OnLongClickListener() {

                  @Override
                  public boolean onLongClick(View v) {
                    shanchu(position, row * 3);
                    return true;
                  }
                });
            holder1.fruitfulspace_item_item_image_one.setOnClickListener(new OnClickListener() {

              @Override
              public void onClick(View v) {
                chuandideone(position, 3 * row);
              }
            });
          } else {
            // A leftover of 2 fills the first two slots. For n = 5 these are items 3 and 4 in row
            // 1.
            if (xxtoriginalityshufadata.size() % 3 == 2) {
              ImageLoader.getInstance().displayImage(
                  xxtoriginalityshufadata.get(3 * row).getPhotoUrl().replace("-s.", "-p."),
                  holder1.fruitfulspace_item_item_image_one);
              ImageLoader.getInstance().displayImage(
                  xxtoriginalityshufadata.get(3 * row + 1).getPhotoUrl().replace("-s.", "-p."),
                  holder1.fruitfulspace_item_item_image_two);
              holder1.fruitfulspace_item_item_image_one
                  .setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                      shanchu(position, row * 3);
                      return true;
                    }
                  });
              holder1.fruitfulspace_item_item_image_one.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                  chuandideone(position, 3 * row);
                }
              });
              holder1.fruitfulspace_item_item_image_two
                  .setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                      shanchu(position, row * 3 + 1);
                      return true;
                    }
                  });
              holder1.fruitfulspace_item_item_image_two.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                  chuandideone(position, 3 * row + 1);
                }
              });
            } else {
              ImageLoader.getInstance().displayImage(
                  xxtoriginalityshufadata.get(3 * row).getPhotoUrl().replace("-s.", "-p."),
                  holder1.fruitfulspace_item_item_image_one);
              ImageLoader.getInstance().displayImage(
                  xxtoriginalityshufadata.get(3 * row + 1).getPhotoUrl().replace("-s.", "-p."),
                  holder1.fruitfulspace_item_item_image_two);
              ImageLoader.getInstance().displayImage(
                  xxtoriginalityshufadata.get(3 * row + 2).getPhotoUrl().replace("-s.", "-p."),
                  holder1.fruitfulspace_item_item_image_three);
              holder1.fruitfulspace_item_item_image_one
                  .setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                      shanchu(position, row * 3);
                      return true;
                    }
                  });
              holder1.fruitfulspace_item_item_image_one.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                  chuandideone(position, 3 * row);
                }
              });
              holder1.fruitfulspace_item_item_image_two
                  .setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                      shanchu(position, row * 3 + 1);
                      return true;
                    }
                  });
              holder1.fruitfulspace_item_item_image_two.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                  chuandideone(position, 3 * row + 1);
                }
              });
              holder1.fruitfulspace_item_item_image_three
                  .setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                      shanchu(position, row * 3 + 2);
                      return true;
                    }
                  });
              holder1.fruitfulspace_item_item_image_three
                  .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                      chuandideone(position, 3 * row + 2);
                    }
                  });
            }
          }
        }
        // Rows are appended in order to the item's LinearLayout, so slot order matches item index
        // order.
        holder.fruitfulspace_item_ll.addView(itemView);
      }
    }
    return view;
  }

  /**
   * Opens the image pager for one group. It puts every parallel list for the position into the
   * intent and adds j as the starting index, so the pager can show the tapped photo and its user,
   * comment and count data. The casts to ArrayList hold because getView creates each stored list
   * as an ArrayList.
   */
  final void chuandideone(int position, int j) {
    Intent intent = new Intent(mContext, ImageViewPagerActivity.class);
    // The same photo list is sent under two extra keys.
    intent.putStringArrayListExtra("imagetupian", (ArrayList<String>) imagetupian.get(position));

    intent.putStringArrayListExtra("imagetupiandan", (ArrayList<String>) imagetupian.get(position));

    intent.putStringArrayListExtra("userId", (ArrayList<String>) userIdlist.get(position));

    intent.putStringArrayListExtra("Id", (ArrayList<String>) imagetupianid.get(position));

    intent.putStringArrayListExtra("conmenlist", (ArrayList<String>) CommentList.get(position));
    intent.putStringArrayListExtra("time", (ArrayList<String>) CreateDateStringList.get(position));
    intent.putStringArrayListExtra("good", (ArrayList<String>) GoodCountList.get(position));
    intent.putStringArrayListExtra("CommentCount",
        (ArrayList<String>) CommentCountList.get(position));
    intent.putStringArrayListExtra("username", (ArrayList<String>) username.get(position));

    intent.putStringArrayListExtra("iszan", (ArrayList<String>) iszan.get(position));

    intent.putStringArrayListExtra("userav", (ArrayList<String>) userav.get(position));

    // j is the item's index within the group, as computed by the slot listeners. For example, the
    // third slot of row 1 gives 5.
    intent.putExtra("dangqian", j);
    // For value 2 the title also depends on UserPrefsHelper.isPreschool(sp). Values 3, 4 and 5
    // each have a fixed title.
    if (selectdangqian == 2) {
      if (UserPrefsHelper.isPreschool(sp)) {
        intent.putExtra("Title", "\u624b\u5de5\u8be6\u60c5");
      } else {
        intent.putExtra("Title", "\u4e66\u6cd5\u8be6\u60c5");
      }
    } else if (selectdangqian == 3) {
      intent.putExtra("Title", "\u7ed8\u753b\u8be6\u60c5");
    } else if (selectdangqian == 4) {
      intent.putExtra("Title", "\u6444\u5f71\u8be6\u60c5");
    } else if (selectdangqian == 5) {
      intent.putExtra("Title", "\u7855\u679c\u7d2f\u7d2f\u8be6\u60c5");
    }
    intent.putExtra("panduanshifouzji", panduanshifouzji);

    mContext.startActivity(intent);
  }

  /**
   * Asks for confirmation before removing one item. On confirmation, it posts that item's id,
   * looked up from imagetupianid by position and index j, and signals the handler if the server
   * reports success. It does nothing when panduanshifouzji is false.
   */
  final void shanchu(final int position, final int j) {
    if (panduanshifouzji) {
      AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
      builder.setMessage("\u786e\u8ba4\u5220\u9664\u5417\uff1f");
      builder.setTitle("\u63d0\u793a");
      builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // The HTTP call runs on a new thread, so the network request stays off the main thread
          // that runs the dialog callback.
          new Thread() {
            @Override
            public void run() {
              try {
                // The request sends a single form parameter named id. The reply body is parsed as
                // a JSON object.
                String brId =
                    HttpRequester.post("http://i.campus-service.example/xq/RemoveGrowing", Collections.singletonMap("id",
                        imagetupianid.get(position).get(j)));
                JSONObject jo = new JSONObject(brId);
                // Only a ResultCode of "1" counts as success. In that case, message 6 goes to the
                // caller's handler. Any other code, a missing field or a network error (printed by
                // the catch below) sends nothing.
                if (jo.getString("ResultCode").equals("1")) {

                  mHandler.sendEmptyMessage(6);
                }

              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }.start();
        }
      });
      builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
      builder.create().show();
    }
  }

  /**
   * Holds the three image slots of one thumbnail row, in left-to-right order that matches item
   * indexes 3 * row, 3 * row + 1 and 3 * row + 2.
   */
  public class Holder2 {
    ImageView fruitfulspace_item_item_image_one;
    ImageView fruitfulspace_item_item_image_two;
    ImageView fruitfulspace_item_item_image_three;
  }

  /**
   * Holds the row's date text and the container that the thumbnail rows are added to. A new
   * instance is made for each getView call.
   */
  public class Holder3 {
    LinearLayout fruitfulspace_item_ll;
    TextView fruitfulspace_item_text;
  }

}
