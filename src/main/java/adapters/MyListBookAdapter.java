/*
 * Binds a list of books to RecyclerView cards and keeps a searchable, filterable view of that
 * list. The `data` list is drawn on screen, while `dataCopy` holds a snapshot of the full list
 * that `search` and `bookFilter` work from and restore. `onBindViewHolder` fills each card: cover
 * image, download and read state, the overflow button's look, and the play/quiz/audio or grade
 * badges through `setupPQIcons`. Clicks are passed to the `RecyclerViewCallBack`, except add and
 * remove, which write straight to the Firebase Realtime Database under the current user's and
 * child's `my-resources` node.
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

public class MyListBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned for every position by getItemViewType, so all rows share the single layout given by
     * layout_pass.
     */
    private final int VIEW_ITEM = 1;
    /**
     * Four card background colours, picked by position % 4, so rows 0, 4, 8 share the first colour
     * and row 5 gets the second.
     */
    public String[] mColors = {"#f35325", "#81bc06", "#05a6f0", "#ffba08"};
    private Context context;
    /**
     * The list shown on screen; search and bookFilter clear and refill this same object, so a list
     * handed in by the caller changes in place. temp is bookFilter's working copy of the rows to
     * test.
     */
    private ArrayList<Book> data, temp;
    /**
     * Snapshot of the unfiltered list. It is null or empty when no search or filter is active, and
     * is rebuilt from data on the next search or filter call.
     */
    private ArrayList<Book> dataCopy;
    /**
     * Layout resource id inflated for every row.
     */
    private int layout_pass;
    /**
     * Category key; the value "my_resoureces" turns on download and read badges, remove and
     * redownload menu items, and a different overflow rule.
     */
    private String catType;
    /**
     * Last normalised search query; bookFilter's error message also reads it.
     */
    private String text = "";
    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    private RecyclerViewCallBack recyclerViewCallBack;
    private boolean isMathResourcesAvailable = false;
    /**
     * Set only by the seven-argument constructor; it changes the overflow button's size and when
     * it is hidden.
     */
    private boolean isHomeScreen;

    /**
     * Keeps the caller's list as data and copies its current contents into dataCopy so the first
     * search or filter has a snapshot to restore from. isHomeScreen stays false.
     */
    public MyListBookAdapter(Context context, ArrayList<Book> data, int layout_pass, String cat_type, RecyclerView recyclerView, RecyclerViewCallBack recyclerViewCallBack) {
        this.context = context;
        this.data = data;
        this.layout_pass = layout_pass;
        this.catType = cat_type;
        this.recyclerView = recyclerView;
        this.recyclerViewCallBack = recyclerViewCallBack;
        inflater = LayoutInflater.from(context);
        dataCopy = new ArrayList<>();
        dataCopy.addAll(this.data);
    }

    /**
     * Same as the other constructor but also sets isHomeScreen.
     */
    public MyListBookAdapter(Context context, ArrayList<Book> data, int layout_pass, String cat_type, RecyclerView recyclerView, RecyclerViewCallBack recyclerViewCallBack, boolean isHomeScreen) {
        this.context = context;
        this.data = data;
        this.layout_pass = layout_pass;
        this.catType = cat_type;
        this.recyclerView = recyclerView;
        this.recyclerViewCallBack = recyclerViewCallBack;
        inflater = LayoutInflater.from(context);
        this.isHomeScreen = isHomeScreen;
        dataCopy = new ArrayList<>();
        dataCopy.addAll(this.data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(layout_pass, parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates DataViewHolder.
        DataViewHolder dataViewHolder = (DataViewHolder) holder;
        Book bookmodel = data.get(position);

        // A shared transition name is set only when a thumbnail exists, and only on API 21 or
        // newer, where setTransitionName is available.
        if (bookmodel.getBook_thumbnail() != null && !TextUtils.isEmpty(bookmodel.getBook_thumbnail())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((DataViewHolder) holder).bookIcon.setTransitionName("SKC");
            }
        }
        // settBookTitle
        dataViewHolder.bookname.setText(bookmodel.getBook_title());

        dataViewHolder.readinglevel.setText(bookmodel.getReadinglevel_id());

        dataViewHolder.priceText.setText("$ " + bookmodel.getBook_price());

        // header color
        dataViewHolder.header.setBackgroundColor(CheckAll.getRandom(context));

        // book cover background color, cycling through mColors
        dataViewHolder.bookIcon.setBackgroundColor(Color.parseColor(mColors[position % 4]));

        // load book front cover image-------------------------------------
        StorageReference bucketName = FirebaseStorage.getInstance().getReference().child("BookThumbnails/" + data.get(position).getBook_id() + ".jpeg");
        // Loads the cover from Storage at BookThumbnails/<book id>.jpeg; the row's colour and
        // imageLoader progress bar are passed along for use while it loads.
        GlideUtil.loadImage(context,dataViewHolder.bookIcon,bucketName,mColors[position % 4],dataViewHolder.imageLoader);

        // Download and read badges are updated only for the my-resources list; in other lists
        // these views keep whatever the layout or a reused holder left.
        if (catType.equals("my_resoureces")) {
            // Three states: not yet on the device and downloading shows the spinner with an
            // enabled download icon; not on the device and idle hides the spinner; already on the
            // device shows a disabled done icon, so it can't be tapped again.
            if (!CheckAll.checkDownLoadBookS(context, bookmodel.getBook_id()) && bookmodel.isDownloading()) {
                dataViewHolder.imageLoader1.setVisibility(View.VISIBLE);
                dataViewHolder.downloadImage.setVisibility(View.VISIBLE);
                dataViewHolder.downloadImage.setEnabled(true);
                dataViewHolder.downloadImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_download, context.getTheme()));
            } else if (!CheckAll.checkDownLoadBookS(context, bookmodel.getBook_id())) {
                dataViewHolder.imageLoader1.setVisibility(View.GONE);
                dataViewHolder.downloadImage.setVisibility(View.VISIBLE);
                dataViewHolder.downloadImage.setEnabled(true);
                dataViewHolder.downloadImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_download, context.getTheme()));
            } else {
                dataViewHolder.imageLoader1.setVisibility(View.GONE);
                dataViewHolder.downloadImage.setVisibility(View.VISIBLE);
                dataViewHolder.downloadImage.setEnabled(false);
                dataViewHolder.downloadImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_done, context.getTheme()));
            }

            // Shows the read badge only when the book is marked as read.
            if (bookmodel.isRead()) {
                dataViewHolder.readItIcon.setVisibility(View.VISIBLE);
            } else {
                dataViewHolder.readItIcon.setVisibility(View.GONE);
            }
        }

        // && binds tighter than ||, so this is true when logged out, or when subscriptions are on,
        // the user is unsubscribed and the list is not my-resources. In that case the overflow is
        // only made visible; otherwise it is restyled as a round dot badge.
        if (!UserPreference.getInstance(context).isLoggedIn() || Assembler.appAssembler.isSubscriptionEnable() && !UserPreference.getInstance(context).isSubscribed() && !catType.equals("my_resoureces")) {
            dataViewHolder.overflow.setVisibility(View.VISIBLE);
        } else {
            // On the home screen (API 21 and up) the badge is _25sdp square; otherwise it is
            // margin_30 square.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isHomeScreen) {
                dataViewHolder.overflow.setImageDrawable(context.getDrawable(R.drawable.ic_dot));
                dataViewHolder.overflow.setBackground(context.getDrawable(R.drawable.badge_circle));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dataViewHolder.overflow.getLayoutParams();
                layoutParams.height = (int) context.getResources().getDimension(R.dimen._25sdp);
                layoutParams.width = (int) context.getResources().getDimension(R.dimen._25sdp);
                // 5dp of padding on every side, turned into pixels by pxFromDp; at density 2.0
                // that is 10px.
                dataViewHolder.overflow.setPadding((int) pxFromDp(context, 5), (int) pxFromDp(context, 5), (int) pxFromDp(context, 5), (int) pxFromDp(context, 5));
                dataViewHolder.overflow.setLayoutParams(layoutParams);
            } else {
                dataViewHolder.overflow.setImageDrawable(context.getDrawable(R.drawable.ic_dot));
                dataViewHolder.overflow.setBackground(context.getDrawable(R.drawable.badge_circle));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dataViewHolder.overflow.getLayoutParams();
                layoutParams.height = (int) context.getResources().getDimension(R.dimen.margin_30);
                layoutParams.width = (int) context.getResources().getDimension(R.dimen.margin_30);
                dataViewHolder.overflow.setPadding((int) pxFromDp(context, 5), (int) pxFromDp(context, 5), (int) pxFromDp(context, 5), (int) pxFromDp(context, 5));
                dataViewHolder.overflow.setLayoutParams(layoutParams);
            }
        }
        // A second pass on visibility that runs after the one above: visible when subscriptions
        // are off, or on the home screen for a logged-in subscriber; otherwise hidden on the home
        // screen. Off the home screen it keeps the earlier result.
        if (!Assembler.appAssembler.isSubscriptionEnable() || (isHomeScreen && UserPreference.getInstance(context).isLoggedIn() && UserPreference.getInstance(context).isSubscribed())) {
            dataViewHolder.overflow.setVisibility(View.VISIBLE);
        } else if (isHomeScreen) {
            dataViewHolder.overflow.setVisibility(View.GONE);
        }

        dataViewHolder.bookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time, so the guard stops a stale click
                // from reading past the end after the list has shrunk.
                if (data != null && !data.isEmpty() && data.size() > position) {
                    recyclerViewCallBack.positionSelected(position);
                    recyclerViewCallBack.CallBackRecyclerView("isFromBookList", position, dataViewHolder.bookIcon, data, catType);
                }
            }
        });

        dataViewHolder.downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection it only shows a toast and the icon stays as it is.
                if (!CheckAll.isNetWorkStatusAvailable(context)) {
                    Toast.makeText(context, context.getString(R.string.check_internet2), Toast.LENGTH_SHORT).show();
                } else {
                    // Hides the download icon before handing the row position to the callback, so
                    // the same row can't start a second request by another tap.
                    dataViewHolder.downloadImage.setVisibility(View.GONE);
                    recyclerViewCallBack.reDownloadBook(position);
                }
            }
        });

        dataViewHolder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Grouped unlike the bind-time check: logged out, or unsubscribed while
                // subscriptions are on, and in either case not in my-resources. Such users get a
                // direct share; everyone else gets the popup menu.
                if ((!UserPreference.getInstance(context).isLoggedIn() || Assembler.appAssembler.isSubscriptionEnable() && !UserPreference.getInstance(context).isSubscribed()) && !catType.equals("my_resoureces")) {
                    FirebaseAnalyticsManager.updateShare(context, bookmodel.getBook_id());
                    recyclerViewCallBack.shareBook(bookmodel.getBook_id());
                } else {
                    PopupMenu popup = new PopupMenu(context, view);
                    popup.getMenuInflater().inflate(R.menu.pop_up_menu, popup.getMenu());
                    MenuItem share = popup.getMenu().findItem(R.id.share_with_friend);
                    MenuItem reDwonload = popup.getMenu().findItem(R.id.redownload);
                    MenuItem addToBook = popup.getMenu().findItem(R.id.add_to_book_self);
                    MenuItem remove = popup.getMenu().findItem(R.id.remove_book);
                    // In my-resources the menu offers share, redownload and remove; elsewhere it
                    // offers share and add to shelf.
                    if (catType.equals("my_resoureces")) {
                        addToBook.setVisible(false);
                        reDwonload.setVisible(true);
                        share.setVisible(true);
                        remove.setVisible(true);
                    } else {
                        addToBook.setVisible(true);
                        reDwonload.setVisible(false);
                        share.setVisible(true);
                        remove.setVisible(false);
                    }
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            int i = item.getItemId();
                            // Every menu action needs a network connection; without one, the tap
                            // only shows a toast.
                            if (!CheckAll.isNetWorkStatusAvailable(context)) {
                                Toast.makeText(context, context.getString(R.string.no_internet_connection1), Toast.LENGTH_SHORT).show();
                            } else {
                                if (i == R.id.add_to_book_self) {
                                    addBookToMyList(bookmodel.getBook_id(), context);
                                } else if (i == R.id.share_with_friend) {
                                    FirebaseAnalyticsManager.updateShare(context, bookmodel.getBook_id());
                                    recyclerViewCallBack.shareBook(bookmodel.getBook_id());
                                } else if (i == R.id.redownload) {
                                    recyclerViewCallBack.reDownloadBook(position);
                                } else if (i == R.id.remove_book) {
                                    removeBookFromMyResources(bookmodel.getBook_id());
                                }
                            }
                            // Returning true marks the click as handled whether or not an action
                            // ran.
                            return true;
                        }
                    });
                    popup.show();
                }
            }
        });

        // Badge setup runs last, so for engine type "1" its setText on the age level view replaces
        // the one done earlier through readinglevel.
        setupPQIcons(bookmodel, dataViewHolder.playActivityImage, dataViewHolder.quizImage, dataViewHolder.ageLevelVal, dataViewHolder.resource_type, dataViewHolder.resource_type_val, dataViewHolder.resource_type_parent, dataViewHolder.reading_levelImage, dataViewHolder.audioImage);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, not an error.
        if (data != null) {
            return this.data.size();
        } else {
            return 0;
        }
    }

    /**
     * Sets up one card's badges from a book. String.valueOf is used on each field, so numbers and
     * strings compare the same way against "1", "2", and so on.
     */
    public void setupPQIcons(Book modelList, ImageView playActivityImage, ImageView quiz, TextView ageLevelVal, RelativeLayout resource_type, TextView resource_type_val, RelativeLayout resource_type_parent, RelativeLayout reading_levelImage, ImageView audio) {
        // Engine type "1" shows activity, quiz, audio and reading-level badges; any other type
        // hides them all and shows the resource-grade label instead.
        if (String.valueOf(modelList.getBook_engine_type()).equals("1")) {
            // Play and quiz badges also need the app-wide play-and-quiz switch; with it off, both
            // stay hidden.
            if (String.valueOf(modelList.getHas_activity()).equals("1") && Assembler.appAssembler.isPlayAndQuizActivityEnable()) {
                playActivityImage.setVisibility(View.VISIBLE);
            } else {
                playActivityImage.setVisibility(View.GONE);
            }
            if (String.valueOf(modelList.getHas_quiz()).equals("1") && Assembler.appAssembler.isPlayAndQuizActivityEnable()) {
                quiz.setVisibility(View.VISIBLE);
            } else {
                quiz.setVisibility(View.GONE);
            }
            // Type "2" hides the audio badge; "3" and "4" swap its icon; any other type shows it
            // with the layout's default image.
            if (!String.valueOf(modelList.getResource_type_id()).equals("2")) {
                audio.setVisibility(View.VISIBLE);
                if (String.valueOf(modelList.getResource_type_id()).equals("3")) {
                    audio.setImageResource(R.drawable.ic_reading);
                } else if (String.valueOf(modelList.getResource_type_id()).equals("4")) {
                    audio.setImageResource(R.drawable.audio);
                }
            } else {
                audio.setVisibility(View.GONE);
            }
            reading_levelImage.setVisibility(View.VISIBLE);
            ageLevelVal.setText(String.valueOf(modelList.getReadinglevel_id()));
            resource_type_parent.setVisibility(View.GONE);
        } else {
            audio.setVisibility(View.GONE);
            reading_levelImage.setVisibility(View.GONE);
            quiz.setVisibility(View.GONE);
            playActivityImage.setVisibility(View.GONE);
            resource_type_parent.setVisibility(View.VISIBLE);
            // Flattens the book's attribute list into a title-to-data map, skipping null entries
            // and empty titles. A repeated title keeps the last value.
            HashMap<String, Object> dynemicAttributes = new HashMap<>();
            if (modelList.getDynemic_attributes() != null && modelList.getDynemic_attributes().size() > 0) {
                for (int i = 0; i < modelList.getDynemic_attributes().size(); i++) {
                    DynemicAttributesBean dynemic_attributesBean = modelList.getDynemic_attributes().get(i);
                    if (dynemic_attributesBean != null && dynemic_attributesBean.getTitle() != null && dynemic_attributesBean.getData() != null) {
                        if (!dynemic_attributesBean.getTitle().isEmpty()) {
                            dynemicAttributes.put(dynemic_attributesBean.getTitle(), dynemic_attributesBean.getData());
                        }
                    }
                }
                // Only the "Resource Grade" entry is shown; if no attribute has that title,
                // String.valueOf(null) shows the text "null".
                resource_type_val.setText(String.valueOf(dynemicAttributes.get("Resource Grade")));
            } else {
                // Books with no attributes fall back to the numeric grade code, turned into a
                // label by getGrade.
                resource_type_val.setText(getGrade(modelList.getBook_math_grade()));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_ITEM;
    }

    /**
     * Replaces the list and settings and redraws everything. A different list object drops the old
     * snapshot, so the next search or filter copies the new list rather than restoring stale rows.
     */
    public void update(ArrayList<Book> modelList_f, String category_name, int layout_pass_f, RecyclerView recyclerView, RecyclerViewCallBack recyclerViewCallBack) {
        if (modelList_f != data)
            dataCopy = null;
        data = modelList_f;
        catType = category_name;
        layout_pass = layout_pass_f;
        this.recyclerView = recyclerView;
        this.recyclerViewCallBack = recyclerViewCallBack;
        notifyDataSetChanged();
    }

    /**
     * Filters data in place against the snapshot in dataCopy and orders hits as title or keyword
     * matches, then description, then category. An empty query restores the full list.
     */
    public void search(CharSequence query) {
        text = String.valueOf(query);
        // Takes the snapshot only when none exists, so typing more letters keeps searching the
        // full list, not the previous result.
        if (dataCopy == null || dataCopy.size() == 0) {
            dataCopy = new ArrayList<Book>(data);
        }

        // The query and every field are cut down to lowercase ASCII letters and digits, so "The
        // Cat!" becomes "thecat" and matches a title "The Cat Book" ("thecatbook").
        text = text.replaceAll("[^a-zA-Z0-9]", "");
        text = text.toLowerCase();
        // Restores the snapshot and drops it, ending the search; the next call copies data afresh.
        if (text.isEmpty()) {
            data.clear();
            data.addAll(dataCopy);
            dataCopy = null;
        } else {
            ArrayList<Book> searched = new ArrayList<>();
            ArrayList<Book> temparr_Title = new ArrayList<>();
            ArrayList<Book> temparr1_Desc = new ArrayList<>();
            ArrayList<String> temparr11_Desc = new ArrayList<>();
            ArrayList<Book> temparr2_CatName = new ArrayList<>();
            for (Book book : dataCopy) {
                // String.valueOf turns a null field into "null", so a missing field can still
                // match a query such as "ul".
                String f0 = String.valueOf(book.getBook_title());
                String f1 = String.valueOf(book.getBook_desc());
                String f2 = String.valueOf(book.getSearch_keywords());
                String f3 = String.valueOf(book.getCategory_name());

                f0 = f0.replaceAll("[^a-zA-Z0-9]", "");
                f1 = f1.replaceAll("[^a-zA-Z0-9]", "");
                f2 = f2.replaceAll("[^a-zA-Z0-9]", "");
                f3 = f3.replaceAll("[^a-zA-Z0-9]", "");

                f0 = f0.toLowerCase();
                f1 = f1.toLowerCase();
                f2 = f2.toLowerCase();
                f3 = f3.toLowerCase();

                boolean c0 = f0.contains(text);
                boolean c2 = f2.contains(text);
                boolean c1 = f1.contains(text);
                boolean c3 = f3.contains(text);

                // Each book lands in at most one bucket, the first that matches, so a book
                // matching both title and category appears once, among the title hits.
                if (c0 || c2) {
                    temparr_Title.add(book);
                } else if (c1) {
                    temparr1_Desc.add(book);
                    temparr11_Desc.add(f1);
                } else if (c3) {
                    temparr2_CatName.add(book);
                }
            }
            for (int i = 0; i < searched.size(); i++) {
                if (temparr11_Desc.contains(String.valueOf(searched.get(i).getBook_desc()))) {
                    temparr1_Desc.remove(i);
                }
            }
            // title/keyword matches first, then description, then category
            temparr_Title.addAll(temparr1_Desc);
            temparr_Title.addAll(temparr2_CatName);
            searched.addAll(temparr_Title);
            data.clear();
            data.addAll(searched);
        }
        notifyDataSetChanged();

        // The toast is wrapped in try/catch so a failure while showing it goes to
        // CatchExceptionUtil instead of crashing the search.
        if (data.size() == 0) {
            try {
                Toast.makeText(context, context.getString(R.string.no_record_found), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                CatchExceptionUtil.ExceptionSend(e);
            }
        }
    }

    /**
     * Keeps only the snapshot rows whose field named by type matches filterValue. An empty
     * button_id resets to the full list. Filters don't stack, because each call starts again from
     * dataCopy.
     */
    public void bookFilter(String button_id, String type, String filterValue) {
        // With no snapshot, both dataCopy and temp copy the list on screen; otherwise temp copies
        // the snapshot, so the loop never iterates the list it is about to clear.
        if (dataCopy == null || dataCopy.size() == 0) {
            dataCopy = new ArrayList<>(data);
            temp = new ArrayList<>(data);
        } else {
            temp = new ArrayList<>(dataCopy);
        }
        // The reset path restores the snapshot and drops it, like an empty search.
        if (button_id.isEmpty()) {
            data.clear();
            data.addAll(dataCopy);
            dataCopy = null;
            notifyDataSetChanged();
        } else {
            try {
                ArrayList<Book> searched = new ArrayList<>();
                for (Book book : temp) {
                    boolean c0 = false;
                    String f0;
                    // Matched without regard to case; it tests whether the book's "Resource Grade"
                    // text contains filterValue. Books with no attributes never match.
                    if (type.equalsIgnoreCase("dynemic_attributes.data")) {
                        HashMap<String, Object> dynemicAttributes1 = new HashMap<>();
                        if (book.getDynemic_attributes() != null && book.getDynemic_attributes().size() > 0) {
                            for (int i = 0; i < book.getDynemic_attributes().size(); i++) {
                                DynemicAttributesBean dynemic_attributesBean = book.getDynemic_attributes().get(i);
                                if (dynemic_attributesBean != null && dynemic_attributesBean.getTitle() != null && dynemic_attributesBean.getData() != null) {
                                    if (!dynemic_attributesBean.getTitle().isEmpty()) {
                                        dynemicAttributes1.put(dynemic_attributesBean.getTitle(), dynemic_attributesBean.getData());
                                    }
                                }
                            }
                            String f5 = String.valueOf(dynemicAttributes1.get("Resource Grade"));
                            c0 = f5.contains(filterValue);
                        }
                    } else
                        switch (type) {
                            // Reading level, resource type and subcategory need an exact string
                            // match, so "2" does not match "12"; category name and age group only
                            // need to contain filterValue.
                            case "readinglevel_id":
                                f0 = String.valueOf(book.getReadinglevel_id());
                                c0 = f0.equals(filterValue);
                                break;
                            case "category_name":
                                c0 = book.getCategory_name().contains(filterValue);
                                break;
                            case "age_group":
                                c0 = book.getAge_group().contains(filterValue);
                                break;
                            case "resource_type_id":
                                f0 = String.valueOf(book.getResource_type_id());
                                c0 = f0.equals(filterValue);
                                break;
                            case "subcategory_id":
                                f0 = String.valueOf(book.getSubcategory_id());
                                c0 = f0.equals(filterValue);
                                break;
                            // Any other type throws, and the outer catch reports it, so data is
                            // left as it was.
                            default:
                                throw new IllegalStateException("Unexpected value: " + text);
                        }

                    if (c0) {
                        searched.add(book);
                    }
                }
                // Tells the RecyclerView every old row was removed and the new rows were inserted,
                // which lets it animate; e.g. 10 rows filtered to 3 gives remove(0,10) then
                // insert(0,3).
                int sizeprevious = data.size();
                data.clear();
                data.addAll(searched);
                notifyItemRangeRemoved(0, sizeprevious);
                notifyItemRangeInserted(0, data.size());
                // An empty result shows a dialog, and its OK button hands control to the callback.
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
     * Maps grade codes "1" to "7" to labels, e.g. "1" to "PreK", "2" to "Kindergarten", "3" to
     * "Grade 1"; any other code gives an empty string. equals is called on the argument, so it
     * must not be null.
     */
    private String getGrade(String book_math_grade) {
        if (book_math_grade.equals("1")) {
            return "PreK";
        } else if (book_math_grade.equals("2")) {
            return "Kindergarten";
        } else if (book_math_grade.equals("3")) {
            return "Grade 1";
        } else if (book_math_grade.equals("4")) {
            return "Grade 2";
        } else if (book_math_grade.equals("5")) {
            return "Grade 3";
        } else if (book_math_grade.equals("6")) {
            return "Grade 4";
        } else if (book_math_grade.equals("7")) {
            return "Grade 5";
        } else {
            return "";
        }
    }

    /**
     * Looks up each card view once per inflated row so binding doesn't search the view tree again.
     */
    public class DataViewHolder extends RecyclerView.ViewHolder {
        private ImageView overflow;

        CardView card;
        private TextView bookname;
        private ImageView playActivityImage;
        private TextView ageLevelVal;
        private ImageView quizImage;
        private ImageView audioImage;
        private RelativeLayout reading_levelImage;
        private RelativeLayout resource_type_parent;
        private RelativeLayout resource_type;
        private TextView resource_type_val;

        ProgressBar imageLoader, imageLoader1;
        private ImageView bookIcon;
        private TextView readinglevel;
        private TextView priceText;
        private RelativeLayout header;
        private RelativeLayout book_temporary_click;
        RelativeLayout fullBook;
        private ImageView downloadImage;
        private ImageView readItIcon;

        public DataViewHolder(View convertView) {
            super(convertView);
            overflow = convertView.findViewById(R.id.overflow);
            // Starts visible; onBindViewHolder decides visibility again for each book.
            overflow.setVisibility(View.VISIBLE);
            card = convertView.findViewById(R.id.card);

            bookname = convertView.findViewById(R.id.bookname);

            playActivityImage = convertView.findViewById(R.id.playActivityImage);
            ageLevelVal = convertView.findViewById(R.id.age_level_val);
            quizImage = convertView.findViewById(R.id.quizImage);

            audioImage = convertView.findViewById(R.id.audio_image);
            reading_levelImage = convertView.findViewById(R.id.reading_levelImage);
            resource_type_parent = convertView.findViewById(R.id.resource_type_parent);

            resource_type = convertView.findViewById(R.id.resource_type);
            resource_type_val = convertView.findViewById(R.id.resource_type_val);

            imageLoader = convertView.findViewById(R.id.progressBar);
            imageLoader1 = convertView.findViewById(R.id.progress);
            bookIcon = convertView.findViewById(R.id.bookIcon);
            // Looks up the same id as ageLevelVal, so both fields refer to one TextView.
            readinglevel = convertView.findViewById(R.id.age_level_val);
            priceText = convertView.findViewById(R.id.price_text);
            header = convertView.findViewById(R.id.header);
            book_temporary_click = convertView.findViewById(R.id.book_temporary_click);
            downloadImage = convertView.findViewById(R.id.download);
            fullBook = convertView.findViewById(R.id.full_book);
            readItIcon = convertView.findViewById(R.id.readItIcon);
        }

    }

    // Add book to the current child's my-resources list
    public static void addBookToMyList(String book_id, final Context context1) {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference firebaseDatabaseReference;
        firebaseDatabaseReference = firebaseDatabase.getReference();
        // Writes the book id as both key and value under users/<uid>/children/<child
        // key>/my-resources, so adding the same book again rewrites the one entry rather than
        // making a duplicate.
        firebaseDatabaseReference.child("users").child(UserPreference.getInstance(context1).getUserUid()).child("children").child(UserPreference.getInstance(context1).getChildUniqueKey()).child("my-resources").child(book_id).setValue(book_id);
        // The toast is shown right after setValue is called; no completion listener is attached,
        // so it does not report whether the write succeeded.
        Toast.makeText(context1, "Book Added successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * indexOf uses Book.equals. A book not in the list gives -1, fails contains, and redraws
     * everything; a book at index 0 also takes the full redraw; any other index refreshes only its
     * own row.
     */
    public void reloadItemForBookId(Book book) {
        int index = data.indexOf(book);
        if (index <= data.size() && data.contains(book) && index != 0) {
            notifyItemChanged(index);
        } else
            notifyDataSetChanged();
    }

    // Remove book from the current child's my-resources list
    public void removeBookFromMyResources(String book_id) {
        // Deletes the book's key from the same my-resources node that addBookToMyList writes to.
        String userId = UserPreference.getInstance(context).getUserUid();
        DatabaseReference removeBookRef = FirebaseDatabase.getInstance().getReference().child("users").child(userId).child("children").child(UserPreference.getInstance(context).getChildUniqueKey()).child("my-resources");
        Map<String, Object> childUpdates = new HashMap<>();
        // a null value deletes the child
        childUpdates.put(book_id, null);
        // No local row is removed here; the shown list only changes if a listener elsewhere
        // reloads it.
        removeBookRef.updateChildren(childUpdates);
    }

    /**
     * Reuses the subscription-expired dialog layout with a fixed message and a single OK button.
     */
    private void emptyBookFilterDialog() {
        Dialog dialog = new Dialog(context, R.style.DialogWithOutTitle);
        // Touches outside the dialog don't close it, so the user has to press OK, which runs the
        // callback.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.subscription_expired_dialog);
        TextView msg = dialog.findViewById(R.id.msg);
        TextView proceed = dialog.findViewById(R.id.buy_text);
        TextView cancel = dialog.findViewById(R.id.cancel_text);
        // The cancel button is hidden so OK is the only choice.
        cancel.setVisibility(View.GONE);

        msg.setText("No books found for selected filter");
        proceed.setText("OK");

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Runs after the dialog closes, so the screen can react to the empty result.
                recyclerViewCallBack.emptyBooksAfterFilter();
            }
        });
        dialog.show();
    }

    /**
     * Converts dp to pixels by multiplying by the screen density; at density 3.0, 5dp gives 15px.
     */
    public float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

}
