/*
 * Dialog with a message and yes/cancel buttons; callers set the text and attach listeners to the
 * buttons it returns.
 */
package com.valmelia.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.valmelia.hebeiweixian.R;

/**
 * 通用提示对话框：一段文字，确定和取消两个按钮
 */
public class PublicNoticeContentDialog extends Dialog {
    public PublicNoticeContentDialog(Context context, String url) {
        super(context);
        setContentView(R.layout.dialog_public_notice);
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.notice_message)).setText(message);
    }

    /**
     * Buttons are looked up in the layout set by the constructor, so they are available right
     * after construction. No listener is attached here, so a tap does nothing until the caller
     * adds one.
     */
    public Button BtnYes() {
        return (Button) findViewById(R.id.notice_yes);
    }

    public Button BtnCancel() {
        return (Button) findViewById(R.id.notice_cancel);
    }
}
