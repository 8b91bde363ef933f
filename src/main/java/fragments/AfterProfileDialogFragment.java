/*
 * Shows a full-screen dialog whose layout, title, subtitle and image resource all come from the
 * argument bundle, and reports the user's choice to the hosting activity. The host must implement
 * ShowMeNowOnClickListener, because onAttach casts the context to it. Tapping the next button
 * reports true and dismisses the dialog. Pressing back reports false and dismisses it. Both report
 * only when a listener is attached. show() adds the fragment with a state-loss-tolerant commit, so
 * it can be called late in the activity lifecycle.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meltalio.core.R;

import maneger.FirebaseAnalyticsManager;

public class AfterProfileDialogFragment extends DialogFragment {

    private Context mContext;

    private String mTitle;
    private String mSubTitle;

    private TextView mTitleTv;
    private TextView mSubTitleTv;
    private TextView mNextButton;
    private ImageView mImageView;

    private View view;

    private int mThumbnailImage;
    private int mLayout;

    /**
     * Set in onAttach from the host context and read by both the next-button handler and the
     * back-press handler.
     */
    ShowMeNowOnClickListener clickListener;

    public AfterProfileDialogFragment() {
    }

    public static AfterProfileDialogFragment getInstance(Bundle extras) {
        AfterProfileDialogFragment fragment = new AfterProfileDialogFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
        // Keys read here must be supplied by the caller of getInstance; "layout" is a layout
        // resource id, so that layout has to contain the four view ids looked up in initView.
        Bundle mBundle = getArguments();
        mTitle               = mBundle.getString("title");
        mSubTitle            = mBundle.getString("subtitle");
        mThumbnailImage      = mBundle.getInt("thumbnailImage");
        mLayout              = mBundle.getInt("layout");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates whatever layout the caller passed, so the same fragment can render different
        // screens with the same bound views.
        view = inflater.inflate(mLayout, container, false);
        mContext = view.getContext();
        initView(view);

        mTitleTv.setText(mTitle);
        mSubTitleTv.setText(mSubTitle);
        mImageView.setImageResource(mThumbnailImage);

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener attached the tap does nothing and the dialog stays open;
                // otherwise the choice is reported before the analytics event and the dismissal.
                if (clickListener != null) {
                    clickListener.onClickShowMeNow(true);
                    FirebaseAnalyticsManager.updateShowMeNowEvent(getActivity());
                    Dialog dialog = getDialog();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Set in onStart because the dialog window exists by then, which stretches the dialog
            // to fill the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }


    private void initView(View view) {
        mNextButton         = view.findViewById(R.id.next_button);
        mTitleTv            = view.findViewById(R.id.title);
        mSubTitleTv         = view.findViewById(R.id.subscription_title_tv);
        mImageView          = view.findViewById(R.id.thumbnail_im);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ShowMeNowOnClickListener makes this cast throw
        // ClassCastException at attach time.
        clickListener = (ShowMeNowOnClickListener) context;
    }

    public interface ShowMeNowOnClickListener {
        void onClickShowMeNow(boolean showNow);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the dialog be added even after the activity saved its
        // state; any IllegalStateException from the transaction is only logged, so the dialog is
        // then not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Dialog subclass overrides back so it reports false to the host instead of just
        // cancelling; getDialog() inside resolves to the fragment's method, and without a listener
        // back is ignored.
        return new Dialog(getActivity(), getTheme()){

            @Override
            public void onBackPressed() {
                if(clickListener != null){
                    clickListener.onClickShowMeNow(false);
                    Dialog dialog = getDialog();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        };
    }
}
