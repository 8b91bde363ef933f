/*
 * Shows an alert-style dialog built from its arguments: a title, a message and one action button.
 * With the isEditText flag, the message appears inside an editable field instead of a plain text
 * view; with isfinish, the action button also finishes the host activity. Both the action button
 * and the close icon dismiss the dialog.
 */
package fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputLayout;
import com.meltalio.core.R;

public class MyAlertDialogFragment extends DialogFragment {
    /**
     * Read from the statusMessage, error and action arguments; each defaults to an empty string.
     */
    String statusMessage, title, btnText;
    boolean isDialogFinish, isEditTextShouldVisible;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Requires arguments to be set, since a null bundle throws here.
        statusMessage = getArguments().getString("statusMessage", "");
        title = getArguments().getString("error", "");
        btnText = getArguments().getString("action", "");
        isDialogFinish = getArguments().getBoolean("isfinish", false);
        isEditTextShouldVisible = getArguments().getBoolean("isEditText", false);

        final AlertDialog dialogBuilder = new AlertDialog.Builder(getActivity()).create();
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.access_code_dialog, null);

        TextView tv = (TextView) dialogView.findViewById(R.id.dialog_title);
        final TextInputLayout editTextInputLayout = (TextInputLayout) dialogView.findViewById(R.id.textinput_edittext);
        final TextInputLayout editTextInputLayoutVersion = (TextInputLayout) dialogView.findViewById(R.id.textinput_edittext_version);
        editTextInputLayout.setVisibility(View.GONE);
        editTextInputLayoutVersion.setVisibility(View.VISIBLE);

        EditText editTextVersion = (EditText) dialogView.findViewById(R.id.text_write_version);
        tv.setText(title);
        TextView tv1 = (TextView) dialogView.findViewById(R.id.msg);
        tv1.setVisibility(View.VISIBLE);
        tv1.setText(statusMessage);
        // The editable field is prefilled with the same message, so both display modes show the
        // same text.
        editTextVersion.setText(statusMessage);

        // Exactly one of the message view and the editable field stays visible, overriding the
        // visibilities set above.
        if (isEditTextShouldVisible) {
            tv1.setVisibility(View.GONE);
            dialogView.findViewById(R.id.textinput_edittext_version).setVisibility(View.VISIBLE);
        } else {
            tv1.setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.textinput_edittext_version).setVisibility(View.GONE);
        }

        TextView ok = (TextView) dialogView.findViewById(R.id.action_text);

        ok.setText(btnText);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDialogFinish) {
                    getActivity().finish();
                }

                dialogBuilder.dismiss();
            }
        });
        ImageView cancel = (ImageView) dialogView.findViewById(R.id.cancel_action);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });
        dialogBuilder.setView(dialogView);
        dialogBuilder.show();
        return (dialogBuilder);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits with state loss allowed, so showing the dialog after the host has saved its
        // state does not throw IllegalStateException; the dialog may then be gone after the host
        // is restored.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
