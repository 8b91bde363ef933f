/*
 * Renders a feed of play-history entries, one card per UserPlayBookInfo. Each card shows the
 * activity label, a result or duration line, the book's reading level, the points earned, a
 * formatted timestamp and the book thumbnail. Each bind reads the book's level from the default
 * Realm and loads the thumbnail from Firebase Storage through GlideUtil. Tapping a thumbnail
 * passes the entry's book id to the callback's shareBook, and update swaps the whole list and
 * redraws.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.RecyclerViewCallBack;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.meltalio.core.R;

import io.realm.Realm;

import java.util.ArrayList;

import model.UserPlayBookInfo;

import gardevan.skc.com.backend.model.Book;

import utils.DateUtil;
import utils.GlideUtil;

public class ActivityFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<UserPlayBookInfo> mInfos;
    private RecyclerViewCallBack mRecyclerViewCallBack;

    public ActivityFeedAdapter(Context context, ArrayList<UserPlayBookInfo> infos,
                               RecyclerViewCallBack callback) {
        mContext = context;
        mInfos = infos;
        mInflater = LayoutInflater.from(context);
        mRecyclerViewCallBack = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.activity_feed_cell_view, parent, false);

        return new ActivityFeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ActivityFeedViewHolder viewHolder = (ActivityFeedViewHolder) holder;
        final UserPlayBookInfo info = mInfos.get(position);
        String dateTime = null;
        // The entry's date must match the two-digit-year pattern yy-MM-dd HH:mm:ss; DateUtil then
        // turns the millis into display text for this context.
        long actDate = DateUtil.changeStringToMillis(info.getDate(), "yy-MM-dd HH:mm:ss");
        dateTime = DateUtil.getDurationFormattedDate(mContext, actDate);
        String readTimeText = "";
        // A non-null correct count marks a scored session: math shows "Test mode | 7 correct" and
        // other types show "Score: 7 correct".
        if (info.getCorrect() != null) {
            // The type is dereferenced here, so an entry with a null type throws.
            if (info.getType().equals("math")) {
                readTimeText = "Test mode | " + info.getCorrect() + " correct";
            } else {
                readTimeText = "Score: " + info.getCorrect() + " correct";
            }
        } else {
            // With no score, the line shows the elapsed time from start_date to date, prefixed
            // with "Practice mode | " only for math.
            if (info.getType().equals("math"))
                readTimeText = "Practice mode | ";
            readTimeText += DateUtil.getDurationFormattedDate((int) DateUtil
                    .getTimeDiff(info.getStart_date(), info.getDate()));
        }

        // Share entries show no result line, whatever text was built above.
        if (info.getType().equals("share_book")) {
            viewHolder.readTime.setText("");
        } else {
            viewHolder.readTime.setText(readTimeText);
        }

        // Each bind opens its own Realm instance and closes it below. The level is read before
        // closing because a managed Book cannot be used after its Realm is closed.
        Realm realm = Realm.getDefaultInstance();

        Book book = realm.where(Book.class).equalTo("book_id", info.getBook_id()).findFirst();

        viewHolder.type.setText(getType(info.getType()));
        // If no book matches, the level is left blank instead of failing.
        if (book != null) {
            viewHolder.bookLevel.setText("Level " + book.getReadinglevel_id());
        } else {
            viewHolder.bookLevel.setText("");
        }
        realm.close();

        viewHolder.bookReadPoints.setText(info.getPoints() + " Smart Coins");

        viewHolder.bookReadTime.setText(dateTime);

        // The loader is hidden first, and GlideUtil receives it for the load that follows.
        viewHolder.imageLoader.setVisibility(View.GONE);

        if (info.getBook_id() != null) {
            // Thumbnails are addressed by book id under BookThumbnails; for example, book id 42
            // maps to BookThumbnails/42.jpeg.
            StorageReference storageReference = FirebaseStorage.getInstance().getReference().child
                    ("BookThumbnails/" + info.getBook_id() + ".jpeg");

            GlideUtil.loadImage(mContext, viewHolder.bookImage, storageReference, "#e0d494", viewHolder.imageLoader);

            viewHolder.bookImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRecyclerViewCallBack.shareBook(info.getBook_id());
                }
            });

        } else {
            // With no book id the image is cleared, so a recycled holder does not show a previous
            // entry's thumbnail.
            viewHolder.bookImage.setImageURI(null);
            viewHolder.imageLoader.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mInfos.size();
    }

    public void update(ArrayList<UserPlayBookInfo> infos) {
        mInfos = infos;
        notifyDataSetChanged();
    }

    /**
     * Maps a stored type key to its display label. An unrecognised key gives an empty label, and a
     * null key throws on equals.
     */
    private String getType(String type) {
        if (type.equals("play_activity")) {
            return "Play Activity";
        } else if (type.equals("reading")) {
            return "Reading";
        } else if (type.equals("quiz")) {
            return "Quiz";
        } else if (type.equals("share_book")) {
            return "Share Book";
        } else if (type.equals("math")) {
            return "Math";
        } else if (type.equals("flash_cards")) {
            return "Flash Cards";
        } else if (type.equals("trivia")) {
            return "Trivia";
        } else if (type.equals("hearable")) {
            return "Hearable";
        }
        return "";
    }

    public class ActivityFeedViewHolder extends RecyclerView.ViewHolder {

        private ImageView bookImage;
        private TextView bookLevel;
        private TextView bookReadPoints;
        private TextView bookReadTime;
        private TextView type;
        private TextView readTime;
        private ProgressBar imageLoader;

        public ActivityFeedViewHolder(View itemView) {
            super(itemView);
            this.bookImage = itemView.findViewById(R.id.bookImage);
            this.bookLevel = itemView.findViewById(R.id.bookLevel);
            this.bookReadPoints = itemView.findViewById(R.id.bookReadPoints);
            this.bookReadTime = itemView.findViewById(R.id.bookReadTime);
            this.type = itemView.findViewById(R.id.typeTextView);
            this.readTime = itemView.findViewById(R.id.readTimeTextView);
            this.imageLoader = itemView.findViewById(R.id.progressBar);
        }
    }
}
