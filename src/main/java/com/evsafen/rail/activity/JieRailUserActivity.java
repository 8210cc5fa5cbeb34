/*
 * Lists the saved IDs from JieRailUserDAO with masked numbers, and phone numbers where present.
 * When none are saved, an empty-state cover is shown instead. Choosing a row re-inserts that user
 * and closes the screen, so the caller can read the new order when it resumes.
 */
package com.evsafen.rail.activity;

import android.view.View;

import com.evsafen.jierail.R;
import com.evsafen.jierail.data.JieRailUserDAO;
import com.evsafen.jierail.vo.JieRailUser;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.content.JieUIListContent;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.view.JieUIListItemViewHolder;

/**
 * The saved IDs (arg: queryType). Choosing one makes it the first saved user, from which the
 * booking form fills itself, and closes the list.
 */
public class JieRailUserActivity extends JieUIActivity {

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        setTitle("選擇身分證字號");
        UserListContent userListContent = new UserListContent();
        addBodyContent(userListContent);
        userListContent.updateAllItems(JieRailUserDAO.getUserList());
        // Checked after loading, so the cover appears only when the list is empty.
        if (userListContent.getItemCount() == 0) {
            userListContent.updateDefaultLayout(R.drawable.ic_person, "目前沒有儲存的身分證字號", "");
            userListContent.showDefaultLayout();
        }
    }

    private class UserListContent extends JieUIListContent {

        @Override
        protected void setItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
            JieRailUser user = (JieRailUser) getItem(position);
            viewHolder.iconImageView.setImageResource(R.drawable.ic_person);
            viewHolder.iconImageView.setColorFilter(JieColor.blue);
            viewHolder.titleTextView.setText(user.getPersonIdWithStar());
            viewHolder.descTextView.setText(user.phoneNumber);
            // An empty phone number hides the description line instead of leaving a blank gap.
            viewHolder.descTextView.setVisibility(user.phoneNumber.equals("") ? View.GONE : View.VISIBLE);
            viewHolder.valueTextView.setText("選擇");
            viewHolder.setValueTextViewBackgroundColor(JieColor.cyan);
        }

        @Override
        protected void clickItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
            JieRailUser user = (JieRailUser) getItem(position);
            // Removing before inserting keeps a single copy of the user while moving it to
            // wherever insertUser places new entries.
            JieRailUserDAO.removeUser(user);
            JieRailUserDAO.insertUser(user);
            finish();
        }
    }
}
