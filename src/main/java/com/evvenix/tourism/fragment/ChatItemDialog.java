/*
 * Shows a titled dialog for a long-pressed chat message that offers copy and delete actions. The
 * static show method builds the dialog from the message and its list position and attaches it
 * under TAG. build inflates the action layout and wires both actions. Copy puts the trimmed
 * message text on the clipboard through AppTools. Delete hands the message and its position back
 * to the hosting activity through MessageListener and leaves the removal to that activity.
 */
package com.evvenix.tourism.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.bean.MessageBean;
import com.evvenix.tourism.listener.MessageListener;
import com.evvenix.tourism.util.AppTools;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

public class ChatItemDialog extends SimpleDialogFragment {
    public static String TAG = "ChatItemDialog";
    private FragmentActivity activity;
    private int position;
    private MessageBean message;

    /**
     * The activity must be live, because its support fragment manager hosts the dialog.
     */
    public static void show(FragmentActivity activity, int position, MessageBean message) {
        ChatItemDialog dialog = new ChatItemDialog(position, message, activity);
        dialog.show(activity.getSupportFragmentManager(), TAG);

    }

    private ChatItemDialog(int position, MessageBean message, FragmentActivity activity) {
        this.position = position;
        this.activity = activity;
        this.message = message;
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        builder.setTitle("对应操作");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.lay_chat_item_longclick, null);
        setupClickListeners(view);

        builder.setView(view);

        return builder;
    }

    /**
     * Both views are looked up in the layout inflated by build, so this must run on that view
     * before it is set on the builder.
     */
    private void setupClickListeners(View view) {
        TextView tvCopy = (TextView) view.findViewById(R.id.tv_copy);
        TextView tvDel = (TextView) view.findViewById(R.id.tv_del);

        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppTools.tools.copy(message.getContent().trim(), getActivity());
                dismiss();
            }
        });
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete only acts, and the dialog only closes, when the activity implements
                // MessageListener; otherwise a tap on delete does nothing.
                if (activity instanceof MessageListener) {
                    ((MessageListener) activity).onMessage(message, position);
                    dismiss();
                }

            }
        });
    }
}
