/*
 * An immutable description of one action button for ChatInputView. The id becomes the button's
 * view id and the icon a drawable resource shown above the title, while the intent is carried
 * along unchanged.
 */
package com.galmeto.chatinput.bean;

import android.content.Intent;

public class OperateAction {
    private final int id;
    private final int icon;
    private final String title;
    private final Intent intent;

    public OperateAction(int id, int icon, String title, Intent intent) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.intent = intent;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public Intent getIntent() {
        return intent;
    }
}
