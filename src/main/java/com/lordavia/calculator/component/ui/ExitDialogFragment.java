/*
 * Bottom-sheet exit dialog whose two buttons change role depending on whether a rating has already
 * been given. Before a rating, confirm opens the rate flow and keeps the app open, and cancel
 * closes the dialog and finishes the host activity. After a rating, the buttons are relabeled as
 * exit and cancel and the rate prompt is hidden. onStart stretches the dialog window along the
 * bottom of the screen.
 */
package com.lordavia.calculator.component.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lordavia.calculator.R;
import com.lordavia.calculator.util.RatePromptUtils;

/**
 * 底部弹窗，退出提示框
 */

public class ExitDialogFragment extends DialogFragment {
    @Override
    public int getTheme() {
        return R.style.ActionSheetDialogStyle;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_bottom_exit, container, false);

        Button sureBtn = (Button) rootView.findViewById(R.id.btn_sure);
        Button cancelBtn = (Button) rootView.findViewById(R.id.btn_cancel);
        // without a finished rating, the dialog offers the rate prompt
        if (!RatePromptUtils.hasRated(getActivity())) {
            // In this branch the layout's own button labels stay in place. Leaving the app happens
            // only through cancel.
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RatePromptUtils.goToRate(getActivity());
                    dismiss();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    getActivity().finish();
                }
            });
        } else {
            sureBtn.setText(R.string.sure_exit_app);
            cancelBtn.setText(R.string.cancel);
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    getActivity().finish();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Only the rated branch hides the prompt, so before a rating it stays visible above
            // the buttons.
            rootView.findViewById(R.id.rate_prompt_layout).setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sized in onStart because the dialog and its window exist by then. MATCH_PARENT width
        // with WRAP_CONTENT height gives a full-width sheet anchored at the bottom.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
