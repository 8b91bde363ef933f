/*
 * Binds a list of Book records to RecyclerView cards. Each card's badges, download state and
 * overflow action come from the book's fields, the login and subscription state in UserPreference,
 * and flags on Assembler.appAssembler. Taps on the cover, the download icon and the overflow menu
 * go back through the RecyclerViewCallBack. The exceptions are adding and removing a book, which
 * write straight to the user's "my-resources" node in Firebase Realtime Database. search and
 * bookFilter narrow the shown list in place: data is the live list the adapter draws, dataCopy
 * keeps the unfiltered list so an empty query can restore it, and update drops that snapshot when
 * a different list instance is passed in.
 */
package adapters;

import Assemblers.Assembler;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.RecyclerViewCallBack;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.meltalio.core.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import maneger.FirebaseAnalyticsManager;

import pref.UserPreference;

import gardevan.skc.com.backend.model.Book;
import gardevan.skc.com.backend.model.DynemicAttributesBean;

import utils.CatchExceptionUtil;
import utils.CheckAll;
import utils.GlideUtil;

public class MainBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The only view type getItemViewType returns, so every row is inflated from layout_pass and
     * held by a DataViewHolder.
     */
    private final int VIEW_ITEM = 1;
    /**
     * Placeholder colours for the cover, chosen by position % 4 so that neighbouring cards differ;
     * position 6 gives index 2, "#05a6f0".
     */
    public String[] mColors = {"#f35325", "#81bc06", "#05a6f0", "#ffba08"};
    /**
     * Working list that bookFilter walks, copied again on each call from dataCopy, or from data
     * when no snapshot exists.
     */
    private ArrayList<Book> temp;
    private final Context context;
    private RecyclerView recyclerView;
    private RecyclerViewCallBack recyclerViewCallBack;
    /**
     * data is mutated in place by search and bookFilter, so the list the caller passed in changes
     * too; dataCopy is the unfiltered list used to restore it and is set to null after each
     * restore.
     */
    private ArrayList<Book> data, dataCopy;
    private boolean isHomeScreen;
    private LayoutInflater inflater;
    /**
     * text keeps the last normalised search query; catType "my_resoureces" turns on the download
     * and read badges and the remove/redownload menu.
     */
    private String text = "", catType;
    /**
     * Layout resource id inflated for every row in onCreateViewHolder.
     */
    private int layout_pass;
    private boolean isMathResourcesAvailable = false;
    private boolean isMonthly;


    /**
     * With this constructor isHomeScreen and isMonthly stay false, so cards hide the name and
     * price fields and use the non-home overflow size. dataCopy is a separate ArrayList holding
     * the same Book objects.
     */
    public MainBookAdapter(Context context, ArrayList<Book> data, int layout_pass, String catType,
                           RecyclerView recyclerView, RecyclerViewCallBack recyclerViewCallBack) {
        this.context = context;
        this.data = data;
        this.layout_pass = layout_pass;
        this.catType = catType;
        this.recyclerView = recyclerView;
        this.recyclerViewCallBack = recyclerViewCallBack;
        inflater = LayoutInflater.from(context);
        dataCopy = new ArrayList<>();
        dataCopy.addAll(this.data);
    }

    // Constructor
    public MainBookAdapter(Context context, ArrayList<Book> data, int layout_pass, String catType,
                           RecyclerView recyclerView, RecyclerViewCallBack recyclerViewCallBack, boolean isHomeScreen, boolean isMonthly) {
        // isMonthly makes cards show purchase date and featured category; isHomeScreen changes the
        // overflow badge size and its visibility rules.
        this.context = context;
        this.data = data;
        this.layout_pass = layout_pass;
        this.catType = catType;
        this.recyclerView = recyclerView;
        this.recyclerViewCallBack = recyclerViewCallBack;
        inflater = LayoutInflater.from(context);
        this.isHomeScreen = isHomeScreen;
        this.isMonthly = isMonthly;
        dataCopy = new ArrayList<>();
        dataCopy.addAll(this.data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = inflater.inflate(layout_pass, parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final DataViewHolder dataViewHolder = (DataViewHolder) holder;
        // position is captured by the click listeners below, so they act on the index the row had
        // when it was bound.
        final Book model = data.get(position);

        // setTransitionName exists only from API 21, and the name is set only when the book has a
        // non-empty thumbnail string.
        if (model.getBook_thumbnail() != null && !TextUtils.isEmpty(model.getBook_thumbnail())
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dataViewHolder.bookIcon.setTransitionName("SKC");
        }

        // Monthly lists reuse bookname and priceText to show the purchase date and the featured
        // category; in other lists both fields are hidden.
        if (isMonthly) {
            dataViewHolder.bookname.setVisibility(View.VISIBLE);
            dataViewHolder.priceText.setVisibility(View.VISIBLE);
            dataViewHolder.bookname.setText(model.getDate_purchased());
            dataViewHolder.priceText.setText(model.getFeatured_category() + "");
        } else {
            dataViewHolder.bookname.setVisibility(View.GONE);
            dataViewHolder.priceText.setVisibility(View.GONE);
        }


        dataViewHolder.readinglevel.setText(model.getReadinglevel_id());

        dataViewHolder.header.setBackgroundColor(CheckAll.getRandom(context));
        dataViewHolder.bookIcon.setBackgroundColor(Color.parseColor(mColors[position % 4]));

        // The cover is read from BookThumbnails/<book_id>.jpeg in Firebase Storage; GlideUtil gets
        // the same placeholder colour as the background, plus the row's progress bar.
        StorageReference storageRef = FirebaseStorage.getInstance().getReference().child("BookThumbnails/" + data.get(position).getBook_id() + ".jpeg");

        GlideUtil.loadImage(context, dataViewHolder.bookIcon, storageRef, mColors[position % 4], dataViewHolder.imageLoader);

        // Download state is shown only for "my_resoureces". Not downloaded and downloading shows
        // the spinner and an enabled download icon. Not downloaded and idle shows the icon without
        // the spinner. Downloaded shows a disabled done icon, so it can't trigger a redownload.
        if (catType.equals("my_resoureces")) {
            if (CheckAll.checkDownLoadBookS(context, model.getBook_id()) == false) {
                if (model.isDownloading()) {
                    dataViewHolder.imageLoader1.setVisibility(View.VISIBLE);
                    dataViewHolder.downloadImage.setVisibility(View.VISIBLE);
                    dataViewHolder.downloadImage.setEnabled(true);
                    dataViewHolder.downloadImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_download, context.getTheme()));
                } else {
                    dataViewHolder.imageLoader1.setVisibility(View.GONE);
                    dataViewHolder.downloadImage.setVisibility(View.VISIBLE);
                    dataViewHolder.downloadImage.setEnabled(true);
                    dataViewHolder.downloadImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_download, context.getTheme()));
                }
            } else {
                dataViewHolder.imageLoader1.setVisibility(View.GONE);
                dataViewHolder.downloadImage.setVisibility(View.VISIBLE);
                dataViewHolder.downloadImage.setEnabled(false);
                dataViewHolder.downloadImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_done, context.getTheme()));
            }

            // The read marker is set only inside this branch; in other lists readItIcon keeps
            // whatever state the layout or an earlier bind gave it.
            if (model.isRead())
                dataViewHolder.readItIcon.setVisibility(View.VISIBLE);
            else
                dataViewHolder.readItIcon.setVisibility(View.GONE);
        }

        // A logged-out user, or (outside "my_resoureces") an unsubscribed user while subscriptions
        // are enabled, sees the overflow as is. Otherwise it is restyled as a dot badge: _25sdp
        // square on a home screen at API 21+, margin_30 square elsewhere, with 5dp padding on
        // every side.
        if (!UserPreference.getInstance(context).isLoggedIn() ||
                ((Assembler.appAssembler.isSubscriptionEnable() && !UserPreference.getInstance(context).isSubscribed()) && !catType.equals("my_resoureces"))) {
            dataViewHolder.overflow.setVisibility(View.VISIBLE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isHomeScreen) {
                dataViewHolder.overflow.setImageDrawable(context.getDrawable(R.drawable.ic_dot));
                dataViewHolder.overflow.setBackground(context.getDrawable(R.drawable.badge_circle));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dataViewHolder.overflow.getLayoutParams();
                params.height = (int) context.getResources().getDimension(R.dimen._25sdp);
                params.width = (int) context.getResources().getDimension(R.dimen._25sdp);
                dataViewHolder.overflow.setPadding((int) pxFromDp(context, 5f), (int) pxFromDp(context, 5f), (int) pxFromDp(context, 5f), (int) pxFromDp(context, 5f));
                dataViewHolder.overflow.setLayoutParams(params);
            } else {
                dataViewHolder.overflow.setImageDrawable(context.getDrawable(R.drawable.ic_dot));
                dataViewHolder.overflow.setBackground(context.getDrawable(R.drawable.badge_circle));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dataViewHolder.overflow.getLayoutParams();
                params.height = (int) context.getResources().getDimension(R.dimen.margin_30);
                params.width = (int) context.getResources().getDimension(R.dimen.margin_30);
                dataViewHolder.overflow.setPadding((int) pxFromDp(context, 5f), (int) pxFromDp(context, 5f), (int) pxFromDp(context, 5f), (int) pxFromDp(context, 5f));
                dataViewHolder.overflow.setLayoutParams(params);
            }
        }

        // This check runs after the one above and can override it. The overflow is shown when
        // subscriptions are off, or on a home screen for a logged-in subscriber. Any other
        // home-screen card hides it. Example: home screen, subscriptions on, logged out, so the
        // first block shows it and this one hides it.
        if (!Assembler.appAssembler.isSubscriptionEnable() || (isHomeScreen && UserPreference.getInstance(context).isLoggedIn() && UserPreference.getInstance(context).isSubscribed()))
            dataViewHolder.overflow.setVisibility(View.VISIBLE);
        else if (isHomeScreen) {
            dataViewHolder.overflow.setVisibility(View.GONE);
        }

        dataViewHolder.bookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks that position is still inside the list, since data may have shrunk
                // through search or bookFilter after this row was bound.
                if (data != null && !data.isEmpty() && data.size() > position) {
                    recyclerViewCallBack.positionSelected(position);
                    recyclerViewCallBack.CallBackRecyclerView("isFromBookList", position, dataViewHolder.bookIcon, data, catType);
                }
            }
        });

        dataViewHolder.downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline only a toast appears and the icon stays. When online the icon is
                // hidden before reDownloadBook runs, so it can't be tapped again while the
                // download starts.
                if (CheckAll.isNetWorkStatusAvailable(context) == false) {
                    Toast.makeText(context, context.getString(R.string.check_internet2), Toast.LENGTH_SHORT).show();
                } else {
                    dataViewHolder.downloadImage.setVisibility(View.GONE);
                    recyclerViewCallBack.reDownloadBook(position);
                }
            }
        });

        dataViewHolder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users without access get a direct share that is logged through
                // FirebaseAnalyticsManager instead of the menu. The "my_resoureces" exclusion here
                // wraps the logged-out case as well, so a logged-out user in that list gets the
                // menu.
                if ((!UserPreference.getInstance(context).isLoggedIn() ||
                        ((Assembler.appAssembler.isSubscriptionEnable() && !UserPreference.getInstance(context).isSubscribed()))) && !catType.equals("my_resoureces")) {
                    FirebaseAnalyticsManager.updateShare(context, model.getBook_id());
                    recyclerViewCallBack.shareBook(model.getBook_id());

                } else {
                    PopupMenu popup = new PopupMenu(context, v);
                    popup.getMenuInflater().inflate(R.menu.pop_up_menu, popup.getMenu());

                    MenuItem shareWithFriendItem = popup.getMenu().findItem(R.id.share_with_friend);
                    MenuItem redownload = popup.getMenu().findItem(R.id.redownload);
                    MenuItem addItem = popup.getMenu().findItem(R.id.add_to_book_self);
                    MenuItem removeBook = popup.getMenu().findItem(R.id.remove_book);

                    // My-resources cards offer redownload, share and remove; other lists offer
                    // add-to-shelf and share.
                    if (catType.equals("my_resoureces")) {
                        addItem.setVisible(false);
                        redownload.setVisible(true);
                        shareWithFriendItem.setVisible(true);
                        removeBook.setVisible(true);
                    } else {
                        addItem.setVisible(true);
                        redownload.setVisible(false);
                        shareWithFriendItem.setVisible(true);
                        removeBook.setVisible(false);
                    }

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            int itemId = item.getItemId();
                            // Every menu action needs the network; when offline only a toast
                            // appears. Returning true marks the click as handled in all cases.
                            if (CheckAll.isNetWorkStatusAvailable(context) == false)
                                Toast.makeText(context, context.getString(R.string.no_internet_connection1), Toast.LENGTH_SHORT).show();
                            else if (itemId == R.id.add_to_book_self) {
                                addBookToMyList(model.getBook_id(), context);
                            } else if (itemId == R.id.share_with_friend) {
                                FirebaseAnalyticsManager.updateShare(context, model.getBook_id());
                                recyclerViewCallBack.shareBook(model.getBook_id());
                            } else if (itemId == R.id.redownload) {
                                recyclerViewCallBack.reDownloadBook(position);
                            } else if (itemId == R.id.remove_book) {
                                removeBookFromMyResources(model.getBook_id());
                            }
                            return true;
                        }
                    });
                    popup.show();
                }
            }
        });
        setupPQIcons(model, dataViewHolder.playActivityImage, dataViewHolder.quizImage, dataViewHolder.ageLevelVal, dataViewHolder.resource_type, dataViewHolder.resource_type_val,
                dataViewHolder.resource_type_parent, dataViewHolder.reading_levelImage, dataViewHolder.audioImage);

    }

    /**
     * Books whose engine type is "1" get play, quiz, audio/reading and reading-level badges and
     * hide the resource-grade label; other books do the opposite. String.valueOf lets numeric or
     * null fields be compared as text, and "null" never equals "1".
     */
    public void setupPQIcons(Book model, ImageView playActivityImage, ImageView quizImage, TextView ageLevelVal, RelativeLayout resource_type,
                             TextView resource_type_val, RelativeLayout resource_type_parent, RelativeLayout reading_levelImage, ImageView audioImage) {
        if (String.valueOf(model.getBook_engine_type()).equals("1")) {
            // Play and quiz badges each need the book flag "1" and the app-wide
            // isPlayAndQuizActivityEnable switch.
            if (String.valueOf(model.getHas_activity()).equals("1") && (Assembler.appAssembler.isPlayAndQuizActivityEnable()))
                playActivityImage.setVisibility(View.VISIBLE);
            else playActivityImage.setVisibility(View.GONE);
            if (String.valueOf(model.getHas_quiz()).equals("1") && (Assembler.appAssembler.isPlayAndQuizActivityEnable()))
                quizImage.setVisibility(View.VISIBLE);
            else quizImage.setVisibility(View.GONE);

            // Resource type "2" hides the media badge. "3" shows the reading icon and "4" the
            // audio icon. Any other id keeps the badge visible with the image it already had.
            if (!String.valueOf(model.getResource_type_id()).equals("2")) {
                audioImage.setVisibility(View.VISIBLE);
                if (String.valueOf(model.getResource_type_id()).equals("3"))
                    audioImage.setImageResource(R.drawable.ic_reading);
                else if (String.valueOf(model.getResource_type_id()).equals("4"))
                    audioImage.setImageResource(R.drawable.audio);
            } else audioImage.setVisibility(View.GONE);

            reading_levelImage.setVisibility(View.VISIBLE);
            // ageLevelVal and readinglevel are found by the same view id, so this replaces the
            // reading-level text set earlier in onBindViewHolder with String.valueOf of the same
            // field.
            ageLevelVal.setText(String.valueOf(model.getReadinglevel_id()));
            resource_type_parent.setVisibility(View.GONE);
        } else {
            audioImage.setVisibility(View.GONE);
            reading_levelImage.setVisibility(View.GONE);
            quizImage.setVisibility(View.GONE);
            playActivityImage.setVisibility(View.GONE);
            resource_type_parent.setVisibility(View.VISIBLE);

            // Builds a title-to-data map from the book's attributes, skipping null entries and
            // blank titles. A later duplicate title overwrites an earlier one. The label is the
            // "Resource Grade" entry, and String.valueOf turns a missing entry into the text
            // "null".
            HashMap<String, String> resourceGradesMap = new HashMap<>();
            if (model.getDynemic_attributes() != null && model.getDynemic_attributes().size() > 0) {
                for (int j = 0; j < model.getDynemic_attributes().size(); j++) {
                    DynemicAttributesBean bean = model.getDynemic_attributes().get(j);
                    if (bean != null && bean.getTitle() != null && bean.getData() != null && !bean.getTitle().isEmpty()) {
                        resourceGradesMap.put(bean.getTitle(), bean.getData());
                    }
                }
                resource_type_val.setText(String.valueOf(resourceGradesMap.get("Resource Grade")));
            } else
                resource_type_val.setText(getGrade(model.getBook_math_grade()));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return (data != null ? data.size() : 0);
    }

    /**
     * Passing a different list instance drops the snapshot, so the next search or filter snapshots
     * the new list. Passing the same instance keeps the snapshot, so an earlier filter can still
     * be undone. A full redraw follows in both cases.
     */
    public void update(ArrayList<Book> data, String filter, int layout_pass, RecyclerView recyclerView, RecyclerViewCallBack recyclerViewCallBack) {
        if (this.data != data)
            this.dataCopy = null;
        this.data = data;
        this.layout_pass = layout_pass;
        this.recyclerView = recyclerView;
        this.recyclerViewCallBack = recyclerViewCallBack;
        notifyDataSetChanged();
    }

    public void search(CharSequence charText) {
        text = String.valueOf(charText);
        // The snapshot is taken lazily on the first query, from whatever data holds at that
        // moment.
        if (dataCopy == null || dataCopy.size() == 0)
            dataCopy = new ArrayList<>(data);

        // The query and each searched field are reduced to lowercase ASCII letters and digits, so
        // the query "cats hat" becomes "catshat" and matches the title "Cat's Hat!".
        text = text.replaceAll("[^a-zA-Z0-9]", "").toLowerCase();

        // An empty query restores the full list into data and drops the snapshot; the next search
        // snapshots data again.
        if (text.isEmpty()) {
            data.clear();
            data.addAll(dataCopy);
            dataCopy = null;
        } else {
            ArrayList<Book> result = new ArrayList<>();
            ArrayList<Book> result_c = new ArrayList<>();
            ArrayList<Book> result_d = new ArrayList<>();
            ArrayList<Book> result_e = new ArrayList<>();
            ArrayList<String> result_d_holder = new ArrayList<>();
            // Each book goes into at most one bucket, the first it matches; a null field is
            // searched as the text "null" because of String.valueOf.
            for (Book item : dataCopy) {
                String bookName = String.valueOf(item.getBook_title());
                String bookDescription = String.valueOf(item.getBook_desc());
                String bookSearchKeywords = String.valueOf(item.getSearch_keywords());
                String bookCategory = String.valueOf(item.getCategory_name());

                bookName = bookName.replaceAll("[^a-zA-Z0-9]", "").toLowerCase();
                bookDescription = bookDescription.replaceAll("[^a-zA-Z0-9]", "").toLowerCase();
                bookSearchKeywords = bookSearchKeywords.replaceAll("[^a-zA-Z0-9]", "").toLowerCase();
                bookCategory = bookCategory.replaceAll("[^a-zA-Z0-9]", "").toLowerCase();

                // Title and keyword matches come first, then description, then category
                if (bookName.contains(text) || bookSearchKeywords.contains(text)) {
                    result_c.add(item);
                } else if (bookDescription.contains(text)) {
                    result_d.add(item);
                    result_d_holder.add(bookDescription);
                } else if (bookCategory.contains(text))
                    result_e.add(item);
            }

            for (int i = 0; i < result.size(); i++) {
                if (result_d_holder.contains(String.valueOf(result.get(i).getBook_desc())))
                    result_d.remove(i);
            }

            // Buckets are joined into result and copied into data, keeping the snapshot's order
            // within each bucket.
            result_c.addAll(result_d);
            result_c.addAll(result_e);
            result.addAll(result_c);

            data.clear();
            data.addAll(result);
        }

        notifyDataSetChanged();

        // An empty result shows a toast; any exception from it is reported through
        // CatchExceptionUtil instead of being thrown out of search.
        if (data.size() == 0) {
            try {
                Toast.makeText(context, context.getString(R.string.no_record_found), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                CatchExceptionUtil.ExceptionSend(e);
            }
        }

    }

    /**
     * charText only decides between restore (empty) and filter (non-empty); matching uses
     * variableName and variableValue. temp is rebuilt from the snapshot each call, so filters
     * don't stack: filtering readinglevel_id "3" and then "4" gives the level-4 books of the full
     * list.
     */
    public void bookFilter(String charText, String variableName, String variableValue) {

        if (dataCopy == null || dataCopy.size() == 0) {
            dataCopy = new ArrayList<>(data);
            temp = new ArrayList<>(data);
        } else
            temp = new ArrayList<>(dataCopy);

        if (charText.isEmpty()) {
            data.clear();
            data.addAll(dataCopy);
            dataCopy = null;
        } else {
            try {
                ArrayList<Book> result = new ArrayList<>();
                for (Book item : temp) {
                    // Matches books whose "Resource Grade" attribute contains variableValue as a
                    // substring, so "Grade 1" also matches "Grade 10". Books with no attributes
                    // never match.
                    if (variableName.equalsIgnoreCase("dynemic_attributes.data")) {
                        HashMap<String, String> resourceGradesMap = new HashMap<>();
                        if (item.getDynemic_attributes() != null && item.getDynemic_attributes().size() > 0) {
                            for (int j = 0; j < item.getDynemic_attributes().size(); j++) {
                                DynemicAttributesBean bean = item.getDynemic_attributes().get(j);
                                if (bean != null && bean.getTitle() != null && bean.getData() != null && !bean.getTitle().isEmpty()) {
                                    resourceGradesMap.put(bean.getTitle(), bean.getData());
                                }
                            }
                            if (String.valueOf(resourceGradesMap.get("Resource Grade")).contains(variableValue)) {
                                result.add(item);
                            }
                        }
                    } else {
                        // category_name and age_group match by substring; readinglevel_id,
                        // resource_type_id and subcategory_id need exact string equality. Any
                        // other name throws before data is touched, and the outer catch reports it
                        // and leaves the list as it was.
                        switch (variableName) {
                            case "category_name":
                                if (item.getCategory_name().contains(variableValue))
                                    result.add(item);
                                break;
                            case "readinglevel_id":
                                if (String.valueOf(item.getReadinglevel_id()).equals(variableValue)) {
                                    result.add(item);
                                }
                                break;
                            case "age_group":
                                if (item.getAge_group().contains(variableValue))
                                    result.add(item);
                                break;
                            case "resource_type_id":
                                if (String.valueOf(item.getResource_type_id()).equals(variableValue))
                                    result.add(item);
                                break;
                            case "subcategory_id":
                                if (String.valueOf(item.getSubcategory_id()).equals(variableValue))
                                    result.add(item);
                                break;
                            default:
                                throw new IllegalStateException("Unexpected value: " + text);
                        }
                    }
                }

                // The old count is read before clearing so the RecyclerView can be told every old
                // row was removed and the new ones inserted.
                int count = data.size();
                data.clear();
                data.addAll(result);
                notifyItemRangeRemoved(0, count);
                notifyItemRangeInserted(0, data.size());

                // No matches opens a dialog whose OK button tells the callback through
                // emptyBooksAfterFilter.
                if (data.size() == 0) {
                    try {
                        emptyBookFilterDialog();
                    } catch (Exception e) {
                        CatchExceptionUtil.ExceptionSend(e);
                    }

                }
            } catch (Exception e) {
                CatchExceptionUtil.ExceptionSend(e);
            }
        }
    }

    /**
     * Maps grade ids "1" to "7" to the labels PreK, Kindergarten and Grade 1 to Grade 5; any other
     * id gives a blank label.
     */
    private String getGrade(String gradeId) {
        String grade = "";
        if (gradeId.equals("1"))
            grade = "PreK";
        else if (gradeId.equals("2"))
            grade = "Kindergarten";
        else if (gradeId.equals("3"))
            grade = "Grade 1";
        else if (gradeId.equals("4"))
            grade = "Grade 2";
        else if (gradeId.equals("5"))
            grade = "Grade 3";
        else if (gradeId.equals("6"))
            grade = "Grade 4";
        else if (gradeId.equals("7"))
            grade = "Grade 5";
        return grade;
    }

    //For ReUsing the RecyclerView at one particular Item
    public void reloadItemForBookId(Book book) {
        // indexOf uses Book.equals. A book not in the list (index -1) or at the first row causes a
        // full refresh; any other position refreshes just that row.
        int index = data.indexOf(book);
        if (index > data.size() || !data.contains(book) || index == 0)
            this.notifyDataSetChanged();
        else
            notifyItemChanged(index);
    }

    /**
     * Writing null for the bookId key through updateChildren deletes that entry under
     * users/<uid>/children/<childKey>/my-resources. The local list is not changed here, and the
     * write's result is not observed.
     */
    public void removeBookFromMyResources(String bookId) {
        String userUid = UserPreference.getInstance(context).getUserUid();
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("users").
                child(userUid).child("children").child(UserPreference.getInstance(context).getChildUniqueKey())
                .child("my-resources");
        Map<String, Object> updateChildrenMap = new HashMap<>();
        updateChildrenMap.put(bookId, null);
        databaseReference.updateChildren(updateChildrenMap);
    }

    // Shows a message when the selected filter matched no books
    private void emptyBookFilterDialog() {
        // Reuses the subscription_expired_dialog layout, hides its cancel button and turns the buy
        // button into OK. Tapping outside does not close it.
        Dialog dialog = new Dialog(context, R.style.DialogWithOutTitle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.subscription_expired_dialog);
        TextView msg = dialog.findViewById(R.id.msg);
        TextView buy_text = dialog.findViewById(R.id.buy_text);
        TextView cancel_text = dialog.findViewById(R.id.cancel_text);
        cancel_text.setVisibility(View.GONE);
        msg.setText("No books found for selected filter");
        buy_text.setText("OK");
        buy_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing())
                    dialog.dismiss();
                recyclerViewCallBack.emptyBooksAfterFilter();
            }
        });
        dialog.show();
    }

    /**
     * Converts dp to pixels by screen density: 5dp at density 2.0 gives 10px, which callers
     * truncate to int.
     */
    public float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Static so it can run without an adapter instance. It stores the id as its own value under
     * my-resources and shows the success toast at once, without waiting for the write to finish.
     */
    public static void addBookToMyList(String bookId, Context context) {
        FirebaseDatabase.getInstance().getReference().child("users").
                child(UserPreference.getInstance(context).getUserUid())
                .child("children").child(UserPreference.getInstance(context).getChildUniqueKey())
                .child("my-resources").child(bookId).setValue(bookId);
        Toast.makeText(context, "Book Added successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up every child view once per inflated row; bind code then sets only visibility, text,
     * images and listeners on these references.
     */
    public class DataViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        RelativeLayout fullBook;
        private RelativeLayout header, book_temporary_click, reading_levelImage, resource_type_parent, resource_type;
        private TextView bookname, readinglevel, ageLevelVal, priceText, resource_type_val;
        ProgressBar imageLoader, imageLoader1;
        private ImageView bookIcon, overflow, playActivityImage, quizImage, audioImage, readItIcon, downloadImage;


        public DataViewHolder(View itemView) {
            super(itemView);
            overflow = itemView.findViewById(R.id.overflow);
            // The overflow starts visible; onBindViewHolder decides its final visibility and style
            // for each book.
            overflow.setVisibility(View.VISIBLE);
            // Find View by Id for CardView
            card = itemView.findViewById(R.id.card);
            bookname = itemView.findViewById(R.id.bookname);
            playActivityImage = itemView.findViewById(R.id.playActivityImage);
            ageLevelVal = itemView.findViewById(R.id.age_level_val);
            quizImage = itemView.findViewById(R.id.quizImage);
            audioImage = itemView.findViewById(R.id.audio_image);
            reading_levelImage = itemView.findViewById(R.id.reading_levelImage);
            resource_type_parent = itemView.findViewById(R.id.resource_type_parent);
            resource_type = itemView.findViewById(R.id.resource_type);
            resource_type_val = itemView.findViewById(R.id.resource_type_val);
            imageLoader = itemView.findViewById(R.id.progressBar);
            imageLoader1 = itemView.findViewById(R.id.progress);
            bookIcon = itemView.findViewById(R.id.bookIcon);
            readinglevel = itemView.findViewById(R.id.age_level_val);
            priceText = itemView.findViewById(R.id.price_text);
            this.header = itemView.findViewById(R.id.header);
            this.book_temporary_click = itemView.findViewById(R.id.book_temporary_click);
            downloadImage = itemView.findViewById(R.id.download);
            fullBook = itemView.findViewById(R.id.full_book);
            readItIcon = itemView.findViewById(R.id.readItIcon);
        }
    }
}
