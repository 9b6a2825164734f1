/*
 * On the keyboard's search action, hides the soft keyboard and runs the fragment's friend search
 * with the input text trimmed of surrounding spaces.
 */
package com.ixririx.minidar.tabs.calendar;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final FriendsFragment owner;

    SearchEditorActionListener (FriendsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                InputMethodManager imm = (InputMethodManager) owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(owner.requestNameInput.getWindowToken(), 0);
                owner.searchFriendRequest(owner.requestNameInput.getText().toString().trim());
                break;
            default:
                break;
        }
        // Returning true for every action, search or not, marks it handled, so the editor's
        // default handling of any action is suppressed.
        return true;
    }
}
